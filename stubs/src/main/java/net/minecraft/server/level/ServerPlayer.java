// Stand-in for Minecraft's ServerPlayer: the server's player, with its connection, chat and teleport.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
    public final List<Component> messages = new CopyOnWriteArrayList<>();
    private boolean disconnected;

    public ServerPlayer(ServerLevel level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public void sendSystemMessage(Component message) {
        messages.add(message);
    }

    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<?> relative, float yRot, float xRot, boolean resetCamera) {
        if (level != level()) {
            level().removeEntity(this);
            level.addEntity(this);
        }
        // The relative set and resetCamera are ignored, so x, y and z are always absolute here; in
        // the game, flagged axes are offsets.
        snapTo(x, y, z, yRot, xRot);
        return true;
    }

    public boolean hasDisconnected() {
        return disconnected;
    }

    public void disconnect() {
        disconnected = true;
        level().removeEntity(this);
    }
}
