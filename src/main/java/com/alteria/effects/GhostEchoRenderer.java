/*
 * Spawns client-only, frozen copies of the local player at a given spot and removes them when
 * their time runs out. addGhost builds a GhostPlayer with the local player's skin and name under a
 * fresh random UUID, adds it to the client level and records it with its expiry in a shared list.
 * tick must be called repeatedly for expiry to happen: it drops entries whose entity is gone,
 * whose level changed or whose time passed, and clears everything when no world or player is
 * loaded. removeGhost is the one path that both discards the entity and drops its entry.
 */
package com.alteria.effects;

import com.mojang.authlib.GameProfile;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.phys.Vec3;

public final class GhostEchoRenderer {
    /**
     * Copy-on-write: tick and clear remove entries while iterating, and their iterators walk a
     * snapshot, so removal does not disturb the loop.
     */
    private static final List<GhostEcho> GHOSTS = new CopyOnWriteArrayList<>();

    private record GhostEcho(GhostPlayer entity, Vec3 position, float yaw, long expiresAtMillis, String cause) {
    }

    /**
     * Player entity that reports the captured skin and opts out of picking, pushing and
     * collisions, so it sits in the world without interacting with anything.
     */
    private static final class GhostPlayer extends RemotePlayer {
        private final PlayerSkin skin;

        private GhostPlayer(ClientLevel level, GameProfile profile, PlayerSkin skin) {
            super(level, profile);
            this.skin = skin;

            // Show every skin layer on the ghost
            byte visibleModelParts = 0;
            // OR-ing every part's mask into one byte turns on all skin layers, whatever the copied
            // player has enabled.
            for (PlayerModelPart part : PlayerModelPart.values()) {
                visibleModelParts |= part.getMask();
            }
            this.getEntityData().set(DATA_PLAYER_MODE_CUSTOMISATION, visibleModelParts);
        }

        public PlayerSkin getSkin() {
            return this.skin;
        }

        public boolean isInvisibleTo(Player player) {
            return false;
        }

        public boolean shouldShowName() {
            return false;
        }

        public boolean isPickable() {
            return false;
        }

        public boolean isPushable() {
            return false;
        }

        public boolean canCollideWith(Entity entity) {
            return false;
        }

        public boolean canBeCollidedWith(Entity entity) {
            return false;
        }

        @Override
        public void tick() {
            // The same flags are applied before and after super.tick(), so whatever the inherited
            // tick changes, the ghost ends each tick motionless, without gravity or physics, and
            // invisible.
            this.setDeltaMovement(Vec3.ZERO);
            this.setNoGravity(true);
            this.noPhysics = true;
            super.tick();
            this.setDeltaMovement(Vec3.ZERO);
            this.setNoGravity(true);
            this.setInvisible(true);
            this.noPhysics = true;
        }
    }

    public static void addGhost(double x, double y, double z, float yaw, int durationSeconds, String cause) {
        Minecraft client = Minecraft.getInstance();
        LocalPlayer player = client.player;
        ClientLevel level = client.level;
        // Without a local player or level there is no skin to copy and nowhere to add the entity,
        // so the call does nothing.
        if (player == null || level == null) {
            return;
        }

        long now = System.currentTimeMillis();
        // Durations below one second are raised to one: 0 gives 1000 ms, 5 gives 5000 ms, computed
        // as long.
        long durationMillis = Math.max(1, durationSeconds) * 1000L;
        PlayerSkin skin = player.getSkin();
        String name = player.getGameProfile().name();
        // A random UUID keeps each ghost distinct from the real player and from other ghosts; a
        // null or blank name falls back to "Rewind".
        GameProfile profile = new GameProfile(UUID.randomUUID(), name == null || name.isBlank() ? "Rewind" : name);

        GhostPlayer ghost = new GhostPlayer(level, profile, skin);
        ghost.snapTo(x, y, z, yaw, 0.0F);
        ghost.setMainArm(player.getMainArm());
        ghost.setYBodyRot(yaw);
        ghost.yBodyRotO = yaw;
        ghost.setYHeadRot(yaw);
        ghost.yHeadRotO = yaw;
        // Previous position and rotation equal the new ones, so render interpolation does not
        // slide the ghost in from another spot on its first frames.
        ghost.setOldPosAndRot(new Vec3(x, y, z), yaw, 0.0F);
        ghost.noPhysics = true;
        ghost.setNoGravity(true);
        ghost.setSilent(true);
        ghost.setInvisible(true);
        ghost.setGlowingTag(true);
        ghost.setCustomName(Component.literal(""));
        ghost.setCustomNameVisible(false);

        level.addEntity(ghost);
        GHOSTS.add(new GhostEcho(ghost, new Vec3(x, y, z), yaw, now + durationMillis, cause));
    }

    public static void tick() {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null || client.player == null) {
            clear();
            return;
        }

        long now = System.currentTimeMillis();
        Iterator<GhostEcho> iterator = GHOSTS.iterator();
        while (iterator.hasNext()) {
            GhostEcho ghost = iterator.next();
            // A ghost is dropped when its entity was already removed, it belongs to a level other
            // than the current one, or its expiry time has passed.
            if (ghost.entity().isRemoved() || ghost.entity().level() != client.level || now >= ghost.expiresAtMillis()) {
                removeGhost(ghost);
            }
        }
    }

    public static void clear() {
        for (GhostEcho ghost : GHOSTS) {
            removeGhost(ghost);
        }
        GHOSTS.clear();
    }

    private static void removeGhost(GhostEcho ghost) {
        // A live ghost still in a client level is removed through the level by id so the level
        // stops tracking it; otherwise the entity is only marked discarded.
        if (ghost.entity().level() instanceof ClientLevel level && !ghost.entity().isRemoved()) {
            level.removeEntity(ghost.entity().getId(), Entity.RemovalReason.DISCARDED);
        } else {
            ghost.entity().remove(Entity.RemovalReason.DISCARDED);
        }
        GHOSTS.remove(ghost);
    }

    private GhostEchoRenderer() {
    }
}
