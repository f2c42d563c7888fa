// Stand-in for Minecraft's Font: the font texts are drawn with.
package net.minecraft.client.gui;

public class Font {
}
