/*
 * Binds the rewind payloads to a Forge SimpleChannel and installs itself as the server-side packet
 * sender. register() declares the three server-to-client message types with their codecs and
 * client handlers, builds the channel, then hands a new instance to RewindNetworking. Until
 * register() runs, sends go to the no-op sender and are dropped. Each send method builds the
 * matching payload and addresses it to one player.
 */
package com.alteria.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

public final class ForgeRewindNetworking implements RewindNetworking.Sender {
    private static final SimpleChannel CHANNEL = ChannelBuilder.named("alteria:main")
        .networkProtocolVersion(1)
        .optional()
        .simpleChannel();

    public static void register() {
        CHANNEL.messageBuilder(RewindPackets.RewindActivatePayload.class, NetworkDirection.PLAY_TO_CLIENT)
            .codec(RewindPackets.RewindActivatePayload.CODEC)
            .consumerMainThread((payload, context) -> ClientRewindNetworking.handleActivate(payload))
            .add();
        CHANNEL.messageBuilder(RewindPackets.RewindDeactivatePayload.class, NetworkDirection.PLAY_TO_CLIENT)
            .codec(RewindPackets.RewindDeactivatePayload.CODEC)
            .consumerMainThread((payload, context) -> ClientRewindNetworking.handleDeactivate(payload))
            .add();
        CHANNEL.messageBuilder(RewindPackets.RewindEchoPayload.class, NetworkDirection.PLAY_TO_CLIENT)
            .codec(RewindPackets.RewindEchoPayload.CODEC)
            .consumerMainThread((payload, context) -> ClientRewindNetworking.handleEcho(payload))
            .add();
        // Built after all three add() calls so the channel holds every message type before any
        // send can reach it.
        CHANNEL.build();
        // Installing the sender last means RewindNetworking only routes through this channel once
        // it is fully set up.
        RewindNetworking.setSender(new ForgeRewindNetworking());
    }

    @Override
    public void sendActivate(ServerPlayer player, int durationSeconds, int cooldownSeconds, int xpCost, String activationMode) {
        // PacketDistributor.PLAYER.with sends only to the given player's connection.
        CHANNEL.send(new RewindPackets.RewindActivatePayload(durationSeconds, cooldownSeconds, xpCost, activationMode), PacketDistributor.PLAYER.with(player));
    }

    @Override
    public void sendDeactivate(ServerPlayer player) {
        CHANNEL.send(new RewindPackets.RewindDeactivatePayload(), PacketDistributor.PLAYER.with(player));
    }

    @Override
    public void sendEcho(ServerPlayer player, double x, double y, double z, float yaw, int durationSeconds, String cause) {
        CHANNEL.send(new RewindPackets.RewindEchoPayload(x, y, z, yaw, durationSeconds, cause), PacketDistributor.PLAYER.with(player));
    }

    private ForgeRewindNetworking() {}
}
