// Stand-in for Minecraft's CompoundTag: typed values by key; a missing key reads as 0, false or empty.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    public void m_128405_(String key, int value) {
        this.values.put(key, value);
    }

    public void m_128379_(String key, boolean value) {
        this.values.put(key, value);
    }

    public void m_128356_(String key, long value) {
        this.values.put(key, value);
    }

    public void m_128347_(String key, double value) {
        this.values.put(key, value);
    }

    public void m_128350_(String key, float value) {
        this.values.put(key, value);
    }

    public void m_128365_(String key, CompoundTag value) {
        this.values.put(key, value);
    }

    public void m_128428_(String key, List<Long> value) {
        this.values.put(key, value.stream().mapToLong(Long::longValue).toArray());
    }

    /**
     * Reads only a value stored as an int; the game converts any stored number, so a long or
     * boolean under the key gives 0 here but not there.
     */
    public int m_128451_(String key) {
        return this.values.get(key) instanceof Integer value ? value : 0;
    }

    public boolean m_128471_(String key) {
        return this.values.get(key) instanceof Boolean value && value;
    }

    public long m_128454_(String key) {
        return this.values.get(key) instanceof Long value ? value : 0L;
    }

    public double m_128459_(String key) {
        return this.values.get(key) instanceof Double value ? value : 0.0D;
    }

    public float m_128457_(String key) {
        return this.values.get(key) instanceof Float value ? value : 0.0F;
    }

    public CompoundTag m_128469_(String key) {
        return this.values.get(key) instanceof CompoundTag value ? value : new CompoundTag();
    }

    public long[] m_128467_(String key) {
        return this.values.get(key) instanceof long[] value ? value.clone() : new long[0];
    }

    /**
     * Shallow, unlike the game's copy: nested tags stay shared.
     */
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        copy.values.putAll(this.values);
        return copy;
    }

    public boolean m_128441_(String key) {
        return this.values.containsKey(key);
    }

    public void m_128473_(String key) {
        this.values.remove(key);
    }
}
