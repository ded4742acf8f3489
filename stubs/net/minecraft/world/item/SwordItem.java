// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.SwordItem (host class, not the mod's).
package net.minecraft.world.item;

public class SwordItem extends Item {
    private final float attackDamage;

    public SwordItem(String id, float attackDamage) {
        super(id);
        this.attackDamage = attackDamage;
    }

    public float m_43299_() {
        return attackDamage;
    }

    @Override
    public float getAttackDamageBonus() {
        return attackDamage;
    }
}
