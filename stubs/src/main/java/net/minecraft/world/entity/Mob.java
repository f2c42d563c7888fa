// Stand-in for Minecraft's Mob: a living entity whose AI walks it east each tick unless AI is off.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Mob extends LivingEntity {
    private boolean noAi;

    public Mob(Level level) {
        super(level);
    }

    public boolean isNoAi() {
        return noAi;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    @Override
    public void tick() {
        super.tick();
        if (!noAi) setDeltaMovement(new Vec3(0.1, getDeltaMovement().y, 0.0));
        move();
    }
}
