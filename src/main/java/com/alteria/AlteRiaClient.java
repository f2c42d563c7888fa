/*
 * Client-side hooks: an unbound key that opens the config screen, a per-tick advance of the ghost
 * echo effect, and the rewind HUD added as a GUI layer. AlteRiaForge attaches these three static
 * handlers to their event buses only when running on the client.
 */
package com.alteria;

import com.mojang.blaze3d.platform.InputConstants;
import com.alteria.effects.GhostEchoRenderer;
import com.alteria.hud.RewindHud;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;

public final class AlteRiaClient {
    private static final KeyMapping.Category CATEGORY =
        KeyMapping.Category.register(Identifier.fromNamespaceAndPath(AlteRia.MOD_ID, "controls"));

    // Unbound by default (-1 = no key)
    private static final KeyMapping OPEN_CONFIG_KEY = new KeyMapping(
        "key.alteria.config",
        InputConstants.Type.KEYSYM,
        -1,
        CATEGORY
    );

    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_CONFIG_KEY);
    }

    public static void clientTick(TickEvent.ClientTickEvent.Post event) {
        Minecraft client = Minecraft.getInstance();
        GhostEchoRenderer.tick();

        // Loops so every press queued since the last tick is consumed; each one opens a new config
        // screen whose parent is whatever screen was showing at that moment.
        while (OPEN_CONFIG_KEY.consumeClick()) {
            client.setScreen(new ClientConfigScreen(client.screen));
        }
    }

    public static void addGuiLayers(AddGuiOverlayLayersEvent event) {
        event.getLayeredDraw().add(Identifier.fromNamespaceAndPath(AlteRia.MOD_ID, "rewind_hud"), RewindHud::render);
    }

    private AlteRiaClient() {
    }
}
