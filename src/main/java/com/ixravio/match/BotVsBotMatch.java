/*
 * Runs one bot-versus-bot match through the WAITING, COUNTDOWN, ACTIVE and FINISHED states, with
 * tick called repeatedly after startCountdown. startCountdown builds the arena, starts recording,
 * places the spectator and puts each team on its spawn slots; tick then counts 200 ticks down,
 * startMatch enables the bots, and each ACTIVE tick counts survivors to decide a winner. A decided
 * match reports its results and defers cleanup by 200 ticks, while the public endMatch() reports
 * and cleans up at once. The static pendingCleanup is shared by all matches, so a new countdown
 * finishes the previous match's teardown before building its own arena. All output goes to the
 * single spectator through chat and a boss bar, and both are skipped when there is no spectator.
 */
package com.ixravio.match;

import com.ixravio.ai.BotChatSystem;
import com.ixravio.arena.ArenaManager;
import com.ixravio.camera.RecordingManager;
import com.ixravio.entity.EntityIxraVio;
import com.ixravio.spectator.SpectatorController;
import com.ixravio.util.TickScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.phys.Vec3;

/**
 * Manages the complete lifecycle of a bot vs bot match including countdown, battle, and results.
 * Integrates with ArenaManager and RecordingManager for spectator camera functionality.
 */
public class BotVsBotMatch {
    
    // A finished match whose delayed cleanup has not run yet
    private static BotVsBotMatch pendingCleanup;
    
    /**
     * tick returns true in WAITING, COUNTDOWN and an undecided ACTIVE state, and false once
     * FINISHED is reached.
     */
    public enum MatchState {
        WAITING,        // Preparing match
        COUNTDOWN,      // Countdown before start
        ACTIVE,         // Match in progress
        FINISHED        // Match ended
    }
    
    private final UUID matchId;
    /**
     * Holds copies of the caller's lists, made in the constructor, so later changes to those lists
     * do not alter the teams; the getters return these copies, not the originals.
     */
    private final List<EntityIxraVio> team1Bots;
    private final List<EntityIxraVio> team2Bots;
    private final ServerPlayer spectator;
    
    private MatchState state;
    /**
     * Counts down from 200 only while in COUNTDOWN; startTime and endTime are wall-clock
     * milliseconds used for the reported duration.
     */
    private int countdownTicks;
    private long startTime;
    private long endTime;
    
    // Match statistics
    private int team1Kills = 0;
    private int team2Kills = 0;
    /**
     * Stays at its previous value, normally 0, after the manual endMatch(), so 0 after a manual
     * stop does not mean a draw was decided.
     */
    private int winningTeam = 0; // 0 = draw, 1 = team1, 2 = team2
    
    // Boss bar for match info
    private ServerBossEvent bossBar;
    
    public BotVsBotMatch(List<EntityIxraVio> team1Bots, List<EntityIxraVio> team2Bots, ServerPlayer spectator) {
        this.matchId = UUID.randomUUID();
        this.team1Bots = new ArrayList<>(team1Bots);
        this.team2Bots = new ArrayList<>(team2Bots);
        this.spectator = spectator;
        this.state = MatchState.WAITING;
        this.countdownTicks = 200; // 10 seconds at 20 TPS
        
        // Create boss bar
        if (spectator != null) {
            // The boss bar exists only when there is a spectator to show it to, which is why every
            // later use checks bossBar for null.
            this.bossBar = new ServerBossEvent(
                Component.m_237113_("§6Bot Battle Starting..."),
                BossEvent.BossBarColor.YELLOW,
                BossEvent.BossBarOverlay.PROGRESS
            );
            this.bossBar.m_6543_(spectator);
        }
    }
    
    /**
     * Starts the match countdown and prepares the arena.
     */
    public void startCountdown() {
        this.state = MatchState.COUNTDOWN;
        // Resetting here means every call starts a full 200-tick countdown, whatever the
        // constructor or an earlier countdown left behind.
        this.countdownTicks = 200; // 10 seconds
        
        // The last match's cleanup would remove this match's arena and recording, so it is done now
        if (pendingCleanup != null) {
            // cleanup also clears pendingCleanup, so when the earlier match's delayed task fires
            // later it finds a different value and does nothing.
            pendingCleanup.cleanup();
        }
        
        if (spectator != null) {
            // Create arena
            BlockPos arenaCenter = ArenaManager.getInstance().createArena(
                (ServerLevel) spectator.m_9236_(), 
                spectator
            );
            
            // Start recording
            RecordingManager.getInstance().startRecording((ServerLevel) spectator.m_9236_(), arenaCenter);
            
            // Position spectator
            BlockPos spectatorPos = ArenaManager.getInstance().getSpectatorPosition();
            // The half-block offset puts the spectator in the middle of the spawn block, while the
            // free-spectator origin passed next uses the raw block coordinates without that
            // offset.
            spectator.m_6021_(
                spectatorPos.m_123341_() + 0.5,
                spectatorPos.m_123342_(),
                spectatorPos.m_123343_() + 0.5
            );
            
            // Enter free spectator mode
            SpectatorController.getInstance().enterFreeSpectatorMode(
                spectator,
                new Vec3(spectatorPos.m_123341_(), spectatorPos.m_123342_(), spectatorPos.m_123343_())
            );
        }
        
        // Position bots
        int team1Index = 0;
        // The index increments per bot, so the first team-1 bot takes slot 0, the next slot 1, and
        // so on; true selects team 1's side.
        for (EntityIxraVio bot : team1Bots) {
            BlockPos botSpawn = ArenaManager.getInstance().getBotSpawnPosition(true, team1Index++);
            bot.m_6021_(
                botSpawn.m_123341_() + 0.5,
                botSpawn.m_123342_(),
                botSpawn.m_123343_() + 0.5
            );
            bot.setMatchActive(false); // Disable during countdown
            // Each bot's m_21153_ is called with its own m_21233_ value before the fight, for team
            // 1 here and team 2 below.
            bot.m_21153_(bot.m_21233_());
        }
        
        int team2Index = 0;
        // Team 2 uses the same steps with false for its side and its own counter starting again at
        // 0.
        for (EntityIxraVio bot : team2Bots) {
            BlockPos botSpawn = ArenaManager.getInstance().getBotSpawnPosition(false, team2Index++);
            bot.m_6021_(
                botSpawn.m_123341_() + 0.5,
                botSpawn.m_123342_(),
                botSpawn.m_123343_() + 0.5
            );
            bot.setMatchActive(false); // Disable during countdown
            bot.m_21153_(bot.m_21233_());
        }
    }
    
    /**
     * Updates the match state each tick.
     */
    public boolean tick() {
        // The return value tells the caller whether the match is still running: false is returned
        // on the tick that decides a winner and on every tick after.
        switch (state) {
            case WAITING:
                // Wait for preparation
                return true;
                
            case COUNTDOWN:
                // Decrementing first means the first COUNTDOWN tick sees 199, which is why 199
                // rather than 200 is among the announced values.
                countdownTicks--;
                
                // Update boss bar
                if (bossBar != null) {
                    // Rounds up to whole seconds: at 199 ticks, 199 / 20 + 1 = 10; at 100 ticks,
                    // 100 / 20 + 1 = 6.
                    int seconds = countdownTicks / 20 + 1;
                    bossBar.m_6456_(Component.m_237113_("§eMatch starting in §6" + seconds + "§e..."));
                    // Progress shrinks from 199 / 200 = 0.995 on the first tick toward 0 as the
                    // countdown runs out.
                    bossBar.m_142711_(countdownTicks / 200.0f);
                }
                
                // Announce countdown
                if (countdownTicks == 199 || countdownTicks == 100 || 
                    countdownTicks == 60 || countdownTicks == 40 || countdownTicks == 20) {
                    // Adding 19 rounds up: 199 gives 218 / 20 = 10, 100 gives 5, 60 gives 3, 40
                    // gives 2 and 20 gives 1.
                    int seconds = (countdownTicks + 19) / 20;
                    broadcastMessage(Component.m_237113_("§e§lStarting in " + seconds + "..."));
                }
                
                // Reaches 0 on the 200th COUNTDOWN tick; startMatch switches the state, so win
                // checks begin on the following tick.
                if (countdownTicks <= 0) {
                    startMatch();
                }
                
                return true;
                
            case ACTIVE:
                // Update recording manager
                RecordingManager.getInstance().tick();
                
                // Check win conditions
                int team1Alive = countAlive(team1Bots);
                // A bot counts as alive only if it is non-null and passes m_6084_.
                int team2Alive = countAlive(team2Bots);
                
                // Update boss bar
                if (bossBar != null) {
                    bossBar.m_6456_(Component.m_237113_(
                        "§9Team 1: " + team1Alive + " §7| §6Team 2: " + team2Alive
                    ));
                    // The total is a float so the division is not truncated: with 3 bots per team
                    // and 2 team-1 survivors, progress is 2 / 6 = 0.333.
                    float total = team1Bots.size() + team2Bots.size();
                    float team1Percent = team1Alive / total;
                    bossBar.m_142711_(team1Percent);
                    
                    // Blue means team 1 has more survivors, yellow means team 2 does, and white
                    // means a tie.
                    if (team1Alive > team2Alive) {
                        bossBar.m_6451_(BossEvent.BossBarColor.BLUE);
                    } else if (team2Alive > team1Alive) {
                        bossBar.m_6451_(BossEvent.BossBarColor.YELLOW);
                    } else {
                        bossBar.m_6451_(BossEvent.BossBarColor.WHITE);
                    }
                }
                
                // Check end conditions
                if (team1Alive == 0 && team2Alive > 0) {
                    // When both teams still have survivors, none of these branches match and the
                    // match continues.
                    endMatch(2); // Team 2 wins
                    return false;
                } else if (team2Alive == 0 && team1Alive > 0) {
                    endMatch(1); // Team 1 wins
                    return false;
                } else if (team1Alive == 0 && team2Alive == 0) {
                    endMatch(0); // Draw
                    return false;
                }
                return true;
                
            case FINISHED:
                return false;
        }
        
        // Needed by the compiler, which does not treat a switch statement over an enum as covering
        // every path.
        return true;
    }
    
    /**
     * Starts the actual combat phase.
     */
    private void startMatch() {
        this.state = MatchState.ACTIVE;
        // Taken when combat starts, so the reported duration leaves out the 10-second countdown.
        this.startTime = System.currentTimeMillis();
        
        // Activate all bots
        for (EntityIxraVio bot : team1Bots) {
            bot.setMatchActive(true);
            // Only bots of difficulty 6 or below chat
            if (bot.getDifficultyLevel() <= 6) {
                bot.getBotChatSystem().onBattleStart();
            }
        }
        
        for (EntityIxraVio bot : team2Bots) {
            bot.setMatchActive(true);
            // Only bots of difficulty 6 or below chat
            if (bot.getDifficultyLevel() <= 6) {
                bot.getBotChatSystem().onBattleStart();
            }
        }
        
        // Empty messages frame the banner as blank lines in the spectator's chat.
        broadcastMessage(Component.m_237113_(""));
        broadcastMessage(Component.m_237113_("§6§l========================================="));
        broadcastMessage(Component.m_237113_("§6§l==        §c§lFIGHT! §6§l          =="));
        broadcastMessage(Component.m_237113_("§6§l========================================="));
        broadcastMessage(Component.m_237113_(""));
        
        if (bossBar != null) {
            bossBar.m_6456_(Component.m_237113_("§c§lBATTLE IN PROGRESS"));
            bossBar.m_6451_(BossEvent.BossBarColor.RED);
            bossBar.m_142711_(1.0f);
        }
    }
    
    /**
     * Ends the match without declaring a winner (used for manual stops).
     */
    public void endMatch() {
        // Reports current survivors and kills without setting winningTeam, then cleans up at once
        // instead of waiting 200 ticks.
        this.state = MatchState.FINISHED;
        this.endTime = System.currentTimeMillis();
        
        // Uses the same survivor rule as countAlive: non-null and passing m_6084_.
        int team1Alive = (int) team1Bots.stream().filter(b -> b != null && b.m_6084_()).count();
        int team2Alive = (int) team2Bots.stream().filter(b -> b != null && b.m_6084_()).count();
        
        broadcastMessage(Component.m_237113_(""));
        broadcastMessage(Component.m_237113_("§c§l========================================="));
        broadcastMessage(Component.m_237113_("§c§l        MATCH TERMINATED"));
        broadcastMessage(Component.m_237113_("§c§l========================================="));
        broadcastMessage(Component.m_237113_("§7Match ended by command"));
        broadcastMessage(Component.m_237113_(""));
        broadcastMessage(Component.m_237113_("§9Team 1 Survivors: §f" + team1Alive));
        broadcastMessage(Component.m_237113_("§6Team 2 Survivors: §f" + team2Alive));
        broadcastMessage(Component.m_237113_("§9Team 1 Kills: §f" + team1Kills));
        broadcastMessage(Component.m_237113_("§6Team 2 Kills: §f" + team2Kills));
        broadcastMessage(Component.m_237113_("§c§l========================================="));
        broadcastMessage(Component.m_237113_(""));
        
        if (bossBar != null) {
            bossBar.m_6456_(Component.m_237113_("§c§lMATCH ENDED"));
            bossBar.m_6451_(BossEvent.BossBarColor.RED);
        }
        
        // Cleanup immediately
        cleanup();
    }
    
    /**
     * Ends the match and declares a winner.
     */
    private void endMatch(int winningTeam) {
        this.state = MatchState.FINISHED;
        this.endTime = System.currentTimeMillis();
        // 1 or 2 names the team that still has survivors; 0 is passed only when both teams reached
        // zero on the same tick.
        this.winningTeam = winningTeam;
        
        // Integer division truncates: 65,400 ms gives 65 seconds.
        long duration = (endTime - startTime) / 1000;
        
        broadcastMessage(Component.m_237113_(""));
        broadcastMessage(Component.m_237113_("§6§l========================================="));
        broadcastMessage(Component.m_237113_("§e§l           MATCH OVER!"));
        broadcastMessage(Component.m_237113_("§6§l========================================="));
        
        if (winningTeam == 1) {
            broadcastMessage(Component.m_237113_("§9§lTEAM 1 WINS!"));
            broadcastMessage(Component.m_237113_("§7Team 1 eliminated all opponents!"));
        } else if (winningTeam == 2) {
            broadcastMessage(Component.m_237113_("§6§lTEAM 2 WINS!"));
            broadcastMessage(Component.m_237113_("§7Team 2 eliminated all opponents!"));
        } else {
            broadcastMessage(Component.m_237113_("§7§lDRAW"));
            broadcastMessage(Component.m_237113_("§7Both teams eliminated!"));
        }
        
        broadcastMessage(Component.m_237113_(""));
        broadcastMessage(Component.m_237113_("§eMatch Duration: §f" + duration + "s"));
        broadcastMessage(Component.m_237113_("§9Team 1 Kills: §f" + team1Kills));
        broadcastMessage(Component.m_237113_("§6Team 2 Kills: §f" + team2Kills));
        broadcastMessage(Component.m_237113_("§6§l========================================="));
        broadcastMessage(Component.m_237113_(""));
        
        if (bossBar != null) {
            if (winningTeam == 1) {
                bossBar.m_6456_(Component.m_237113_("§9§lTEAM 1 VICTORIOUS!"));
                bossBar.m_6451_(BossEvent.BossBarColor.BLUE);
            } else if (winningTeam == 2) {
                bossBar.m_6456_(Component.m_237113_("§6§lTEAM 2 VICTORIOUS!"));
                bossBar.m_6451_(BossEvent.BossBarColor.YELLOW);
            } else {
                bossBar.m_6456_(Component.m_237113_("§7§lMATCH DRAW"));
                bossBar.m_6451_(BossEvent.BossBarColor.WHITE);
            }
        }
        
        // Cleanup after a delay
        scheduleCleanup();
    }
    
    /**
     * Schedules cleanup after a delay (10 seconds) on the server thread.
     */
    private void scheduleCleanup() {
        // Recording this match as pending lets the next startCountdown run its cleanup early and
        // stop this delayed task from repeating it.
        pendingCleanup = this;
        // The delay is taken from the first team-1 bot's server tick count plus 200, so team 1
        // must not be empty when a winner is declared.
        TickScheduler.schedule(new TickTask(team1Bots.get(0).m_20194_().m_129921_() + 200, () -> {
            // Fails when a newer match has already run this cleanup, since cleanup clears
            // pendingCleanup.
            if (pendingCleanup == this) {
                cleanup();
            }
        }));
    }
    
    /**
     * Cleans up match resources.
     */
    public void cleanup() {
        // Cleared only when it still points at this match, so cleaning up an older match never
        // cancels a newer match's pending cleanup.
        if (pendingCleanup == this) {
            pendingCleanup = null;
        }
        
        // Stop recording
        RecordingManager.getInstance().stopRecording();
        
        // Send recording summary
        if (spectator != null) {
            RecordingManager.getInstance().sendRecordingSummary(spectator);
        }
        
        // Exit spectator mode
        if (spectator != null) {
            SpectatorController.getInstance().exitSpectatorMode(spectator);
        }
        
        // Remove arena (returns the player to where they were before the arena)
        ArenaManager.getInstance().removeArena();
        
        // Remove all bots
        for (EntityIxraVio bot : team1Bots) {
            // Bots that are null or no longer pass m_6084_ are skipped; only the remaining ones
            // have m_146870_ called.
            if (bot != null && bot.m_6084_()) {
                bot.m_146870_();
            }
        }
        for (EntityIxraVio bot : team2Bots) {
            if (bot != null && bot.m_6084_()) {
                bot.m_146870_();
            }
        }
        
        // Remove boss bar
        if (bossBar != null) {
            // Nulling the field makes later boss-bar updates on this match skip.
            bossBar.m_7706_();
            bossBar = null;
        }
    }
    
    /**
     * Counts alive bots in a team.
     */
    private int countAlive(List<EntityIxraVio> team) {
        // Null entries are tolerated and counted as dead; an empty team counts 0.
        int count = 0;
        for (EntityIxraVio bot : team) {
            if (bot != null && bot.m_6084_()) {
                count++;
            }
        }
        return count;
    }
    
    /**
     * Records a kill in the match.
     */
    public void recordKill(EntityIxraVio killer, EntityIxraVio victim) {
        // The killer's team decides which counter rises; a killer in neither team changes nothing,
        // and the victim's team is never checked but printed as the opposite team.
        if (team1Bots.contains(killer)) {
            team1Kills++;
            broadcastMessage(Component.m_237113_("§9[Team 1] " + killer.m_5446_().getString() + 
                " §7eliminated §6[Team 2] " + victim.m_5446_().getString()));
            
            // Announce the kill through the chat system
            BotChatSystem.announceKill(killer, victim);
            
        } else if (team2Bots.contains(killer)) {
            team2Kills++;
            broadcastMessage(Component.m_237113_("§6[Team 2] " + killer.m_5446_().getString() + 
                " §7eliminated §9[Team 1] " + victim.m_5446_().getString()));
            
            // Announce the kill through the chat system
            BotChatSystem.announceKill(killer, victim);
        }
    }
    
    /**
     * Broadcasts a message to the spectator.
     */
    private void broadcastMessage(Component message) {
        // Without a spectator every announcement, including the result banners, is silently
        // dropped.
        if (spectator != null) {
            spectator.m_213846_(message);
        }
    }
    
    // Getters
    public UUID getMatchId() { return matchId; }
    public MatchState getState() { return state; }
    public boolean isActive() { return state == MatchState.ACTIVE; }
    public boolean isFinished() { return state == MatchState.FINISHED; }
    /**
     * These return the match's own lists, so changes made through them change the teams seen by
     * tick, cleanup and recordKill.
     */
    public List<EntityIxraVio> getTeam1Bots() { return team1Bots; }
    public List<EntityIxraVio> getTeam2Bots() { return team2Bots; }
    public int getWinningTeam() { return winningTeam; }
    public int getTeam1Kills() { return team1Kills; }
    public int getTeam2Kills() { return team2Kills; }
    public ServerPlayer getSpectator() { return spectator; }
    
    /**
     * Checks if a bot is part of this match.
     */
    public boolean containsBot(EntityIxraVio bot) {
        // Matches by list membership, so a bot in either team returns true.
        return team1Bots.contains(bot) || team2Bots.contains(bot);
    }
}
