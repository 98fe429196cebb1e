// Stand-in for Minecraft's Player: messages kept in a list, an inventory, dropping and the spectator flag.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    /** What the player was told, in order, as plain text. */
    public final List<String> messages = new ArrayList<>();
    private final Inventory inventory = new Inventory();
    private boolean spectator;

    protected Player(Level level) {
        super(EntityType.f_20532_, level);
    }

    public void m_5661_(Component message, boolean actionBar) {
        this.messages.add(message.getString());
    }

    public Inventory m_150109_() {
        return this.inventory;
    }

    public ItemEntity m_36176_(ItemStack stack, boolean includeThrower) {
        ItemEntity item = new ItemEntity(this.m_9236_(), this.m_20185_(), this.m_20227_(0.7D), this.m_20189_(), stack);
        item.m_32010_(40);
        return this.m_9236_().m_7967_(item) ? item : null;
    }

    @Override
    public boolean m_5833_() {
        return this.spectator;
    }

    /** The host's game mode switch between spectator and survival. */
    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }
}
