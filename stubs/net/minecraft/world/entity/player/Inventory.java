// Stand-in for Minecraft's Inventory: 36 slots; adding fails when there is no room.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    private static final int MAX_STACK = 64;
    private final ItemStack[] items = new ItemStack[36];

    public boolean m_36054_(ItemStack stack) {
        for (ItemStack slot : this.items) {
            // Only a stack that fits whole into one slot merges here; the game splits it across
            // slots and uses each item's own stack limit.
            if (slot != null && slot.m_150930_(stack.m_41720_()) && slot.m_41613_() + stack.m_41613_() <= MAX_STACK) {
                slot.m_41764_(slot.m_41613_() + stack.m_41613_());
                stack.m_41764_(0);
                return true;
            }
        }
        for (int i = 0; i < this.items.length; i++) {
            if (this.items[i] == null || this.items[i].m_41619_()) {
                this.items[i] = stack.m_41777_();
                stack.m_41764_(0);
                return true;
            }
        }
        return false;
    }

    public int m_18947_(Item item) {
        int count = 0;
        for (ItemStack slot : this.items) {
            if (slot != null && slot.m_150930_(item)) {
                count += slot.m_41613_();
            }
        }
        return count;
    }
}
