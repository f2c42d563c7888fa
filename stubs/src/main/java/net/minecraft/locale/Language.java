// Stand-in for Minecraft's Language: the en_us texts of each loaded namespace.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Language {
    private static final Map<String, String> TEXTS = new ConcurrentHashMap<>();

    /**
     * Reads assets/NAMESPACE/lang/en_us.json from the class path, if there is one.
     */
    public static void load(String namespace) throws java.io.IOException {
        try (InputStream in = Language.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return;
            JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                .entrySet().forEach(e -> TEXTS.put(e.getKey(), e.getValue().getAsString()));
        }
    }

    /**
     * Like the game, an unknown key shows as itself.
     */
    public static String getOrDefault(String key) {
        return TEXTS.getOrDefault(key, key);
    }

    private Language() {
    }
}
