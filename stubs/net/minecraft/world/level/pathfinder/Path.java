// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.pathfinder.Path (host class, not the mod's):
// the nodes a navigation walks through, in order.
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.core.BlockPos;

public class Path {
    private final List<BlockPos> nodes;
    private final BlockPos target;
    private int nextNodeIndex;

    public Path(List<BlockPos> nodes, BlockPos target) {
        this.nodes = nodes;
        this.target = target;
    }

    public boolean m_77392_() {
        return nextNodeIndex >= nodes.size();
    }

    public BlockPos m_77400_() {
        return nodes.get(Math.min(nextNodeIndex, nodes.size() - 1));
    }

    public void advance() {
        nextNodeIndex++;
    }
}
