// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.entity.EntityRendererProvider (host class, not the mod's).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private final ModelManager modelManager = new ModelManager();

        /** bakeLayer: nothing is drawn, so every layer bakes to an empty part. */
        public ModelPart m_174023_(ModelLayerLocation layer) {
            return new ModelPart();
        }

        public ModelManager m_266367_() {
            return modelManager;
        }
    }
}
