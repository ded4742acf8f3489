// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.material.Fluid (host class, not the mod's).
package net.minecraft.world.level.material;

public class Fluid {
    private final String id;
    private final FluidState state;

    public Fluid(String id) {
        this.id = id;
        this.state = new FluidState(this);
    }

    public FluidState defaultFluidState() {
        return state;
    }

    @Override
    public String toString() {
        return id;
    }
}
