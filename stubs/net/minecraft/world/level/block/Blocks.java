// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.Blocks (host class, not the mod's).
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.Fluids;

/**
 * Only a dozen of Minecraft's blocks exist here.
 */
public class Blocks {
    public static final Block f_50016_ = new Block("air", false, true, Fluids.f_76191_);
    public static final Block f_49990_ = new Block("water", false, true, Fluids.f_76193_);
    public static final Block f_49991_ = new Block("lava", false, true, Fluids.f_76195_);
    public static final Block f_50083_ = new Block("fire", false, true, Fluids.f_76191_);
    public static final Block f_50652_ = new Block("cobblestone");
    public static final Block f_50080_ = new Block("obsidian");
    public static final Block f_50333_ = new Block("quartz_block");
    public static final Block f_50282_ = new Block("chiseled_quartz_block");
    public static final Block f_50283_ = new Block("quartz_pillar");
    public static final Block f_50375_ = new Block("barrier");
    public static final Block f_50386_ = new Block("sea_lantern");
    public static final Block f_50214_ = new Block("red_stained_glass");
}
