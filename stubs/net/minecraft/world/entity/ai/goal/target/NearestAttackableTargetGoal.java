// Stand-in for Minecraft's NearestAttackableTargetGoal: targets the nearest live, non-spectator
// entity of the class within the mob's follow range (no line of sight here).
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    private final Mob mob;
    private final Class<T> targetType;
    private T target;

    /**
     * The mustSee flag is ignored, and a search runs on every call, whereas the game's goal checks
     * sight and searches only at random intervals.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this.mob = mob;
        this.targetType = targetType;
    }

    private double followRange() {
        AttributeInstance range = this.mob.m_21051_(Attributes.f_22277_);
        return range == null ? 16.0D : range.m_22135_();
    }

    private boolean isValid(LivingEntity candidate) {
        double range = this.followRange();
        return candidate != null && candidate.m_6084_() && !candidate.m_5833_() && candidate.m_20280_(this.mob) <= range * range;
    }

    @Override
    public boolean m_8036_() {
        double range = this.followRange();
        this.target = this.mob.m_9236_().m_6443_(this.targetType, this.mob.m_20191_().m_82377_(range, 4.0D, range), this::isValid)
                .stream().min(Comparator.comparingDouble(candidate -> candidate.m_20280_(this.mob))).orElse(null);
        return this.target != null;
    }

    @Override
    public boolean m_8045_() {
        return this.isValid(this.mob.m_5448_());
    }

    @Override
    public void m_8056_() {
        this.mob.m_6710_(this.target);
    }

    @Override
    public void m_8041_() {
        this.mob.m_6710_(null);
    }
}
