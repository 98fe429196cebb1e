// Stand-in for Forge's ModList: which mods the loader loaded.
package net.minecraftforge.fml;

import java.util.Set;

public final class ModList {
    private static ModList current = new ModList(Set.of());
    private final Set<String> modIds;

    private ModList(Set<String> modIds) {
        this.modIds = Set.copyOf(modIds);
    }

    static void set(Set<String> modIds) {
        current = new ModList(modIds);
    }

    public static ModList get() {
        return current;
    }

    public boolean isLoaded(String modId) {
        return this.modIds.contains(modId);
    }
}
