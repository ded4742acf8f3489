// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.enchantment.Enchantment (host class, not the mod's).
package net.minecraft.world.item.enchantment;

public class Enchantment {
    private final String id;

    public Enchantment(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
