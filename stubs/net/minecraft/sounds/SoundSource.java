// Stand-in for Minecraft 1.20.1's net.minecraft.sounds.SoundSource (host class, not the mod's).
package net.minecraft.sounds;

public enum SoundSource {
    MASTER,
    WEATHER,
    BLOCKS,
    HOSTILE,
    PLAYERS,
    AMBIENT
}
