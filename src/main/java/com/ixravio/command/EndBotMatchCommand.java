/*
 * Gives players three command names that all run one handler to stop their bot vs bot match. The
 * handler looks up the caller's match in the match manager. With no match it falls back to leaving
 * spectator mode. Otherwise it announces the end, ends the match through the manager, and then
 * leaves spectator mode if the player is still spectating.
 */
package com.ixravio.command;

import com.mojang.brigadier.CommandDispatcher;
import com.ixravio.match.BotVsBotMatch;
import com.ixravio.match.MatchManager;
import com.ixravio.spectator.SpectatorController;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Command to end a bot vs bot match
 * /endmatch, /stopmatch, or /endbot
 */
public class EndBotMatchCommand {

    /**
     * The three literals are registered separately rather than as redirects, each with its own
     * executes calling endBotMatch.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // /endmatch command
        dispatcher.register(
            Commands.m_82127_("endmatch")
                .executes(ctx -> endBotMatch(ctx.getSource()))
        );
        
        // /stopmatch command
        dispatcher.register(
            Commands.m_82127_("stopmatch")
                .executes(ctx -> endBotMatch(ctx.getSource()))
        );
        
        // /endbot command (shorter alias)
        dispatcher.register(
            Commands.m_82127_("endbot")
                .executes(ctx -> endBotMatch(ctx.getSource()))
        );
    }

    private static int endBotMatch(CommandSourceStack source) {
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237113_("§cOnly players can use this command!"));
            return 0;
        }

        MatchManager manager = MatchManager.getInstance();
        BotVsBotMatch match = manager.getBotVsBotMatch(player);

        // A player with no match who is still spectating is taken out of spectator mode here, and
        // the command counts as a success.
        if (match == null) {
            // Check if player is in spectator mode
            if (SpectatorController.getInstance().isSpectating(player)) {
                // Exit spectator mode
                SpectatorController.getInstance().exitSpectatorMode(player);
                source.m_288197_(() -> Component.m_237113_("§e§lExited Spectator Mode"), false);
                return 1;
            }
            source.m_81352_(Component.m_237113_("§cYou are not in a bot vs bot match!"));
            return 0;
        }

        // End the match
        source.m_288197_(() -> Component.m_237113_("§e§l================================="), true);
        source.m_288197_(() -> Component.m_237113_("§c§lBot vs Bot Match Ended"), true);
        source.m_288197_(() -> Component.m_237113_("§7Match terminated by player"), true);
        source.m_288197_(() -> Component.m_237113_("§e§l================================="), true);

        manager.endBotVsBotMatch(player);
        
        // Exit spectator mode if in it
        if (SpectatorController.getInstance().isSpectating(player)) {
            SpectatorController.getInstance().exitSpectatorMode(player);
        }

        return 1;
    }
}
