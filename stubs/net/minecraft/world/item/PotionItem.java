// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.PotionItem (host class, not the mod's).
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

// The mod's potions are healing potions: instant health I, 4 health.
public class PotionItem extends Item {
    public PotionItem(String id) {
        super(id);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 32;
    }

    // Drunk: heals at once.
    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        return consume(stack, entity);
    }

    @Override
    public float getHealAmount() {
        return 4.0F;
    }
}
