// Stand-in for Minecraft's DimensionDataStorage: one cached saved data per name, loaded from the tags a
// level was saved with, and written back to tags when dirty.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> stored;

    public DimensionDataStorage(Map<String, CompoundTag> stored) {
        this.stored = new HashMap<>(stored);
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = this.cache.get(name);
        if (data == null) {
            CompoundTag tag = this.stored.get(name);
            data = tag != null ? load.apply(tag) : create.get();
            this.cache.put(name, data);
        }
        return (T) data;
    }

    /** Writes every dirty saved data to its tag; the result is what a restarted level reads. */
    public Map<String, CompoundTag> save() {
        this.cache.forEach((name, data) -> {
            if (data.m_77764_()) {
                this.stored.put(name, data.m_7176_(new CompoundTag()));
                data.m_77760_(false);
            }
        });
        return Map.copyOf(this.stored);
    }
}
