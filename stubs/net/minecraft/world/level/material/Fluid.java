// Stand-in for Minecraft's Fluid: a fluid and the tags it is in.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

public class Fluid {
    public static final Fluid EMPTY = new Fluid(Set.of());
    public static final Fluid LAVA = new Fluid(Set.of(FluidTags.f_13132_));

    final Set<TagKey<Fluid>> tags;
    final FluidState state = new FluidState(this);

    private Fluid(Set<TagKey<Fluid>> tags) {
        this.tags = tags;
    }

    public FluidState defaultState() {
        return this.state;
    }
}
