// Stand-in for Minecraft's Item: an item type with its rarity and fire resistance.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final Rarity rarity;
    private final boolean fireResistant;

    public Item(Item.Properties properties) {
        this.rarity = properties.rarity;
        this.fireResistant = properties.fireResistant;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    /**
     * Rarity ignores the stack here; the game raises it for an enchanted stack.
     */
    public Rarity m_41460_(ItemStack stack) {
        return this.rarity;
    }

    public boolean m_41475_() {
        return this.fireResistant;
    }

    public static class Properties {
        private Rarity rarity = Rarity.COMMON;
        private boolean fireResistant;

        public Properties m_41497_(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        public Properties m_41486_() {
            this.fireResistant = true;
            return this;
        }
    }
}
