// Stand-in for Minecraft's MinecraftServer: only what the levels ask of it, the advancements.
package net.minecraft.server;

public class MinecraftServer {
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();

    public ServerAdvancementManager m_129889_() {
        return this.advancements;
    }
}
