// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.Block (host class, not the mod's).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class Block {
    private final String id;
    private final boolean solid;
    private final boolean replaceable;
    private final Fluid fluid;
    private final BlockState defaultState;

    // A solid block: collides, occludes, is not replaced by placing another block.
    public Block(String id) {
        this(id, true, false, Fluids.f_76191_);
    }

    public Block(String id, boolean solid, boolean replaceable, Fluid fluid) {
        this.id = id;
        this.solid = solid;
        this.replaceable = replaceable;
        this.fluid = fluid;
        // Each block has a single state here, while Minecraft blocks can have many states built
        // from their properties.
        this.defaultState = new BlockState(this);
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    public boolean isSolid() {
        return solid;
    }

    public boolean isReplaceable() {
        return replaceable;
    }

    public Fluid getFluid() {
        return fluid;
    }

    @Override
    public String toString() {
        return id;
    }
}
