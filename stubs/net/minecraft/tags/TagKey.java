// Stand-in for Minecraft's TagKey: a named tag; membership is held by the tagged things.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location) {
}
