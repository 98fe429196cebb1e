// Stand-in for Minecraft's BossEvent: a boss bar's title, progress, colour and overlay.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

/**
 * This bar holds no UUID, overlay, or darken, music and fog flags, unlike the game's.
 */
public abstract class BossEvent {
    private Component name;
    private float progress = 1.0F;
    private BossEvent.BossBarColor color;

    protected BossEvent(Component name, BossEvent.BossBarColor color) {
        this.name = name;
        this.color = color;
    }

    public Component m_18861_() {
        return this.name;
    }

    public void m_6456_(Component name) {
        this.name = name;
    }

    public float m_142717_() {
        return this.progress;
    }

    public void m_142711_(float progress) {
        this.progress = progress;
    }

    public BossEvent.BossBarColor m_18862_() {
        return this.color;
    }

    public void m_6451_(BossEvent.BossBarColor color) {
        this.color = color;
    }

    public enum BossBarColor {
        RED,
        PURPLE
    }

    public enum BossBarOverlay {
        NOTCHED_10
    }
}
