/*
 * Draws the rewind overlay and the cooldown indicator on the HUD from static state set by
 * activate. While active, render dims the screen (except with the minimal theme), adds letterbox
 * bars and animated lines, then draws a jittering phase title, subtitle, heartbeat glyph, seconds
 * counter, a draining bar and the cost label, all scaled by one fade factor. After deactivate, the
 * same timestamps drive a cooldown bar and a short blinking ready notice. All timing is wall-clock
 * milliseconds since activationMillis.
 */
package com.alteria.hud;

import com.alteria.Config;
import com.alteria.AlteRia;

import java.util.Random;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class RewindHud {
    private static boolean active = false;
    /**
     * Zero means no activation has happened yet, and renderCooldown then draws nothing.
     */
    private static long activationMillis = 0;
    private static int totalDurationMillis = 10000;
    private static int cooldownMillis = 30000;
    private static int lastXpCost = 30;
    private static String lastActivationMode = "xp";
    /**
     * Set once the ready blink has played, so it shows once per activation; activate clears it.
     */
    private static boolean readyFlashDone = false;
    private static final Random JITTER = new Random();

    public static void activate(int durationSeconds, int cooldownSeconds, int xpCost, String activationMode) {
        activationMillis = System.currentTimeMillis();
        // At least one second, which also keeps the progress division in render positive; 10 gives
        // 10000 ms.
        totalDurationMillis = Math.max(1, durationSeconds) * 1000;
        cooldownMillis = Math.max(0, cooldownSeconds) * 1000;
        lastXpCost = xpCost;
        // A null mode falls back to xp, the same label costLabel's default branch uses.
        lastActivationMode = activationMode == null ? "xp" : activationMode;
        readyFlashDone = false;
        active = true;
    }

    public static void deactivate() {
        active = false;
    }

    public static boolean isActive() {
        return active;
    }

    public static void render(GuiGraphicsExtractor guiGraphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui) return;
        // Uses the loaded config, or falls back to Config.load() when none is loaded.
        Config cfg = AlteRia.CONFIG != null ? AlteRia.CONFIG : Config.load();
        // hudEnabled only gates the cooldown display; while active, the overlay is drawn
        // regardless.
        if (!active && !cfg.hudEnabled) return;

        long elapsedMillis = Math.max(0, System.currentTimeMillis() - activationMillis);
        if (!active) {
            renderCooldown(guiGraphics, mc, elapsedMillis, cfg);
            return;
        }

        // Example: total 10000 ms, 7600 ms elapsed gives remainingMillis 2400, remainingSeconds
        // rounded up to 3, progress 0.24.
        int remainingMillis = (int) Math.max(0, totalDurationMillis - elapsedMillis);
        int remainingSeconds = (remainingMillis + 999) / 1000;
        float progress = 1.0f - Math.min(1.0f, (float) elapsedMillis / totalDurationMillis);

        int screenW = mc.getWindow().getGuiScaledWidth();
        int screenH = mc.getWindow().getGuiScaledHeight();
        int centerX = screenW / 2;
        int centerY = screenH / 2 - 70;

        float fade = fadeAmount(elapsedMillis, remainingMillis);
        int alpha = Math.max(0, Math.min(255, cfg.hudAlpha));
        // Black overlay with alpha in the top byte: hudAlpha 200 at fade 0.5 gives alpha 100, so
        // 0x64000000.
        int overlayColor = (int) (alpha * fade) << 24;
        if (!"minimal".equals(cfg.hudTheme)) {
            guiGraphics.fill(0, 0, screenW, screenH, overlayColor);
            renderLetterbox(guiGraphics, screenW, screenH, fade);
            renderTimeFreezeMarks(guiGraphics, screenW, screenH, elapsedMillis, fade);
            renderTemporalRift(guiGraphics, screenW, screenH, elapsedMillis, fade);
        }

        int accent;
        int glow;
        int shake;
        // Red with shake 3 for the last three seconds, blue with shake 2 up to five seconds, blue
        // with shake 1 before that.
        if (remainingSeconds <= 3) {
            accent = 0xFFFF6B6B;
            glow = 0x55FF4D4D;
            shake = 3;
        } else if (remainingSeconds <= 5) {
            accent = 0xFF74D8FF;
            glow = 0x5532C8FF;
            shake = 2;
        } else {
            accent = 0xFF74D8FF;
            glow = 0x5532C8FF;
            shake = 1;
        }
        // nextInt(shake*2+1)-shake yields an offset in -shake..shake, e.g. -3..3 for shake 3;
        // vertical jitter stays 0 at shake 1.
        int jitterX = JITTER.nextInt(shake * 2 + 1) - shake;
        int jitterY = shake <= 1 ? 0 : JITTER.nextInt(shake * 2 + 1) - shake;
        float beat = heartbeat(elapsedMillis, remainingSeconds);

        int heartColor = remainingSeconds <= 3 ? 0xFFFF4D5D : 0xFFFF6D7A;
        // The glyph switches while the beat is above 0.72, near the top of each pulse.
        String heart = beat > 0.72f ? "\u2665" : "\u2764";
        int titleColor = withAlpha(0xFFFFFF, (int) (255 * fade));
        int subtitleColor = withAlpha(accent & 0xFFFFFF, (int) (245 * fade));
        int heartColorFaded = withAlpha(heartColor & 0xFFFFFF, (int) (255 * fade));
        int glowColor = withAlpha(accent & 0xFFFFFF, (int) (42 * fade));

        // Only the title gets glow and colour split; the subtitle moves opposite to the title's
        // jitter, by half horizontally.
        renderCinematicText(guiGraphics, mc, phaseTitle(remainingSeconds), centerX + jitterX, centerY + jitterY, titleColor, glowColor, true);
        renderCinematicText(guiGraphics, mc, phaseSubtitle(remainingSeconds), centerX - jitterX / 2, centerY + 34 - jitterY, subtitleColor, 0, false);
        renderCinematicText(guiGraphics, mc, heart, centerX + (int) (beat * 3), centerY + 58, heartColorFaded, withAlpha(0xFF4D5D, (int) (68 * fade)), false);
        renderCinematicText(guiGraphics, mc, Component.translatable("hud.alteria.time_lock", remainingSeconds).getString(), centerX + jitterX, centerY + 88 + jitterY, subtitleColor, 0, false);

        int barW = "minimal".equals(cfg.hudTheme) ? 120 : 180;
        int barH = 7;
        int barX = centerX - barW / 2;
        int barY = centerY + 118;
        // progress drains from 1 to 0, so the fill shrinks; at 0.24 a 180 px bar fills 43 px.
        int fillW = (int) (barW * progress);
        // Drawn back to front: a 3 px glow margin, a 1 px dark border, the empty track, the fill,
        // then a 1 px white highlight on the fill's top row.
        guiGraphics.fill(barX - 3, barY - 3, barX + barW + 3, barY + barH + 3, withAlpha(glow & 0xFFFFFF, (int) (85 * fade)));
        guiGraphics.fill(barX - 1, barY - 1, barX + barW + 1, barY + barH + 1, withAlpha(0x05080C, (int) (170 * fade)));
        guiGraphics.fill(barX, barY, barX + barW, barY + barH, withAlpha(0x101820, (int) (204 * fade)));
        guiGraphics.fill(barX, barY, barX + fillW, barY + barH, withAlpha(accent & 0xFFFFFF, (int) (255 * fade)));
        guiGraphics.fill(barX, barY, barX + fillW, barY + 1, withAlpha(0xFFFFFF, (int) (255 * fade)));

        guiGraphics.centeredText(mc.font, Component.literal(costLabel()),
                centerX, barY + barH + 9, withAlpha(0xE9E29B, (int) (255 * fade)));
    }

    private static void renderCinematicText(GuiGraphicsExtractor guiGraphics, Minecraft mc, String text,
                                            int centerX, int y, int color, int glowColor, boolean chromatic) {
        // Four copies 3 px away form the glow; a glow colour with zero alpha, such as the 0 passed
        // for subtitle and timer, skips them.
        if ((glowColor >>> 24) > 0) {
            guiGraphics.centeredText(mc.font, text, centerX - 3, y, glowColor);
            guiGraphics.centeredText(mc.font, text, centerX + 3, y, glowColor);
            guiGraphics.centeredText(mc.font, text, centerX, y - 3, glowColor);
            guiGraphics.centeredText(mc.font, text, centerX, y + 3, glowColor);
        }

        // Red and cyan copies 2 px left and right give a colour-split edge, capped at alpha 160 so
        // the main text stays dominant.
        if (chromatic) {
            int alpha = Math.min(160, color >>> 24);
            guiGraphics.centeredText(mc.font, text, centerX - 2, y, withAlpha(0xFF3048, alpha));
            guiGraphics.centeredText(mc.font, text, centerX + 2, y, withAlpha(0x35F4FF, alpha));
        }

        // A shadow one pixel down-right, then the text itself last so it sits on top of every
        // copy.
        guiGraphics.centeredText(mc.font, text, centerX + 1, y + 1, withAlpha(0x000000, Math.min(220, color >>> 24)));
        guiGraphics.centeredText(mc.font, text, centerX, y, color);
    }

    private static void renderLetterbox(GuiGraphicsExtractor guiGraphics, int screenW, int screenH, float fade) {
        // One eleventh of the screen height but at least 22 px; 330 px tall gives 30 px.
        int h = Math.max(22, screenH / 11);
        int color = withAlpha(0x000000, (int) (150 * fade));
        guiGraphics.fill(0, 0, screenW, h, color);
        guiGraphics.fill(0, screenH - h, screenW, screenH, color);
    }

    private static void renderTimeFreezeMarks(GuiGraphicsExtractor guiGraphics, int screenW, int screenH, long elapsedMillis, float fade) {
        int color = withAlpha(0x3DEBFF, (int) (51 * fade));
        int centerX = screenW / 2;
        int centerY = screenH / 2;
        // The four 2 px lines stop short of the centre (72 above, 82 below, 96 each side) so they
        // frame the text without crossing it, and keep 18 px from the edges.
        guiGraphics.fill(centerX - 1, 18, centerX + 1, centerY - 72, color);
        guiGraphics.fill(centerX - 1, centerY + 82, centerX + 1, screenH - 18, color);
        guiGraphics.fill(18, centerY - 1, centerX - 96, centerY + 1, color);
        guiGraphics.fill(centerX + 96, centerY - 1, screenW - 18, centerY + 1, color);
    }

    private static void renderTemporalRift(GuiGraphicsExtractor guiGraphics, int screenW, int screenH, long elapsedMillis, float fade) {
        int centerX = screenW / 2;
        int centerY = screenH / 2 - 12;
        // sweep advances one pixel per 18 ms and wraps at 190, about every 3.4 s; the cyan bar
        // moves right and the red one left by the same amount.
        int sweep = (int) ((elapsedMillis / 18) % 190);
        int cyan = withAlpha(0x4DF4FF, (int) (36 * fade));
        int red = withAlpha(0xFF3E55, (int) (24 * fade));
        guiGraphics.fill(centerX - 130 + sweep, centerY - 58, centerX - 126 + sweep, centerY + 96, cyan);
        guiGraphics.fill(centerX + 132 - sweep, centerY - 42, centerX + 136 - sweep, centerY + 74, red);

        for (int i = 0; i < 5; i++) {
            int y = centerY - 72 + i * 34 + (int) ((elapsedMillis / 90 + i * 7) % 12);
            guiGraphics.fill(centerX - 150 + i * 12, y, centerX + 150 - i * 12, y + 1, withAlpha(0xFFFFFF, (int) (18 * fade)));
        }
    }

    private static float heartbeat(long elapsedMillis, int remainingSeconds) {
        // sin(elapsed/speed) repeats every 2π·speed ms: about 0.9 s in the last three seconds, 1.3
        // s up to five, 2 s before; negative halves are cut to 0 so it pulses.
        float speed = remainingSeconds <= 3 ? 145f : (remainingSeconds <= 5 ? 210f : 320f);
        double wave = Math.sin(elapsedMillis / speed);
        return (float) Math.max(0.0, wave);
    }

    private static float fadeAmount(long elapsedMillis, int remainingMillis) {
        // Ramps up over the first 650 ms and down over the last 900 ms, and the smaller wins: 325
        // ms in, or 450 ms left, each gives 0.5.
        float fadeIn = Math.min(1.0f, elapsedMillis / 650f);
        float fadeOut = Math.min(1.0f, remainingMillis / 900f);
        return Math.max(0.0f, Math.min(fadeIn, fadeOut));
    }

    /**
     * Alpha is clamped to 0..255 and the input's own top byte dropped; withAlpha(0xFFFFFF, 300)
     * gives 0xFFFFFFFF.
     */
    private static int withAlpha(int rgb, int alpha) {
        int clamped = Math.max(0, Math.min(255, alpha));
        return (clamped << 24) | (rgb & 0xFFFFFF);
    }

    private static String phaseTitle(int remainingSeconds) {
        // Rounded-up seconds of 1, 2–3, 4–6 and above 6 select the four keys; phaseSubtitle uses
        // the same cut-offs.
        if (remainingSeconds <= 1) return Component.translatable("hud.alteria.title.returns").getString();
        if (remainingSeconds <= 3) return Component.translatable("hud.alteria.title.hold").getString();
        if (remainingSeconds <= 6) return Component.translatable("hud.alteria.title.denied").getString();
        return Component.translatable("hud.alteria.title.dead").getString();
    }

    private static String phaseSubtitle(int remainingSeconds) {
        if (remainingSeconds <= 1) return Component.translatable("hud.alteria.subtitle.returns").getString();
        if (remainingSeconds <= 3) return Component.translatable("hud.alteria.subtitle.hold").getString();
        if (remainingSeconds <= 6) return Component.translatable("hud.alteria.subtitle.denied").getString();
        return Component.translatable("hud.alteria.subtitle.dead").getString();
    }

    private static void renderCooldown(GuiGraphicsExtractor guiGraphics, Minecraft mc, long elapsedMillis, Config cfg) {
        if (activationMillis == 0 || cooldownMillis <= 0) return;
        // elapsedMillis counts from activation, so the active duration is subtracted first: total
        // 10000, cooldown 30000 and 25000 ms elapsed leave 15000 ms, progress 0.5, shown as 15 s.
        long cooldownElapsed = Math.max(0, elapsedMillis - totalDurationMillis);
        long remaining = cooldownMillis - cooldownElapsed;
        int screenW = mc.getWindow().getGuiScaledWidth();
        int screenH = mc.getWindow().getGuiScaledHeight();

        int barW = 92;
        int barH = 4;
        int x = screenW / 2 - barW / 2;
        int y = screenH - 58;

        if (remaining <= 0) {
            long readyElapsed = Math.max(0, cooldownElapsed - cooldownMillis);
            // For 1600 ms after the cooldown ends the notice blinks in 250 ms steps: shown 0–249,
            // hidden 250–499, and so on.
            if (!readyFlashDone && readyElapsed <= 1600) {
                boolean visible = ((readyElapsed / 250) % 2) == 0;
                if (!visible) return;
                guiGraphics.centeredText(mc.font, Component.translatable("hud.alteria.ready"),
                        screenW / 2, y - 10, 0xFF74FFB1);
                guiGraphics.fill(x, y, x + barW, y + barH, 0xFF74FFB1);
                return;
            }
            // After the blink window, nothing more is drawn here until the next activate.
            readyFlashDone = true;
            return;
        }

        float progress = 1.0f - Math.min(1.0f, (float) remaining / cooldownMillis);
        int fillW = (int) (barW * progress);
        // Rounds up, so 1 ms left still shows 1 s.
        int seconds = (int) ((remaining + 999) / 1000);

        guiGraphics.centeredText(mc.font, Component.translatable("hud.alteria.cooldown", seconds),
                screenW / 2, y - 10, 0xFF9EA7B3);
        guiGraphics.fill(x - 1, y - 1, x + barW + 1, y + barH + 1, 0xAA05080C);
        guiGraphics.fill(x, y, x + barW, y + barH, 0xCC20242A);
        guiGraphics.fill(x, y, x + fillW, y + barH, 0xFF74D8FF);
    }

    private static String costLabel() {
        // item shows a fixed label; xp_item and every other mode include lastXpCost.
        return switch (lastActivationMode) {
            case "item" -> Component.translatable("hud.alteria.cost.item").getString();
            case "xp_item" -> Component.translatable("hud.alteria.cost.xp_item", lastXpCost).getString();
            default -> Component.translatable("hud.alteria.cost.xp", lastXpCost).getString();
        };
    }
}
