// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.CrossbowItem (host class, not the mod's).
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(String id) {
        super(id);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // Fixed here; in the host, each quick charge level takes 5 ticks off.
        return 28;
    }
}
