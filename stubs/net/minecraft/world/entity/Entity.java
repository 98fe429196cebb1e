// Stand-in for Minecraft's Entity: position, motion with a plain move and fall, tags, fire, removal,
// Forge's persistent data and the save/load flow that calls the subclass's additional save data.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    protected final RandomSource f_19796_;
    public int f_19797_;
    protected final SynchedEntityData f_19804_ = new SynchedEntityData();
    public boolean f_19812_;
    public boolean f_19864_;
    private final EntityType<?> type;
    private final Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private Entity.RemovalReason removalReason;
    private final Set<String> tags = new HashSet<>();
    private int remainingFireTicks;
    private boolean noGravity;
    private boolean glowing;
    private boolean invisible;
    private Component customName;
    private CompoundTag persistentData = new CompoundTag();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19796_ = new RandomSource(level.nextEntitySeed());
        this.m_8097_();
    }

    protected void m_8097_() {
    }

    public void m_8119_() {
        this.f_19797_++;
        if (this.remainingFireTicks > 0) {
            // A fire-immune type loses all fire at once and burning never hurts here; the game
            // takes 4 ticks off an immune entity each tick and hurts others every 20 ticks.
            this.remainingFireTicks = this.type.m_20672_() ? 0 : this.remainingFireTicks - 1;
        }
    }

    /** Moves by the delta movement, lands on the first solid block passed while falling, then decays it. */
    protected void applyMovement() {
        Vec3 delta = this.noGravity ? this.deltaMovement : this.deltaMovement.m_82520_(0.0D, -0.08D, 0.0D);
        double newX = this.x + delta.f_82479_;
        double newY = this.y + delta.f_82480_;
        double newZ = this.z + delta.f_82481_;
        boolean landed = false;
        if (delta.f_82480_ < 0.0D) {
            for (int cell = (int) Math.floor(this.y) - 1; cell >= (int) Math.ceil(newY) - 1; cell--) {
                BlockPos below = BlockPos.m_274561_(newX, cell, newZ);
                // Only landing on blocks below is checked; the game's move also collides sideways
                // and upward with block shapes.
                if (this.level.m_8055_(below).m_60804_(this.level, below)) {
                    newY = cell + 1;
                    landed = true;
                    break;
                }
            }
        }
        this.x = newX;
        this.y = newY;
        this.z = newZ;
        this.deltaMovement = new Vec3(delta.f_82479_ * 0.6D, landed ? 0.0D : delta.f_82480_ * 0.98D, delta.f_82481_ * 0.6D);
    }

    public Level m_9236_() {
        return this.level;
    }

    public double m_20185_() {
        return this.x;
    }

    public double m_20186_() {
        return this.y;
    }

    public double m_20189_() {
        return this.z;
    }

    public double m_20227_(double scale) {
        return this.y + this.type.m_20679_() * scale;
    }

    public Vec3 m_20182_() {
        return new Vec3(this.x, this.y, this.z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(this.x, this.y, this.z);
    }

    public Vec3 m_20184_() {
        return this.deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        this.deltaMovement = new Vec3(x, y, z);
    }

    public AABB m_20191_() {
        double half = this.type.m_20678_() / 2.0D;
        return new AABB(this.x - half, this.y, this.z - half, this.x + half, this.y + this.type.m_20679_(), this.z + half);
    }

    public double m_20280_(Entity other) {
        return this.m_20182_().m_82546_(other.m_20182_()).m_82556_();
    }

    public float m_146908_() {
        return this.yRot;
    }

    public float m_146909_() {
        return this.xRot;
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void m_6021_(double x, double y, double z) {
        this.m_7678_(x, y, z, this.yRot, this.xRot);
    }

    public boolean m_6084_() {
        return !this.m_213877_();
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_213877_() {
        return this.removalReason != null;
    }

    public void m_142687_(Entity.RemovalReason reason) {
        if (this.removalReason == null) {
            this.removalReason = reason;
        }
    }

    public void m_146870_() {
        this.m_142687_(Entity.RemovalReason.DISCARDED);
    }

    public Entity.RemovalReason m_146911_() {
        return this.removalReason;
    }

    public EntityType<?> m_6095_() {
        return this.type;
    }

    public Set<String> m_19880_() {
        return this.tags;
    }

    public boolean m_20049_(String tag) {
        return this.tags.add(tag);
    }

    public boolean m_20137_(String tag) {
        return this.tags.remove(tag);
    }

    public void m_20254_(int seconds) {
        this.remainingFireTicks = Math.max(this.remainingFireTicks, seconds * 20);
    }

    public void m_20095_() {
        this.remainingFireTicks = 0;
    }

    public boolean m_6060_() {
        return this.remainingFireTicks > 0;
    }

    public boolean m_20077_() {
        return this.level.m_6425_(this.m_20183_()).m_205070_(FluidTags.f_13132_);
    }

    public boolean m_20145_() {
        return this.invisible;
    }

    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** Marks the entity as glowing; nothing is drawn here. */
    public void m_146915_(boolean glowing) {
        this.glowing = glowing;
    }

    public void m_6593_(Component name) {
        this.customName = name;
    }

    public Component m_7770_() {
        return this.customName;
    }

    public ItemEntity m_19983_(ItemStack stack) {
        // An empty stack still spawns here and no pickup delay is set; the game returns null for
        // an empty stack and sets a default delay.
        ItemEntity item = new ItemEntity(this.level, this.x, this.y, this.z, stack);
        return this.level.m_7967_(item) ? item : null;
    }

    public DamageSources m_269291_() {
        return new DamageSources();
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean m_6673_(DamageSource source) {
        // No invulnerable flag is kept here, so only a removed entity is invulnerable.
        return this.m_213877_();
    }

    public CompoundTag getPersistentData() {
        return this.persistentData;
    }

    /** The host's save: position, Forge's persistent data, then the entity's own data. */
    public CompoundTag m_20240_(CompoundTag tag) {
        // Only position, yaw and Forge data are saved, under plain keys; the game writes Pos,
        // Motion and Rotation lists and also fire, tags, name and UUID.
        tag.m_128347_("X", this.x);
        tag.m_128347_("Y", this.y);
        tag.m_128347_("Z", this.z);
        tag.m_128350_("Yaw", this.yRot);
        tag.m_128365_("ForgeData", this.persistentData.m_6426_());
        this.m_7380_(tag);
        return tag;
    }

    /** The host's load into a freshly built entity. */
    public void m_20258_(CompoundTag tag) {
        this.m_7678_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"), tag.m_128457_("Yaw"), 0.0F);
        this.persistentData = tag.m_128469_("ForgeData").m_6426_();
        this.m_7378_(tag);
    }

    public void m_7380_(CompoundTag tag) {
    }

    public void m_7378_(CompoundTag tag) {
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED
    }
}
