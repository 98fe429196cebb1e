/*
 * Runs a two-phase boss fight on the server, with m_8119_ as the driver: each call counts the
 * cooldowns and timers down by one tick, and returns early into whichever mode currently owns the
 * knight. Phase one mixes random moves with a three-step combo that fires on melee hits. At half
 * health the knight enters a charging phase: it summons tagged wither skeleton guards and stands
 * still. When the timer has run out and the guards are dead, it becomes the roaring knight, with
 * raised attribute bases, five heavier attacks and an altar-bound ring attack. Multi-tick attacks
 * share one state machine made of specialAttack, specialTicks, attackDirection and attackCenter.
 * On death, control of the altar passes to BrokenResortForgeEvents.
 */
package com.beldator.broken_resort_boss_c3f256ce.common;

import com.beldator.broken_resort_boss_c3f256ce.BrokenResortBossMod;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class BurnedKnightEntity extends Monster {
    /**
     * Added to every guard that callGuards spawns. hasLivingGuards counts only wither skeletons
     * that carry this tag, so other wither skeletons never hold up the transformation.
     */
    public static final String GUARD_TAG = "broken_resort_boss_guard";
    /**
     * Read from persistent data in m_7472_. When it is true, that method returns before any drop,
     * the charred crest included.
     */
    private static final String DAILY_BOSS_DISABLE_MOB_LOOT_TAG = "PlaDailyBossDisableMobLoot";
    /**
     * Used as the attribute default and again in applyRoaringStats, so both phases share a 2000
     * maximum and the half-health switch happens at 1000.
     */
    private static final double SUPER_BOSS_MAX_HEALTH = 2_000.0D;

    /**
     * Both phase flags live in synched entity data rather than in plain fields. m_8097_ must
     * register them before isRoaringPhase or isChargingPhase can read them.
     */
    private static final EntityDataAccessor<Boolean> ROARING_PHASE = SynchedEntityData.m_135353_(BurnedKnightEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> CHARGING_PHASE = SynchedEntityData.m_135353_(BurnedKnightEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Minimum length of the charging phase. At the well-known 20 ticks per second, 120 ticks last
     * six seconds, and the phase may run longer while guards still live.
     */
    private static final int TRANSFORMATION_TICKS = 120;
    /**
     * m_6153_ removes the body once the f_20919_ counter reaches this value. The constant is
     * public, so other code can match its timing.
     */
    public static final int DEATH_ANIMATION_TICKS = 78;
    /**
     * Starting cooldown. After each leap, tickRoaringLeap adds a random 0 to 39, giving gaps of 70
     * to 109 ticks.
     */
    private static final int LEAP_COOLDOWN_TICKS = 70;
    /**
     * Length of a block window. In the roaring phase, damage taken while blockTicks is above zero
     * is cut to a quarter.
     */
    private static final int BLOCK_TICKS = 24;
    /**
     * After each phase-one move, a random 0 to 29 is added, giving gaps of 38 to 67 ticks.
     */
    private static final int PHASE_ONE_MOVE_COOLDOWN_TICKS = 38;
    /**
     * After each phase-two move, a random 0 to 37 is added, giving gaps of 46 to 83 ticks.
     */
    private static final int PHASE_TWO_MOVE_COOLDOWN_TICKS = 46;
    /**
     * Compared against squared distances, so the real limit is 34 times 34, which is 1156.
     */
    private static final double BOSS_BAR_DISTANCE = 34.0D;
    /**
     * Squared to 4096 in hasAliveChallenger. A player farther than this does not count as taking
     * part in the fight.
     */
    private static final double FIGHT_DISTANCE = 64.0D;
    /**
     * The number of ticks in a row with no challenger before the knight removes itself. A single
     * tick with a challenger resets the count.
     */
    private static final int EMPTY_FIGHT_DESPAWN_TICKS = 300;
    /**
     * These ids are stored in specialAttack and saved as an int. Zero means no attack is running,
     * and any id that tickSpecialAttack does not list falls to its default branch, which stops the
     * attack.
     */
    private static final int ATTACK_NONE = 0;
    private static final int ATTACK_SHIELD_CHARGE = 1;
    private static final int ATTACK_BLUE_FLAME_WAVE = 2;
    private static final int ATTACK_LAVA_CLEAVE = 3;
    private static final int ATTACK_MOLTEN_CHARGE = 4;
    private static final int ATTACK_LAVA_GEYSERS = 5;
    private static final int ATTACK_SHIELD_SLAM = 6;
    private static final int ATTACK_INFERNAL_LEAP = 7;
    private static final int ATTACK_RING_OF_FIRE = 8;

    /**
     * One bar per knight. updateBossBar adds and removes viewers each tick, and clearBossBar hides
     * the bar and empties it on death, despawn and removal.
     */
    private final ServerBossEvent bossBar = new ServerBossEvent(Component.m_237113_("Burned Knight"), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.NOTCHED_10);
    private boolean guardsCalled;
    /**
     * Counts down from TRANSFORMATION_TICKS during the charging phase and may go below zero while
     * guards survive.
     */
    private int transformationTicks;
    private int leapCooldown = LEAP_COOLDOWN_TICKS;
    private int blockTicks;
    /**
     * A packed block position, turned back into the arena centre with BlockPos.m_122022_. It only
     * means something while hasSummoningAltar is true.
     */
    private long summoningAltarKey;
    /**
     * Gates the ring of fire, the arena safety calls, the crest offering, and the use of the altar
     * as the centre for geysers and ember showers.
     */
    private boolean hasSummoningAltar;
    private int noNearbyPlayerTicks;
    private int phaseOneMoveCooldown = PHASE_ONE_MOVE_COOLDOWN_TICKS;
    private int phaseTwoMoveCooldown = PHASE_TWO_MOVE_COOLDOWN_TICKS;
    /**
     * Holds one of the ATTACK_ ids. While it is nonzero, m_8119_ hands the whole tick to
     * tickSpecialAttack.
     */
    private int specialAttack = ATTACK_NONE;
    /**
     * Counts the ticks of the running attack. tickSpecialAttack raises it before dispatching, so
     * the first value that each tick method sees is 1.
     */
    private int specialTicks;
    private int comboStep;
    /**
     * Counts down only in the roaring phase. The ring of fire can start once it reaches zero, and
     * after that it is reset to 320.
     */
    private int ultimateCooldown = 240;
    /**
     * Fixed when a directional attack starts, so the charge or wave keeps its heading even if the
     * target moves.
     */
    private Vec3 attackDirection = Vec3.f_82478_;
    /**
     * The ground point for attacks centred on the target or the altar, chosen by each start
     * method.
     */
    private BlockPos attackCenter = BlockPos.f_121853_;

    /**
     * equipBossItems runs here so that a new knight holds its gear at once. m_7378_ calls it again
     * after loading.
     */
    public BurnedKnightEntity(EntityType<? extends BurnedKnightEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 80;
        this.equipBossItems();
    }

    /**
     * Starts from the Monster base set and overrides six attributes. applyRoaringStats raises four
     * of them later, and keeps the health maximum the same.
     */
    public static AttributeSupplier.Builder createBurnedKnightAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, SUPER_BOSS_MAX_HEALTH)
                .m_22268_(Attributes.f_22281_, 15.0D)
                .m_22268_(Attributes.f_22284_, 14.0D)
                .m_22268_(Attributes.f_22278_, 0.82D)
                .m_22268_(Attributes.f_22279_, 0.31D)
                .m_22268_(Attributes.f_22277_, 56.0D);
    }

    /**
     * Registers both phase flags as false before any code reads them.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(ROARING_PHASE, false);
        this.f_19804_.m_135372_(CHARGING_PHASE, false);
    }

    /**
     * Lower numbers take precedence. The melee, stroll and target goals are wrapped so that each
     * stands down while the charging phase is active.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new ChargingAwareMeleeGoal(this, 1.18D, false));
        this.f_21345_.m_25352_(2, new ChargingAwareStrollGoal(this, 0.85D));
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 12.0F));
        this.f_21346_.m_25352_(1, new ChargingAwareTargetGoal(this));
    }

    /**
     * The order of steps matters. The death, charging and special-attack branches return early, so
     * during an attack there are no ambient particles, block rolls, leaps or flame bursts.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        // Only the server side runs the fight. The ServerLevel cast further down relies on this
        // return.
        if (this.m_9236_().f_46443_) {
            return;
        }
        // While the f_20919_ death counter is running, motion is zeroed every tick so the body
        // holds still through m_6153_'s sequence.
        if (this.f_20919_ > 0) {
            this.f_20916_ = 0;
            this.f_20917_ = 0;
            this.m_20256_(Vec3.f_82478_);
            this.f_19812_ = true;
            this.m_146915_(true);
            return;
        }
        // The bar is cleared on every such tick, so no player keeps it after the entity is no
        // longer alive.
        if (!this.m_6084_()) {
            this.clearBossBar();
            return;
        }
        // Safe because the client branch returned above.
        ServerLevel world = (ServerLevel) this.m_9236_();
        this.updateBossBar(world);
        // Counts ticks in a row with no living non-spectator player within 64 blocks. At 300, the
        // knight clears its bar and removes itself.
        if (!this.hasAliveChallenger(world)) {
            this.noNearbyPlayerTicks++;
            if (this.noNearbyPlayerTicks >= EMPTY_FIGHT_DESPAWN_TICKS) {
                this.clearBossBar();
                this.m_146870_();
                return;
            }
        } else {
            this.noNearbyPlayerTicks = 0;
        }

        // The charging phase owns the tick completely. No moves, blocks or bursts run until
        // tickTransformation finishes it.
        if (this.isChargingPhase()) {
            this.tickTransformation(world);
            return;
        }

        if (this.specialAttack != ATTACK_NONE) {
            this.tickSpecialAttack(world);
            return;
        }

        // Phase-one moves roll only before the roaring phase. If a roll starts a special attack,
        // the checks below see specialAttack set on this same tick.
        if (!this.isRoaringPhase()) {
            this.tickPhaseOneMoves(world);
        }

        // An ambient puff every 20 ticks, switching particle type once the knight is roaring.
        if (this.f_19797_ % 20 == 0) {
            world.m_8767_(this.isRoaringPhase() ? ParticleTypes.f_123745_ : ParticleTypes.f_123744_, this.m_20185_(), this.m_20227_(0.65D), this.m_20189_(), 18, 0.7D, 0.9D, 0.7D, 0.02D);
        }

        // This check waits while a special attack runs, including one the phase moves above have
        // just started. With the 2000 base, it fires at 1000 health or less.
        if (this.specialAttack == ATTACK_NONE && !this.isRoaringPhase() && this.m_21223_() <= this.m_21233_() * 0.5F) {
            this.beginRoaringTransformation(world);
            return;
        }

        // While a window is open it counts down with particles. Otherwise a new 24-tick window
        // opens with a chance of 1 in 80 per tick when roaring and 1 in 110 before.
        if (this.blockTicks > 0) {
            this.blockTicks--;
            world.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20227_(0.7D), this.m_20189_(), 6, 0.5D, 0.6D, 0.5D, 0.01D);
        } else if (this.f_19796_.m_188503_(this.isRoaringPhase() ? 80 : 110) == 0) {
            this.blockTicks = BLOCK_TICKS;
            world.m_5594_(null, this.m_20183_(), SoundEvents.f_12346_, SoundSource.HOSTILE, 0.8F, 0.7F);
        }

        // Roaring-phase extras run after the block step, and arena safety is only asked for when
        // an altar is bound.
        if (this.isRoaringPhase()) {
            this.tickRoaringLeap(world);
            this.tickPhaseTwoMoves(world);
            if (this.hasSummoningAltar) {
                BrokenResortForgeEvents.tickRoaringArenaSafety(world, this.summoningAltarKey, this);
            }
        }
        // The area burst fires every 70 ticks when roaring and every 100 before, measured from the
        // f_19797_ counter.
        if (this.f_19797_ % (this.isRoaringPhase() ? 70 : 100) == 0) {
            this.flameBurst(world);
        }
    }

    /**
     * During charging or the death sequence, horizontal motion is dropped and vertical motion is
     * kept at 15 percent; a fall speed of -0.4 becomes -0.06. In all other cases the normal travel
     * logic runs.
     */
    @Override
    public void m_7023_(Vec3 travelVector) {
        if (this.isChargingPhase() || this.f_20919_ > 0) {
            this.m_20334_(0.0D, this.m_20184_().f_82480_ * 0.15D, 0.0D);
            return;
        }
        super.m_7023_(travelVector);
    }

    /**
     * Refuses melee during charging or death. A landed hit sets the target on fire and advances
     * comboStep. In phase one the step picks the follow-up: from 0, the hits go slash (1), bash
     * (2), slam (0), and then repeat.
     */
    @Override
    public boolean m_7327_(Entity target) {
        if (this.isChargingPhase() || this.f_20919_ > 0) {
            return false;
        }
        boolean hit = super.m_7327_(target);
        if (hit) {
            // The counter also turns in the roaring phase, but only phase one reads it, and it is
            // saved so a reload resumes mid-combo.
            this.comboStep = (this.comboStep + 1) % 3;
            target.m_20254_(this.isRoaringPhase() ? 9 : 6);
            if (!this.isRoaringPhase() && target instanceof LivingEntity livingTarget && this.m_9236_() instanceof ServerLevel comboWorld) {
                if (this.comboStep == 0) {
                    this.heavyComboSlam(comboWorld, livingTarget);
                } else if (this.comboStep == 1) {
                    this.horizontalComboSlash(comboWorld, livingTarget);
                } else {
                    this.shieldComboBash(comboWorld, livingTarget);
                }
            }
            if (this.m_9236_() instanceof ServerLevel world) {
                world.m_8767_(this.isRoaringPhase() ? ParticleTypes.f_123745_ : ParticleTypes.f_123756_, target.m_20185_(), target.m_20227_(0.5D), target.m_20189_(), 12, 0.4D, 0.4D, 0.4D, 0.05D);
            }
        }
        return hit;
    }

    /**
     * Refuses damage during death. During charge protection it plays a clang, gives a cue and
     * takes nothing. A roaring knight with an open block window takes a quarter, so a 40-point hit
     * lands as 10.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (this.f_20919_ > 0) {
            return false;
        }
        // Protection covers the charging phase, the shield charge and the molten charge. Sources
        // in the DamageTypeTags.f_268738_ tag still pass through.
        if (this.isChargeProtectedFrom(source)) {
            this.f_20916_ = 0;
            this.f_20917_ = 0;
            if (!this.m_9236_().f_46443_) {
                this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12346_, SoundSource.HOSTILE, 1.0F, 0.55F + this.f_19796_.m_188501_() * 0.15F);
                if (this.m_9236_() instanceof ServerLevel world) {
                    world.m_8767_(ParticleTypes.f_123747_, this.m_20185_(), this.m_20227_(0.75D), this.m_20189_(), 1, 0.1D, 0.1D, 0.1D, 0.0D);
                    world.m_8767_(ParticleTypes.f_123745_, this.m_20185_(), this.m_20227_(0.55D), this.m_20189_(), 10, 0.45D, 0.55D, 0.45D, 0.025D);
                }
            }
            return false;
        }
        // The block reduction needs the roaring phase and no charging. Phase-one block windows
        // give only particles and sound.
        if (!this.m_9236_().f_46443_ && this.isRoaringPhase() && !this.isChargingPhase() && this.blockTicks > 0) {
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12346_, SoundSource.HOSTILE, 1.0F, 0.65F + this.f_19796_.m_188501_() * 0.25F);
            if (this.m_9236_() instanceof ServerLevel world) {
                world.m_8767_(ParticleTypes.f_123747_, this.m_20185_(), this.m_20227_(0.7D), this.m_20189_(), 1, 0.1D, 0.1D, 0.1D, 0.0D);
            }
            return super.m_6469_(source, amount * 0.25F);
        }
        return super.m_6469_(source, amount);
    }

    /**
     * Uses the same predicate as m_6469_, so both paths treat a protected source the same way.
     */
    @Override
    public boolean m_6673_(DamageSource source) {
        return this.isChargeProtectedFrom(source) || super.m_6673_(source);
    }

    /**
     * The f_20919_ guard keeps this from running a second time once the death sequence has
     * started. The award and the altar's crest offering happen before the super call.
     */
    @Override
    public void m_6667_(DamageSource source) {
        if (this.f_20919_ > 0) {
            return;
        }
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel world) {
            world.m_8767_(ParticleTypes.f_123747_, this.m_20185_(), this.m_20227_(0.75D), this.m_20189_(), 2, 0.25D, 0.55D, 0.25D, 0.0D);
            world.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20227_(0.72D), this.m_20189_(), 34, 0.35D, 0.95D, 0.35D, 0.015D);
            world.m_5594_(null, this.m_20183_(), SoundEvents.f_11736_, SoundSource.HOSTILE, 1.0F, 1.55F);
            BrokenResortForgeEvents.awardTrialByFire(world, this, source.m_7639_());
            if (this.hasSummoningAltar) {
                BrokenResortForgeEvents.beginCrestOffering(world, this.summoningAltarKey, this.m_20183_());
            }
        }
        // After the super call, health is forced to zero, motion is stopped, the body is held in
        // place and the bar is cleared, ready for the m_6153_ sequence.
        super.m_6667_(source);
        this.m_21153_(0.0F);
        this.f_20916_ = 0;
        this.f_20917_ = 0;
        this.m_20256_(Vec3.f_82478_);
        this.m_20242_(true);
        this.m_146915_(true);
        this.clearBossBar();
    }

    /**
     * With an altar bound, the crest is not dropped here, because m_6667_ has already started the
     * altar's crest offering.
     */
    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        if (this.getPersistentData().m_128471_(DAILY_BOSS_DISABLE_MOB_LOOT_TAG)) {
            return;
        }
        super.m_7472_(source, looting, recentlyHit);
        if (!this.hasSummoningAltar) {
            this.m_19983_(new ItemStack(BrokenResortBossMod.CHARRED_CREST.get()));
        }
    }

    /**
     * Advances the f_20919_ counter and builds a rising, widening spiral. progress goes from 0 to
     * 1 over 78 ticks: at tick 39 progress is 0.5, the height is 1.575 and the radius is 1.175.
     * The ten points are 36 degrees apart and turn 0.26 radians per tick.
     */
    @Override
    protected void m_6153_() {
        this.f_20919_++;
        this.f_20916_ = 0;
        this.f_20917_ = 0;
        this.m_20256_(Vec3.f_82478_);
        this.f_19812_ = true;
        this.m_20242_(true);
        this.m_146915_(true);
        if (this.m_9236_() instanceof ServerLevel world) {
            double progress = Math.min(1.0D, this.f_20919_ / (double) DEATH_ANIMATION_TICKS);
            double height = 0.35D + progress * 2.45D;
            double radius = 0.55D + progress * 1.25D;
            int ringPoints = 10;
            for (int i = 0; i < ringPoints; i++) {
                double angle = this.f_20919_ * 0.26D + (Math.PI * 2.0D * i / ringPoints);
                double x = this.m_20185_() + Math.cos(angle) * radius;
                double z = this.m_20189_() + Math.sin(angle) * radius;
                double y = this.m_20186_() + height * (0.25D + i / (double) ringPoints);
                world.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.02D, 0.05D, 0.02D, 0.008D);
                // The second particle layer starts after tick 20, and the third is added on even
                // ticks.
                if (this.f_20919_ > 20) {
                    world.m_8767_(ParticleTypes.f_123745_, x, y, z, 1, 0.03D, 0.07D, 0.03D, 0.018D);
                }
                if (this.f_20919_ % 2 == 0) {
                    world.m_8767_(ParticleTypes.f_175830_, x, y + 0.1D, z, 1, 0.04D, 0.04D, 0.04D, 0.02D);
                }
            }
            // Every 12 ticks there is a burst and a sound whose pitch rises with progress, from
            // 0.75 up to 1.25.
            if (this.f_20919_ % 12 == 0) {
                world.m_8767_(ParticleTypes.f_123745_, this.m_20185_(), this.m_20227_(0.65D), this.m_20189_(), 28, 0.85D, 0.9D, 0.85D, 0.045D);
                world.m_5594_(null, this.m_20183_(), SoundEvents.f_12394_, SoundSource.HOSTILE, 0.6F, 0.75F + (float) progress * 0.5F);
            }
            // The m_213877_ check keeps the final burst and the KILLED removal to a single run,
            // even if the counter keeps going past 78.
            if (this.f_20919_ >= DEATH_ANIMATION_TICKS && !this.m_213877_()) {
                world.m_8767_(ParticleTypes.f_235902_, this.m_20185_(), this.m_20227_(0.55D), this.m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
                world.m_8767_(ParticleTypes.f_123745_, this.m_20185_(), this.m_20227_(0.65D), this.m_20189_(), 170, 1.6D, 1.35D, 1.6D, 0.14D);
                world.m_8767_(ParticleTypes.f_175830_, this.m_20185_(), this.m_20227_(0.85D), this.m_20189_(), 90, 1.25D, 1.0D, 1.25D, 0.12D);
                this.m_142687_(Entity.RemovalReason.KILLED);
            }
        }
    }

    /**
     * The bar is cleared for every removal reason. The altar fight is only reset for reasons other
     * than KILLED, since a killed knight has already handed the altar to the crest offering.
     */
    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        this.clearBossBar();
        if (!this.m_9236_().f_46443_ && this.hasSummoningAltar && reason != Entity.RemovalReason.KILLED) {
            BrokenResortForgeEvents.clearActiveFight(this.summoningAltarKey);
        }
        super.m_142687_(reason);
    }

    @Override
    protected SoundEvent m_7515_() {
        return this.isRoaringPhase() ? SoundEvents.f_12363_ : SoundEvents.f_12559_;
    }

    /**
     * Silent while the death counter runs, so damage during the sequence makes no hurt sound.
     */
    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return this.f_20919_ > 0 ? null : SoundEvents.f_12561_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return null;
    }

    /**
     * The altar key is written only while an altar is bound, and m_7378_ reads it back under the
     * same flag.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("RoaringPhase", this.isRoaringPhase());
        tag.m_128379_("ChargingPhase", this.isChargingPhase());
        tag.m_128405_("TransformationTicks", this.transformationTicks);
        tag.m_128405_("LeapCooldown", this.leapCooldown);
        tag.m_128405_("BlockTicks", this.blockTicks);
        tag.m_128405_("PhaseOneMoveCooldown", this.phaseOneMoveCooldown);
        tag.m_128405_("PhaseTwoMoveCooldown", this.phaseTwoMoveCooldown);
        tag.m_128405_("SpecialAttack", this.specialAttack);
        tag.m_128405_("SpecialTicks", this.specialTicks);
        tag.m_128405_("ComboStep", this.comboStep);
        tag.m_128405_("UltimateCooldown", this.ultimateCooldown);
        tag.m_128379_("GuardsCalled", this.guardsCalled);
        tag.m_128379_("HasSummoningAltar", this.hasSummoningAltar);
        if (this.hasSummoningAltar) {
            tag.m_128356_("SummoningAltar", this.summoningAltarKey);
        }
        tag.m_128405_("NoNearbyPlayerTicks", this.noNearbyPlayerTicks);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        // The phase flags go straight into synched data. Missing cooldown keys fall back to 38, 46
        // and 240 instead of whatever value the tag returns for an absent key.
        super.m_7378_(tag);
        this.f_19804_.m_135381_(ROARING_PHASE, tag.m_128471_("RoaringPhase"));
        this.f_19804_.m_135381_(CHARGING_PHASE, tag.m_128471_("ChargingPhase"));
        this.transformationTicks = tag.m_128451_("TransformationTicks");
        this.leapCooldown = tag.m_128451_("LeapCooldown");
        this.blockTicks = tag.m_128451_("BlockTicks");
        this.phaseOneMoveCooldown = tag.m_128441_("PhaseOneMoveCooldown") ? tag.m_128451_("PhaseOneMoveCooldown") : PHASE_ONE_MOVE_COOLDOWN_TICKS;
        this.phaseTwoMoveCooldown = tag.m_128441_("PhaseTwoMoveCooldown") ? tag.m_128451_("PhaseTwoMoveCooldown") : PHASE_TWO_MOVE_COOLDOWN_TICKS;
        this.specialAttack = tag.m_128451_("SpecialAttack");
        this.specialTicks = tag.m_128451_("SpecialTicks");
        this.comboStep = tag.m_128451_("ComboStep");
        this.ultimateCooldown = tag.m_128441_("UltimateCooldown") ? tag.m_128451_("UltimateCooldown") : 240;
        this.guardsCalled = tag.m_128471_("GuardsCalled");
        this.hasSummoningAltar = tag.m_128471_("HasSummoningAltar");
        if (this.hasSummoningAltar) {
            this.summoningAltarKey = tag.m_128454_("SummoningAltar");
        }
        this.noNearbyPlayerTicks = tag.m_128451_("NoNearbyPlayerTicks");
        // The attribute bases are reapplied for a restored roaring knight so they match those set
        // by a live transformation.
        if (this.isRoaringPhase()) {
            this.applyRoaringStats();
        }
        this.equipBossItems();
    }

    /**
     * Binding an altar enables the ring of fire, the arena safety, the altar-centred attacks and
     * the crest offering, and it stops the crest from dropping in m_7472_.
     */
    public void setSummoningAltar(long altarKey) {
        this.summoningAltarKey = altarKey;
        this.hasSummoningAltar = true;
    }

    public boolean isRoaringPhase() {
        return this.f_19804_.m_135370_(ROARING_PHASE);
    }

    public boolean isChargingPhase() {
        return this.f_19804_.m_135370_(CHARGING_PHASE);
    }

    private boolean isChargeProtectedFrom(DamageSource source) {
        return this.isChargeProtected() && !source.m_269533_(DamageTypeTags.f_268738_);
    }

    /**
     * Each shield-type rush counts as protected, alongside the whole charging phase.
     */
    private boolean isChargeProtected() {
        return this.isChargingPhase() || this.specialAttack == ATTACK_SHIELD_CHARGE || this.specialAttack == ATTACK_MOLTEN_CHARGE;
    }

    /**
     * Refreshes the bar's name, colour and fill, then syncs its viewers. A knight at 1500 of 2000
     * health shows 0.75, clamped between 0 and 1.
     */
    private void updateBossBar(ServerLevel world) {
        this.bossBar.m_8321_(true);
        this.bossBar.m_6456_(Component.m_237113_(this.isChargingPhase() ? "Burned Knight Charging" : this.isRoaringPhase() ? "Roaring Knight" : "Burned Knight"));
        this.bossBar.m_6451_(this.isRoaringPhase() ? BossEvent.BossBarColor.PURPLE : BossEvent.BossBarColor.RED);
        this.bossBar.m_142711_(Mth.m_14036_(this.m_21223_() / this.m_21233_(), 0.0F, 1.0F));
        double distanceSquared = BOSS_BAR_DISTANCE * BOSS_BAR_DISTANCE;
        // Adds every living non-spectator player within 34 blocks. Adding a player who already
        // views the bar repeats this each tick.
        for (ServerPlayer player : world.m_8795_(player -> player.m_6084_() && !player.m_5833_() && player.m_20280_(this) <= distanceSquared)) {
            this.bossBar.m_6543_(player);
        }
        // Iterates over a copy because it removes players from the bar's own list. A viewer is
        // dropped when in another level, dead, a spectator, out of range, or removed.
        for (ServerPlayer player : new ArrayList<>(this.bossBar.m_8324_())) {
            if (player.m_9236_() != world || !player.m_6084_() || player.m_5833_() || player.m_20280_(this) > distanceSquared || player.m_213877_()) {
                this.bossBar.m_6539_(player);
            }
        }
    }

    private void clearBossBar() {
        this.bossBar.m_8321_(false);
        this.bossBar.m_7706_();
    }

    /**
     * True when at least one living non-spectator player is within 64 blocks. m_8119_ uses this
     * for the despawn count.
     */
    private boolean hasAliveChallenger(ServerLevel world) {
        double distanceSquared = FIGHT_DISTANCE * FIGHT_DISTANCE;
        return !world.m_8795_(player -> player.m_6084_() && !player.m_5833_() && player.m_20280_(this) <= distanceSquared).isEmpty();
    }

    /**
     * The box grows by 7 blocks horizontally when roaring and 5 before, and by 2.5 vertically.
     * Each living player inside takes 8 or 5 damage and 7 or 4 seconds of fire.
     */
    private void flameBurst(ServerLevel world) {
        AABB box = this.m_20191_().m_82377_(this.isRoaringPhase() ? 7.0D : 5.0D, 2.5D, this.isRoaringPhase() ? 7.0D : 5.0D);
        for (Player player : world.m_6443_(Player.class, box, LivingEntity::m_6084_)) {
            player.m_6469_(this.m_269291_().m_269333_(this), this.isRoaringPhase() ? 8.0F : 5.0F);
            player.m_20254_(this.isRoaringPhase() ? 7 : 4);
        }
        world.m_8767_(this.isRoaringPhase() ? ParticleTypes.f_123745_ : ParticleTypes.f_123744_, this.m_20185_(), this.m_20186_() + 0.2D, this.m_20189_(), this.isRoaringPhase() ? 110 : 70, 3.0D, 0.2D, 3.0D, 0.04D);
    }

    /**
     * Waits out the cooldown. With no target, a dead target or one beyond 25 blocks (625 is 25
     * squared), it checks again in 20 ticks. Each of the four moves has an even chance;
     * cinderSlash and ashSlam resolve at once, while the other two hand later ticks to
     * tickSpecialAttack.
     */
    private void tickPhaseOneMoves(ServerLevel world) {
        if (this.phaseOneMoveCooldown > 0) {
            this.phaseOneMoveCooldown--;
            return;
        }
        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_() || this.m_20280_(target) > 625.0D) {
            this.phaseOneMoveCooldown = 20;
            return;
        }
        int roll = this.f_19796_.m_188503_(4);
        if (roll == 0) {
            this.startShieldCharge(world, target);
        } else if (roll == 1) {
            this.startBlueFlameWave(world, target);
        } else if (roll == 2) {
            this.cinderSlash(world, target);
        } else {
            this.ashSlam(world);
        }
        this.phaseOneMoveCooldown = PHASE_ONE_MOVE_COOLDOWN_TICKS + this.f_19796_.m_188503_(30);
    }

    /**
     * ultimateCooldown runs down even while the normal cooldown waits. When an altar is bound and
     * it has reached zero, the ring of fire takes priority over the random pick. This phase has no
     * distance limit on the target.
     */
    private void tickPhaseTwoMoves(ServerLevel world) {
        if (this.ultimateCooldown > 0) {
            this.ultimateCooldown--;
        }
        if (this.phaseTwoMoveCooldown > 0) {
            this.phaseTwoMoveCooldown--;
            return;
        }
        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_()) {
            this.phaseTwoMoveCooldown = 18;
            return;
        }
        if (this.hasSummoningAltar && this.ultimateCooldown <= 0) {
            this.startRingOfFire(world);
            this.ultimateCooldown = 320;
        } else {
            switch (this.f_19796_.m_188503_(5)) {
                case 0 -> this.startLavaCleave(world, target);
                case 1 -> this.startMoltenCharge(world, target);
                case 2 -> this.startLavaGeysers(world);
                case 3 -> this.startShieldSlam(world, target);
                default -> this.startInfernalLeap(world, target);
            }
        }
        this.phaseTwoMoveCooldown = PHASE_TWO_MOVE_COOLDOWN_TICKS + this.f_19796_.m_188503_(38);
    }

    /**
     * Strikes nine boxes one block apart toward the target. The direction is normalised in three
     * dimensions, so a target above or below tilts the horizontal reach. A player who overlaps
     * more than one box is passed to m_6469_ once per box.
     */
    private void cinderSlash(ServerLevel world, LivingEntity target) {
        Vec3 direction = target.m_20182_().m_82546_(this.m_20182_()).m_82541_();
        world.m_5594_(null, this.m_20183_(), SoundEvents.f_11705_, SoundSource.HOSTILE, 1.0F, 0.55F);
        for (int step = 1; step <= 9; step++) {
            double x = this.m_20185_() + direction.f_82479_ * step;
            double z = this.m_20189_() + direction.f_82481_ * step;
            double y = this.m_20186_() + 0.2D;
            world.m_8767_(ParticleTypes.f_123744_, x, y + 0.45D, z, 10, 0.22D, 0.2D, 0.22D, 0.035D);
            AABB strike = new AABB(x - 0.85D, y - 0.1D, z - 0.85D, x + 0.85D, y + 1.9D, z + 0.85D);
            for (Player player : world.m_6443_(Player.class, strike, LivingEntity::m_6084_)) {
                player.m_6469_(this.m_269291_().m_269333_(this), 5.0F);
                player.m_20254_(5);
            }
        }
    }

    /**
     * Hits players within 4.4 blocks horizontally and pushes each outward by 0.55 and up by 0.28.
     * The push is added to their current motion, and f_19864_ is set.
     */
    private void ashSlam(ServerLevel world) {
        world.m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 0.85F, 0.65F);
        AABB box = this.m_20191_().m_82377_(4.4D, 1.8D, 4.4D);
        for (Player player : world.m_6443_(Player.class, box, LivingEntity::m_6084_)) {
            Vec3 push = player.m_20182_().m_82546_(this.m_20182_()).m_82541_();
            player.m_6469_(this.m_269291_().m_269333_(this), 6.0F);
            player.m_20254_(4);
            player.m_20256_(player.m_20184_().m_82520_(push.f_82479_ * 0.55D, 0.28D, push.f_82481_ * 0.55D));
            player.f_19864_ = true;
        }
        world.m_8767_(ParticleTypes.f_123756_, this.m_20185_(), this.m_20186_() + 0.15D, this.m_20189_(), 35, 2.2D, 0.25D, 2.2D, 0.08D);
        world.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_() + 0.2D, this.m_20189_(), 45, 2.4D, 0.35D, 2.4D, 0.035D);
    }

    /**
     * Effect only, no damage. The side vector is the flat perpendicular of the heading: a heading
     * of (1,0,0) gives (0,0,1). Seven points spaced 0.55 apart span 3.3 blocks across the target.
     */
    private void horizontalComboSlash(ServerLevel world, LivingEntity target) {
        Vec3 direction = target.m_20182_().m_82546_(this.m_20182_()).m_82541_();
        Vec3 side = new Vec3(-direction.f_82481_, 0.0D, direction.f_82479_);
        world.m_5594_(null, this.m_20183_(), SoundEvents.f_12317_, SoundSource.HOSTILE, 1.0F, 0.45F);
        for (int i = -3; i <= 3; i++) {
            double x = target.m_20185_() + side.f_82479_ * i * 0.55D;
            double z = target.m_20189_() + side.f_82481_ * i * 0.55D;
            world.m_8767_(ParticleTypes.f_123766_, x, target.m_20227_(0.55D), z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Adds a push of 0.85 away from the knight and 0.18 upward to the target's current motion.
     */
    private void shieldComboBash(ServerLevel world, LivingEntity target) {
        Vec3 push = target.m_20182_().m_82546_(this.m_20182_()).m_82541_();
        target.m_20256_(target.m_20184_().m_82520_(push.f_82479_ * 0.85D, 0.18D, push.f_82481_ * 0.85D));
        target.f_19864_ = true;
        world.m_5594_(null, this.m_20183_(), SoundEvents.f_12346_, SoundSource.HOSTILE, 1.0F, 0.55F);
        world.m_8767_(ParticleTypes.f_123797_, target.m_20185_(), target.m_20227_(0.65D), target.m_20189_(), 16, 0.35D, 0.35D, 0.35D, 0.08D);
    }

    /**
     * Puts a fire patch at the target's feet and deals 4 extra damage on top of the melee hit.
     */
    private void heavyComboSlam(ServerLevel world, LivingEntity target) {
        BlockPos impact = target.m_20183_();
        this.placeTemporaryFirePatch(world, impact);
        target.m_6469_(this.m_269291_().m_269333_(this), 4.0F);
        world.m_5594_(null, impact, SoundEvents.f_11913_, SoundSource.HOSTILE, 0.7F, 0.8F);
        world.m_8767_(ParticleTypes.f_123745_, impact.m_123341_() + 0.5D, impact.m_123342_() + 0.25D, impact.m_123343_() + 0.5D, 24, 0.75D, 0.15D, 0.75D, 0.05D);
    }

    /**
     * Each start method follows the same pattern: set the id, reset specialTicks to 0, fix the
     * heading or centre, and stop navigation. The effect itself begins on the next tick.
     */
    private void startShieldCharge(ServerLevel world, LivingEntity target) {
        this.specialAttack = ATTACK_SHIELD_CHARGE;
        this.specialTicks = 0;
        this.attackDirection = this.flatDirectionTo(target);
        // While the attack runs, blockTicks is not counted down, because m_8119_ returns before
        // the block step. The window starts falling only after stopSpecialAttack.
        this.blockTicks = BLOCK_TICKS;
        this.m_21573_().m_26573_();
        world.m_5594_(null, this.m_20183_(), SoundEvents.f_12346_, SoundSource.HOSTILE, 1.2F, 0.5F);
    }

    private void startBlueFlameWave(ServerLevel world, LivingEntity target) {
        this.specialAttack = ATTACK_BLUE_FLAME_WAVE;
        this.specialTicks = 0;
        this.attackDirection = this.flatDirectionTo(target);
        this.m_21573_().m_26573_();
        world.m_5594_(null, this.m_20183_(), SoundEvents.f_215772_, SoundSource.HOSTILE, 1.0F, 1.1F);
    }

    private void startLavaCleave(ServerLevel world, LivingEntity target) {
        this.specialAttack = ATTACK_LAVA_CLEAVE;
        this.specialTicks = 0;
        this.attackDirection = this.flatDirectionTo(target);
        this.m_21573_().m_26573_();
        world.m_5594_(null, this.m_20183_(), SoundEvents.f_11701_, SoundSource.HOSTILE, 1.1F, 0.45F);
    }

    private void startMoltenCharge(ServerLevel world, LivingEntity target) {
        this.specialAttack = ATTACK_MOLTEN_CHARGE;
        this.specialTicks = 0;
        this.attackDirection = this.flatDirectionTo(target);
        // Molten charge is a roaring move, so the 18 ticks left once it ends give quarter damage.
        this.blockTicks = 18;
        this.m_21573_().m_26573_();
        world.m_5594_(null, this.m_20183_(), SoundEvents.f_12363_, SoundSource.HOSTILE, 1.0F, 0.55F);
    }

    private void startLavaGeysers(ServerLevel world) {
        this.specialAttack = ATTACK_LAVA_GEYSERS;
        this.specialTicks = 0;
        // Geysers circle the altar when one is bound, and otherwise the knight's own block.
        this.attackCenter = this.hasSummoningAltar ? BlockPos.m_122022_(this.summoningAltarKey) : this.m_20183_();
        world.m_5594_(null, this.m_20183_(), SoundEvents.f_11774_, SoundSource.HOSTILE, 1.2F, 0.7F);
    }

    private void startShieldSlam(ServerLevel world, LivingEntity target) {
        this.specialAttack = ATTACK_SHIELD_SLAM;
        this.specialTicks = 0;
        // Centred on the block under the target, which is the layer that crackPlatform changes.
        this.attackCenter = target.m_20183_().m_7495_();
        this.m_21573_().m_26573_();
        world.m_5594_(null, this.m_20183_(), SoundEvents.f_12346_, SoundSource.HOSTILE, 1.0F, 0.45F);
    }

    private void startInfernalLeap(ServerLevel world, LivingEntity target) {
        this.specialAttack = ATTACK_INFERNAL_LEAP;
        this.specialTicks = 0;
        this.attackCenter = target.m_20183_();
        this.m_21573_().m_26573_();
        world.m_5594_(null, this.m_20183_(), SoundEvents.f_12558_, SoundSource.HOSTILE, 1.2F, 0.5F);
    }

    private void startRingOfFire(ServerLevel world) {
        this.specialAttack = ATTACK_RING_OF_FIRE;
        this.specialTicks = 0;
        this.attackCenter = this.hasSummoningAltar ? BlockPos.m_122022_(this.summoningAltarKey) : this.m_20183_();
        // Moves the knight to one block above the arena centre before the ring grows around it.
        this.m_7678_(this.attackCenter.m_123341_() + 0.5D, this.attackCenter.m_123342_() + 1.0D, this.attackCenter.m_123343_() + 0.5D, this.m_146908_(), this.m_146909_());
        this.m_21573_().m_26573_();
        this.m_20256_(Vec3.f_82478_);
        world.m_5594_(null, this.attackCenter, SoundEvents.f_215772_, SoundSource.HOSTILE, 1.5F, 0.7F);
    }

    /**
     * The counter is raised before dispatch, and an unknown id stops the attack on its first tick.
     */
    private void tickSpecialAttack(ServerLevel world) {
        this.specialTicks++;
        switch (this.specialAttack) {
            case ATTACK_SHIELD_CHARGE -> this.tickShieldCharge(world);
            case ATTACK_BLUE_FLAME_WAVE -> this.tickBlueFlameWave(world);
            case ATTACK_LAVA_CLEAVE -> this.tickLavaCleave(world);
            case ATTACK_MOLTEN_CHARGE -> this.tickMoltenCharge(world);
            case ATTACK_LAVA_GEYSERS -> this.tickLavaGeysers(world);
            case ATTACK_SHIELD_SLAM -> this.tickShieldSlam(world);
            case ATTACK_INFERNAL_LEAP -> this.tickInfernalLeap(world);
            case ATTACK_RING_OF_FIRE -> this.tickRingOfFire(world);
            default -> this.stopSpecialAttack();
        }
    }

    /**
     * Ticks 1 to 20 are a standing windup. From tick 21 the knight is driven along the fixed
     * heading at 1.05 per tick and damages players next to it every tick. It stops when a pillar
     * block lies ahead or once tick 48 has passed.
     */
    private void tickShieldCharge(ServerLevel world) {
        if (this.specialTicks <= 20) {
            this.m_20256_(Vec3.f_82478_);
            world.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20227_(0.8D), this.m_20189_(), 8, 0.45D, 0.45D, 0.45D, 0.02D);
            return;
        }
        this.m_20334_(this.attackDirection.f_82479_ * 1.05D, 0.0D, this.attackDirection.f_82481_ * 1.05D);
        this.f_19812_ = true;
        this.damagePlayersInBox(world, this.m_20191_().m_82377_(1.2D, 0.5D, 1.2D), 9.0F, 5, true);
        if (this.specialTicks % 3 == 0) {
            world.m_8767_(ParticleTypes.f_123777_, this.m_20185_(), this.m_20227_(0.35D), this.m_20189_(), 10, 0.45D, 0.15D, 0.45D, 0.02D);
        }
        if (this.collidesWithPillar(world) || this.specialTicks > 48) {
            // Called even when the timeout ends the charge, and it does nothing when no pillar
            // block is nearby.
            this.crackNearbyPillar(world, this.m_20183_());
            this.stopSpecialAttack();
        }
    }

    /**
     * Ticks 1 to 17 are the windup. From 18, every fifth tick advances the wave: tick 18 is step 1
     * at 1.35 blocks and tick 68 is step 11 at 14.85 blocks. Three lanes 2.45 apart strike,
     * measured from the knight's position on that tick. The attack ends on tick 69.
     */
    private void tickBlueFlameWave(ServerLevel world) {
        if (this.specialTicks < 18) {
            world.m_8767_(ParticleTypes.f_123745_, this.m_20185_(), this.m_20227_(0.4D), this.m_20189_(), 18, 0.75D, 0.2D, 0.75D, 0.03D);
            return;
        }
        if ((this.specialTicks - 18) % 5 == 0) {
            int step = 1 + (this.specialTicks - 18) / 5;
            Vec3 side = new Vec3(-this.attackDirection.f_82481_, 0.0D, this.attackDirection.f_82479_);
            for (int lane = -1; lane <= 1; lane++) {
                Vec3 laneCenter = this.m_20182_().m_82549_(this.attackDirection.m_82490_(step * 1.35D)).m_82549_(side.m_82490_(lane * 2.45D));
                this.blueFireStrike(world, laneCenter.f_82479_, this.m_20186_() + 0.1D, laneCenter.f_82481_, 6.5F, 5);
            }
        }
        if (this.specialTicks > 68) {
            this.stopSpecialAttack();
        }
    }

    /**
     * Ticks 1 to 17 are the windup. From 18, every fourth tick strikes one row further out, from
     * step 1 at 1.1 blocks to tick 58, which is step 11 at 12.1 blocks. The five lanes run from 0
     * to 5 blocks to one side only, along the perpendicular.
     */
    private void tickLavaCleave(ServerLevel world) {
        if (this.specialTicks < 18) {
            world.m_8767_(ParticleTypes.f_123756_, this.m_20185_(), this.m_20227_(0.7D), this.m_20189_(), 10, 0.35D, 0.45D, 0.35D, 0.03D);
            return;
        }
        if ((this.specialTicks - 18) % 4 == 0) {
            int step = 1 + (this.specialTicks - 18) / 4;
            Vec3 side = new Vec3(-this.attackDirection.f_82481_, 0.0D, this.attackDirection.f_82479_);
            for (int lane = 0; lane <= 4; lane++) {
                Vec3 pos = this.m_20182_().m_82549_(this.attackDirection.m_82490_(step * 1.1D)).m_82549_(side.m_82490_(lane * 1.25D));
                this.lavaStrike(world, pos.f_82479_, this.m_20186_() + 0.1D, pos.f_82481_, 8.0F, 5);
            }
        }
        if (this.specialTicks > 58) {
            this.stopSpecialAttack();
        }
    }

    /**
     * Ticks 1 to 12 are the windup. From 13 the knight rushes at 1.18 per tick, leaving a trail on
     * even ticks and hitting for 10 damage with 7 seconds of fire and knockback. The attack ends
     * on tick 53.
     */
    private void tickMoltenCharge(ServerLevel world) {
        if (this.specialTicks <= 12) {
            world.m_8767_(ParticleTypes.f_123744_, this.m_20185_(), this.m_20227_(0.65D), this.m_20189_(), 12, 0.35D, 0.35D, 0.35D, 0.03D);
            return;
        }
        this.m_20334_(this.attackDirection.f_82479_ * 1.18D, 0.0D, this.attackDirection.f_82481_ * 1.18D);
        this.f_19812_ = true;
        BlockPos feet = this.m_20183_();
        if (this.specialTicks % 2 == 0) {
            this.placeMoltenTrail(world, feet);
        }
        this.damagePlayersInBox(world, this.m_20191_().m_82377_(1.3D, 0.5D, 1.3D), 10.0F, 7, true);
        if (this.specialTicks > 52) {
            this.stopSpecialAttack();
        }
    }

    /**
     * Four points 90 degrees apart sit 7 blocks from the centre and turn 0.04 radians per tick.
     * They warn through tick 21 and then strike on each tick that is a multiple of 8, which gives
     * volleys at ticks 24, 32, 40, 48 and 56 before the end at tick 63.
     */
    private void tickLavaGeysers(ServerLevel world) {
        for (int i = 0; i < 4; i++) {
            double angle = (Math.PI * 0.5D * i) + this.specialTicks * 0.04D;
            // The offsets are floored to whole blocks, so a point can jump by one cell as the
            // circle turns.
            BlockPos pos = this.attackCenter.m_7918_(Mth.m_14107_(Math.cos(angle) * 7.0D), 0, Mth.m_14107_(Math.sin(angle) * 7.0D));
            if (this.specialTicks < 22) {
                world.m_8767_(ParticleTypes.f_123795_, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.2D, pos.m_123343_() + 0.5D, 4, 0.18D, 0.05D, 0.18D, 0.02D);
            } else if (this.specialTicks % 8 == 0) {
                this.lavaStrike(world, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.1D, pos.m_123343_() + 0.5D, 7.0F, 4);
            }
        }
        if (this.specialTicks > 62) {
            this.stopSpecialAttack();
        }
    }

    /**
     * Warns through tick 17. Tick 18 alone cracks the platform and hits for 9 with knockback and
     * no fire. The attack ends on tick 29.
     */
    private void tickShieldSlam(ServerLevel world) {
        if (this.specialTicks < 18) {
            world.m_8767_(ParticleTypes.f_123797_, this.attackCenter.m_123341_() + 0.5D, this.attackCenter.m_123342_() + 1.0D, this.attackCenter.m_123343_() + 0.5D, 5, 1.0D, 0.15D, 1.0D, 0.02D);
            return;
        }
        if (this.specialTicks == 18) {
            this.crackPlatform(world, this.attackCenter, 2);
            this.damagePlayersInBox(world, new AABB(this.attackCenter).m_82377_(2.6D, 1.4D, 2.6D), 9.0F, 0, true);
            world.m_5594_(null, this.attackCenter, SoundEvents.f_11668_, SoundSource.HOSTILE, 1.2F, 0.55F);
        }
        if (this.specialTicks > 28) {
            this.stopSpecialAttack();
        }
    }

    /**
     * A warning ring of radius 3.5 shows through tick 23, with an upward launch at tick 8. At tick
     * 24 the knight is placed above the spot it marked at the start. A player near the centre is
     * caught by both the lava strike and the wider box.
     */
    private void tickInfernalLeap(ServerLevel world) {
        if (this.specialTicks < 24) {
            this.drawWarningCircle(world, this.attackCenter, 3.5D, ParticleTypes.f_123744_);
            if (this.specialTicks == 8) {
                this.m_20334_(0.0D, 0.85D, 0.0D);
                this.f_19812_ = true;
            }
            return;
        }
        if (this.specialTicks == 24) {
            this.m_7678_(this.attackCenter.m_123341_() + 0.5D, this.attackCenter.m_123342_() + 1.0D, this.attackCenter.m_123343_() + 0.5D, this.m_146908_(), this.m_146909_());
            this.lavaStrike(world, this.attackCenter.m_123341_() + 0.5D, this.attackCenter.m_123342_() + 0.1D, this.attackCenter.m_123343_() + 0.5D, 12.0F, 8);
            this.damagePlayersInBox(world, new AABB(this.attackCenter).m_82377_(4.0D, 2.0D, 4.0D), 12.0F, 8, true);
            this.showerPillarEmbers(world);
            world.m_5594_(null, this.attackCenter, SoundEvents.f_11913_, SoundSource.HOSTILE, 1.2F, 0.7F);
        }
        if (this.specialTicks > 36) {
            this.stopSpecialAttack();
        }
    }

    /**
     * The knight is held still throughout. A spiral grows during ticks 1 to 27. From tick 30,
     * every fifth tick fires a ring with radius 2 plus (ticks minus 28) divided by 5, so tick 30
     * gives radius 2, tick 35 gives 3 and tick 95 gives 15, which makes 14 rings. The attack ends
     * on tick 99.
     */
    private void tickRingOfFire(ServerLevel world) {
        this.m_20256_(Vec3.f_82478_);
        this.f_19812_ = true;
        if (this.specialTicks < 28) {
            for (int i = 0; i < 18; i++) {
                double angle = this.specialTicks * 0.22D + Math.PI * 2.0D * i / 18.0D;
                double radius = 1.2D + this.specialTicks * 0.08D;
                world.m_8767_(ParticleTypes.f_123745_, this.attackCenter.m_123341_() + 0.5D + Math.cos(angle) * radius, this.attackCenter.m_123342_() + 0.6D + this.specialTicks * 0.04D, this.attackCenter.m_123343_() + 0.5D + Math.sin(angle) * radius, 1, 0.02D, 0.04D, 0.02D, 0.02D);
            }
            return;
        }
        int radius = 2 + (this.specialTicks - 28) / 5;
        if (this.specialTicks % 5 == 0) {
            // Places 44 strikes per ring, evenly spaced, whatever the radius, so wider rings leave
            // wider gaps between them.
            for (int i = 0; i < 44; i++) {
                double angle = Math.PI * 2.0D * i / 44.0D;
                double x = this.attackCenter.m_123341_() + 0.5D + Math.cos(angle) * radius;
                double z = this.attackCenter.m_123343_() + 0.5D + Math.sin(angle) * radius;
                this.blueFireStrike(world, x, this.attackCenter.m_123342_() + 0.1D, z, 9.5F, 6);
            }
            // After each ring, a cross of blocks is filled out to the current radius to leave
            // ground that can be walked on.
            this.hardenTemporarySafePaths(world, radius);
        }
        if (this.specialTicks > 98) {
            this.stopSpecialAttack();
        }
    }

    /**
     * Resets the shared attack state. attackCenter is left as it was, because each start method
     * sets it again.
     */
    private void stopSpecialAttack() {
        this.specialAttack = ATTACK_NONE;
        this.specialTicks = 0;
        this.attackDirection = Vec3.f_82478_;
        this.m_21573_().m_26573_();
    }

    /**
     * Ignores height difference. When the target is within about 0.03 blocks horizontally (a
     * squared length under 0.001), normalising would be unreliable, so it uses a vector built from
     * the knight's m_146908_ value.
     */
    private Vec3 flatDirectionTo(LivingEntity target) {
        Vec3 direction = target.m_20182_().m_82546_(this.m_20182_());
        direction = new Vec3(direction.f_82479_, 0.0D, direction.f_82481_);
        if (direction.m_82556_() < 0.001D) {
            return Vec3.m_82498_(0.0F, this.m_146908_());
        }
        return direction.m_82541_();
    }

    /**
     * Every living player in the box takes the damage. A fireSeconds of 0 gives no fire, and
     * knockback pushes each player away from the knight by 0.45 horizontally and 0.25 up.
     */
    private void damagePlayersInBox(ServerLevel world, AABB box, float damage, int fireSeconds, boolean knockback) {
        for (Player player : world.m_6443_(Player.class, box, LivingEntity::m_6084_)) {
            player.m_6469_(this.m_269291_().m_269333_(this), damage);
            if (fireSeconds > 0) {
                player.m_20254_(fireSeconds);
            }
            if (knockback) {
                Vec3 push = player.m_20182_().m_82546_(this.m_20182_()).m_82541_();
                player.m_20256_(player.m_20184_().m_82520_(push.f_82479_ * 0.45D, 0.25D, push.f_82481_ * 0.45D));
                player.f_19864_ = true;
            }
        }
    }

    /**
     * A 1.5-block-wide column reaching 1.8 above y, with no knockback.
     */
    private void blueFireStrike(ServerLevel world, double x, double y, double z, float damage, int fireSeconds) {
        world.m_8767_(ParticleTypes.f_123745_, x, y + 0.35D, z, 16, 0.35D, 0.14D, 0.35D, 0.045D);
        this.damagePlayersInBox(world, new AABB(x - 0.75D, y - 0.25D, z - 0.75D, x + 0.75D, y + 1.8D, z + 0.75D), damage, fireSeconds, false);
    }

    /**
     * A 1.8-block-wide column reaching 2.0 above y, with no knockback.
     */
    private void lavaStrike(ServerLevel world, double x, double y, double z, float damage, int fireSeconds) {
        world.m_8767_(ParticleTypes.f_123756_, x, y + 0.25D, z, 18, 0.35D, 0.2D, 0.35D, 0.08D);
        world.m_8767_(ParticleTypes.f_123744_, x, y + 0.45D, z, 12, 0.3D, 0.22D, 0.3D, 0.04D);
        this.damagePlayersInBox(world, new AABB(x - 0.9D, y - 0.25D, z - 0.9D, x + 0.9D, y + 2.0D, z + 0.9D), damage, fireSeconds, false);
    }

    /**
     * Tries a 3 by 3 square at the given block's level. A cell is filled only when its state
     * passes m_60795_ and the block below passes m_60804_.
     */
    private void placeTemporaryFirePatch(ServerLevel world, BlockPos center) {
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-1, 0, -1), center.m_7918_(1, 0, 1))) {
            if (world.m_8055_(pos).m_60795_() && world.m_8055_(pos.m_7495_()).m_60804_(world, pos.m_7495_())) {
                world.m_7731_(pos.m_7949_(), Blocks.f_50084_.m_49966_(), 3);
            }
        }
    }

    /**
     * Swaps the block under the knight only when it is one of two listed floor types, so other
     * ground is left unchanged. The particles appear in either case.
     */
    private void placeMoltenTrail(ServerLevel world, BlockPos center) {
        BlockPos floor = center.m_7495_();
        if (world.m_8055_(floor).m_60713_(Blocks.f_50735_) || world.m_8055_(floor).m_60713_(Blocks.f_50730_)) {
            world.m_7731_(floor, Blocks.f_50450_.m_49966_(), 3);
        }
        world.m_8767_(ParticleTypes.f_123756_, center.m_123341_() + 0.5D, center.m_123342_() + 0.15D, center.m_123343_() + 0.5D, 8, 0.25D, 0.1D, 0.25D, 0.04D);
    }

    /**
     * Probes the block 1.4 blocks ahead at body height, plus the blocks just above and below it.
     */
    private boolean collidesWithPillar(ServerLevel world) {
        BlockPos front = BlockPos.m_274561_(this.m_20185_() + this.attackDirection.f_82479_ * 1.4D, this.m_20186_() + 1.0D, this.m_20189_() + this.attackDirection.f_82481_ * 1.4D);
        return this.isPillarBlock(world, front) || this.isPillarBlock(world, front.m_7494_()) || this.isPillarBlock(world, front.m_7495_());
    }

    private boolean isPillarBlock(ServerLevel world, BlockPos pos) {
        return world.m_8055_(pos).m_60713_(Blocks.f_50137_) || world.m_8055_(pos).m_60713_(Blocks.f_50138_);
    }

    /**
     * Scans a 5 by 7 by 5 region from one block below to five above and stops at the first pillar
     * block it finds. At most one block breaks per call, and players within range take 7 damage.
     */
    private void crackNearbyPillar(ServerLevel world, BlockPos center) {
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-2, -1, -2), center.m_7918_(2, 5, 2))) {
            if (this.isPillarBlock(world, pos)) {
                world.m_46961_(pos.m_7949_(), false);
                world.m_8767_(ParticleTypes.f_123777_, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, 10, 0.25D, 0.25D, 0.25D, 0.02D);
                for (Player player : world.m_6443_(Player.class, new AABB(pos).m_82377_(1.4D, 3.0D, 1.4D), LivingEntity::m_6084_)) {
                    player.m_6469_(this.m_269291_().m_269564_(this), 7.0F);
                }
                world.m_5594_(null, pos, SoundEvents.f_11726_, SoundSource.BLOCKS, 1.0F, 0.7F);
                return;
            }
        }
    }

    /**
     * Walks a square of side 2r plus 1. The test that |dx| plus |dz| is at most r plus 1 drops
     * only the four corners, so radius 2 covers 21 cells. Each cell has a 1 in 3 chance to be
     * replaced, unless it is attackCenter itself.
     */
    private void crackPlatform(ServerLevel world, BlockPos center, int radius) {
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-radius, 0, -radius), center.m_7918_(radius, 0, radius))) {
            if (Math.abs(pos.m_123341_() - center.m_123341_()) + Math.abs(pos.m_123343_() - center.m_123343_()) <= radius + 1) {
                if (world.m_8055_(pos).m_60713_(Blocks.f_50735_) || world.m_8055_(pos).m_60713_(Blocks.f_50730_)) {
                    world.m_7731_(pos.m_7949_(), Blocks.f_50736_.m_49966_(), 3);
                }
                if (this.f_19796_.m_188503_(3) == 0 && !pos.equals(this.attackCenter)) {
                    world.m_7731_(pos.m_7495_(), Blocks.f_49991_.m_49966_(), 3);
                    world.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                }
                world.m_8767_(ParticleTypes.f_123762_, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.15D, pos.m_123343_() + 0.5D, 3, 0.2D, 0.08D, 0.2D, 0.02D);
            }
        }
    }

    /**
     * Places 28 particles evenly around the circle, at 0.2 above the block.
     */
    private void drawWarningCircle(ServerLevel world, BlockPos center, double radius, ParticleOptions particle) {
        for (int i = 0; i < 28; i++) {
            double angle = Math.PI * 2.0D * i / 28.0D;
            world.m_8767_(particle, center.m_123341_() + 0.5D + Math.cos(angle) * radius, center.m_123342_() + 0.2D, center.m_123343_() + 0.5D + Math.sin(angle) * radius, 1, 0.02D, 0.02D, 0.02D, 0.0D);
        }
    }

    /**
     * Only particles. The eight points sit 13 blocks out on the corners and edge midpoints of a
     * square around the centre, six blocks up.
     */
    private void showerPillarEmbers(ServerLevel world) {
        BlockPos center = this.hasSummoningAltar ? BlockPos.m_122022_(this.summoningAltarKey) : this.m_20183_();
        int[][] pillars = {{-13, -13}, {13, -13}, {-13, 13}, {13, 13}, {-13, 0}, {13, 0}, {0, -13}, {0, 13}};
        for (int[] pillar : pillars) {
            BlockPos top = center.m_7918_(pillar[0], 6, pillar[1]);
            world.m_8767_(ParticleTypes.f_123745_, top.m_123341_() + 0.5D, top.m_123342_() + 0.5D, top.m_123343_() + 0.5D, 18, 0.35D, 0.75D, 0.35D, 0.08D);
        }
    }

    /**
     * Fills a plus shape of 2r plus 1 cells along each axis through attackCenter, so the centre
     * cell is visited twice.
     */
    private void hardenTemporarySafePaths(ServerLevel world, int radius) {
        for (int i = -radius; i <= radius; i++) {
            BlockPos xPath = this.attackCenter.m_7918_(i, 0, 0);
            BlockPos zPath = this.attackCenter.m_7918_(0, 0, i);
            this.hardenTemporaryTile(world, xPath);
            this.hardenTemporaryTile(world, zPath);
        }
    }

    private void hardenTemporaryTile(ServerLevel world, BlockPos pos) {
        // Only cells of air or lava are filled, so standing blocks are left alone.
        if (world.m_8055_(pos).m_60795_() || world.m_6425_(pos).m_205070_(FluidTags.f_13132_)) {
            world.m_7731_(pos, Blocks.f_50730_.m_49966_(), 3);
            world.m_8767_(ParticleTypes.f_123762_, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.25D, pos.m_123343_() + 0.5D, 4, 0.18D, 0.08D, 0.18D, 0.015D);
        }
    }

    /**
     * Spawns guards evenly around a circle 3.5 blocks out, 72 degrees apart when there are five.
     * Each one receives GUARD_TAG and the knight's current target. A null result from creation is
     * skipped.
     */
    private void callGuards(ServerLevel world) {
        int count = !this.isRoaringPhase() && !this.isChargingPhase() ? 3 : 5;
        for (int i = 0; i < count; i++) {
            WitherSkeleton guard = EntityType.f_20497_.m_20615_(world);
            if (guard != null) {
                double angle = Math.PI * 2.0D * i / count;
                guard.m_7678_(this.m_20185_() + Math.cos(angle) * 3.5D, this.m_20186_(), this.m_20189_() + Math.sin(angle) * 3.5D, this.m_146908_(), 0.0F);
                guard.m_20049_(GUARD_TAG);
                guard.m_6710_(this.m_5448_());
                world.m_7967_(guard);
            }
        }
        world.m_8767_(ParticleTypes.f_123745_, this.m_20185_(), this.m_20227_(0.5D), this.m_20189_(), 45, 1.2D, 0.8D, 1.2D, 0.06D);
    }

    private void beginRoaringTransformation(ServerLevel world) {
        // CHARGING_PHASE must be set before callGuards, since the guard count depends on it, and
        // the target cleared after it, since the guards take it over.
        this.f_19804_.m_135381_(CHARGING_PHASE, true);
        this.transformationTicks = TRANSFORMATION_TICKS;
        this.guardsCalled = true;
        this.callGuards(world);
        this.m_6710_(null);
        this.m_21561_(false);
        this.m_21573_().m_26573_();
        this.m_20256_(Vec3.f_82478_);
        this.m_6593_(Component.m_237113_("Burned Knight Charging"));
        world.m_5594_(null, this.m_20183_(), SoundEvents.f_12563_, SoundSource.HOSTILE, 1.2F, 0.55F);
        world.m_8767_(ParticleTypes.f_123745_, this.m_20185_(), this.m_20227_(0.6D), this.m_20189_(), 120, 2.0D, 1.5D, 2.0D, 0.08D);
    }

    /**
     * Clears the target, navigation and motion on every tick so nothing resumes mid-phase. The
     * timer keeps running below zero while guards live. The sound pitch rises 0.004 per elapsed
     * tick, so it is 0.73 after 20 ticks and 1.13 at zero.
     */
    private void tickTransformation(ServerLevel world) {
        this.m_6710_(null);
        this.m_21561_(false);
        this.m_21573_().m_26573_();
        this.transformationTicks--;
        this.m_20334_(0.0D, this.m_20184_().f_82480_ * 0.15D, 0.0D);
        this.f_19812_ = true;
        if (this.transformationTicks % 20 == 0) {
            world.m_8767_(ParticleTypes.f_123745_, this.m_20185_(), this.m_20227_(0.6D), this.m_20189_(), 45, 1.4D, 1.2D, 1.4D, 0.06D);
            world.m_5594_(null, this.m_20183_(), SoundEvents.f_12376_, SoundSource.HOSTILE, 0.8F, 0.65F + (TRANSFORMATION_TICKS - this.transformationTicks) * 0.004F);
        }
        // The transformation only completes once the timer has run out and every summoned guard is dead.
        if (this.transformationTicks <= 0 && !this.hasLivingGuards(world)) {
            this.finishRoaringTransformation(world);
        } else if (this.transformationTicks <= 0 && this.f_19797_ % 20 == 0) {
            world.m_8767_(ParticleTypes.f_123745_, this.m_20185_(), this.m_20227_(0.8D), this.m_20189_(), 28, 0.85D, 0.9D, 0.85D, 0.04D);
        }
    }

    /**
     * Ends charging before roaring is set. Health is raised to at least 55 percent of the maximum
     * and capped at the maximum: 1000 of 2000 becomes 1100. The first leap can come after 25
     * ticks, and a block window opens at once.
     */
    private void finishRoaringTransformation(ServerLevel world) {
        this.f_19804_.m_135381_(CHARGING_PHASE, false);
        this.f_19804_.m_135381_(ROARING_PHASE, true);
        this.applyRoaringStats();
        this.m_21153_(Math.min(this.m_21233_(), Math.max(this.m_21223_(), this.m_21233_() * 0.55F)));
        this.m_6593_(Component.m_237113_("Roaring Knight"));
        this.leapCooldown = 25;
        this.blockTicks = BLOCK_TICKS;
        if (this.hasSummoningAltar) {
            BrokenResortForgeEvents.beginRoaringArenaPhase(world, this.summoningAltarKey);
            BrokenResortForgeEvents.moveRoaringBossToCenter(world, this.summoningAltarKey, this);
        }
        world.m_5594_(null, this.m_20183_(), SoundEvents.f_12363_, SoundSource.HOSTILE, 1.5F, 0.8F);
        world.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20227_(0.5D), this.m_20189_(), 5, 0.5D, 0.3D, 0.5D, 0.0D);
        world.m_8767_(ParticleTypes.f_123745_, this.m_20185_(), this.m_20227_(0.6D), this.m_20189_(), 150, 2.0D, 1.5D, 2.0D, 0.12D);
    }

    /**
     * Health stays at 2000, while damage and three other bases rise, for example from 15 to 22.
     */
    private void applyRoaringStats() {
        this.setAttributeBase(Attributes.f_22276_, SUPER_BOSS_MAX_HEALTH);
        this.setAttributeBase(Attributes.f_22281_, 22.0D);
        this.setAttributeBase(Attributes.f_22284_, 20.0D);
        this.setAttributeBase(Attributes.f_22278_, 0.92D);
        this.setAttributeBase(Attributes.f_22279_, 0.34D);
    }

    /**
     * An attribute the knight lacks is skipped.
     */
    private void setAttributeBase(Attribute attribute, double value) {
        AttributeInstance instance = this.m_21051_(attribute);
        if (instance != null) {
            instance.m_22100_(value);
        }
    }

    /**
     * An item is replaced only when the slot holds a different one, so a reload keeps the existing
     * stacks. The drop chances are set to zero for both hands.
     */
    private void equipBossItems() {
        if (!this.m_6844_(EquipmentSlot.MAINHAND).m_150930_(Items.f_42393_)) {
            this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42393_));
        }
        if (!this.m_6844_(EquipmentSlot.OFFHAND).m_150930_(Items.f_42740_)) {
            this.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42740_));
        }
        this.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
        this.m_21409_(EquipmentSlot.OFFHAND, 0.0F);
        this.m_21553_(false);
    }

    /**
     * Leaps only at a target between about 3.5 and 14.8 blocks (12 to 220 squared). Outside that
     * range the cooldown stays at zero and it tries again on the next tick. The direction is
     * normalised in three dimensions.
     */
    private void tickRoaringLeap(ServerLevel world) {
        if (this.leapCooldown > 0) {
            this.leapCooldown--;
            return;
        }
        LivingEntity target = this.m_5448_();
        if (target != null && target.m_6084_() && this.m_20280_(target) >= 12.0D && this.m_20280_(target) <= 220.0D) {
            Vec3 direction = target.m_20182_().m_82546_(this.m_20182_()).m_82541_();
            this.m_20334_(direction.f_82479_ * 1.25D, 0.62D, direction.f_82481_ * 1.25D);
            this.f_19812_ = true;
            this.leapCooldown = LEAP_COOLDOWN_TICKS + this.f_19796_.m_188503_(40);
            world.m_5594_(null, this.m_20183_(), SoundEvents.f_12357_, SoundSource.HOSTILE, 1.1F, 0.65F);
            world.m_8767_(ParticleTypes.f_123777_, this.m_20185_(), this.m_20186_() + 0.2D, this.m_20189_(), 25, 0.6D, 0.2D, 0.6D, 0.03D);
        }
    }

    /**
     * The check sits in both the start and the continue test, so a running goal halts as soon as
     * charging begins.
     */
    private static final class ChargingAwareMeleeGoal extends MeleeAttackGoal {
        private final BurnedKnightEntity knight;

        private ChargingAwareMeleeGoal(BurnedKnightEntity knight, double speedModifier, boolean followingTargetEvenIfNotSeen) {
            super(knight, speedModifier, followingTargetEvenIfNotSeen);
            this.knight = knight;
        }

        @Override
        public boolean m_8036_() {
            return !this.knight.isChargingPhase() && super.m_8036_();
        }

        @Override
        public boolean m_8045_() {
            return !this.knight.isChargingPhase() && super.m_8045_();
        }
    }

    private static final class ChargingAwareStrollGoal extends RandomStrollGoal {
        private final BurnedKnightEntity knight;

        private ChargingAwareStrollGoal(BurnedKnightEntity knight, double speedModifier) {
            super(knight, speedModifier);
            this.knight = knight;
        }

        @Override
        public boolean m_8036_() {
            return !this.knight.isChargingPhase() && super.m_8036_();
        }

        @Override
        public boolean m_8045_() {
            return !this.knight.isChargingPhase() && super.m_8045_();
        }
    }

    private static final class ChargingAwareTargetGoal extends NearestAttackableTargetGoal<Player> {
        private final BurnedKnightEntity knight;

        private ChargingAwareTargetGoal(BurnedKnightEntity knight) {
            super(knight, Player.class, true);
            this.knight = knight;
        }

        @Override
        public boolean m_8036_() {
            return !this.knight.isChargingPhase() && super.m_8036_();
        }

        @Override
        public boolean m_8045_() {
            return !this.knight.isChargingPhase() && super.m_8045_();
        }
    }

    /**
     * Searches 54 blocks out horizontally and 16 vertically. A tagged guard outside that box no
     * longer holds up the transformation.
     */
    private boolean hasLivingGuards(ServerLevel world) {
        AABB guardArea = this.m_20191_().m_82377_(54.0D, 16.0D, 54.0D);
        return !world.m_6443_(WitherSkeleton.class, guardArea, guard -> guard.m_6084_() && guard.m_19880_().contains(GUARD_TAG)).isEmpty();
    }
}
