// Stand-in for Minecraft's DamageSource: a damage type and the entity behind it.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type;
    private final Entity attacker;

    DamageSource(DamageType type, Entity attacker) {
        this.type = type;
        this.attacker = attacker;
    }

    public Entity m_7639_() {
        return this.attacker;
    }

    public boolean m_269533_(TagKey<DamageType> tag) {
        return this.type.tags().contains(tag);
    }
}
