/*
 * Keeps the server-wide registry of running matches and each player's lifetime record, and sends
 * the titles, chat lines and sounds a PvP match shows. One shared instance holds player matches
 * keyed by the player's UUID and bot-versus-bot matches keyed by match id; tickMatches advances
 * both and drops any whose tick returns false. When a PvPMatch ends it calls updatePlayerStats and
 * then showMatchEnd, which reads the updated record back through getStats. The static show methods
 * hold no state and only send packets, chat messages and sounds to the given player.
 */
package com.ixravio.match;

import com.ixravio.config.BotConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public class MatchManager {
    /**
     * Created by getInstance on its first call; every later call returns the same object.
     */
    private static MatchManager instance;
    
    /**
     * Holds at most one PvP match per player, because registering a second match for the same
     * player replaces the first.
     */
    private final Map<UUID, PvPMatch> activeMatches = new HashMap<>();
    /**
     * Entries are created on the first update or the first read and are kept for the life of this
     * object.
     */
    private final Map<UUID, MatchStats> playerStats = new HashMap<>();
    /**
     * Keyed by each match's own id, so several bot-versus-bot matches can be held at once.
     */
    private final Map<UUID, BotVsBotMatch> activeBotVsBotMatches = new HashMap<>();
    
    private MatchManager() {}
    
    public static MatchManager getInstance() {
        if (instance == null) {
            instance = new MatchManager();
        }
        return instance;
    }
    
    public void registerMatch(PvPMatch match) {
        activeMatches.put(match.getPlayer().m_20148_(), match);
    }
    
    public PvPMatch getMatch(ServerPlayer player) {
        return activeMatches.get(player.m_20148_());
    }
    
    public void removeMatch(UUID playerUUID) {
        activeMatches.remove(playerUUID);
    }
    
    /**
     * Both loops remove through the iterator rather than the map, which lets a finished match be
     * dropped while its map is being walked. A PvPMatch stays registered while WAITING or
     * COUNTDOWN because its tick returns true then. It is dropped after the tick that ends it, or
     * on the first tick after forfeit set it FINISHED.
     */
    public void tickMatches() {
        Iterator<Map.Entry<UUID, PvPMatch>> iterator = activeMatches.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, PvPMatch> entry = iterator.next();
            PvPMatch match = entry.getValue();
            boolean stillActive = match.tick();
            if (!stillActive) {
                iterator.remove();
            }
        }
        
        Iterator<Map.Entry<UUID, BotVsBotMatch>> botIterator = activeBotVsBotMatches.entrySet().iterator();
        while (botIterator.hasNext()) {
            Map.Entry<UUID, BotVsBotMatch> entry = botIterator.next();
            BotVsBotMatch match = entry.getValue();
            boolean stillActive = match.tick();
            if (!stillActive) {
                botIterator.remove();
            }
        }
    }
    
    /**
     * Package-private so that PvPMatch.endMatch can call it after adding the final point. A win
     * needs strictly more player kills than bot kills, so a tie counts as a loss and resets the
     * streak. Example: with currentStreak 2 and bestStreak 2, a 1-0 result gives currentStreak 3
     * and bestStreak 3; a later 0-1 result sets currentStreak to 0 and leaves bestStreak at 3.
     */
    void updatePlayerStats(PvPMatch match) {
        UUID playerUUID = match.getPlayer().m_20148_();
        MatchStats stats = playerStats.computeIfAbsent(playerUUID, k -> new MatchStats());
        
        stats.totalMatches++;
        
        if (match.getPlayerKills() > match.getBotKills()) {
            stats.wins++;
            stats.currentStreak++;
            stats.bestStreak = Math.max(stats.bestStreak, stats.currentStreak);
        } else {
            stats.losses++;
            stats.currentStreak = 0;
        }
        
        stats.totalKills += match.getPlayerKills();
        // Bot kills are booked as the player's deaths, which feeds getKDRatio.
        stats.totalDeaths += match.getBotKills();
    }
    
    public void registerBotVsBotMatch(BotVsBotMatch match) {
        activeBotVsBotMatches.put(match.getMatchId(), match);
    }
    
    public BotVsBotMatch getBotVsBotMatch(UUID matchId) {
        return activeBotVsBotMatches.get(matchId);
    }
    
    public void removeBotVsBotMatch(UUID matchId) {
        activeBotVsBotMatches.remove(matchId);
    }
    
    /**
     * Finds the match by its spectator rather than by id, returning the first match whose
     * spectator equals this player, or null.
     */
    public BotVsBotMatch getBotVsBotMatch(ServerPlayer player) {
        return getActiveCameraMatch(player);
    }

    /**
     * endMatch runs on the match before it leaves the registry; if this player watches no match,
     * nothing happens.
     */
    public void endBotVsBotMatch(ServerPlayer player) {
        BotVsBotMatch match = getActiveCameraMatch(player);
        if (match != null) {
            match.endMatch();
            removeBotVsBotMatch(match.getMatchId());
        }
    }

    /**
     * Unlike the spectator lookup, this skips matches whose isActive is false, so a bot in an
     * inactive match yields null.
     */
    public BotVsBotMatch getBotVsBotMatch(com.ixravio.entity.EntityIxraVio bot) {
        for (BotVsBotMatch match : activeBotVsBotMatches.values()) {
            if (match.isActive() && match.containsBot(bot)) {
                return match;
            }
        }
        return null;
    }

    public BotVsBotMatch getActiveCameraMatch(ServerPlayer player) {
        for (BotVsBotMatch match : activeBotVsBotMatches.values()) {
            // Matches without a spectator are skipped before equals is called.
            if (match.getSpectator() != null && match.getSpectator().equals(player)) {
                return match;
            }
        }
        return null;
    }
    
    /**
     * Never returns null: an unknown UUID gets an empty record, which is stored and returned, so
     * reading also creates an entry.
     */
    public MatchStats getStats(UUID playerUUID) {
        return playerStats.computeIfAbsent(playerUUID, k -> new MatchStats());
    }
    
    /**
     * Picks the title colour from the seconds left: 6-10 is yellow, 3-5 gold, 1-2 red, and
     * anything else, such as 0 or 11, white. PvPMatch calls this from 9 down to 1, so a 200-tick
     * countdown shows four yellow, three gold and two red numbers.
     */
    public static void showCountdown(ServerPlayer player, int secondsLeft) {
        ChatFormatting color;
        if (secondsLeft >= 6 && secondsLeft <= 10) {
            color = ChatFormatting.YELLOW;
        } else if (secondsLeft >= 3 && secondsLeft <= 5) {
            color = ChatFormatting.GOLD;
        } else if (secondsLeft >= 1 && secondsLeft <= 2) {
            color = ChatFormatting.RED;
        } else {
            color = ChatFormatting.WHITE;
        }
        
        Component title = Component.m_237113_(String.valueOf(secondsLeft))
            .m_130944_(color, ChatFormatting.BOLD);
        Component subtitle = Component.m_237113_("Get ready to fight!")
            .m_130940_(ChatFormatting.GRAY);
        
        player.f_8906_.m_141995_(new ClientboundSetTitleTextPacket(title));
        player.f_8906_.m_141995_(new ClientboundSetSubtitleTextPacket(subtitle));
        
        player.m_9236_().m_5594_(null, player.m_20183_(), 
            SoundEvents.f_12215_.get(),
            SoundSource.MASTER, 1.0F, 1.0F);
    }
    
    /**
     * Shows the title with a sound, then prints a three-line chat banner.
     */
    public static void showMatchStart(ServerPlayer player) {
        Component title = Component.m_237113_("FIGHT!")
            .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD);
        
        player.f_8906_.m_141995_(new ClientboundSetTitleTextPacket(title));
        player.m_9236_().m_5594_(null, player.m_20183_(),
            SoundEvents.f_11894_, SoundSource.MASTER, 1.0F, 1.5F);
        
        player.m_213846_(Component.m_237113_("=======================================")
            .m_130940_(ChatFormatting.GOLD));
        player.m_213846_(Component.m_237113_("PvP MATCH STARTED")
            .m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD));
        player.m_213846_(Component.m_237113_("=======================================")
            .m_130940_(ChatFormatting.GOLD));
    }
    
    /**
     * The subtitle shows nextRound exactly as passed in; startNewRound passes the round number
     * after incrementing it.
     */
    public static void showRoundEnd(ServerPlayer player, boolean playerWon, int nextRound, int maxRounds) {
        Component title;
        if (playerWon) {
            title = Component.m_237113_("ROUND WON!")
                .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD);
        } else {
            title = Component.m_237113_("ROUND LOST")
                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
        }
        
        Component subtitle = Component.m_237113_("Round " + nextRound + "/" + maxRounds)
            .m_130940_(ChatFormatting.GRAY);
        
        player.f_8906_.m_141995_(new ClientboundSetTitleTextPacket(title));
        player.f_8906_.m_141995_(new ClientboundSetSubtitleTextPacket(subtitle));
    }
    
    /**
     * Prints the result banner, this match's score and duration, then the player's lifetime record
     * with its win rate, streak and K/D.
     */
    public static void showMatchEnd(ServerPlayer player, boolean playerWon, 
            int playerKills, int botKills, long durationSeconds, int difficultyLevel) {
        
        String difficultyName = BotConfig.DifficultyPreset.fromLevel(difficultyLevel).displayName;
        
        player.m_213846_(Component.m_237113_("\n"));
        player.m_213846_(Component.m_237113_("=======================================")
            .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
        
        if (playerWon) {
            player.m_213846_(Component.m_237113_("VICTORY!")
                .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD));
            player.m_9236_().m_5594_(null, player.m_20183_(),
                SoundEvents.f_12496_, SoundSource.MASTER, 1.0F, 1.0F);
        } else {
            player.m_213846_(Component.m_237113_("DEFEAT")
                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
            player.m_9236_().m_5594_(null, player.m_20183_(),
                SoundEvents.f_12556_, SoundSource.MASTER, 0.5F, 1.0F);
        }
        
        player.m_213846_(Component.m_237113_("=======================================")
            .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
        
        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_("Match Stats:")
            .m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD));
        player.m_213846_(Component.m_237113_("  Difficulty: ").m_130940_(ChatFormatting.GRAY)
            .m_7220_(Component.m_237113_(difficultyName).m_130940_(ChatFormatting.WHITE)));
        player.m_213846_(Component.m_237113_("  Score: ").m_130940_(ChatFormatting.GRAY)
            .m_7220_(Component.m_237113_(playerKills + " - " + botKills).m_130940_(ChatFormatting.WHITE)));
        player.m_213846_(Component.m_237113_("  Duration: ").m_130940_(ChatFormatting.GRAY)
            .m_7220_(Component.m_237113_(formatDuration(durationSeconds)).m_130940_(ChatFormatting.WHITE)));
        
        // This is read after updatePlayerStats in PvPMatch.endMatch, so the record already
        // includes the match just shown.
        MatchStats stats = MatchManager.getInstance().getStats(player.m_20148_());
        // Guarded for a player with no matches; 3 wins in 4 matches gives 75.0, printed as 75.0%.
        double winRate = stats.totalMatches > 0 ? (stats.wins * 100.0 / stats.totalMatches) : 0;
        
        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_("Your Stats:")
            .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD));
        player.m_213846_(Component.m_237113_("  Record: ").m_130940_(ChatFormatting.GRAY)
            .m_7220_(Component.m_237113_(stats.wins + "W - " + stats.losses + "L").m_130940_(ChatFormatting.WHITE))
            .m_7220_(Component.m_237113_(" (" + String.format("%.1f", winRate) + "%)")
                .m_130940_(ChatFormatting.GRAY)));
        // The current streak turns gold from 3 wins in a row.
        player.m_213846_(Component.m_237113_("  Win Streak: ").m_130940_(ChatFormatting.GRAY)
            .m_7220_(Component.m_237113_(String.valueOf(stats.currentStreak))
                .m_130940_(stats.currentStreak >= 3 ? ChatFormatting.GOLD : ChatFormatting.WHITE))
            .m_7220_(Component.m_237113_(" (Best: " + stats.bestStreak + ")").m_130940_(ChatFormatting.GRAY)));
        player.m_213846_(Component.m_237113_("  K/D Ratio: ").m_130940_(ChatFormatting.GRAY)
            .m_7220_(Component.m_237113_(String.format("%.2f", stats.getKDRatio())).m_130940_(ChatFormatting.WHITE)));
        
        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_("=======================================")
            .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
        player.m_213846_(Component.m_237113_("Type /spawnpvpbot to rematch!")
            .m_130940_(ChatFormatting.GREEN));
        player.m_213846_(Component.m_237113_("\n"));
    }
    
    /**
     * 125 seconds gives "2m 5s"; under a minute, 45 gives "45s" with no minute part.
     */
    private static String formatDuration(long seconds) {
        long minutes = seconds / 60;
        long secs = seconds % 60;
        if (minutes > 0) {
            return String.format("%dm %ds", minutes, secs);
        }
        return String.format("%ds", secs);
    }
}
