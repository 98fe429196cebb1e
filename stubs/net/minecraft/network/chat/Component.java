// Stand-in for Minecraft's Component: chat text; only plain literals here.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }
}
