// Stand-in for Forge's LivingAttackEvent: posted before a living entity takes a hit; cancelling it
// drops the hit.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.bus.EventBus;

public record LivingAttackEvent(LivingEntity getEntity, DamageSource getSource, float getAmount) {
    public static final EventBus<LivingAttackEvent> BUS = new EventBus<>();
}
