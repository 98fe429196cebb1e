// Stand-in for Minecraft's MinecraftServer: only what the levels ask of it, the advancements, and
// the host's part of stopping it, as quitting a world or a restart does.
package net.minecraft.server;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStoppedEvent;

public class MinecraftServer {
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();

    public ServerAdvancementManager m_129889_() {
        return this.advancements;
    }

    /** The host stops the server: Forge posts ServerStoppedEvent; the mods stay loaded. */
    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
    }
}
