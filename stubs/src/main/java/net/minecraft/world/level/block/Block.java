// Stand-in for Minecraft's Block: a block kind, solid or not, fluid or not.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;
    private final BlockState defaultState;

    public Block(String name, boolean solid, boolean fluid) {
        this.name = name;
        this.defaultState = new BlockState(this, solid, fluid);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    @Override
    public String toString() {
        return name;
    }
}
