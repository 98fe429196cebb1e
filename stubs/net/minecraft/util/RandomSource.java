// Stand-in for Minecraft's RandomSource: a seeded generator, so runs repeat.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random;

    public RandomSource(long seed) {
        this.random = new Random(seed);
    }

    public int m_188503_(int bound) {
        return this.random.nextInt(bound);
    }

    public float m_188501_() {
        return this.random.nextFloat();
    }
}
