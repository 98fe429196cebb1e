// Stand-in for Minecraft's BlockState: the state of a block cell.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    private final Block block;
    private final boolean air;
    private final boolean solid;
    private final FluidState fluid;

    public BlockState(Block block, boolean air, boolean solid, FluidState fluid) {
        this.block = block;
        this.air = air;
        this.solid = solid;
        this.fluid = fluid;
    }

    public boolean m_60713_(Block other) {
        return this.block == other;
    }

    public Block m_60734_() {
        return this.block;
    }

    public boolean m_60795_() {
        return this.air;
    }

    /** Whether the block is a full solid cube, which is what the fire patch and falling rest on. */
    public boolean m_60804_(BlockGetter level, BlockPos pos) {
        return this.solid;
    }

    public FluidState m_60819_() {
        return this.fluid;
    }
}
