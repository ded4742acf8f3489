// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.alchemy.Potions (host class, not the mod's).
package net.minecraft.world.item.alchemy;

public class Potions {
    // Host: what a potion stack without contents holds.
    public static final Potion f_43598_ = new Potion(0.0F);
    // Healing: instant health I.
    public static final Potion f_43623_ = new Potion(4.0F);
}
