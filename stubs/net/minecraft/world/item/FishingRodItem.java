// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.FishingRodItem (host class, not the mod's).
package net.minecraft.world.item;

public class FishingRodItem extends Item {
    public FishingRodItem(String id) {
        super(id);
    }
}
