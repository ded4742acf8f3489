// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.SplashPotionItem (host class, not the mod's).
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

// Thrown at once as a ThrownPotion, never drunk; it heals what it lands on by its potion contents.
public class SplashPotionItem extends PotionItem {
    public SplashPotionItem(String id) {
        super(id);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 0;
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        return stack;
    }
}
