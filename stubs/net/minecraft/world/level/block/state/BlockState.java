// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.BlockState (host class, not the mod's).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    public boolean m_60795_() {
        return block == Blocks.f_50016_;
    }

    // Solid: collides with entities, stops a clip, and closes a side of a box.
    public boolean m_60815_() {
        return block.isSolid();
    }

    public boolean m_247087_() {
        return block.isReplaceable();
    }

    public FluidState m_60819_() {
        return block.getFluid().defaultFluidState();
    }

    @Override
    public String toString() {
        return "Block{" + block + "}";
    }
}
