// Stand-in for Minecraft's Block: a block type with one state; solid or not, air or not, and its fluid.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

public class Block {
    private final BlockState defaultState;

    public Block(boolean solid) {
        this(false, solid, Fluid.EMPTY);
    }

    Block(boolean air, boolean solid, Fluid fluid) {
        this.defaultState = new BlockState(this, air, solid, fluid.defaultState());
    }

    public BlockState m_49966_() {
        return this.defaultState;
    }
}
