// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.ServerLevelAccessor (host interface, not the mod's).
package net.minecraft.world.level;

public interface ServerLevelAccessor {
}
