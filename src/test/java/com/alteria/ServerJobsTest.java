/*
 * Tests the server-side jobs: what loading the mod registers, how often the history takes
 * snapshots and how many it keeps, a full lethal-hit rewind, overlapping rewinds, logout cleanup,
 * and the reload, status and debug commands. The base config sets a 3 s duration and no cooldown,
 * so each rewind ends inside Game.finishRewind's 3.4 s wait and another can start straight away.
 * setUp drops the tracked history so each test starts with none.
 */
package com.alteria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alteria.handler.RewindHandler;
import com.alteria.hud.RewindHud;
import com.alteria.tracking.PlayerTracker;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Files;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.main.Main;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ServerJobsTest {
    @BeforeEach
    void setUp() throws Exception {
        Game.config("");
        PlayerTracker.removePlayer(Game.player.getUUID());
    }

    @Test
    void modLoadWritesDefaultsAndRegistersEverything() throws Exception {
        // Game.start deletes the file before the game loads, so a defaultDurationSeconds=10 line
        // proves the mod wrote its defaults on load.
        assertTrue(Game.defaultsWrittenAtStart);
        assertTrue(Main.client.options.keyMappings.stream().anyMatch(k -> k.getName().equals("key.alteria.config")));
        assertTrue(Main.client.gui.layers().containsKey(Identifier.fromNamespaceAndPath("alteria", "rewind_hud")));
        assertEquals(1, Main.server.getCommands().execute("rewind status", Game.source()));
    }

    @Test
    void historyKeepsOneSnapshotEvery20TicksUpToHistorySize() throws Exception {
        // Ticks until the first snapshot appears, which lines the test up with the 20-tick cycle
        // before the history is cleared.
        Game.config("historySize=2\n");
        while (PlayerTracker.getAllPositions(Game.player.getUUID()).isEmpty()) {
            Main.tick(1);
        }
        PlayerTracker.removePlayer(Game.player.getUUID());
        // After 19 ticks there is still no snapshot; the 20th tick adds one.
        Main.tick(19);
        assertEquals(0, PlayerTracker.getAllPositions(Game.player.getUUID()).size());
        Main.tick(1);
        assertEquals(1, PlayerTracker.getAllPositions(Game.player.getUUID()).size());
        Game.player.setPos(3.5, 64, 0.5);
        Main.tick(20);
        Game.player.setPos(6.5, 64, 0.5);
        Main.tick(20);
        // A third snapshot goes past historySize 2, so the oldest (x 0.5) is dropped; the list
        // runs oldest first, and the rewind target is its head, x 3.5.
        var history = PlayerTracker.getAllPositions(Game.player.getUUID());
        assertEquals(2, history.size());
        assertEquals(3.5, history.get(0).pos().x);
        assertEquals(6.5, history.get(1).pos().x);
        assertEquals(3.5, PlayerTracker.getRewindPosition(Game.player.getUUID()).orElseThrow().pos().x);
    }

    @Test
    void lethalHitFreezesChargesAndRewindsToTheOldestSnapshot() throws Exception {
        // Snapshots at x 4.5 and then 8.5; the rewind must return to 4.5 and leave a ghost where
        // the player died, at 8.5.
        Game.player.setPos(4.5, 64, 4.5);
        Main.tick(20);
        Game.player.setPos(8.5, 64, 8.5);
        Main.tick(20);
        // A moving mob shows the freeze: no AI, no gravity and zero velocity while it lasts, and
        // AI and gravity restored afterwards.
        Mob mob = new Mob(Main.server.overworld());
        mob.setPos(2, 64, 2);
        mob.setDeltaMovement(new Vec3(0.1, 0, 0));
        Main.server.overworld().addEntity(mob);

        assertTrue(Game.lethalHit());
        // The default cost of 30 is taken from 40 levels.
        assertEquals(10, Game.player.experienceLevel);
        assertTrue(Game.player.getActiveEffectsMap().containsKey(MobEffects.BLINDNESS));
        assertTrue(Main.server.tickRateManager().isFrozen());
        assertTrue(mob.isNoAi() && mob.isNoGravity());
        assertEquals(Vec3.ZERO, mob.getDeltaMovement());
        assertFalse(Main.server.overworld().particles.isEmpty());
        Main.tick(1);
        assertTrue(RewindHud.isActive());
        // While the rewind runs, any further hit is cancelled.
        assertTrue(Game.hurt(2, "generic"), "a hit during the rewind is cancelled");

        Game.finishRewind();
        assertFalse(Main.server.tickRateManager().isFrozen());
        assertFalse(mob.isNoAi() || mob.isNoGravity());
        assertEquals(4.5, Game.player.getX());
        // After landing, the player has 1 health, blindness has been swapped for nausea and the
        // HUD is off.
        assertEquals(1.0f, Game.player.getHealth());
        assertFalse(Game.player.getActiveEffectsMap().containsKey(MobEffects.BLINDNESS));
        assertTrue(Game.player.getActiveEffectsMap().containsKey(MobEffects.NAUSEA));
        assertFalse(RewindHud.isActive());
        assertTrue(Game.chat().get(0).contains("El tiempo ha sido rebobinado"));
        boolean ghostAtDeathSpot = false;
        // Looks on the client for a glowing entity at the x where the hit landed.
        for (Entity entity : Main.client.level.entitiesForRendering()) {
            ghostAtDeathSpot |= entity != Main.client.player && entity.getX() == 8.5 && entity.hasGlowingTag();
        }
        assertTrue(ghostAtDeathSpot);
        Main.server.overworld().removeEntity(mob);
    }

    @Test
    void overlappingRewindsKeepTheWorldFrozenUntilTheLastOneEnds() throws Exception {
        // A second player with enough levels, added to the player list, so that two rewinds can
        // overlap.
        ServerPlayer second = new ServerPlayer(Main.server.overworld(), new GameProfile(UUID.randomUUID(), "Alex"));
        second.experienceLevel = 40;
        Main.server.overworld().addEntity(second);
        Main.server.getPlayerList().getPlayers().add(second);
        Mob mob = new Mob(Main.server.overworld());
        Main.server.overworld().addEntity(mob);

        assertTrue(Game.lethalHit());
        Game.waitSeconds(1.5);
        // The second hit lands about 1.5 s after the first, so its 3 s rewind runs until roughly
        // 4.5 s.
        assertTrue(LivingAttackEvent.BUS.post(new LivingAttackEvent(second, Main.damage("generic"), 30)));
        // The first rewind (3 s) is over, the second one is still running.
        Game.waitSeconds(1.8);
        assertEquals(1.0f, Game.player.getHealth());
        assertTrue(Main.server.tickRateManager().isFrozen());
        assertTrue(mob.isNoAi() && mob.isNoGravity());
        // By about 4.8 s the second rewind has ended as well, and only then does the world
        // unfreeze.
        Game.waitSeconds(1.5);
        assertFalse(Main.server.tickRateManager().isFrozen());
        assertFalse(mob.isNoAi() || mob.isNoGravity());
        // Removes the extra player and the mob so later tests don't see them.
        Main.server.getPlayerList().getPlayers().remove(second);
        Main.server.overworld().removeEntity(second);
        Main.server.overworld().removeEntity(mob);
    }

    @Test
    void logoutDropsHistoryAndRewindState() throws Exception {
        Main.tick(20);
        // The rewind starts after a snapshot exists; logging out must clear both the history and
        // the running rewind, so a later hit is no longer cancelled.
        RewindHandler.debugTrigger(Game.player);
        PlayerEvent.PlayerLoggedOutEvent.BUS.post(new PlayerEvent.PlayerLoggedOutEvent(Game.player));
        assertTrue(PlayerTracker.getAllPositions(Game.player.getUUID()).isEmpty());
        assertFalse(Game.hurt(2, "generic"), "no rewind is running any more");
        // Waits out anything the rewind scheduled before the next test.
        Game.finishRewind();
    }

    @Test
    void reloadAndStatusShowTheNewValues() throws Exception {
        // The file is written without the base keys, so the cooldown falls back to its default of
        // 30 s, as the status line shows.
        Files.writeString(Game.CONFIG, "xpCost=12\ndefaultDurationSeconds=5\nactivationMode=item\n");
        Main.server.getCommands().execute("rewind reload", Game.source());
        assertEquals("AlteRia config recargada.", Game.chat().get(0));
        assertEquals(12, RewindHandler.XP_COST);
        Main.server.getCommands().execute("rewind status", Game.source());
        assertTrue(Game.chat().get(1).startsWith("AlteRia: XP=12, mode=item, preset=balanced, duración=5s, cooldown=30s"));
    }

    @Test
    void debugTriggerAndFillXp() throws Exception {
        Game.player.experienceLevel = 7;
        // fill_xp raises the level to 30 from any lower value, here 7.
        Main.server.getCommands().execute("rewind debug fill_xp", Game.source());
        assertEquals(30, Game.player.experienceLevel);
        assertEquals("§a✓ XP completada: §e30 niveles.", Game.chat().get(0));

        // trigger freezes the server and charges the 30 levels; a second trigger during it is
        // refused with a chat message, and a console source can't trigger at all.
        Main.server.getCommands().execute("rewind debug trigger", Game.source());
        assertTrue(Main.server.tickRateManager().isFrozen());
        assertEquals(0, Game.player.experienceLevel);
        Main.server.getCommands().execute("rewind debug trigger", Game.source());
        assertTrue(Game.chat().get(1).contains("Ya hay un rewind activo."));
        CommandSourceStack console = new CommandSourceStack(null, 4, m -> { });
        assertThrows(CommandSyntaxException.class, () -> Main.server.getCommands().execute("rewind debug trigger", console));
        Game.finishRewind();
        assertFalse(Main.server.tickRateManager().isFrozen());
    }
}
