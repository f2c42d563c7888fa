/*
 * Holds the loader-specific Sender that server code uses to push rewind packets, so callers don't
 * touch any channel API directly. The static send methods forward their arguments to whichever
 * sender is current. Until setSender installs one, every call goes to NOOP and does nothing.
 */
package com.alteria.network;

import net.minecraft.server.level.ServerPlayer;

public final class RewindNetworking {
    private static Sender sender = Sender.NOOP;

    public static void setSender(Sender sender) {
        // Null falls back to NOOP, so the send methods never dereference a null sender.
        RewindNetworking.sender = sender == null ? Sender.NOOP : sender;
    }

    public static void sendActivate(ServerPlayer player, int durationSeconds, int cooldownSeconds, int xpCost, String activationMode) {
        sender.sendActivate(player, durationSeconds, cooldownSeconds, xpCost, activationMode);
    }

    public static void sendDeactivate(ServerPlayer player) {
        sender.sendDeactivate(player);
    }

    public static void sendEcho(ServerPlayer player, double x, double y, double z, float yaw, int durationSeconds, String cause) {
        sender.sendEcho(player, x, y, z, yaw, durationSeconds, cause);
    }

    /**
     * Implemented once per loader; each method sends one packet type to one player.
     */
    public interface Sender {
        /**
         * Default sender whose methods do nothing, used before registration and after
         * setSender(null).
         */
        Sender NOOP = new Sender() {
            @Override
            public void sendActivate(ServerPlayer player, int durationSeconds, int cooldownSeconds, int xpCost, String activationMode) {
            }

            @Override
            public void sendDeactivate(ServerPlayer player) {
            }

            @Override
            public void sendEcho(ServerPlayer player, double x, double y, double z, float yaw, int durationSeconds, String cause) {
            }
        };

        void sendActivate(ServerPlayer player, int durationSeconds, int cooldownSeconds, int xpCost, String activationMode);

        void sendDeactivate(ServerPlayer player);

        void sendEcho(ServerPlayer player, double x, double y, double z, float yaw, int durationSeconds, String cause);
    }

    private RewindNetworking() {}
}
