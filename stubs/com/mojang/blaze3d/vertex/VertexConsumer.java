// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.vertex.VertexConsumer (host class, not the mod's).
package com.mojang.blaze3d.vertex;

/** Nothing is drawn, so no vertices are taken. */
public interface VertexConsumer {
}
