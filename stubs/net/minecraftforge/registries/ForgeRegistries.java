// Stand-in for Forge's ForgeRegistries: the registries the mod and its deferred registers use.
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Only three registries exist here, far fewer than in Forge; byKey throws for others.
 */
public final class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new IForgeRegistry<>(Registries.f_256747_);
    public static final IForgeRegistry<Item> ITEMS = new IForgeRegistry<>(Registries.f_256913_);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new IForgeRegistry<>(Registries.f_256939_);

    private ForgeRegistries() {
    }

    @SuppressWarnings("unchecked")
    static <T> IForgeRegistry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        for (IForgeRegistry<?> registry : List.of(BLOCKS, ITEMS, ENTITY_TYPES)) {
            if (registry.key == key) {
                return (IForgeRegistry<T>) registry;
            }
        }
        throw new IllegalArgumentException("No registry " + key);
    }
}
