// Stand-in for Minecraft's GameRenderer: it never loads a post-processing effect, so there is
// none to clear.
package net.minecraft.client.renderer;

public class GameRenderer {
    public void clearPostEffect() {
    }
}
