// Stand-in for Minecraft's MeleeAttackGoal: hits a live target in reach every 20 ticks (no walking).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    private final PathfinderMob mob;
    private int ticksUntilNextAttack;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = this.mob.m_5448_();
        // This goal needs no path to the target and keeps attacking spectators, unlike the game's,
        // which stops for spectator and creative players.
        return target != null && target.m_6084_();
    }

    @Override
    public void m_8056_() {
        this.mob.m_21561_(true);
        this.ticksUntilNextAttack = 0;
    }

    @Override
    public void m_8041_() {
        this.mob.m_21561_(false);
    }

    @Override
    public void m_8037_() {
        LivingEntity target = this.mob.m_5448_();
        this.ticksUntilNextAttack = Math.max(this.ticksUntilNextAttack - 1, 0);
        double reach = this.mob.m_6095_().m_20678_() * 2.0D;
        double reachSquared = reach * reach + target.m_6095_().m_20678_();
        if (this.ticksUntilNextAttack <= 0 && this.mob.m_20280_(target) <= reachSquared) {
            this.ticksUntilNextAttack = 20;
            this.mob.m_7327_(target);
        }
    }
}
