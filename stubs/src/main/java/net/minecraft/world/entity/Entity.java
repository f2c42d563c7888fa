// Stand-in for Minecraft's Entity: identity, level, position, rotation, motion and flags.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    private final SynchedEntityData entityData = new SynchedEntityData();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean noGravity;
    private boolean invisible;
    private boolean glowing;
    private boolean silent;
    private Component customName;
    private boolean customNameVisible;
    private RemovalReason removalReason;
    public boolean noPhysics;
    public double xo;
    public double yo;
    public double zo;

    protected Entity(Level level) {
        this.level = level;
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, CHANGED_DIMENSION
    }

    public void tick() {
        xo = position.x;
        yo = position.y;
        zo = position.z;
    }

    /**
     * Moves by the entity's own motion, falling when it has gravity and landing on solid blocks.
     */
    protected void move() {
        // Checks only the block at the destination and lifts the entity onto its top, unlike
        // Minecraft, which sweeps collision boxes.
        Vec3 motion = isNoGravity() ? deltaMovement : deltaMovement.add(0, -0.08, 0);
        Vec3 next = position.add(motion.x, motion.y, motion.z);
        if (!noPhysics && level.getBlockState(BlockPos.containing(next)).blocksMotion()) {
            next = new Vec3(next.x, Math.floor(next.y) + 1, next.z);
            motion = new Vec3(motion.x, 0, motion.z);
        }
        position = next;
        deltaMovement = motion;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /**
     * Gives the class's simple name and ignores any custom name, unlike Minecraft, which shows a
     * set custom name first.
     */
    public Component getName() {
        return Component.literal(getClass().getSimpleName());
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /**
     * Ignores both rotation arguments in this stub, whereas Minecraft also stores them as the old
     * rotation.
     */
    public void setOldPosAndRot(Vec3 pos, float yRot, float xRot) {
        xo = pos.x;
        yo = pos.y;
        zo = pos.z;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean hasGlowingTag() {
        return glowing;
    }

    public void setGlowingTag(boolean glowing) {
        this.glowing = glowing;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setCustomName(Component name) {
        customName = name;
    }

    public void setCustomNameVisible(boolean visible) {
        customNameVisible = visible;
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void remove(RemovalReason reason) {
        removalReason = reason;
    }
}
