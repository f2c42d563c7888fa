// Stand-in for Minecraft's DamageSource: a damage type with its tags.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Set<TagKey<DamageType>> tags;

    public DamageSource(ResourceKey<DamageType> type, Set<TagKey<DamageType>> tags) {
        this.type = type;
        this.tags = tags;
    }

    public boolean is(ResourceKey<DamageType> key) {
        return type.equals(key);
    }

    public boolean is(TagKey<DamageType> tag) {
        return tags.contains(tag);
    }

    /**
     * Builds a fixed English literal from the type's path, unlike Minecraft, which gives a
     * translatable message.
     */
    public Component getLocalizedDeathMessage(LivingEntity victim) {
        return Component.literal(victim.getName().getString() + " died of " + type.location().path());
    }
}
