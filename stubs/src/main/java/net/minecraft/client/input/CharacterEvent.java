// Stand-in for Minecraft's CharacterEvent: a typed character and its modifiers.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
}
