/*
 * Draws each bot with a humanoid model and picks one of eight textures from its skin variant.
 * Variants 4 and up are also drawn slightly larger. The constructor adds an armor layer and then a
 * BotGlowLayer, so the glow layer is registered after the armor. Texture lookup and scaling both
 * read getSkinVariant on every call and keep no state here, so a change of variant on the entity
 * shows up in both at once.
 */
package com.ixravio.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.ixravio.entity.EntityIxraVio;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

/**
 * Renders PvP bots with a humanoid model, a texture chosen by skin variant,
 * an armor layer and a glow layer.
 */
public class IxraVioRenderer extends HumanoidMobRenderer<EntityIxraVio, HumanoidModel<EntityIxraVio>> {
    
    // Textures per skin variant (0-7)
    private static final ResourceLocation TEXTURE_EASY = new ResourceLocation("pvpbotmod", "textures/entity/ixravio_0_easy.png");
    private static final ResourceLocation TEXTURE_MEDIUM = new ResourceLocation("pvpbotmod", "textures/entity/ixravio_1_medium.png");
    private static final ResourceLocation TEXTURE_HARD = new ResourceLocation("pvpbotmod", "textures/entity/ixravio_2_hard.png");
    
    private static final ResourceLocation TEXTURE_PRO = new ResourceLocation("pvpbotmod", "textures/entity/ixravio_3_pro.png");
    private static final ResourceLocation TEXTURE_EXPERT = new ResourceLocation("pvpbotmod", "textures/entity/ixravio_4_expert.png");
    
    private static final ResourceLocation TEXTURE_MASTER = new ResourceLocation("pvpbotmod", "textures/entity/ixravio_5_master.png");
    private static final ResourceLocation TEXTURE_LEGEND = new ResourceLocation("pvpbotmod", "textures/entity/ixravio_6_legend.png");
    
    private static final ResourceLocation TEXTURE_GODLIKE = new ResourceLocation("pvpbotmod", "textures/entity/ixravio_7_godlike.png");

    public IxraVioRenderer(EntityRendererProvider.Context context) {
        // Three separate models are built from three ModelLayers entries: one for the body and two
        // that are handed to the armor layer.
        super(context, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171162_)), 0.5F);
        
        // Armor layer
        this.m_115326_(new HumanoidArmorLayer<>(this, 
            new HumanoidModel<>(context.m_174023_(ModelLayers.f_171164_)), 
            new HumanoidModel<>(context.m_174023_(ModelLayers.f_171165_)), 
            context.m_266367_()));
        
        // Glowing overlay layer
        this.m_115326_(new BotGlowLayer<>(this));
    }

    @Override
    public ResourceLocation m_5478_(EntityIxraVio entity) {
        // Any value outside 1..7, including 0 and negatives, falls to the easy texture. For
        // example, variant 9 shows TEXTURE_EASY but still gets the 4-and-up scaling in the render
        // method, at 1.12.
        int variant = entity.getSkinVariant();
        return switch (variant) {
            case 1 -> TEXTURE_MEDIUM;
            case 2 -> TEXTURE_HARD;
            case 3 -> TEXTURE_PRO;
            case 4 -> TEXTURE_EXPERT;
            case 5 -> TEXTURE_MASTER;
            case 6 -> TEXTURE_LEGEND;
            case 7 -> TEXTURE_GODLIKE;
            default -> TEXTURE_EASY;
        };
    }
    
    @Override
    public void m_7392_(EntityIxraVio entity, float entityYaw, float partialTicks, 
                       com.mojang.blaze3d.vertex.PoseStack poseStack, 
                       net.minecraft.client.renderer.MultiBufferSource buffer, int packedLight) {
        
        // Scale up slightly for higher levels (subtle visual progression)
        int variant = entity.getSkinVariant();
        if (variant >= 4) {
            // Variant 4 gives 1.0 + 1 * 0.02 = 1.02 and variant 7 gives 1.08; larger values keep
            // growing by 0.02 per step.
            float scale = 1.0f + (variant - 3) * 0.02f; // +2% per level above 3
            // The scale sits between the two pose-stack calls around the super render, so it
            // applies to this bot's drawing and not to what the caller renders afterwards.
            poseStack.m_85836_();
            poseStack.m_85841_(scale, scale, scale);
            super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
            poseStack.m_85849_();
        } else {
            // Variants 3 and below, including 0 and negatives, are drawn at normal size with no
            // change to the pose stack.
            super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
        }
    }
}
