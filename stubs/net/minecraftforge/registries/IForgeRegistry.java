// Stand-in for Forge's IForgeRegistry: entries and their keys.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class IForgeRegistry<V> {
    final ResourceKey<? extends Registry<V>> key;
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

    IForgeRegistry(ResourceKey<? extends Registry<V>> key) {
        this.key = key;
    }

    public void register(ResourceLocation key, V value) {
        this.keys.put(value, key);
    }

    /** The key of a registered entry, or null for one that was never registered. */
    public ResourceLocation getKey(V value) {
        return this.keys.get(value);
    }
}
