// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.AxeItem (host class, not the mod's).
package net.minecraft.world.item;

public class AxeItem extends Item {
    private final float attackDamage;

    public AxeItem(String id, float attackDamage) {
        super(id);
        this.attackDamage = attackDamage;
    }

    public float m_41008_() {
        return attackDamage;
    }

    @Override
    public float getAttackDamageBonus() {
        return attackDamage;
    }
}
