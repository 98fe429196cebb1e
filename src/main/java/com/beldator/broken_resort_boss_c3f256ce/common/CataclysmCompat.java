/*
 * Reports whether the "cataclysm" mod is loaded, and whether an entity or block belongs to it. It
 * looks the object up in the matching Forge registry and compares the key's namespace, and both
 * checks share one helper.
 */
package com.beldator.broken_resort_boss_c3f256ce.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public final class CataclysmCompat {
    public static final String MOD_ID = "cataclysm";

    private CataclysmCompat() {
    }

    public static boolean isLoaded() {
        return ModList.get().isLoaded(MOD_ID);
    }

    public static boolean isCataclysmEntity(final Entity entity) {
        final ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        return isCataclysmNamespace(key);
    }

    public static boolean isCataclysmBlock(final BlockState state) {
        final ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        return isCataclysmNamespace(key);
    }

    private static boolean isCataclysmNamespace(final ResourceLocation key) {
        // A null key counts as not belonging. Only the namespace is compared, so any path under
        // "cataclysm" matches.
        return key != null && MOD_ID.equals(key.m_135827_());
    }
}
