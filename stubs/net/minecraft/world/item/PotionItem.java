// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.PotionItem (host class, not the mod's).
package net.minecraft.world.item;

// What a potion does comes from its contents (PotionUtils); nothing in the mod drinks one.
public class PotionItem extends Item {
    public PotionItem(String id) {
        super(id);
    }
}
