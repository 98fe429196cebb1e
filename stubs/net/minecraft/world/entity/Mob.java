// Stand-in for Minecraft's Mob: goal selectors run each living tick, a target, and the mob's settings.
package net.minecraft.world.entity;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector f_21345_ = new GoalSelector();
    protected final GoalSelector f_21346_ = new GoalSelector();
    protected int f_21364_;
    private final PathNavigation navigation = new PathNavigation();
    private LivingEntity target;
    private boolean aggressive;
    private boolean canPickUpLoot = true;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.m_8099_();
    }

    protected void m_8099_() {
    }

    @Override
    protected void serverAiStep() {
        this.f_21346_.tick();
        this.f_21345_.tick();
        // The ambient sound plays on every 80th tick here; the game waits at least 80 ticks, then
        // rolls a random chance each tick.
        SoundEvent ambient = this.f_19797_ % 80 == 0 ? this.m_7515_() : null;
        if (ambient != null) {
            this.m_9236_().m_5594_(null, this.m_20183_(), ambient, SoundSource.HOSTILE, 1.0F, 1.0F);
        }
    }

    protected SoundEvent m_7515_() {
        return null;
    }

    public LivingEntity m_5448_() {
        return this.target;
    }

    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    public PathNavigation m_21573_() {
        return this.navigation;
    }

    public void m_21561_(boolean aggressive) {
        this.aggressive = aggressive;
    }

    /** Drop chances only matter to loot tables, which the stand-in does not roll. */
    public void m_21409_(EquipmentSlot slot, float chance) {
    }

    public void m_21553_(boolean canPickUpLoot) {
        this.canPickUpLoot = canPickUpLoot;
    }
}
