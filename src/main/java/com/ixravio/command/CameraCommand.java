/*
 * Registers /cam and /caminfo for players, but neither one changes any camera. /cam always answers
 * that camera modes are disabled, and /caminfo prints a fixed help card about free spectator
 * movement. Both reject sources that are not server players.
 */
package com.ixravio.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Camera commands - camera modes are disabled, players move freely in spectator mode instead
 */
public class CameraCommand {
    
    /**
     * The five suggestions only feed tab completion; word() accepts any single word, and the
     * handler never reads the value, so unknown modes get the same reply as listed ones.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.m_82127_("cam")
                .then(Commands.m_82129_("mode", StringArgumentType.word())
                    .suggests((ctx, builder) -> {
                        builder.suggest("auto");
                        builder.suggest("focused");
                        builder.suggest("overview");
                        builder.suggest("battle");
                        builder.suggest("cinematic");
                        return builder.buildFuture();
                    })
                    .executes(ctx -> {
                        String modeStr = StringArgumentType.getString(ctx, "mode");
                        return setCameraMode(ctx.getSource(), modeStr);
                    })
                )
        );
        
        dispatcher.register(
            Commands.m_82127_("caminfo")
                .executes(ctx -> showCameraInfo(ctx.getSource()))
        );
    }
    
    /**
     * Always returns 0, so even a player's /cam counts as a failed command, and all three lines go
     * out on the error channel.
     */
    private static int setCameraMode(CommandSourceStack source, String modeStr) {
        if (!(source.m_81373_() instanceof ServerPlayer)) {
            source.m_81352_(Component.m_237113_("§cOnly players can use camera commands"));
            return 0;
        }
        
        // Camera modes disabled - using real spectator mode instead
        source.m_81352_(Component.m_237113_("§cCamera modes are disabled!"));
        source.m_81352_(Component.m_237113_("§7You have free spectator mode - fly around freely!"));
        source.m_81352_(Component.m_237113_("§7Use WASD + Space/Shift to move, mouse to look"));
        return 0;
    }
    
    /**
     * Unlike /cam this returns 1 and sends its lines straight to the player as system messages
     * rather than as command feedback, so they reach only that player.
     */
    private static int showCameraInfo(CommandSourceStack source) {
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237113_("§cOnly players can use camera commands"));
            return 0;
        }
        
        // The empty lines at the start and end pad the card away from surrounding chat.
        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_("§6§l===== Free Spectator Mode ====="));
        player.m_213846_(Component.m_237113_("§aYou have full freedom to move!"));
        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_("§7Controls:"));
        player.m_213846_(Component.m_237113_("  §eWASD §7- Move horizontally"));
        player.m_213846_(Component.m_237113_("  §eSpace §7- Fly up"));
        player.m_213846_(Component.m_237113_("  §eShift §7- Fly down"));
        player.m_213846_(Component.m_237113_("  §eMouse §7- Look around"));
        player.m_213846_(Component.m_237113_("  §e/endmatch §7- End match & view highlights"));
        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_("§7Usage: §f/cam <mode>"));
        player.m_213846_(Component.m_237113_("§6§l=============================="));
        player.m_213846_(Component.m_237113_(""));
        
        return 1;
    }
}
