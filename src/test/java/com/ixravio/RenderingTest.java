/*
 * Checks what the bot's renderer asks to draw for a skin number and difficulty preset. A master
 * bot with skin 5 requests its skin texture, then a glow texture, and is drawn at scale 1.04. A
 * medium bot with skin 1 requests only its skin texture, at scale 1. The renderer comes from the
 * launcher's provider for the bot's entity type, and each render records the requested render
 * types through a buffer callback.
 */
package com.ixravio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ixravio.config.BotConfig.DifficultyPreset;
import com.ixravio.entity.EntityIxraVio;
import com.ixravio.entity.ModEntities;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import host.Launcher;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;

class RenderingTest {
    private static final String TEXTURES = "textures/entity/";

    /**
     * The list from m_7200_().draws() keeps earlier draws: it has 2 entries after the master
     * render and 3 after the medium one, so the medium draw is read at index 2.
     */
    @Test
    @SuppressWarnings("unchecked")
    void j25_rendererPicksTextureScaleAndGlowBySkinAndPreset() throws Exception {
        TestServer server = TestServer.start();
        var renderer = (LivingEntityRenderer<EntityIxraVio, HumanoidModel<EntityIxraVio>>) Launcher.renderers()
                .getRenderers().get(ModEntities.PVP_BOT.get()).create(new EntityRendererProvider.Context());

        List<String> master = render(renderer, bot(server, 5, DifficultyPreset.MASTER));
        assertEquals(List.of("pvpbotmod:" + TEXTURES + "ixravio_5_master.png",
                "pvpbotmod:" + TEXTURES + "ixravio_glow_pro.png"), master);
        // A texture id "pvpbotmod:textures/entity/x" is looked up as the classpath resource
        // /assets/pvpbotmod/textures/entity/x.
        var art = javax.imageio.ImageIO.read(
                getClass().getResourceAsStream("/assets/pvpbotmod/" + TEXTURES + "ixravio_5_master.png"));
        assertEquals(List.of(64, 64), List.of(art.getWidth(), art.getHeight()));
        assertNotNull(getClass().getResourceAsStream("/assets/pvpbotmod/" + TEXTURES + "ixravio_glow_pro.png"));
        List<HumanoidModel.Draw> draws = renderer.m_7200_().draws();
        assertEquals(2, draws.size());
        assertArrayEquals(new float[] {1.04f, 1.04f, 1.04f}, draws.get(0).scale(), 1e-5f);
        assertEquals(1.04f, draws.get(1).scale()[0], 1e-5f);

        List<String> medium = render(renderer, bot(server, 1, DifficultyPreset.MEDIUM));
        assertEquals(List.of("pvpbotmod:" + TEXTURES + "ixravio_1_medium.png"), medium);
        assertNotNull(getClass().getResourceAsStream("/assets/pvpbotmod/" + TEXTURES + "ixravio_1_medium.png"));
        assertEquals(3, renderer.m_7200_().draws().size());
        assertArrayEquals(new float[] {1f, 1f, 1f}, renderer.m_7200_().draws().get(2).scale(), 1e-5f);
    }

    private static EntityIxraVio bot(TestServer server, int skin, DifficultyPreset preset) {
        EntityIxraVio bot = ModEntities.PVP_BOT.get().m_20615_(server.launcher.server.m_129783_());
        bot.setSkinVariant(skin);
        bot.applyDifficultyPreset(preset);
        return bot;
    }

    /** Renders once and returns the textures of the render types asked for, in order. */
    private static List<String> render(LivingEntityRenderer<EntityIxraVio, ?> renderer, EntityIxraVio bot) {
        List<RenderType> asked = new ArrayList<>();
        PoseStack pose = new PoseStack();
        // Each requested type is recorded and answered with an empty consumer, so nothing is drawn
        // and only the order of the requests is kept.
        renderer.m_7392_(bot, 0f, 0f, pose, type -> {
            asked.add(type);
            return new VertexConsumer() {
            };
        }, 15728880);
        // The pose handed in must end at scale 1 on every axis, so the 1.04 scaling does not leak
        // out of the call.
        assertArrayEquals(new float[] {1f, 1f, 1f}, pose.scale());
        return asked.stream().map(type -> type.texture().toString()).toList();
    }
}
