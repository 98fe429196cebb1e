// Stand-in for Minecraft's LerpingBossEvent: the client's copy of a boss bar.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class LerpingBossEvent extends BossEvent {
    public LerpingBossEvent(Component name, float progress, BossEvent.BossBarColor color) {
        super(name, color);
        this.m_142711_(progress);
    }
}
