// Stand-in for Minecraft 1.20.1's net.minecraft.world.DifficultyInstance (host class, not the mod's).
package net.minecraft.world;

public class DifficultyInstance {
}
