// Stand-in for Minecraft's ServerLevel: ticks its entities and then posts Forge's LevelTickEvent (END),
// holds the saved data, and can be restarted from what it saved.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class ServerLevel extends Level {
    /** How many particles were sent; nothing is drawn. */
    public int particlesSent;
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        this(server, dimension, new HashMap<>(), new DimensionDataStorage(Map.of()));
    }

    private ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Map<Long, BlockState> blocks, DimensionDataStorage storage) {
        super(dimension, false, blocks);
        this.server = server;
        this.dataStorage = storage;
    }

    /** One game tick: time advances, every entity still in the level ticks, then the END tick event. */
    public void tick() {
        this.gameTime++;
        for (Entity entity : new ArrayList<>(this.entities)) {
            if (!entity.m_213877_()) {
                entity.m_8119_();
            }
        }
        this.entities.removeIf(Entity::m_213877_);
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, this));
    }

    /** A restart: the server stops, then the saved blocks and saved data come back in a new level; entities do not. */
    public ServerLevel restart() {
        this.server.stop();
        ServerLevel restarted = new ServerLevel(this.server, this.m_46472_(), new HashMap<>(this.blocks), new DimensionDataStorage(this.dataStorage.save()));
        restarted.gameTime = this.gameTime;
        return restarted;
    }

    /** The host's world set-up: fills the box between two corners with a block. */
    public void fill(BlockPos from, BlockPos to, Block block) {
        for (BlockPos pos : BlockPos.m_121940_(from, to)) {
            this.m_7731_(pos, block.m_49966_(), 3);
        }
    }

    /** The host's part of a player joining the level at a position. */
    public ServerPlayer addPlayer(double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(this);
        player.m_7678_(x, y, z, 0.0F, 0.0F);
        this.m_7967_(player);
        return player;
    }

    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        this.particlesSent += count;
        return count;
    }

    public List<ServerPlayer> m_8795_(Predicate<? super ServerPlayer> predicate) {
        List<ServerPlayer> players = new ArrayList<>();
        for (ServerPlayer player : this.m_6907_()) {
            if (predicate.test(player)) {
                players.add(player);
            }
        }
        return players;
    }

    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : this.entities) {
            if (entity instanceof ServerPlayer player && !player.m_213877_()) {
                players.add(player);
            }
        }
        return players;
    }

    public DimensionDataStorage m_8895_() {
        return this.dataStorage;
    }

    @Override
    public MinecraftServer m_7654_() {
        return this.server;
    }
}
