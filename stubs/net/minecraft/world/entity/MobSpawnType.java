// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.MobSpawnType (host class, not the mod's).
package net.minecraft.world.entity;

public enum MobSpawnType {
    COMMAND
}
