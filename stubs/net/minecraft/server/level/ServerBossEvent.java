// Stand-in for Minecraft's ServerBossEvent: a boss bar with its visibility and the players who see it
// (each player keeps the bars sent to it, as the game's packets give its client a copy).
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    public ServerBossEvent(Component name, BossEvent.BossBarColor color, BossEvent.BossBarOverlay overlay) {
        super(name, color);
    }

    public void m_8321_(boolean visible) {
        this.visible = visible;
    }

    public boolean m_8323_() {
        return this.visible;
    }

    public void m_6543_(ServerPlayer player) {
        this.players.add(player);
        player.bossBars.add(this);
    }

    public void m_6539_(ServerPlayer player) {
        this.players.remove(player);
        player.bossBars.remove(this);
    }

    public void m_7706_() {
        for (ServerPlayer player : this.players) {
            player.bossBars.remove(this);
        }
        this.players.clear();
    }

    public Collection<ServerPlayer> m_8324_() {
        return Collections.unmodifiableSet(this.players);
    }
}
