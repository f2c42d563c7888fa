/*
 * Checks how Config.load reads config/alteria.properties in the working directory: out-of-range
 * numbers are clamped and unknown strings fall back, a bad number stops the parse, and a missing
 * file is created with defaults that survive a copy and save.
 */
package com.alteria;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ConfigTest {
    /**
     * Creates the config directory if needed and replaces the file with the given text before
     * loading it.
     */
    private static Config loadFrom(String text) throws IOException {
        Files.createDirectories(Path.of("config"));
        Files.writeString(Path.of("config", "alteria.properties"), text);
        return Config.load();
    }

    @Test
    void outOfRangeNumbersAndUnknownStringsAreClamped() throws IOException {
        // Each value is outside its range or unknown, so the loaded config holds either the
        // nearest bound or the fallback string.
        Config cfg = loadFrom("historySize=500\nhudAlpha=-10\nxpCost=101\ndefaultDurationSeconds=1\n"
            + "particlesIntensity=9\npreset=extreme\nactivationMode=gold\nhudTheme=neon\ndeathAlertStyle=loud\n");
        assertEquals(120, cfg.historySize);
        assertEquals(0, cfg.hudAlpha);
        assertEquals(100, cfg.xpCost);
        assertEquals(3, cfg.defaultDurationSeconds);
        assertEquals(3, cfg.particlesIntensity);
        assertEquals("balanced", cfg.preset);
        assertEquals("xp", cfg.activationMode);
        assertEquals("default", cfg.hudTheme);
        assertEquals("custom", cfg.deathAlertStyle);
    }

    @Test
    void nonNumericValueLeavesLaterKeysAtDefaults() throws IOException {
        // The parse stops at "lots": historySize, read before it, keeps 20, but xpCost and every
        // later key stay at their defaults.
        Config cfg = loadFrom("historySize=20\nxpCost=lots\ncooldownSeconds=5\nhudAlpha=40\npreset=hardcore\n");
        assertEquals(20, cfg.historySize);
        assertEquals(30, cfg.xpCost);
        assertEquals(30, cfg.cooldownSeconds);
        assertEquals(170, cfg.hudAlpha);
        assertEquals("balanced", cfg.preset);
    }

    @Test
    void missingFileIsWrittenWithDefaultsAndCopyRoundTrips() throws IOException {
        // With no file present, load must write a new one.
        Files.deleteIfExists(Path.of("config", "alteria.properties"));
        Config cfg = Config.load();
        assertEquals(true, Files.exists(Path.of("config", "alteria.properties")));
        cfg.xpCost = 45;
        cfg.preset = "casual";
        // The values saved through the copy must be what the next load reads back.
        cfg.copy().save();
        Config reread = Config.load();
        assertEquals(45, reread.xpCost);
        assertEquals("casual", reread.preset);
    }
}
