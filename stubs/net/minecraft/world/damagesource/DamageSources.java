// Stand-in for Minecraft's DamageSources: factories for the sources the mod, the start and the tests use.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource(DamageType.MOB_ATTACK, mob);
    }

    /** A block knocked loose by the entity, as the pillar debris is. */
    public DamageSource m_269564_(Entity entity) {
        return new DamageSource(DamageType.FALLING_BLOCK, entity);
    }

    public DamageSource m_269075_(Player player) {
        return new DamageSource(DamageType.PLAYER_ATTACK, player);
    }

    /** Falling out of the world: the one source here that bypasses invulnerability. */
    public DamageSource m_269341_() {
        return new DamageSource(DamageType.OUT_OF_WORLD, null);
    }
}
