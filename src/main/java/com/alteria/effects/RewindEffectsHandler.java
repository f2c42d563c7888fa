/*
 * Starts and stops the client side of a rewind: activate releases every held key and plays four
 * layered UI sounds, deactivate releases keys again and clears any post-processing shader. A
 * static flag makes a repeated call to either one a no-op.
 */
package com.alteria.effects;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RewindEffectsHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger("alteria-client");
    private static boolean active = false;

    public static void activate() {
        if (active) return;
        active = true;

        Minecraft mc = Minecraft.getInstance();

        // Releasing all key mappings stops movement or actions that were held when the rewind
        // began.
        KeyMapping.releaseAll();

        // Sound failures are only logged; active is already true, so activation still counts as
        // done.
        try {
            mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.WITHER_SPAWN, 0.55f));
            mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.TOTEM_USE, 0.85f));
            mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.WARDEN_SONIC_BOOM, 0.65f));
            mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.ELDER_GUARDIAN_AMBIENT, 0.55f));
        } catch (Exception e) {
            LOGGER.warn("[AlteRia] No se pudo reproducir el sonido: {}", e.getMessage());
        }
    }

    public static void deactivate() {
        if (!active) return;
        active = false;

        KeyMapping.releaseAll();

        Minecraft mc = Minecraft.getInstance();
        try {
            mc.gameRenderer.clearPostEffect();
        } catch (Exception e) {
            LOGGER.warn("[AlteRia] No se pudo quitar el shader: {}", e.getMessage());
        }
    }

    public static boolean isActive() {
        return active;
    }
}
