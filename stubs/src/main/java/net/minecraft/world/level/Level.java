// Stand-in for Minecraft's Level: a world with its dimension, blocks and entities. A flat level is
// stone below y 64 and air above; the world spans y -64 to 319.
package net.minecraft.world.level;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.of("overworld");
    public static final ResourceKey<Level> NETHER = ResourceKey.of("the_nether");
    public static final ResourceKey<Level> END = ResourceKey.of("the_end");

    private final ResourceKey<Level> dimension;
    private final boolean flat;
    private final Map<BlockPos, BlockState> blocks = new ConcurrentHashMap<>();
    protected final List<Entity> entities = new CopyOnWriteArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean flat) {
        this.dimension = dimension;
        this.flat = flat;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    /**
     * Checks only height; Minecraft also bounds x and z.
     */
    public boolean isInWorldBounds(BlockPos pos) {
        return pos.getY() >= -64 && pos.getY() < 320;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState set = blocks.get(pos);
        if (set != null) return set;
        return flat && pos.getY() < 64 && isInWorldBounds(pos) ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    /**
     * Only stores the state, with no neighbour updates or bounds check, and answers true;
     * Minecraft returns false when nothing is placed.
     */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
        return true;
    }

    public void addEntity(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public void tickEntities() {
        for (Entity entity : entities) {
            entity.tick();
        }
    }

    public Iterable<Entity> entitiesForRendering() {
        return entities;
    }
}
