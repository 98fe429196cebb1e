// Stand-in for Minecraft's DamageType: a kind of damage and the tags it is in.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;

public record DamageType(String msgId, Set<TagKey<DamageType>> tags) {
    static final DamageType MOB_ATTACK = new DamageType("mob", Set.of());
    static final DamageType PLAYER_ATTACK = new DamageType("player", Set.of());
    static final DamageType FALLING_BLOCK = new DamageType("fallingBlock", Set.of());
    static final DamageType OUT_OF_WORLD = new DamageType("outOfWorld", Set.of(DamageTypeTags.f_268738_));
}
