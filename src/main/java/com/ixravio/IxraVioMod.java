/*
 * Boots the mod when Forge constructs it. The constructor wires the entity registry and three
 * mod-bus listeners (common setup, entity attributes, and the renderer listener on the client
 * only), then registers this instance on the game event bus so the command handler is found. It
 * also initializes the bot configuration. The mod-bus handlers are private and attached by method
 * reference, while command registration relies on the @SubscribeEvent annotation being discovered
 * on this instance.
 */
package com.ixravio;

import com.ixravio.client.IxraVioRenderer;
import com.ixravio.command.BotVsBotCommand;
import com.ixravio.command.CameraCommand;
import com.ixravio.command.EndBotMatchCommand;
import com.ixravio.command.ForfeitCommand;
import com.ixravio.command.SpawnBotCommand;
import com.ixravio.command.StatsCommand;
import com.ixravio.command.TeamBattleCommand;
import com.ixravio.config.BotConfig;
import com.ixravio.entity.ModEntities;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(IxraVioMod.MODID)
public class IxraVioMod {
    public static final String MODID = "pvpbotmod";
    public static final Logger LOGGER = LoggerFactory.getLogger(IxraVioMod.class);

    public IxraVioMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // The deferred register must be attached here, before registry events fire, so that
        // ModEntities.PVP_BOT.get() resolves in the attribute and renderer handlers later on.
        ModEntities.ENTITIES.register(modEventBus);

        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::onEntityAttributeCreation);
        // Renderer registration only exists on the physical client, so the listener is added only
        // there and the dedicated server never references the renderer class.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modEventBus.addListener(this::onRegisterRenderers);
        }

        // Needed for onRegisterCommands, which is found through its @SubscribeEvent annotation;
        // the mod-bus handlers above are attached with addListener and carry no annotation.
        MinecraftForge.EVENT_BUS.register(this);

        BotConfig.init();

        LOGGER.info("PvP Bot Mod initialized!");
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("PvP Bot Mod common setup complete");
    }

    private void onEntityAttributeCreation(EntityAttributeCreationEvent event) {
        ModEntities.registerEntityAttributes(event);
    }

    private void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.PVP_BOT.get(), IxraVioRenderer::new);
        LOGGER.info("Registered PvP Bot renderer!");
    }

    /**
     * All seven command trees go onto the same dispatcher passed in by the event.
     */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        SpawnBotCommand.register(event.getDispatcher());
        ForfeitCommand.register(event.getDispatcher());
        StatsCommand.register(event.getDispatcher());
        TeamBattleCommand.register(event.getDispatcher());
        BotVsBotCommand.register(event.getDispatcher());
        CameraCommand.register(event.getDispatcher());
        EndBotMatchCommand.register(event.getDispatcher());
    }
}
