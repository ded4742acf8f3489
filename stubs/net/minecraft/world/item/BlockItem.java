// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.BlockItem (host class, not the mod's).
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block) {
        super(block.toString());
        this.block = block;
    }

    public Block m_40614_() {
        return block;
    }
}
