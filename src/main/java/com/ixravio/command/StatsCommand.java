/*
 * Shows the calling player a chat summary of their lifetime PvP record under two command names.
 * showStats gets the player's MatchStats from the MatchManager singleton by UUID, derives win rate
 * and K/D, and sends one styled line per figure. getRank builds a rank label from wins and win
 * rate, and getRankColor picks its color by matching words in that label, so the two helpers must
 * agree on the rank names.
 */
package com.ixravio.command;

import com.mojang.brigadier.CommandDispatcher;
import com.ixravio.match.MatchManager;
import com.ixravio.match.MatchStats;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class StatsCommand {
    
    /**
     * Both literals call the same handler with no arguments, so the two names behave identically.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("pvpstats")
            .executes(context -> showStats(context.getSource()))
        );
        
        dispatcher.register(Commands.m_82127_("stats")
            .executes(context -> showStats(context.getSource()))
        );
    }
    
    private static int showStats(CommandSourceStack source) {
        // Non-player sources are refused with zero; the pattern binding gives a typed player for
        // the rest of the method.
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237113_("Only players can view stats"));
            return 0;
        }
        
        MatchStats stats = MatchManager.getInstance().getStats(player.m_20148_());
        // Guards against dividing by zero, so a player with no matches shows 0.0%. Example: 7 wins
        // of 10 matches gives 70.0.
        double winRate = stats.totalMatches > 0 ? (stats.wins * 100.0) / stats.totalMatches : 0.0;
        
        player.m_213846_(Component.m_237113_("\n"));
        player.m_213846_(Component.m_237113_("===========================================")
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
        
        player.m_213846_(Component.m_237113_("[!] Your PvP Stats")
                .m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD));
        
        player.m_213846_(Component.m_237113_("===========================================")
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
        
        player.m_213846_(Component.m_237113_(""));
        
        player.m_213846_(Component.m_237113_("[>] Matches Played: ")
                .m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(String.valueOf(stats.totalMatches))
                        .m_130944_(ChatFormatting.WHITE, ChatFormatting.BOLD)));
        
        player.m_213846_(Component.m_237113_(""));
        
        player.m_213846_(Component.m_237113_("[+] Wins: ")
                .m_130940_(ChatFormatting.GREEN)
                .m_7220_(Component.m_237113_(String.valueOf(stats.wins))
                        .m_130940_(ChatFormatting.WHITE)));
        
        player.m_213846_(Component.m_237113_("[-] Losses: ")
                .m_130940_(ChatFormatting.RED)
                .m_7220_(Component.m_237113_(String.valueOf(stats.losses))
                        .m_130940_(ChatFormatting.WHITE)));
        
        // The format prints one decimal and a literal percent sign (the doubled %%); 50.0 or more
        // shows green.
        player.m_213846_(Component.m_237113_("[%] Win Rate: ")
                .m_130940_(ChatFormatting.AQUA)
                .m_7220_(Component.m_237113_(String.format("%.1f%%", winRate))
                        .m_130940_(winRate >= 50.0 ? ChatFormatting.GREEN : ChatFormatting.RED)));
        
        player.m_213846_(Component.m_237113_(""));
        
        // Streaks of 3 or more are highlighted in gold.
        player.m_213846_(Component.m_237113_("[*] Current Streak: ")
                .m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(String.valueOf(stats.currentStreak))
                        .m_130940_(stats.currentStreak >= 3 ? ChatFormatting.GOLD : ChatFormatting.WHITE)));
        
        player.m_213846_(Component.m_237113_("[#] Best Streak: ")
                .m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(String.valueOf(stats.bestStreak))
                        .m_130940_(ChatFormatting.GOLD)));
        
        player.m_213846_(Component.m_237113_(""));
        
        player.m_213846_(Component.m_237113_("[K] Total Kills: ")
                .m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(String.valueOf(stats.totalKills))
                        .m_130940_(ChatFormatting.WHITE)));
        
        player.m_213846_(Component.m_237113_("[D] Total Deaths: ")
                .m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(String.valueOf(stats.totalDeaths))
                        .m_130940_(ChatFormatting.WHITE)));
        
        // K/D comes from MatchStats and prints to two decimals; 1.0 or more shows green.
        player.m_213846_(Component.m_237113_("[R] K/D Ratio: ")
                .m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(String.format("%.2f", stats.getKDRatio()))
                        .m_130940_(stats.getKDRatio() >= 1.0 ? ChatFormatting.GREEN : ChatFormatting.RED)));
        
        player.m_213846_(Component.m_237113_(""));
        
        player.m_213846_(Component.m_237113_("===========================================")
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
        
        // The color depends on the label's text, so getRank's names must keep the words
        // getRankColor looks for.
        String rank = getRank(stats);
        player.m_213846_(Component.m_237113_("\ud83c\udf96 Your Rank: ")
                .m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(rank)
                        .m_130944_(getRankColor(rank), ChatFormatting.BOLD)));
        
        player.m_213846_(Component.m_237113_("\n"));
        
        // Returns 1 as the command's success result.
        return 1;
    }
    
    /**
     * Fewer than five matches always gives Unranked. Tiers are checked from the highest down and
     * each needs both a win count and a win rate, so the first one passed decides. Example: 25
     * wins of 40 (62.5%) fails Diamond's 30 wins but meets Gold's 20 wins and 60%. Five or more
     * wins at any rate still reach Bronze; fewer fall to Iron.
     */
    private static String getRank(MatchStats stats) {
        if (stats.totalMatches < 5) {
            return "Unranked";
        }
        
        // totalMatches is at least 5 here, so this division needs no zero check.
        double winRate = (stats.wins * 100.0) / stats.totalMatches;
        
        if (stats.wins >= 50 && winRate >= 80.0) return "\ud83c\udf1f Legend";
        if (stats.wins >= 30 && winRate >= 70.0) return "\ud83d\udc8e Diamond";
        if (stats.wins >= 20 && winRate >= 60.0) return "\ud83e\udd47 Gold";
        if (stats.wins >= 10 && winRate >= 50.0) return "\ud83e\udd48 Silver";
        if (stats.wins >= 5) return "\ud83e\udd49 Bronze";
        return "\ud83d\udce6 Iron";
    }
    
    /**
     * Matches by substring, so the symbol in front of each label does not matter; Unranked
     * contains none of these words and gets white.
     */
    private static ChatFormatting getRankColor(String rank) {
        if (rank.contains("Legend")) return ChatFormatting.LIGHT_PURPLE;
        if (rank.contains("Diamond")) return ChatFormatting.AQUA;
        if (rank.contains("Gold")) return ChatFormatting.GOLD;
        if (rank.contains("Silver")) return ChatFormatting.GRAY;
        if (rank.contains("Bronze")) return ChatFormatting.RED;
        if (rank.contains("Iron")) return ChatFormatting.DARK_GRAY;
        return ChatFormatting.WHITE;
    }
}
