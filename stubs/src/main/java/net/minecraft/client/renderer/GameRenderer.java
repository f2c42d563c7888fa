// Stand-in for Minecraft's GameRenderer: only the post-processing effect it may hold.
package net.minecraft.client.renderer;

public class GameRenderer {
    private String postEffect;

    public void setPostEffect(String effect) {
        postEffect = effect;
    }

    public String currentPostEffect() {
        return postEffect;
    }

    public void clearPostEffect() {
        postEffect = null;
    }
}
