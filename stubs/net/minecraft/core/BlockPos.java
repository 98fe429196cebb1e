// Stand-in for Minecraft's BlockPos: integer block coordinates, packed into a long as the game does.
package net.minecraft.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class BlockPos {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);
    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;

    int x;
    int y;
    int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int m_123341_() {
        return this.x;
    }

    public int m_123342_() {
        return this.y;
    }

    public int m_123343_() {
        return this.z;
    }

    public BlockPos m_7918_(int dx, int dy, int dz) {
        return new BlockPos(this.x + dx, this.y + dy, this.z + dz);
    }

    public BlockPos m_7494_() {
        return this.m_7918_(0, 1, 0);
    }

    public BlockPos m_6630_(int distance) {
        return this.m_7918_(0, distance, 0);
    }

    public BlockPos m_7495_() {
        return this.m_7918_(0, -1, 0);
    }

    public BlockPos m_122012_() {
        return this.m_7918_(0, 0, -1);
    }

    public BlockPos m_122019_() {
        return this.m_7918_(0, 0, 1);
    }

    public BlockPos m_122024_() {
        return this.m_7918_(-1, 0, 0);
    }

    public BlockPos m_122029_() {
        return this.m_7918_(1, 0, 0);
    }

    public BlockPos m_7949_() {
        return this;
    }

    public long m_121878_() {
        return ((long) this.x & ((1L << XZ_BITS) - 1)) << (XZ_BITS + Y_BITS)
                | ((long) this.z & ((1L << XZ_BITS) - 1)) << Y_BITS
                | ((long) this.y & ((1L << Y_BITS) - 1));
    }

    public static BlockPos m_122022_(long packed) {
        int x = (int) (packed >> (XZ_BITS + Y_BITS));
        int z = (int) (packed << (64 - XZ_BITS - Y_BITS) >> (64 - XZ_BITS));
        int y = (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
        return new BlockPos(x, y, z);
    }

    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** Every position of the box, x fastest, then y, then z, through one reused cursor. */
    public static Iterable<BlockPos> m_121940_(BlockPos from, BlockPos to) {
        int minX = Math.min(from.x, to.x);
        int minY = Math.min(from.y, to.y);
        int minZ = Math.min(from.z, to.z);
        int sizeX = Math.abs(to.x - from.x) + 1;
        int sizeY = Math.abs(to.y - from.y) + 1;
        long total = (long) sizeX * sizeY * (Math.abs(to.z - from.z) + 1);
        return () -> new Iterator<>() {
            private final Cursor cursor = new Cursor();
            private long index;

            @Override
            public boolean hasNext() {
                return this.index < total;
            }

            @Override
            public BlockPos next() {
                if (!this.hasNext()) {
                    throw new NoSuchElementException();
                }
                long i = this.index++;
                this.cursor.x = minX + (int) (i % sizeX);
                this.cursor.y = minY + (int) (i / sizeX % sizeY);
                this.cursor.z = minZ + (int) (i / sizeX / sizeY);
                return this.cursor;
            }
        };
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockPos pos && pos.x == this.x && pos.y == this.y && pos.z == this.z;
    }

    @Override
    public int hashCode() {
        return (this.y + this.z * 31) * 31 + this.x;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + this.x + ", y=" + this.y + ", z=" + this.z + "}";
    }

    /** The mutable position that betweenClosed hands out; immutable() copies it. */
    private static final class Cursor extends BlockPos {
        private Cursor() {
            super(0, 0, 0);
        }

        @Override
        public BlockPos m_7949_() {
            return new BlockPos(this.x, this.y, this.z);
        }
    }
}
