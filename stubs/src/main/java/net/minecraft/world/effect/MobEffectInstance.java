// Stand-in for Minecraft's MobEffectInstance: an effect with its length in ticks and level.
package net.minecraft.world.effect;

public record MobEffectInstance(MobEffect getEffect, int getDuration, int getAmplifier, boolean ambient, boolean visible, boolean showIcon) {
    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true, true);
    }
}
