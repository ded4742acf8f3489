// Stand-in for Minecraft 1.20.1's net.minecraft.world.food.FoodProperties (host class, not the mod's).
package net.minecraft.world.food;

public class FoodProperties {
    private final int nutrition;
    private final float saturationModifier;
    private final boolean canAlwaysEat;
    private final float healAmount;

    // healAmount: the health its effects give back once eaten (a golden apple's regeneration), 0 for plain food.
    public FoodProperties(int nutrition, float saturationModifier, boolean canAlwaysEat, float healAmount) {
        this.nutrition = nutrition;
        this.saturationModifier = saturationModifier;
        this.canAlwaysEat = canAlwaysEat;
        this.healAmount = healAmount;
    }

    public int m_38744_() {
        return nutrition;
    }

    public float m_38745_() {
        return saturationModifier;
    }

    public boolean m_38747_() {
        return canAlwaysEat;
    }

    public float getHealAmount() {
        return healAmount;
    }
}
