// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.geom.ModelPart (host class, not the mod's).
package net.minecraft.client.model.geom;

/** Nothing is drawn, so a baked part has no cubes. */
public class ModelPart {
}
