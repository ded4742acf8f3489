// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.enchantment.Enchantments (host class, not the mod's).
package net.minecraft.world.item.enchantment;

/**
 * Only seven of Minecraft's enchantments are defined here.
 */
public class Enchantments {
    public static final Enchantment f_44965_ = new Enchantment("protection");
    public static final Enchantment f_44977_ = new Enchantment("sharpness");
    public static final Enchantment f_44980_ = new Enchantment("knockback");
    public static final Enchantment f_44986_ = new Enchantment("unbreaking");
    public static final Enchantment f_44988_ = new Enchantment("power");
    public static final Enchantment f_44989_ = new Enchantment("punch");
    public static final Enchantment f_44990_ = new Enchantment("flame");
}
