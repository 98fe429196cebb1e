// Stand-in for Minecraft's ItemInHandRenderer: held items are not drawn here.
package net.minecraft.client.renderer;

public class ItemInHandRenderer {
}
