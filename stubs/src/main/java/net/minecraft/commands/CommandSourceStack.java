// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player or the console), at
// which permission level, and where its feedback goes.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;
    private final Consumer<Component> output;

    public CommandSourceStack(ServerPlayer player, int permissionLevel, Consumer<Component> output) {
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /**
     * The boolean is ignored in this stub; in Minecraft a true value also passes the success
     * message on to operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        output.accept(message.get());
    }

    public void sendFailure(Component message) {
        output.accept(Component.literal("§c" + message.getString()));
    }
}
