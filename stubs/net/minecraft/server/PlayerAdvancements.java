// Stand-in for Minecraft's PlayerAdvancements: the criteria a player was awarded.
package net.minecraft.server;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class PlayerAdvancements {
    private final Set<String> awarded = new HashSet<>();

    /** Awards a criterion the advancement has; false when it has no such criterion or it was done. */
    public boolean m_135988_(Advancement advancement, String criterion) {
        return advancement.criteria().contains(criterion) && this.awarded.add(advancement.id() + "#" + criterion);
    }

    public boolean isDone(ResourceLocation advancement, String criterion) {
        return this.awarded.contains(advancement + "#" + criterion);
    }
}
