// Stand-in for Minecraft 1.20.1's net.minecraft.client.resources.model.ModelManager (host class, not the mod's).
package net.minecraft.client.resources.model;

/** Nothing is drawn, so no baked models or atlases are held. */
public class ModelManager {
}
