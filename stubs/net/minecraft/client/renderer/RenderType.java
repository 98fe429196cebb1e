// Stand-in for Minecraft's RenderType: a named render type over a texture that must exist.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

public record RenderType(String name, ResourceLocation texture) {
    public static RenderType m_110458_(ResourceLocation texture) {
        return new RenderType("entity_cutout_no_cull", TextureManager.require(texture));
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        return new RenderType("entity_translucent", TextureManager.require(texture));
    }
}
