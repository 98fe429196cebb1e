// Stand-in for Minecraft's TextureManager: a texture resolves from the classpath (assets/<ns>/<path>),
// so missing art fails as it would in the game.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public final class TextureManager {
    private TextureManager() {
    }

    public static ResourceLocation require(ResourceLocation texture) {
        String path = "assets/" + texture.m_135827_() + "/" + texture.m_135815_();
        if (Thread.currentThread().getContextClassLoader().getResource(path) == null) {
            throw new IllegalStateException("Missing texture " + texture);
        }
        return texture;
    }
}
