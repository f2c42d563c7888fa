/*
 * Turns each incoming rewind packet into local client effects. Activation and deactivation switch
 * the effects handler and the HUD together, and echo packets add a ghost at the sent position.
 * Each method only unpacks payload fields and forwards them.
 */
package com.alteria.network;

import com.alteria.effects.GhostEchoRenderer;
import com.alteria.effects.RewindEffectsHandler;
import com.alteria.hud.RewindHud;

public final class ClientRewindNetworking {
    public static void handleActivate(RewindPackets.RewindActivatePayload payload) {
        RewindEffectsHandler.activate();
        // The HUD receives the duration, cooldown, XP cost and mode exactly as the server sent
        // them.
        RewindHud.activate(payload.durationSeconds(), payload.cooldownSeconds(), payload.xpCost(), payload.activationMode());
    }

    public static void handleDeactivate(RewindPackets.RewindDeactivatePayload payload) {
        RewindEffectsHandler.deactivate();
        RewindHud.deactivate();
    }

    public static void handleEcho(RewindPackets.RewindEchoPayload payload) {
        GhostEchoRenderer.addGhost(payload.x(), payload.y(), payload.z(), payload.yaw(), payload.durationSeconds(), payload.cause());
    }

    private ClientRewindNetworking() {}
}
