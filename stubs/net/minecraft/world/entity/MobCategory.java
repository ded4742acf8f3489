// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.MobCategory (host class, not the mod's).
package net.minecraft.world.entity;

public enum MobCategory {
    CREATURE,
    MISC
}
