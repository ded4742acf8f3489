// Stand-in for Minecraft 1.20.1's net.minecraft.network.protocol.Packet (host class, not the mod's).
package net.minecraft.network.protocol;

public interface Packet {
}
