// Stand-in for Minecraft's ItemEntity: an item lying or floating in the level; once its pickup delay
// has run out, a player touching it picks it up unless Forge's EntityItemPickupEvent is cancelled.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;

public class ItemEntity extends Entity {
    private final ItemStack item;
    private int pickupDelay;
    private boolean unlimitedLifetime;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(EntityType.f_20461_, level);
        this.item = item;
        this.m_7678_(x, y, z, 0.0F, 0.0F);
    }

    public ItemStack m_32055_() {
        return this.item;
    }

    public void m_32010_(int delay) {
        this.pickupDelay = delay;
    }

    /** Keeps the item from despawning; the stand-in never despawns items anyway. */
    public void m_149678_() {
        this.unlimitedLifetime = true;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.pickupDelay > 0) {
            this.pickupDelay--;
        }
        this.applyMovement();
        if (this.pickupDelay > 0 || this.m_9236_().f_46443_) {
            return;
        }
        for (Player player : this.m_9236_().m_6443_(Player.class, this.m_20191_().m_82377_(1.0D, 0.5D, 1.0D), Entity::m_6084_)) {
            if (this.m_213877_() || player.m_5833_() || MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(player, this))) {
                continue;
            }
            if (player.m_150109_().m_36054_(this.item)) {
                this.m_146870_();
            }
        }
    }
}
