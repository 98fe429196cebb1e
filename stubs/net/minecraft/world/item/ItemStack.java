// Stand-in for Minecraft's ItemStack: an item and a count of up to 64.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null);
    private final Item item;
    private int count;

    public ItemStack(ItemLike item) {
        this.item = item == null ? null : item.m_5456_();
        this.count = item == null ? 0 : 1;
    }

    public boolean m_150930_(Item other) {
        return this.item != null && this.item == other;
    }

    /**
     * The empty stack gives null here, where the game gives the air item.
     */
    public Item m_41720_() {
        return this.item;
    }

    public boolean m_41619_() {
        return this.item == null || this.count <= 0;
    }

    public int m_41613_() {
        return this.count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public ItemStack m_41777_() {
        ItemStack copy = new ItemStack(this.item);
        copy.count = this.count;
        return copy;
    }
}
