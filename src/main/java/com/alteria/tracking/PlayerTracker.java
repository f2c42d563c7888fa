/*
 * Keeps a bounded queue of recent positions for each player UUID, sampled on the server for use as
 * a rewind target. tick() must be called every server tick. On every 20th call it appends each
 * eligible player's position and dimension, then drops the oldest entries beyond the configured
 * history size. getRewindPosition returns the oldest kept snapshot, getAllPositions returns a
 * copy, and removePlayer discards a player's history.
 */
package com.alteria.tracking;

import com.alteria.AlteRia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class PlayerTracker {
    private static volatile int tickCounter = 0;
    private static final ConcurrentMap<UUID, ConcurrentLinkedDeque<PositionSnapshot>> positionHistory = new ConcurrentHashMap<>();

    public static void tick(MinecraftServer server) {
        tickCounter++;
        // The counter resets at 20, so it never grows large. With 11 entries kept, the oldest
        // sample lies ten samples (200 ticks) back.
        if (tickCounter % 20 != 0) return;
        tickCounter = 0;

        // Without a loaded config, 11 snapshots are kept and dangerous positions are skipped.
        int maxHistory = AlteRia.CONFIG != null ? AlteRia.CONFIG.historySize : 11;
        boolean avoidDangerousHistory = AlteRia.CONFIG == null || AlteRia.CONFIG.avoidDangerousHistory;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // A skipped position leaves the history unchanged, so the rewind point can be older
            // than usual.
            if (avoidDangerousHistory && isDangerousPosition(player)) {
                continue;
            }

            UUID uuid = player.getUUID();
            ConcurrentLinkedDeque<PositionSnapshot> history = positionHistory.computeIfAbsent(uuid, k -> new ConcurrentLinkedDeque<>());
            history.addLast(new PositionSnapshot(player.position(), player.level().dimension()));

            // Trims from the front so the deque keeps the newest maxHistory entries. If the
            // configured size shrinks, several entries are dropped in one pass.
            while (history.size() > maxHistory) {
                history.pollFirst();
            }
        }
    }

    public static Optional<PositionSnapshot> getRewindPosition(UUID uuid) {
        ConcurrentLinkedDeque<PositionSnapshot> history = positionHistory.get(uuid);
        if (history == null || history.isEmpty()) {
            return Optional.empty();
        }

        // The first entry is the oldest snapshot, so a rewind goes back as far as the history
        // reaches. ofNullable covers the deque emptying between the check and the peek.
        return Optional.ofNullable(history.peekFirst());
    }

    public static List<PositionSnapshot> getAllPositions(UUID uuid) {
        ConcurrentLinkedDeque<PositionSnapshot> history = positionHistory.get(uuid);
        if (history == null) {
            return Collections.emptyList();
        }

        // Returns a copy ordered oldest to newest; changing it does not affect the stored history.
        return new ArrayList<>(history);
    }

    public static void removePlayer(UUID uuid) {
        positionHistory.remove(uuid);
    }

    private static boolean isDangerousPosition(ServerPlayer player) {
        BlockPos feet = BlockPos.containing(player.position());
        // Standing on a block lower than a full one (slab, farmland, soul sand) puts the feet inside
        // that block's space, so the block above it is taken as the feet.
        if (player.getY() > feet.getY() && player.level().getBlockState(feet).blocksMotion()) feet = feet.above();
        BlockState feetState = player.level().getBlockState(feet);
        BlockState floorState = player.level().getBlockState(feet.below());
        BlockState headState = player.level().getBlockState(feet.above());

        // Example: a player on a slab at y 64.5 has feet block 64, which blocks motion, and 64.5 >
        // 64. Feet therefore moves to 65, the slab becomes the floor, and it counts as solid
        // support.
        return feet.getY() < -60
            || isDangerous(feetState)
            || isDangerous(floorState)
            || feetState.blocksMotion()
            || headState.blocksMotion()
            || !floorState.blocksMotion();
    }

    /**
     * Any non-empty fluid state counts, so water and waterlogged blocks are rejected along with
     * the listed hazards.
     */
    private static boolean isDangerous(BlockState state) {
        return state.is(Blocks.LAVA)
            || state.is(Blocks.FIRE)
            || state.is(Blocks.SOUL_FIRE)
            || state.is(Blocks.CACTUS)
            || state.is(Blocks.MAGMA_BLOCK)
            || state.is(Blocks.POWDER_SNOW)
            || !state.getFluidState().isEmpty();
    }

    /**
     * Stores the dimension key with the position so a rewind can target the dimension the player
     * was in.
     */
    public record PositionSnapshot(Vec3 pos, ResourceKey<Level> worldKey) {}
}
