// Stand-in for Minecraft's SynchedEntityData: an entity's synched values by id (no network here).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_IDS = new HashMap<>();
    private final Map<Integer, Object> values = new HashMap<>();

    public static <T> EntityDataAccessor<T> m_135353_(Class<?> owner, EntityDataSerializer<T> serializer) {
        // Ids count up per owner class from 1 here, while the game starts at 0 and continues from
        // the superclass's ids.
        int id = NEXT_IDS.merge(owner, 1, Integer::sum);
        return new EntityDataAccessor<>(id);
    }

    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        if (this.values.putIfAbsent(accessor.id, value) != null) {
            throw new IllegalArgumentException("Duplicate id value for " + accessor.id);
        }
    }

    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        if (!this.values.containsKey(accessor.id)) {
            throw new IllegalArgumentException("Unknown data id " + accessor.id);
        }
        this.values.put(accessor.id, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        if (!this.values.containsKey(accessor.id)) {
            throw new IllegalArgumentException("Unknown data id " + accessor.id);
        }
        return (T) this.values.get(accessor.id);
    }
}
