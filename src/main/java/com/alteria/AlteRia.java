/*
 * Holds the mod's shared logger and current config, and (re)loads that config and hands it to
 * RewindHandler.
 */
package com.alteria;

import com.alteria.handler.RewindHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlteRia {
    public static final String MOD_ID = "alteria";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    /**
     * Null until init or reloadConfig runs; ClientConfigScreen falls back to Config.load() when it
     * is still null.
     */
    public static Config CONFIG;

    public static void reloadConfig() {
        CONFIG = Config.load();
        RewindHandler.initFromConfig(CONFIG);
    }

    public static void init() {
        LOGGER.info("[AlteRia] Iniciando...");
        reloadConfig();
        LOGGER.info("[AlteRia] Mod listo.");
    }
}
