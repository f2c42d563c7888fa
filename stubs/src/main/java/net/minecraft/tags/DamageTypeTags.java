// Stand-in for Minecraft's DamageTypeTags: the damage tags the mod reads.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> IS_PLAYER_ATTACK = new TagKey<>(Identifier.withDefaultNamespace("is_player_attack"));

    private DamageTypeTags() {
    }
}
