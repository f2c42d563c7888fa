// Stand-in for Minecraft's KeyMapping: a named key with its binding, queued clicks and held state.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new CopyOnWriteArrayList<>();

    private final String name;
    private final int key;
    private int clickCount;
    private boolean down;

    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name;
        this.key = key;
        ALL.add(this);
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }

    /**
     * A press of a bound key: queues a click and holds the key down.
     */
    public static void click(int key) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key == key && key != -1) mapping.press();
        }
    }

    public static void releaseAll() {
        for (KeyMapping mapping : ALL) {
            mapping.down = false;
        }
    }

    public void press() {
        clickCount++;
        down = true;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean isDown() {
        return down;
    }

    public String getName() {
        return name;
    }
}
