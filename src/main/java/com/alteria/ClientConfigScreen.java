/*
 * Config editing screen that works on a copy of the current config, so clicks change nothing live
 * until Save. Save writes the file, replaces AlteRia.CONFIG and reinitialises RewindHandler.
 * Numeric settings step and wrap around, string settings cycle through fixed values, and booleans
 * toggle, each button relabelling itself. Cancel, Escape and onClose return to the parent screen
 * and drop the copy.
 */
package com.alteria;

import com.alteria.handler.RewindHandler;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ClientConfigScreen extends Screen {
    /**
     * Screen to return to on Save, Cancel or close; it is whatever screen was open when this one
     * was created.
     */
    private final Screen parent;
    private final Config cfg;

    public ClientConfigScreen(Screen parent) {
        super(Component.literal("AlteRia Config"));
        this.parent = parent;
        // Copied so edits stay off the live config until saved; if no config has been loaded yet,
        // a fresh load from disk is used.
        this.cfg = (AlteRia.CONFIG != null ? AlteRia.CONFIG : Config.load()).copy();
    }

    @Override
    protected void init() {
        int buttonW = 180;
        int gap = 10;
        // Two 180-wide columns split by a 10-pixel gap around the centre; on a 400-wide screen
        // leftX = 200 - 180 - 5 = 15 and rightX = 200 + 5 = 205.
        int leftX = this.width / 2 - buttonW - gap / 2;
        int rightX = this.width / 2 + gap / 2;
        // Starts 84 above the vertical centre but no higher than 24, because the preset and mode
        // buttons sit one row above y.
        int y = Math.max(24, this.height / 2 - 84);
        int row = 24;

        // Picking a preset also overwrites xp cost, cooldown, duration and particle level (see
        // applyPreset), so every button is rebuilt to show the new values.
        this.addRenderableWidget(Button.builder(Component.literal("Preset: " + cfg.preset), b -> {
            cyclePreset();
            this.rebuildWidgets();
        }).bounds(leftX, y - row, buttonW, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("XP cost: " + cfg.xpCost), b -> {
            // Steps by 5 from 0 up to 100, then wraps to 0; for example 100 + 5 = 105 > 100 gives
            // 0.
            cfg.xpCost = next(cfg.xpCost, 0, 100, 5);
            b.setMessage(Component.literal("XP cost: " + cfg.xpCost));
        }).bounds(leftX, y, buttonW, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("Duration: " + cfg.defaultDurationSeconds + "s"), b -> {
            cfg.defaultDurationSeconds = next(cfg.defaultDurationSeconds, 3, 30, 1);
            b.setMessage(Component.literal("Duration: " + cfg.defaultDurationSeconds + "s"));
        }).bounds(leftX, y + row, buttonW, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("Cooldown: " + cfg.cooldownSeconds + "s"), b -> {
            // Cooldown goes 0 to 180 in tens, while clamp allows up to 3600; a loaded value such
            // as 200 gives 210 > 180 and wraps straight to 0 on the first click.
            cfg.cooldownSeconds = next(cfg.cooldownSeconds, 0, 180, 10);
            b.setMessage(Component.literal("Cooldown: " + cfg.cooldownSeconds + "s"));
        }).bounds(leftX, y + row * 2, buttonW, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("Safe position: " + onOff(cfg.safeRewindPosition)), b -> {
            cfg.safeRewindPosition = !cfg.safeRewindPosition;
            b.setMessage(Component.literal("Safe position: " + onOff(cfg.safeRewindPosition)));
        }).bounds(leftX, y + row * 3, buttonW, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("Respect totems: " + onOff(cfg.respectTotems)), b -> {
            cfg.respectTotems = !cfg.respectTotems;
            b.setMessage(Component.literal("Respect totems: " + onOff(cfg.respectTotems)));
        }).bounds(leftX, y + row * 4, buttonW, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("Disable in void: " + onOff(cfg.disableInVoid)), b -> {
            cfg.disableInVoid = !cfg.disableInVoid;
            b.setMessage(Component.literal("Disable in void: " + onOff(cfg.disableInVoid)));
        }).bounds(leftX, y + row * 5, buttonW, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("Disable in PvP: " + onOff(cfg.disableInPvp)), b -> {
            cfg.disableInPvp = !cfg.disableInPvp;
            b.setMessage(Component.literal("Disable in PvP: " + onOff(cfg.disableInPvp)));
        }).bounds(leftX, y + row * 6, buttonW, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("History safety: " + onOff(cfg.avoidDangerousHistory)), b -> {
            cfg.avoidDangerousHistory = !cfg.avoidDangerousHistory;
            b.setMessage(Component.literal("History safety: " + onOff(cfg.avoidDangerousHistory)));
        }).bounds(leftX, y + row * 7, buttonW, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("Mode: " + cfg.activationMode), b -> {
            // Cycles xp, item, xp_item, then back to xp; any other value falls to xp.
            cfg.activationMode = switch (cfg.activationMode) {
                case "xp" -> "item";
                case "item" -> "xp_item";
                default -> "xp";
            };
            b.setMessage(Component.literal("Mode: " + cfg.activationMode));
        }).bounds(rightX, y - row, buttonW, 20).build());

        // Declared before the HUD buttons but placed on the fifth right-hand row, below Particles;
        // cycles custom, vanilla, both, then custom again.
        this.addRenderableWidget(Button.builder(Component.literal("Alert: " + cfg.deathAlertStyle), b -> {
            cfg.deathAlertStyle = switch (cfg.deathAlertStyle) {
                case "custom" -> "vanilla";
                case "vanilla" -> "both";
                default -> "custom";
            };
            b.setMessage(Component.literal("Alert: " + cfg.deathAlertStyle));
        }).bounds(rightX, y + row * 4, buttonW, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("HUD: " + onOff(cfg.hudEnabled)), b -> {
            cfg.hudEnabled = !cfg.hudEnabled;
            b.setMessage(Component.literal("HUD: " + onOff(cfg.hudEnabled)));
        }).bounds(rightX, y, buttonW, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("HUD theme: " + cfg.hudTheme), b -> {
            // Toggles between minimal and default; any theme other than minimal becomes minimal.
            cfg.hudTheme = "minimal".equals(cfg.hudTheme) ? "default" : "minimal";
            b.setMessage(Component.literal("HUD theme: " + cfg.hudTheme));
        }).bounds(rightX, y + row, buttonW, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("HUD alpha: " + cfg.hudAlpha), b -> {
            // Steps by 25 and wraps past 255 to 0; from the default 170, clicks give 195, 220,
            // 245, then 270 > 255 gives 0.
            cfg.hudAlpha = next(cfg.hudAlpha, 0, 255, 25);
            b.setMessage(Component.literal("HUD alpha: " + cfg.hudAlpha));
        }).bounds(rightX, y + row * 2, buttonW, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("Particles: " + particleLabel()), b -> {
            // Four states in turn: off, level 1, level 2, level 3, then off again; switching on
            // restarts at level 1 whatever the stored intensity was.
            if (!cfg.particlesEnabled) {
                cfg.particlesEnabled = true;
                cfg.particlesIntensity = 1;
            } else if (cfg.particlesIntensity < 3) {
                cfg.particlesIntensity++;
            } else {
                cfg.particlesEnabled = false;
            }
            b.setMessage(Component.literal("Particles: " + particleLabel()));
        }).bounds(rightX, y + row * 3, buttonW, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("Save"), b -> {
            saveConfig();
            if (minecraft != null) minecraft.setScreen(parent);
        }).bounds(rightX, y + row * 6, 86, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> {
            if (minecraft != null) minecraft.setScreen(parent);
        }).bounds(rightX + 94, y + row * 6, 86, 20).build());
    }

    /**
     * Adds step and wraps to min when the sum passes max, so max itself is shown only if value +
     * step lands on it exactly.
     */
    private int next(int value, int min, int max, int step) {
        int next = value + step;
        return next > max ? min : next;
    }

    private String onOff(boolean value) {
        return value ? "on" : "off";
    }

    /**
     * The intensity is shown only while particles are enabled.
     */
    private String particleLabel() {
        return cfg.particlesEnabled ? "level " + cfg.particlesIntensity : "off";
    }

    /**
     * Cycles casual, balanced, hardcore, cinematic, then casual, and applies the new preset's
     * values at once.
     */
    private void cyclePreset() {
        cfg.preset = switch (cfg.preset) {
            case "casual" -> "balanced";
            case "balanced" -> "hardcore";
            case "hardcore" -> "cinematic";
            default -> "casual";
        };
        applyPreset();
    }

    /**
     * Cinematic also sets HUD theme and alpha; balanced, and any unknown name, take the default
     * branch. Particle on/off, the boolean toggles, mode and alert style keep the user's choices.
     */
    private void applyPreset() {
        switch (cfg.preset) {
            case "casual" -> {
                cfg.xpCost = 15;
                cfg.cooldownSeconds = 20;
                cfg.defaultDurationSeconds = 8;
                cfg.particlesIntensity = 1;
            }
            case "hardcore" -> {
                cfg.xpCost = 45;
                cfg.cooldownSeconds = 90;
                cfg.defaultDurationSeconds = 10;
                cfg.particlesIntensity = 1;
            }
            case "cinematic" -> {
                cfg.xpCost = 30;
                cfg.cooldownSeconds = 45;
                cfg.defaultDurationSeconds = 12;
                cfg.particlesIntensity = 3;
                cfg.hudTheme = "default";
                cfg.hudAlpha = 190;
            }
            default -> {
                cfg.xpCost = 30;
                cfg.cooldownSeconds = 30;
                cfg.defaultDurationSeconds = 10;
                cfg.particlesIntensity = 2;
            }
        }
    }

    /**
     * Order matters: save clamps and writes this copy, then it becomes the live config and
     * RewindHandler is rebuilt from it. If the write fails, save only prints the error, and the
     * copy still becomes live.
     */
    private void saveConfig() {
        cfg.save();
        AlteRia.CONFIG = cfg;
        RewindHandler.initFromConfig(cfg);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return true;
    }

    /**
     * Reached by Escape, which shouldCloseOnEsc enables, and returns to the parent screen rather
     * than clearing the screen.
     */
    @Override
    public void onClose() {
        if (minecraft != null) minecraft.setScreen(parent);
    }
}
