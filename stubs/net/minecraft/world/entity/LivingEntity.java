// Stand-in for Minecraft's LivingEntity: attributes from the type's supplier, health, equipment,
// hurt and die (posting Forge's LivingDeathEvent), the death tick and travel.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    public int f_20916_;
    public int f_20917_;
    public int f_20919_;
    /** The body's yaw this tick and last tick; with no body turning here, the body faces the entity's yaw. */
    public float f_20883_;
    public float f_20884_;
    private final Map<Attribute, AttributeInstance> attributes;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        // As in the game, a living type without registered attributes cannot be built.
        this.attributes = DefaultAttributes.m_22297_(type).createInstances();
        this.health = this.m_21233_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.f_20884_ = this.f_20883_;
        this.f_20883_ = this.m_146908_();
        if (this.f_20916_ > 0) {
            this.f_20916_--;
        }
        if (this.m_21223_() <= 0.0F) {
            this.m_6153_();
        } else {
            this.serverAiStep();
        }
        if (!this.m_213877_()) {
            this.m_7023_(Vec3.f_82478_);
        }
    }

    /** What a living entity thinks each tick while alive; mobs run their goals here. */
    protected void serverAiStep() {
    }

    public void m_7023_(Vec3 travelVector) {
        this.applyMovement();
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && this.health > 0.0F;
    }

    public float m_21223_() {
        return this.health;
    }

    public float m_21233_() {
        return (float) this.attributes.get(Attributes.f_22276_).m_22135_();
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, this.m_21233_()));
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return this.attributes.get(attribute);
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return this.equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        this.equipment.put(slot, stack);
    }

    /** A melee hit with the attack damage attribute; true when it landed. */
    public boolean m_7327_(Entity target) {
        AttributeInstance damage = this.m_21051_(Attributes.f_22281_);
        return target.m_6469_(this.m_269291_().m_269333_(this), damage == null ? 0.0F : (float) damage.m_22135_());
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (this.m_6673_(source) || this.m_9236_().f_46443_ || this.m_21223_() <= 0.0F) {
            return false;
        }
        this.f_20916_ = 10;
        this.f_20917_ = 10;
        // Damage comes straight off health here, with no armor reduction and no invulnerability
        // window, unlike the game; so two hits in one tick both land in full.
        this.m_21153_(this.m_21223_() - amount);
        SoundEvent hurtSound = this.m_7975_(source);
        if (hurtSound != null) {
            // Hurt and death sounds always play as hostile at pitch 1 here; the game uses the
            // entity's own sound source and a varied pitch.
            this.m_9236_().m_5594_(null, this.m_20183_(), hurtSound, SoundSource.HOSTILE, 1.0F, 1.0F);
        }
        if (this.m_21223_() <= 0.0F) {
            SoundEvent deathSound = this.m_5592_();
            if (deathSound != null) {
                this.m_9236_().m_5594_(null, this.m_20183_(), deathSound, SoundSource.HOSTILE, 1.0F, 1.0F);
            }
            this.m_6667_(source);
        }
        return true;
    }

    public void m_6667_(DamageSource source) {
        if (this.m_213877_() || this.dead) {
            return;
        }
        this.dead = true;
        // Cancelling this LivingDeathEvent does not stop the death here, unlike Forge, where a
        // cancelled event ends die early.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
        if (!this.m_9236_().f_46443_) {
            this.m_7472_(source, 0, source.m_7639_() instanceof Player);
        }
    }

    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
    }

    /** The game's body lies 20 ticks before it is removed; players stay until they respawn. */
    protected void m_6153_() {
        this.f_20919_++;
        if (this.f_20919_ >= 20 && !(this instanceof Player)) {
            this.m_142687_(Entity.RemovalReason.KILLED);
        }
    }

    protected SoundEvent m_7975_(DamageSource source) {
        return null;
    }

    protected SoundEvent m_5592_() {
        return null;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("Health", this.health);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Health")) {
            this.m_21153_(tag.m_128457_("Health"));
        }
    }
}
