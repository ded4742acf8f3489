// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.BowItem (host class, not the mod's).
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(String id) {
        super(id);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 72000;
    }
}
