// Stand-in for Minecraft 1.20.1's net.minecraft.sounds.SoundEvent (host class, not the mod's).
package net.minecraft.sounds;

public class SoundEvent {
}
