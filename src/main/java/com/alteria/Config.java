/*
 * Mod settings kept as public fields and persisted to a properties file in the config directory.
 * load reads the file into a new instance and clamps it, or writes defaults when the file is
 * absent. save clamps and writes every field back, and copy gives an independent instance for
 * editing. clamp keeps numbers in range and replaces unrecognised strings with defaults, so
 * readers get valid values.
 */
package com.alteria;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class Config {
    /**
     * Field initialisers match the defaults passed to getProperty in load, so a missing key and a
     * fresh instance agree.
     */
    public int historySize = 11;
    public int defaultDurationSeconds = 10;
    public int xpCost = 30;
    public int cooldownSeconds = 30;
    public boolean persistHistory = false;
    public boolean hudEnabled = true;
    public int requiredPermissionLevel = 0;
    public boolean safeRewindPosition = true;
    public boolean avoidDangerousHistory = true;
    public boolean disableInVoid = true;
    public boolean disableInPvp = false;
    public boolean respectTotems = true;
    public String preset = "balanced";
    public String activationMode = "xp";
    public String hudTheme = "default";
    public int hudAlpha = 170;
    public boolean particlesEnabled = true;
    public int particlesIntensity = 1;
    public String deathAlertStyle = "custom";

    /**
     * Relative path, resolved against the process working directory.
     */
    private static final File CONFIG_FILE = new File("config", "alteria.properties");

    /**
     * A missing file yields defaults and writes them out. Any exception is printed and the config
     * as read so far is returned clamped, with keys after the failing one still at their defaults.
     */
    public static Config load() {
        Config cfg = new Config();
        Properties p = new Properties();

        try {
            if (CONFIG_FILE.exists()) {
                try (InputStream in = new FileInputStream(CONFIG_FILE)) {
                    // The stream is closed by try-with-resources before any value is parsed.
                    p.load(in);
                }
                // Only the Integer.parseInt calls can throw here; Boolean.parseBoolean treats any
                // text other than "true", ignoring case, as false.
                cfg.historySize = Integer.parseInt(p.getProperty("historySize", "11"));
                cfg.defaultDurationSeconds = Integer.parseInt(p.getProperty("defaultDurationSeconds", "10"));
                cfg.xpCost = Integer.parseInt(p.getProperty("xpCost", "30"));
                cfg.cooldownSeconds = Integer.parseInt(p.getProperty("cooldownSeconds", "30"));
                cfg.persistHistory = Boolean.parseBoolean(p.getProperty("persistHistory", "false"));
                cfg.hudEnabled = Boolean.parseBoolean(p.getProperty("hudEnabled", "true"));
                cfg.requiredPermissionLevel = Integer.parseInt(p.getProperty("requiredPermissionLevel", "0"));
                cfg.safeRewindPosition = Boolean.parseBoolean(p.getProperty("safeRewindPosition", "true"));
                cfg.avoidDangerousHistory = Boolean.parseBoolean(p.getProperty("avoidDangerousHistory", "true"));
                cfg.disableInVoid = Boolean.parseBoolean(p.getProperty("disableInVoid", "true"));
                cfg.disableInPvp = Boolean.parseBoolean(p.getProperty("disableInPvp", "false"));
                cfg.respectTotems = Boolean.parseBoolean(p.getProperty("respectTotems", "true"));
                // String values are taken as written; the clamp call below replaces unknown ones,
                // for example preset=easy becomes balanced.
                cfg.preset = p.getProperty("preset", "balanced");
                cfg.activationMode = p.getProperty("activationMode", "xp");
                cfg.hudTheme = p.getProperty("hudTheme", "default");
                cfg.hudAlpha = Integer.parseInt(p.getProperty("hudAlpha", "170"));
                cfg.particlesEnabled = Boolean.parseBoolean(p.getProperty("particlesEnabled", "true"));
                cfg.particlesIntensity = Integer.parseInt(p.getProperty("particlesIntensity", "1"));
                cfg.deathAlertStyle = p.getProperty("deathAlertStyle", "custom");
                cfg.clamp();
            } else {
                // Defaults are clamped and written out so the file exists for the next load.
                cfg.clamp();
                cfg.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
            cfg.clamp();
        }

        return cfg;
    }

    /**
     * Every field is an int, boolean or String, so assigning each one gives an independent copy;
     * Strings are immutable.
     */
    public Config copy() {
        Config copy = new Config();
        copy.historySize = this.historySize;
        copy.defaultDurationSeconds = this.defaultDurationSeconds;
        copy.xpCost = this.xpCost;
        copy.cooldownSeconds = this.cooldownSeconds;
        copy.persistHistory = this.persistHistory;
        copy.hudEnabled = this.hudEnabled;
        copy.requiredPermissionLevel = this.requiredPermissionLevel;
        copy.safeRewindPosition = this.safeRewindPosition;
        copy.avoidDangerousHistory = this.avoidDangerousHistory;
        copy.disableInVoid = this.disableInVoid;
        copy.disableInPvp = this.disableInPvp;
        copy.respectTotems = this.respectTotems;
        copy.preset = this.preset;
        copy.activationMode = this.activationMode;
        copy.hudTheme = this.hudTheme;
        copy.hudAlpha = this.hudAlpha;
        copy.particlesEnabled = this.particlesEnabled;
        copy.particlesIntensity = this.particlesIntensity;
        copy.deathAlertStyle = this.deathAlertStyle;
        return copy;
    }

    /**
     * Example: historySize 500 becomes 120, particlesIntensity 0 becomes 1, cooldownSeconds -5
     * becomes 0. String checks call equals on the constant, so a null field is replaced rather
     * than throwing.
     */
    public void clamp() {
        historySize = clampInt(historySize, 2, 120);
        defaultDurationSeconds = clampInt(defaultDurationSeconds, 3, 30);
        xpCost = clampInt(xpCost, 0, 100);
        cooldownSeconds = clampInt(cooldownSeconds, 0, 3600);
        requiredPermissionLevel = clampInt(requiredPermissionLevel, 0, 4);
        hudAlpha = clampInt(hudAlpha, 0, 255);
        particlesIntensity = clampInt(particlesIntensity, 1, 3);
        if (!"minimal".equals(hudTheme)) hudTheme = "default";
        if (!"casual".equals(preset) && !"balanced".equals(preset) && !"hardcore".equals(preset) && !"cinematic".equals(preset)) {
            preset = "balanced";
        }
        if (!"item".equals(activationMode) && !"xp_item".equals(activationMode)) activationMode = "xp";
        if (!"vanilla".equals(deathAlertStyle) && !"both".equals(deathAlertStyle)) deathAlertStyle = "custom";
    }

    /**
     * Caps at max first, then raises to min, so a value below min becomes min and one above max
     * becomes max.
     */
    private static int clampInt(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public void save() {
        try {
            // Clamps this instance itself before writing, so the caller's object also ends up with
            // in-range values.
            clamp();
            // Creates the config directory if it is absent; if the file still cannot be opened,
            // the write below throws an IOException.
            CONFIG_FILE.getParentFile().mkdirs();
            Properties p = new Properties();
            p.setProperty("historySize", String.valueOf(historySize));
            p.setProperty("defaultDurationSeconds", String.valueOf(defaultDurationSeconds));
            p.setProperty("xpCost", String.valueOf(xpCost));
            p.setProperty("cooldownSeconds", String.valueOf(cooldownSeconds));
            p.setProperty("persistHistory", String.valueOf(persistHistory));
            p.setProperty("hudEnabled", String.valueOf(hudEnabled));
            p.setProperty("requiredPermissionLevel", String.valueOf(requiredPermissionLevel));
            p.setProperty("safeRewindPosition", String.valueOf(safeRewindPosition));
            p.setProperty("avoidDangerousHistory", String.valueOf(avoidDangerousHistory));
            p.setProperty("disableInVoid", String.valueOf(disableInVoid));
            p.setProperty("disableInPvp", String.valueOf(disableInPvp));
            p.setProperty("respectTotems", String.valueOf(respectTotems));
            p.setProperty("preset", preset);
            p.setProperty("activationMode", activationMode);
            p.setProperty("hudTheme", hudTheme);
            p.setProperty("hudAlpha", String.valueOf(hudAlpha));
            p.setProperty("particlesEnabled", String.valueOf(particlesEnabled));
            p.setProperty("particlesIntensity", String.valueOf(particlesIntensity));
            p.setProperty("deathAlertStyle", deathAlertStyle);
            // store writes a comment header with the given text and a timestamp, then every key;
            // Properties is hash-based, so key order in the file is not fixed.
            try (OutputStream out = new FileOutputStream(CONFIG_FILE)) {
                p.store(out, "AlteRia configuration");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
