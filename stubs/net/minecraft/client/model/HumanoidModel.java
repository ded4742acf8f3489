// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.HumanoidModel (host class, not the mod's).
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Nothing is drawn: each renderToBuffer call is kept as a Draw. */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    /** One renderToBuffer call: the buffer, light, overlay, colour and the pose's scale {x, y, z} at that time. */
    public record Draw(VertexConsumer consumer, int packedLight, int packedOverlay,
                       float red, float green, float blue, float alpha, float[] scale) {
    }

    private final ModelPart root;
    private final List<Draw> draws = new ArrayList<>();

    public HumanoidModel(ModelPart root) {
        this.root = root;
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        draws.add(new Draw(consumer, packedLight, packedOverlay, red, green, blue, alpha, poseStack.scale()));
    }

    public List<Draw> draws() {
        return Collections.unmodifiableList(draws);
    }
}
