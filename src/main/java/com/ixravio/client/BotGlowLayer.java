/*
 * Draws a second, translucent pass of the parent's humanoid model over bots whose canUseCombos
 * returns true. It picks one of two glow textures and an alpha that rises and falls with the
 * entity's age in ticks, faster and brighter when canCancelAnimations is also true.
 */
package com.ixravio.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.ixravio.entity.EntityIxraVio;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Pulsing glow overlay for bots that can use combos.
 */
public class BotGlowLayer<T extends EntityIxraVio, M extends HumanoidModel<T>> extends RenderLayer<T, M> {
    
    // Glow textures for active abilities
    private static final ResourceLocation GLOW_TEXTURE_HARD = new ResourceLocation("pvpbotmod", "textures/entity/ixravio_glow_hard.png");
    private static final ResourceLocation GLOW_TEXTURE_PRO = new ResourceLocation("pvpbotmod", "textures/entity/ixravio_glow_pro.png");

    public BotGlowLayer(RenderLayerParent<T, M> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity,
                       float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks,
                       float netHeadYaw, float headPitch) {

        // Only render glow for bots that can use combos (Hard) or also cancel animations (Pro)
        boolean isPro = entity.canUseCombos() && entity.canCancelAnimations();
        // isPro can only be true when isHard is true, so the early return below happens exactly
        // when canUseCombos is false.
        boolean isHard = entity.canUseCombos();
        
        if (!isPro && !isHard) return;
        
        // Render pulsing glow effect
        float pulse = (Mth.m_14031_(ageInTicks * 0.1f) + 1.0f) * 0.5f;
        // (x + 1) * 0.5 maps a value from -1..1 onto 0..1, so alpha here runs from 0.3 at pulse 0
        // to 0.7 at pulse 1.
        float alpha = 0.3f + pulse * 0.4f;
        
        // Pro bots recompute both values with a 0.15 multiplier instead of 0.1, which gives alpha
        // from 0.5 at pulse 0 to 1.0 at pulse 1.
        if (isPro) {
            // Pro bots have stronger glow
            pulse = (Mth.m_14031_(ageInTicks * 0.15f) + 1.0f) * 0.5f;
            alpha = 0.5f + pulse * 0.5f;
        }
        
        ResourceLocation glowTexture = isPro ? GLOW_TEXTURE_PRO : GLOW_TEXTURE_HARD;
        
        VertexConsumer vertexConsumer = buffer.m_6299_(RenderType.m_110473_(glowTexture));
        
        // Colour factors of 1.0 leave the glow texture's own colours unchanged, so only alpha
        // varies between frames.
        this.m_117386_().m_7695_(
            poseStack,
            vertexConsumer,
            15728880, // Full brightness
            OverlayTexture.f_118083_,
            1.0f, 1.0f, 1.0f, // RGB
            alpha // Alpha
        );
    }
}
