// Stand-in for Minecraft 1.20.1's net.minecraft.network.syncher.EntityDataSerializer (host class, not the mod's).
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
