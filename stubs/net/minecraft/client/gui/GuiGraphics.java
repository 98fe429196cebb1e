// Stand-in for Minecraft's GuiGraphics: records its blits and strings instead of drawing them;
// a blit's texture must exist on the classpath.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public final List<GuiGraphics.Blit> blits = new ArrayList<>();
    public final List<GuiGraphics.Text> texts = new ArrayList<>();

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        // Throws when the texture file is absent, where the game instead draws its missing-texture
        // pattern and logs a warning.
        TextureManager.require(texture);
        this.blits.add(new GuiGraphics.Blit(texture, x, y, u, v, width, height, textureWidth, textureHeight));
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        this.texts.add(new GuiGraphics.Text(text.getString(), x, y, color, shadow));
        return x + font.m_92852_(text);
    }

    public record Blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    public record Text(String text, int x, int y, int color, boolean shadow) {
    }
}
