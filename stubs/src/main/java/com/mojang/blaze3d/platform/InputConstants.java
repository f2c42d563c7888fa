// Stand-in for Minecraft's InputConstants: the kinds of input a key mapping is bound to.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_ESCAPE = 256;

    public enum Type {
        KEYSYM, SCANCODE, MOUSE
    }

    private InputConstants() {
    }
}
