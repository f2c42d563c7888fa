/*
 * Tests the client half of the rewind feature against the game that Game starts. It covers the
 * activate, deactivate and echo packets sent for the server player, the texts and fill counts the
 * HUD draws, keys being swallowed while the HUD is active, the config screen's buttons, and the
 * packet codecs. A packet sent through RewindNetworking reaches the client only on the next
 * Main.tick, so almost every send is followed by a tick before anything is asserted. The button
 * helpers match labels by prefix, so a label that no longer starts with the searched text makes
 * them fail.
 */
package com.alteria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alteria.effects.RewindEffectsHandler;
import com.alteria.handler.RewindHandler;
import com.alteria.hud.RewindHud;
import com.alteria.network.RewindNetworking;
import com.alteria.network.RewindPackets;
import com.mojang.blaze3d.platform.InputConstants;

import io.netty.buffer.Unpooled;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ClientJobsTest {
    /**
     * Taken from Main.client in setUp; tests change its level, screen and options, and put back
     * the ones later tests rely on.
     */
    private Minecraft client;

    @BeforeEach
    void setUp() throws Exception {
        // Rewrites the properties file with only the base keys (3 s duration, 0 s cooldown),
        // reloads it and resets the player; the first call also starts the game.
        Game.config("");
        client = Main.client;
        // Clears any HUD that an earlier test left active; the tick is what delivers the
        // deactivate.
        RewindNetworking.sendDeactivate(Game.player);
        Main.tick(1);
    }

    /**
     * Sends the lock seconds, cooldown, cost and mode, then ticks once so the HUD has switched
     * before the caller asserts.
     */
    private void activate(int seconds, int cooldown, int cost, String mode) {
        RewindNetworking.sendActivate(Game.player, seconds, cooldown, cost, mode);
        Main.tick(1);
    }

    /**
     * Counts every rendered entity except the local player, so any other entity in the client
     * level would be counted as a ghost too.
     */
    private List<Entity> ghosts() {
        List<Entity> ghosts = new ArrayList<>();
        client.level.entitiesForRendering().forEach(e -> {
            if (e != client.player) ghosts.add(e);
        });
        return ghosts;
    }

    private void click(String label) {
        // The list is copied so a press that rebuilds the screen's buttons can't disturb the loop;
        // the first button whose text starts with the label wins, so "XP cost" matches "XP cost:
        // 35".
        for (Button button : new ArrayList<>(client.screen.buttons())) {
            if (button.getMessage().getString().startsWith(label)) {
                button.onPress();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    private String label(String start) {
        // Returns the full text of the first matching button; orElseThrow fails the test when no
        // button matches.
        return client.screen.buttons().stream().map(b -> b.getMessage().getString()).filter(l -> l.startsWith(start)).findFirst().orElseThrow();
    }

    @Test
    void packetsSwitchTheHudAndLeaveAGhost() throws Exception {
        // The mapping is pressed before activation so the test can check that activation releases
        // held keys.
        KeyMapping held = new KeyMapping("key.test.held", InputConstants.Type.KEYSYM, 87, KeyMapping.Category.register(Identifier.fromNamespaceAndPath("test", "keys")));
        held.press();
        RewindNetworking.sendActivate(Game.player, 8, 20, 12, "xp_item");
        assertFalse(RewindHud.isActive(), "delivered on the client thread, at the next tick");
        Main.tick(1);
        assertTrue(RewindHud.isActive() && RewindEffectsHandler.isActive());
        assertFalse(held.isDown());
        // Activation must also play the wither spawn sound on the client.
        assertTrue(client.getSoundManager().played.stream().anyMatch(s -> s.sound().name().equals("entity.wither.spawn")));
        // xp_item mode shows both parts of the cost, the levels from the packet and the shard.
        assertTrue(Game.render().contains("Cost: 12 XP levels + 1 Echo Shard"));
        RewindNetworking.sendDeactivate(Game.player);
        Main.tick(1);
        assertFalse(RewindHud.isActive() || RewindEffectsHandler.isActive());

        // Removes ghosts left by earlier tests so the count starts at zero.
        ghosts().forEach(g -> client.level.removeEntity(g.getId(), Entity.RemovalReason.DISCARDED));
        // The fifth argument is the ghost's lifetime in seconds: with 1, waiting 1.1 s must leave
        // no ghost.
        RewindNetworking.sendEcho(Game.player, 3.5, 64, 3.5, 90f, 1, "Dev died of lava");
        Main.tick(1);
        assertEquals(1, ghosts().size());
        assertTrue(ghosts().get(0).getX() == 3.5 && ghosts().get(0).hasGlowingTag());
        Game.waitSeconds(1.1);
        assertEquals(0, ghosts().size(), "gone after its duration");

        // A 60 s lifetime outlives the test, so the removal checked below can only come from the
        // level change.
        RewindNetworking.sendEcho(Game.player, 3.5, 64, 3.5, 90f, 60, "Dev died of lava");
        Main.tick(1);
        Entity ghost = ghosts().get(0);
        ClientLevel overworld = client.level;
        // One tick with a different level removes the ghost; the overworld is put back first so
        // ghosts() reads the original level.
        client.level = new ClientLevel(Level.NETHER);
        Main.tick(1);
        client.level = overworld;
        assertTrue(ghost.isRemoved() && ghosts().isEmpty(), "gone on a level change");
    }

    @Test
    void hudPhasesCostLabelsAndThemes() throws Exception {
        // Each row gives the lock seconds sent, then the title and subtitle the HUD must show for
        // that much remaining time.
        String[][] phases = {{"10", "YOU ARE DEAD", "Time has stopped for you"}, {"6", "DEATH DENIED", "The echo refuses to let you go"},
            {"3", "HOLD ON", "The past is pulling you back"}, {"1", "TIME RETURNS", "Rewinding..."}};
        for (String[] phase : phases) {
            activate(Integer.parseInt(phase[0]), 20, 30, "xp");
            List<String> texts = Game.render();
            assertTrue(texts.containsAll(List.of(phase[1], phase[2], "Time lock: " + phase[0] + "s", "Cost: 30 XP levels")), texts.toString());
        }
        // Item mode shows only the shard, even though the packet still carries a cost of 30.
        activate(10, 20, 30, "item");
        assertTrue(Game.render().contains("Cost: 1 Echo Shard"));
        // No untranslated key may reach the screen.
        assertFalse(String.join("", Game.render()).contains("hud.alteria."));

        // Two renders of the same active HUD; the minimal theme must draw exactly 14 fewer fills
        // than the default one.
        GuiGraphicsExtractor full = new GuiGraphicsExtractor();
        client.gui.render(full, DeltaTracker.ZERO);
        Game.config("hudTheme=minimal\n");
        GuiGraphicsExtractor minimal = new GuiGraphicsExtractor();
        client.gui.render(minimal, DeltaTracker.ZERO);
        assertEquals(full.fills - 14, minimal.fills, "no overlay, letterbox, freeze marks or rift");

        // Game.config sends no deactivate, so the HUD stays active while the config changes.
        Game.config("hudEnabled=false\n");
        assertTrue(Game.render().contains("Time lock: 10s"), "the active overlay is still drawn");
        RewindNetworking.sendDeactivate(Game.player);
        Main.tick(1);
        // With the HUD disabled, only the active overlay is drawn, so once the rewind ends nothing
        // is left.
        assertTrue(Game.render().isEmpty(), "no cooldown line");
        Game.config("");
        // The base config sets a 0 s cooldown, so the 20 s shown here comes from the activate
        // packet sent above.
        assertTrue(Game.render().contains("Rewind cooldown: 20s"));
        client.options.hideGui = true;
        assertTrue(Game.render().isEmpty());
        client.options.hideGui = false;
    }

    @Test
    void cooldownLineThenReady() throws Exception {
        // A 1 s cooldown, so right after the deactivate the HUD shows exactly one line.
        activate(1, 1, 30, "xp");
        RewindNetworking.sendDeactivate(Game.player);
        Main.tick(1);
        assertEquals(List.of("Rewind cooldown: 1s"), Game.render());
        boolean ready = false;
        // Polls every 40 ms for up to 3 s, so the test waits only as long as the switch to "Rewind
        // ready" takes.
        for (long end = System.currentTimeMillis() + 3000; !ready && System.currentTimeMillis() < end; Thread.sleep(40)) {
            ready = Game.render().contains("Rewind ready");
        }
        assertTrue(ready);
    }

    @Test
    void keysAreSwallowedWhileTheHudIsActive() {
        // While the HUD is active, neither the key press nor the typed character reaches the
        // handler's received list; after the deactivate both do, which adds two.
        activate(10, 20, 30, "xp");
        int before = client.keyboardHandler.received.size();
        client.keyboardHandler.keyPress(0L, 1, new KeyEvent(65, 0, 0));
        client.keyboardHandler.charTyped(0L, new CharacterEvent('a', 0));
        assertEquals(before, client.keyboardHandler.received.size());
        RewindNetworking.sendDeactivate(Game.player);
        Main.tick(1);
        client.keyboardHandler.keyPress(0L, 1, new KeyEvent(65, 0, 0));
        client.keyboardHandler.charTyped(0L, new CharacterEvent('a', 0));
        assertEquals(before + 2, client.keyboardHandler.received.size());
    }

    @Test
    void configKeyOpensTheScreenOnTheNextTick() {
        // Opening the config screen over another screen; Cancel must return to whatever screen was
        // open when the key was pressed.
        ClientConfigScreen parent = new ClientConfigScreen(null);
        client.setScreen(parent);
        client.options.keyMappings.stream().filter(k -> k.getName().equals("key.alteria.config")).findFirst().orElseThrow().press();
        // The key press only schedules the screen; it opens on the next tick.
        assertEquals(parent, client.screen);
        Main.tick(1);
        assertTrue(client.screen instanceof ClientConfigScreen && client.screen != parent);
        click("Cancel");
        assertEquals(parent, client.screen);
        client.setScreen(null);
    }

    @Test
    void configScreenSavesOrDropsItsChanges() throws Exception {
        client.setScreen(new ClientConfigScreen(null));
        // One click moves the XP cost from its default 30 to 35, and one click on Mode moves it
        // from xp to item.
        click("XP cost");
        click("Mode");
        assertEquals("XP cost: 35", label("XP cost"));
        // Save closes to the null parent and applies the values to the live config, to
        // RewindHandler and to the file.
        click("Save");
        assertNull(client.screen);
        assertEquals(35, AlteRia.CONFIG.xpCost);
        assertEquals(35, RewindHandler.XP_COST);
        assertTrue(Files.readString(Game.CONFIG).contains("activationMode=item"));

        client.setScreen(new ClientConfigScreen(null));
        // Cancel and Escape must both drop a pending step, so the cost stays 35 rather than 40,
        // both in memory and on disk.
        click("XP cost");
        click("Cancel");
        client.setScreen(new ClientConfigScreen(null));
        click("XP cost");
        client.keyboardHandler.keyPress(0L, 1, new KeyEvent(InputConstants.KEY_ESCAPE, 0, 0));
        assertNull(client.screen);
        assertEquals(35, AlteRia.CONFIG.xpCost);
        assertTrue(Files.readString(Game.CONFIG).contains("xpCost=35"));
    }

    @Test
    void configScreenStepsWrapAndPresetsApply() throws Exception {
        client.setScreen(new ClientConfigScreen(null));
        // Each: the button, its last value before the wrap, and where it wraps to.
        String[][] wraps = {{"XP cost", "XP cost: 100", "XP cost: 0"}, {"Duration", "Duration: 30s", "Duration: 3s"},
            {"Cooldown", "Cooldown: 180s", "Cooldown: 0s"}, {"HUD alpha", "HUD alpha: 245", "HUD alpha: 0"}};
        // Clicks until a button shows its last value, then clicks once more and checks that it
        // wraps to the lowest value; Cancel then drops everything.
        for (String[] wrap : wraps) {
            while (!label(wrap[0]).equals(wrap[1])) {
                click(wrap[0]);
            }
            click(wrap[0]);
            assertEquals(wrap[2], label(wrap[0]));
        }
        click("Cancel");
        // Preset order: balanced, hardcore, cinematic, casual, balanced; each with xpCost, cooldown,
        // duration, particles.
        int[][] presets = {{45, 90, 10, 1}, {30, 45, 12, 3}, {15, 20, 8, 1}, {30, 30, 10, 2}};
        // Each pass opens a fresh screen that starts at balanced and presses Preset i + 1 times,
        // so pass 0 lands on hardcore and pass 3 comes back round to balanced.
        for (int i = 0; i < presets.length; i++) {
            client.setScreen(new ClientConfigScreen(null));
            for (int press = 0; press <= i; press++) click("Preset");
            assertEquals("XP cost: " + presets[i][0], label("XP cost"), "the other buttons show the preset's values");
            click("Save");
            Config cfg = AlteRia.CONFIG;
            assertEquals(List.of("hardcore", "cinematic", "casual", "balanced").get(i), cfg.preset);
            assertTrue(java.util.Arrays.equals(presets[i], new int[] {cfg.xpCost, cfg.cooldownSeconds, cfg.defaultDurationSeconds, cfg.particlesIntensity}), cfg.preset);
            // Casual and balanced are reached by pressing through cinematic, which set the alpha
            // to 190 and left it there; hardcore is reached first, so it keeps 170.
            assertEquals(i >= 1 ? 190 : 170, cfg.hudAlpha, "only cinematic sets the alpha, and the others keep it");
            // Restores the base file and reloads it so that the next pass starts again from
            // balanced.
            Files.writeString(Game.CONFIG, Game.BASE);
            AlteRia.reloadConfig();
        }
        client.setScreen(new ClientConfigScreen(null));
        // Particles cycle from level 1 through 2, 3 and off, then back to level 1.
        for (String expected : List.of("Particles: level 2", "Particles: level 3", "Particles: off", "Particles: level 1")) {
            click("Particles");
            assertEquals(expected, label("Particles"));
        }
        click("Cancel");
    }

    @Test
    void packetsRoundTripAndLongEchoCauseIsRefused() {
        // One buffer holds both payloads in turn, and each decode must read exactly what its
        // encode wrote.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        RewindPackets.RewindActivatePayload activate = new RewindPackets.RewindActivatePayload(10, 30, 30, "xp_item");
        RewindPackets.RewindActivatePayload.CODEC.encode(buf, activate);
        assertEquals(activate, RewindPackets.RewindActivatePayload.CODEC.decode(buf));
        RewindPackets.RewindEchoPayload echo = new RewindPackets.RewindEchoPayload(1.5, 64, -2.25, 90f, 60, "Dev died of lava");
        RewindPackets.RewindEchoPayload.CODEC.encode(buf, echo);
        assertEquals(echo, RewindPackets.RewindEchoPayload.CODEC.decode(buf));
        // The deactivate payload decodes from the bytes that are left, so it carries no data; zero
        // readable bytes afterwards confirms that.
        assertEquals(new RewindPackets.RewindDeactivatePayload(), RewindPackets.RewindDeactivatePayload.CODEC.decode(buf));
        assertEquals(0, buf.source().readableBytes());
        // A 97-character cause makes encode throw, while the short cause above goes through.
        RewindPackets.RewindEchoPayload tooLong = new RewindPackets.RewindEchoPayload(0, 0, 0, 0f, 60, "x".repeat(97));
        assertThrows(IllegalArgumentException.class, () -> RewindPackets.RewindEchoPayload.CODEC.encode(buf, tooLong));
    }
}
