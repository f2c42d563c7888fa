// Stand-in for Minecraft's Options: hideGui and the key mappings.
package net.minecraft.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Options {
    public boolean hideGui;
    public final List<KeyMapping> keyMappings = new CopyOnWriteArrayList<>();
}
