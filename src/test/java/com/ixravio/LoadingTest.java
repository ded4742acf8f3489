package com.ixravio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.ixravio.ai.goal.BotFakeHealGoal;
import com.ixravio.client.IxraVioRenderer;
import com.ixravio.config.BotConfig;
import com.ixravio.entity.EntityIxraVio;
import com.ixravio.entity.ModEntities;

import host.Launcher;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.fml.ModLoadingContext;

class LoadingTest {

    @Test
    void j1_modLoadsEntityAttributesCommandsAndRenderer() {
        TestServer server = TestServer.start();
        EntityIxraVio bot = ModEntities.PVP_BOT.get().m_20615_(server.launcher.server.m_129783_());
        assertEquals(128.0, bot.m_21133_(Attributes.f_22277_));
        assertEquals(20.0f, bot.m_21233_());
        server.type("/pvpstats");
        assertTrue(server.saw("Your PvP Stats"));
        server.type("/nosuchcommand");
        assertTrue(server.saw("Unknown or incomplete command"));
        assertTrue(Launcher.renderers().getRenderers().get(ModEntities.PVP_BOT.get())
                .create(new net.minecraft.client.renderer.entity.EntityRendererProvider.Context()) instanceof IxraVioRenderer);
    }

    @Test
    void j2_configWrittenWithDefaultsThenReadBack() throws Exception {
        TestServer server = TestServer.start();
        Path file = TestServer.CONFIG_DIR.resolve("pvpbotmod-common.toml");
        String written = Files.readString(file);
        assertTrue(written.contains("reactionTimeMs = 100"));
        assertTrue(written.contains("enableFakeHealing = true"));

        Path edited = Files.createTempDirectory("pvpbot-config");
        Files.writeString(edited.resolve("pvpbotmod-common.toml"), written
                .replace("reactionTimeMs = 100", "reactionTimeMs = 5")
                .replace("enableFakeHealing = true", "enableFakeHealing = false"));
        try {
            ModLoadingContext.get().loadConfigs(edited);
            assertEquals(5, BotConfig.REACTION_TIME_MS.get());
            EntityIxraVio bot = ModEntities.PVP_BOT.get().m_20615_(server.launcher.server.m_129783_());
            assertEquals(4, bot.getDifficultyLevel());
            assertFalse(bot.f_21345_.goals().stream().anyMatch(goal -> goal instanceof BotFakeHealGoal));
        } finally {
            ModLoadingContext.get().loadConfigs(TestServer.CONFIG_DIR);
        }
        assertNotNull(ModEntities.PVP_BOT.get().m_20615_(server.launcher.server.m_129783_()));
    }
}
