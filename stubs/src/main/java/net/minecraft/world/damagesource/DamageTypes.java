// Stand-in for Minecraft's DamageTypes: the damage keys the mod and the stand-in game use.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;

public final class DamageTypes {
    public static final ResourceKey<DamageType> GENERIC = ResourceKey.of("generic");
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = ResourceKey.of("out_of_world");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = ResourceKey.of("player_attack");
    public static final ResourceKey<DamageType> LAVA = ResourceKey.of("lava");

    private DamageTypes() {
    }
}
