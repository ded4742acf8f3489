// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.SplashPotionItem (host class, not the mod's).
package net.minecraft.world.item;

// Thrown at once as a ThrownPotion, never drunk; it heals what it lands on by its potion contents.
public class SplashPotionItem extends PotionItem {
    public SplashPotionItem(String id) {
        super(id);
    }
}
