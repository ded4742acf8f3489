// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.alchemy.Potion (host class, not the mod's).
package net.minecraft.world.item.alchemy;

public class Potion {
    private final float healAmount;

    public Potion(float healAmount) {
        this.healAmount = healAmount;
    }

    // Health its instant effect gives back (instant health I: 4); none for the rest.
    public float getHealAmount() {
        return healAmount;
    }
}
