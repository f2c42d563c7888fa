// Stand-in for Minecraft's GUI drawing target: keeps each centred text and counts the fills, so
// the stand-in game can show what a frame holds.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    public final List<String> texts = new ArrayList<>();
    public int fills;

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fills++;
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        texts.add(text);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        centeredText(font, text.getString(), x, y, color);
    }
}
