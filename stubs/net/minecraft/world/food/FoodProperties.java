// Stand-in for Minecraft 1.20.1's net.minecraft.world.food.FoodProperties (host class, not the mod's).
package net.minecraft.world.food;

public class FoodProperties {
    private final int nutrition;
    private final float healAmount;

    // healAmount: the health it gives back once eaten (a golden apple's through its regeneration).
    public FoodProperties(int nutrition, float healAmount) {
        this.nutrition = nutrition;
        this.healAmount = healAmount;
    }

    public int m_38744_() {
        return nutrition;
    }

    public float getHealAmount() {
        return healAmount;
    }
}
