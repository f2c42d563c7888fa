// Stand-in for Minecraft's PlayerSkin: the texture a player is drawn with.
package net.minecraft.world.entity.player;

public record PlayerSkin(String texture) {
}
