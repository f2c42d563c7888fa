// Stand-in for Minecraft's LayeredDraw: the GUI layers, drawn in the order they were added.
package net.minecraft.client.gui;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.resources.Identifier;

public class LayeredDraw {
    private final Map<Identifier, Layer> layers = new LinkedHashMap<>();

    public interface Layer {
        void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker);
    }

    public LayeredDraw add(Identifier id, Layer layer) {
        layers.put(id, layer);
        return this;
    }

    public Map<Identifier, Layer> layers() {
        return layers;
    }

    public void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        // Unlike the game, no depth step separates one layer from the next.
        layers.values().forEach(layer -> layer.render(graphics, deltaTracker));
    }
}
