// Stand-in for Minecraft's Level: blocks in a map (unset cells are air), the entities in it, game time,
// entity queries by box, and adding entities through Forge's EntityJoinLevelEvent.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements BlockGetter {
    private static final ResourceLocation DIMENSION = new ResourceLocation("minecraft", "dimension");
    public static final ResourceKey<Level> f_46428_ = ResourceKey.create(DIMENSION, new ResourceLocation("minecraft", "overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.create(DIMENSION, new ResourceLocation("minecraft", "the_nether"));

    public final boolean f_46443_;
    /** How many sounds were played; nothing is heard. */
    public int soundsPlayed;
    protected final Map<Long, BlockState> blocks;
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    private final ResourceKey<Level> dimension;
    private long entitySeeds;

    protected Level(ResourceKey<Level> dimension, boolean clientSide, Map<Long, BlockState> blocks) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.blocks = blocks;
    }

    /** Each entity's random is seeded from its level and its order of creation, so runs repeat. */
    public long nextEntitySeed() {
        return 0x5DEECE66DL * ++this.entitySeeds;
    }

    public boolean m_5776_() {
        return this.f_46443_;
    }

    public ResourceKey<Level> m_46472_() {
        return this.dimension;
    }

    public long m_46467_() {
        return this.gameTime;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return this.blocks.getOrDefault(pos.m_121878_(), Blocks.f_50016_.m_49966_());
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return this.m_8055_(pos).m_60819_();
    }

    /**
     * The flags are ignored and true is always returned, whereas Minecraft uses the flags to
     * update neighbours and clients and returns false when nothing changed.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (state.m_60795_()) {
            this.blocks.remove(pos.m_121878_());
        } else {
            this.blocks.put(pos.m_121878_(), state);
        }
        return true;
    }

    /**
     * The drop flag is ignored, so nothing ever drops here, unlike Minecraft.
     */
    public boolean m_46961_(BlockPos pos, boolean drop) {
        boolean wasAir = this.m_8055_(pos).m_60795_();
        this.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        return !wasAir;
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        this.soundsPlayed++;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : this.entities) {
            if (type.isInstance(entity) && !entity.m_213877_() && entity.m_20191_().m_82381_(box) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /**
     * Any entity that the event does not keep out is added, even one already present, whereas
     * Minecraft's server refuses an entity whose UUID the level already holds.
     */
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        this.entities.add(entity);
        return true;
    }

    public int m_141937_() {
        return 0;
    }

    public abstract MinecraftServer m_7654_();
}
