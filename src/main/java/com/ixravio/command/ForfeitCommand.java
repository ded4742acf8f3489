/*
 * Lets a player give up their current PvP match through /forfeit, /quit or /surrender. All three
 * call the same handler, which finds the player's match through the match manager and forfeits it.
 */
package com.ixravio.command;

import com.mojang.brigadier.CommandDispatcher;
import com.ixravio.match.MatchManager;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * /forfeit command - forfeit current PvP match
 */
public class ForfeitCommand {
    
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.m_82127_("forfeit")
                        .executes(context -> forfeitMatch(context.getSource()))
        );
        
        // Also register /quit as alias
        dispatcher.register(
                Commands.m_82127_("quit")
                        .executes(context -> forfeitMatch(context.getSource()))
        );
        
        // And /surrender
        dispatcher.register(
                Commands.m_82127_("surrender")
                        .executes(context -> forfeitMatch(context.getSource()))
        );
    }
    
    private static int forfeitMatch(CommandSourceStack source) {
        if (!(source.m_81373_() instanceof net.minecraft.server.level.ServerPlayer)) {
            source.m_81352_(Component.m_237113_("Only players can forfeit matches"));
            return 0;
        }
        
        net.minecraft.server.level.ServerPlayer player = 
                (net.minecraft.server.level.ServerPlayer) source.m_81373_();
        
        // This is a PvP match lookup, separate from the bot vs bot lookup used by /endmatch, so a
        // player who is only in a bot match is told they are not in a match.
        com.ixravio.match.PvPMatch match = 
                MatchManager.getInstance().getMatch(player);
        
        if (match == null) {
            source.m_81352_(Component.m_237113_("You are not in a PvP match!"));
            return 0;
        }
        
        // The match is forfeited before the red confirmation is shown, and that confirmation is
        // not broadcast; the result is 1 on success and 0 for non-players or when there is no
        // match.
        match.forfeit();
        
        source.m_288197_(() -> Component.m_237113_("You forfeited the match!")
                .m_130940_(net.minecraft.ChatFormatting.RED), false);
        
        return 1;
    }
}
