// Stand-in for Minecraft's TickRateManager: whether the world is frozen.
package net.minecraft.world;

public class TickRateManager {
    private volatile boolean frozen;

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public boolean isFrozen() {
        return frozen;
    }
}
