// Stand-in for Minecraft 1.20.1's net.minecraft.core.particles.SimpleParticleType (host class, not the mod's).
package net.minecraft.core.particles;

public class SimpleParticleType implements ParticleOptions {
}
