// Stand-in for Forge's PacketDistributor: picks who a message goes to.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    public static final PacketDistributor PLAYER = new PacketDistributor();

    public PacketTarget with(ServerPlayer player) {
        return new PacketTarget(player);
    }

    public record PacketTarget(ServerPlayer player) {
    }

    private PacketDistributor() {
    }
}
