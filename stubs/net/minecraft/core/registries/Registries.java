// Stand-in for Minecraft's Registries: the keys of the registries that deferred registers name.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class Registries {
    private static final ResourceLocation ROOT = new ResourceLocation("minecraft", "root");
    public static final ResourceKey<Registry<Item>> f_256913_ = ResourceKey.create(ROOT, new ResourceLocation("minecraft", "item"));
    public static final ResourceKey<Registry<EntityType<?>>> f_256939_ = ResourceKey.create(ROOT, new ResourceLocation("minecraft", "entity_type"));
    public static final ResourceKey<Registry<Block>> f_256747_ = ResourceKey.create(ROOT, new ResourceLocation("minecraft", "block"));

    private Registries() {
    }
}
