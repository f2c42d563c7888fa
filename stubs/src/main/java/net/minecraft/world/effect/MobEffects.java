// Stand-in for Minecraft's MobEffects: the effects the mod gives.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect BLINDNESS = new MobEffect("blindness");
    public static final MobEffect NAUSEA = new MobEffect("nausea");

    private MobEffects() {
    }
}
