// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.alchemy.PotionUtils (host class, not the mod's).
package net.minecraft.world.item.alchemy;

import net.minecraft.world.item.ItemStack;

public class PotionUtils {
    // Sets the stack's potion contents and gives the stack back.
    public static ItemStack m_43549_(ItemStack stack, Potion potion) {
        stack.setPotion(potion);
        return stack;
    }
}
