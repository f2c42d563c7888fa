// Stand-in for Minecraft's BlockState: a block in the world, whether it stops movement, and its fluid.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    private final Block block;
    private final boolean solid;
    private final FluidState fluid;

    public BlockState(Block block, boolean solid, boolean fluid) {
        this.block = block;
        this.solid = solid;
        this.fluid = new FluidState(!fluid);
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean blocksMotion() {
        return solid;
    }

    public FluidState getFluidState() {
        return fluid;
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
