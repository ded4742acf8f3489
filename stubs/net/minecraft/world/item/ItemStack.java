// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.ItemStack (host class, not the mod's).
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

public class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_, 0);

    private final Item item;
    private int count;
    /**
     * Kept in this map here, while Minecraft stores enchantments in the stack's tag.
     */
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
    /**
     * Kept in a field here, while Minecraft keeps potion contents in the stack's tag.
     */
    private Potion potion = Potions.f_43598_;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item == null ? Items.f_41852_ : item;
        this.count = count;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public boolean m_41619_() {
        return this == f_41583_ || item == Items.f_41852_ || count <= 0;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41774_(int amount) {
        if (this != f_41583_) {
            count -= amount;
        }
    }

    public void m_41663_(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    public int getEnchantmentLevel(Enchantment enchantment) {
        return enchantments.getOrDefault(enchantment, 0);
    }

    // Host: the potion contents its tag holds (PotionUtils).
    public Potion getPotion() {
        return potion;
    }

    public void setPotion(Potion potion) {
        this.potion = potion;
    }

    public int m_41779_() {
        return m_41720_().m_8105_(this);
    }

    public ItemStack m_41671_(Level level, LivingEntity entity) {
        return m_41720_().m_5922_(this, level, entity);
    }

    // Melee damage this stack adds when held: the weapon's damage plus sharpness (0.5 per level + 0.5).
    public float getAttackDamage() {
        int sharpness = getEnchantmentLevel(Enchantments.f_44977_);
        return m_41720_().getAttackDamageBonus() + (sharpness > 0 ? 0.5F * sharpness + 0.5F : 0.0F);
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
