// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.Tag (host class, not the mod's).
package net.minecraft.nbt;

public interface Tag {
}
