// Stand-in for Minecraft's Items: the knight's sword and shield and the item that lights the altar.
package net.minecraft.world.item;

public final class Items {
    /** The knight's main-hand weapon. */
    public static final Item f_42393_ = new Item(new Item.Properties());
    /** The knight's shield. */
    public static final Item f_42740_ = new Item(new Item.Properties());
    /** The item a player lights the altar with. */
    public static final Item f_42409_ = new Item(new Item.Properties());

    private Items() {
    }
}
