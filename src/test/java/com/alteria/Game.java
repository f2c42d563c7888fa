package com.alteria;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.main.Main;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.living.LivingAttackEvent;

/**
 * The stand-in game with the mod loaded once per test JVM, as the start loads it, and the few
 * moves the tests make through it.
 */
final class Game {
    static final Path CONFIG = Path.of("config", "alteria.properties");
    static final String BASE = "defaultDurationSeconds=3\ncooldownSeconds=0\n";
    static boolean defaultsWrittenAtStart;
    static ServerPlayer player;

    static synchronized void start() throws Exception {
        if (player != null) return;
        Files.deleteIfExists(CONFIG);
        Main.start();
        defaultsWrittenAtStart = Files.readString(CONFIG).contains("defaultDurationSeconds=10");
        player = Main.player;
    }

    /**
     * Writes the file (base keys first, later keys win) and reloads it as /rewind reload does.
     */
    static void config(String extra) throws Exception {
        start();
        Files.writeString(CONFIG, BASE + extra);
        AlteRia.reloadConfig();
        reset();
    }

    /**
     * A healthy player with levels to spare, standing on the floor at the origin, nothing held.
     */
    static void reset() {
        player.setHealth(20.0f);
        player.experienceLevel = 40;
        player.removeEffect(MobEffects.NAUSEA);
        player.teleportTo(Main.server.overworld(), 0.5, 64, 0.5, Set.of(), 0, 0, false);
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            player.getInventory().setItem(slot, new ItemStack(Items.AIR, 0));
        }
        player.messages.clear();
        player.connection.sent.clear();
    }

    /**
     * Posts the attack on the bus; true when a listener cancelled it.
     */
    static boolean hurt(float amount, String type) {
        return LivingAttackEvent.BUS.post(new LivingAttackEvent(player, Main.damage(type), amount));
    }

    static boolean lethalHit() {
        return hurt(30, "generic");
    }

    /**
     * Ticks at 20 a second while real time passes, so scheduled work arrives.
     */
    static void waitSeconds(double seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            Main.tick(1);
            Thread.sleep(50);
        }
        Main.tick(1);
    }

    /**
     * Waits out a running rewind (3 s in the test config).
     */
    static void finishRewind() throws InterruptedException {
        waitSeconds(3.4);
    }

    static List<String> chat() {
        List<String> texts = new ArrayList<>();
        player.messages.forEach(m -> texts.add(m.getString()));
        return texts;
    }

    static CommandSourceStack source() {
        return Main.playerSource();
    }

    static List<String> render() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        Main.client.gui.render(graphics, DeltaTracker.ZERO);
        return graphics.texts;
    }

    private Game() {
    }
}
