/*
 * Runs one player's fight against a group of bots, with optional allied bots, from setup through
 * countdown to result. A match starts WAITING. startCountdown moves it to COUNTDOWN, places
 * everyone in a fresh arena and starts recording; MatchManager's tick calls then count 200 ticks
 * down before startMatch switches to ACTIVE. Each active tick logs eliminations and team-up
 * moments and checks for an end. endMatch, reached from tick or forfeit, books and prints the
 * result, closes recording, removes the arena and discards the bots and allies.
 */
package com.ixravio.match;

import com.ixravio.arena.ArenaManager;
import com.ixravio.camera.RecordingManager;
import com.ixravio.command.SpawnBotCommand;
import com.ixravio.entity.EntityIxraVio;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class PvPMatch {

    public enum MatchState {
        WAITING,
        COUNTDOWN,
        ACTIVE,
        FINISHED
    }

    private final UUID matchId;
    private final ServerPlayer player;
    private final List<EntityIxraVio> bots;
    private List<EntityIxraVio> alliedBots = new ArrayList<>();
    private final int difficultyLevel;
    private final MatchRecorder recorder;
    /**
     * Each bot is logged as eliminated once, even though it keeps failing m_6084_ on many later
     * ticks.
     */
    private final Set<UUID> eliminatedBots = new HashSet<>();
    /**
     * Starts far below any tick count, so the first team-up that qualifies is logged at once.
     */
    private int lastTeamUpLogTick = -9999;
    
    private MatchState state;
    private int countdownTicks;
    /**
     * Stays zero until startMatch; endMatch and the action bar both measure time from it.
     */
    private long startTime;
    private long endTime;
    
    /**
     * Both counters move only in endMatch, which adds one point to the winner, so a single-round
     * match ends 1-0 or 0-1.
     */
    private int playerKills = 0;
    private int botKills = 0;
    private int currentRound = 1;
    private final int maxRounds;
    
    private Vec3 playerSpawnPos;
    private Vec3 botSpawnPos;
    
    /**
     * Builds a single-round match. The bot list is copied, so the caller's later changes to it
     * don't reach this match. Spawn vectors are captured now for startNewRound, and botSpawnPos
     * stays null when there are no bots.
     */
    public PvPMatch(ServerPlayer player, List<EntityIxraVio> bots, int difficultyLevel) {
        this.matchId = UUID.randomUUID();
        this.player = player;
        this.bots = new ArrayList<>(bots);
        this.difficultyLevel = difficultyLevel;
        this.state = MatchState.WAITING;
        this.countdownTicks = 200;
        this.maxRounds = 1;
        this.recorder = new MatchRecorder(matchId, player.m_20148_(), difficultyLevel, bots.size());
        this.playerSpawnPos = player.m_20182_();
        if (!bots.isEmpty()) {
            this.botSpawnPos = bots.get(0).m_20182_();
        }
        recorder.logEvent("match_created", "");
    }
    
    /**
     * Same as the three-argument constructor, but with a round count chosen by the caller.
     */
    public PvPMatch(ServerPlayer player, List<EntityIxraVio> bots, int difficultyLevel, int rounds) {
        this.matchId = UUID.randomUUID();
        this.player = player;
        this.bots = new ArrayList<>(bots);
        this.difficultyLevel = difficultyLevel;
        this.state = MatchState.WAITING;
        this.countdownTicks = 200;
        this.maxRounds = rounds;
        this.recorder = new MatchRecorder(matchId, player.m_20148_(), difficultyLevel, bots.size());
        this.playerSpawnPos = player.m_20182_();
        if (!bots.isEmpty()) {
            this.botSpawnPos = bots.get(0).m_20182_();
        }
        recorder.logEvent("match_created", "");
    }
    
    /**
     * Allies must be set through setAlliedBots before this call to be placed here. Every bot and
     * ally is held inactive until startMatch. The player's health and food are refilled before the
     * count starts.
     */
    public void startCountdown() {
        this.state = MatchState.COUNTDOWN;
        this.countdownTicks = 200;
        
        BlockPos arenaCenter = ArenaManager.getInstance().createArena((ServerLevel) player.m_9236_(), player);
        RecordingManager.getInstance().startRecording((ServerLevel) player.m_9236_(), arenaCenter);
        
        for (int i = 0; i < bots.size(); i++) {
            EntityIxraVio bot = bots.get(i);
            // Each bot takes the arena spawn slot matching its list index.
            BlockPos botSpawn = ArenaManager.getInstance().getBotSpawnPosition(i);
            bot.m_6021_(botSpawn.m_123341_() + 0.5, botSpawn.m_123342_(), botSpawn.m_123343_() + 0.5);
            bot.setMatchActive(false);
        }
        
        if (!alliedBots.isEmpty()) {
            // Each ally goes to the arena centre offset by -12, 1 and a value from this table.
            // Past the fifth ally the offset is i*2-4, so index 5 gets 6 and index 6 gets 8.
            int[] zOffsets = {2, -2, 4, -4, 0};
            for (int i = 0; i < alliedBots.size(); i++) {
                EntityIxraVio ally = alliedBots.get(i);
                int zOff = i < zOffsets.length ? zOffsets[i] : (i * 2 - 4);
                BlockPos allySpawn = arenaCenter.m_7918_(-12, 1, zOff);
                ally.m_6021_(allySpawn.m_123341_() + 0.5, allySpawn.m_123342_(), allySpawn.m_123343_() + 0.5);
                ally.setMatchActive(false);
            }
        }
        
        player.m_21153_(player.m_21233_());
        player.m_36324_().m_38705_(20);
        player.m_36324_().m_38717_(5.0f);
        recorder.logEvent("countdown_start", "");
        
    }
    
    /**
     * Returns whether MatchManager should keep the match registered. While WAITING it does nothing
     * until startCountdown is called.
     */
    public boolean tick() {
        switch (state) {
            case WAITING:
                return true;
                
            case COUNTDOWN:
                countdownTicks--;
                // Fires on whole seconds only: starting from 200, tick 180 shows 9 and tick 20
                // shows 1. At 0 the second condition stops the display and startMatch runs
                // instead, so 10 is never shown.
                if (countdownTicks % 20 == 0 && countdownTicks > 0) {
                    int secondsLeft = countdownTicks / 20;
                    MatchManager.showCountdown(player, secondsLeft);
                }
                
                if (countdownTicks <= 0) {
                    startMatch();
                }
                return true;
                
            case ACTIVE:
                RecordingManager.getInstance().tick();
                ArenaManager.getInstance().checkArenaBoundary(player);
                
                detectEliminations();
                detectTeamUpMoments();

                // The last ally standing makes its last stand
                List<EntityIxraVio> aliveAllies = alliedBots.stream().filter(EntityIxraVio::m_6084_).toList();
                // Needs more than one ally, so a lone ally never triggers it. While exactly one
                // ally remains, activateLastStand is called again on every active tick.
                if (alliedBots.size() > 1 && aliveAllies.size() == 1) {
                    aliveAllies.get(0).activateLastStand();
                }
                
                // The player check comes first, so if the player and the last bot go down in the
                // same tick, the match is a loss.
                if (!player.m_6084_() || player.m_213877_()) {
                    endMatch(false);
                    return false;
                }
                
                // This holds with an empty bot list, which would end the match as a win on the
                // first active tick.
                boolean allBotsDead = bots.stream().allMatch(bot -> !bot.m_6084_() || bot.m_213877_());
                if (allBotsDead) {
                    endMatch(true);
                    return false;
                }
                
                showCombatActionBar();
                return true;
                
            case FINISHED:
                return false;
        }
        return false;
    }
    
    /**
     * Only the first bot, and only at difficulty 6 or below, announces the battle start. Equipment
     * is handed out when the countdown ends, not when it begins.
     */
    private void startMatch() {
        state = MatchState.ACTIVE;
        startTime = System.currentTimeMillis();
        
        for (int i = 0; i < bots.size(); i++) {
            EntityIxraVio bot = bots.get(i);
            bot.setMatchActive(true);
            if (i == 0 && bot.getDifficultyLevel() <= 6) {
                bot.getBotChatSystem().onBattleStart();
            }
        }
        
        for (EntityIxraVio ally : alliedBots) {
            ally.setMatchActive(true);
        }
        
        SpawnBotCommand.givePlayerEquipment(player, difficultyLevel);
        recorder.logEvent("fight_start", "");
        MatchManager.showMatchStart(player);
    }
    
    /**
     * FINISHED is set first, so later ticks return false and forfeit can't run this a second time.
     */
    private void endMatch(boolean playerWon) {
        state = MatchState.FINISHED;
        endTime = System.currentTimeMillis();
        
        if (playerWon) {
            playerKills++;
        } else {
            botKills++;
        }
        
        // A match that ends during the countdown never started, so it has no duration
        long durationSeconds = startTime > 0 ? (endTime - startTime) / 1000 : 0;
        // Stats are updated before showMatchEnd so the printed record includes this match.
        MatchManager.getInstance().updatePlayerStats(this);
        MatchManager.showMatchEnd(player, playerWon, playerKills, botKills, durationSeconds, difficultyLevel);
        // A win with m_21223_ at 4.0 or less is also logged as a clutch win, with the value to one
        // decimal.
        if (playerWon && player.m_21223_() <= 4.0f) {
            recorder.logEvent("clutch_win", "\"hp\":" + String.format("%.1f", player.m_21223_()));
        }
        recorder.logEvent("match_end", "\"playerWon\":" + playerWon + ",\"duration\":" + durationSeconds);
        // All of this match's events are logged before the recorder is closed.
        recorder.close();
        RecordingManager.getInstance().stopRecording();
        RecordingManager.getInstance().sendRecordingSummary(player);
        ArenaManager.getInstance().removeArena();
        
        // Every bot and ally that m_213877_ does not report is discarded, whichever side won.
        for (EntityIxraVio bot : bots) {
            if (!bot.m_213877_()) {
                bot.m_146870_();
            }
        }
        
        for (EntityIxraVio ally : alliedBots) {
            if (!ally.m_213877_()) {
                ally.m_146870_();
            }
        }
    }
    
    /**
     * Does nothing while WAITING or FINISHED. The match stays registered until MatchManager's next
     * tick sees FINISHED and drops it.
     */
    public void forfeit() {
        if (state == MatchState.ACTIVE || state == MatchState.COUNTDOWN) {
            player.m_213846_(Component.m_237113_("You forfeited the match!")
                .m_130940_(ChatFormatting.RED));
            recorder.logEvent("forfeit", "");
            endMatch(false);
        }
    }

    
    /**
     * Restores health and food for the player and for every bot passing m_6084_. It then teleports
     * the player and the first bot to the vectors captured at construction and restarts the
     * countdown. The title reads as won when playerKills exceeds botKills.
     */
    private void startNewRound() {
        currentRound++;
        
        player.m_21153_(player.m_21233_());
        player.m_36324_().m_38705_(20);
        
        for (EntityIxraVio bot : bots) {
            if (bot.m_6084_()) {
                bot.m_21153_(bot.m_21233_());
            }
        }
        
        player.m_6021_(playerSpawnPos.f_82479_, playerSpawnPos.f_82480_, playerSpawnPos.f_82481_);
        if (!bots.isEmpty() && botSpawnPos != null) {
            bots.get(0).m_6021_(botSpawnPos.f_82479_, botSpawnPos.f_82480_, botSpawnPos.f_82481_);
        }
        
        startCountdown();
        MatchManager.showRoundEnd(player, playerKills > botKills, currentRound, maxRounds);
    }
    
    /**
     * Compares the player only with the first bot; once that bot fails m_6084_, the bar is no
     * longer sent.
     */
    private void showCombatActionBar() {
        if (bots.isEmpty() || !bots.get(0).m_6084_()) return;
        
        EntityIxraVio mainBot = bots.get(0);
        // Health is halved and rounded up, so 7.0 gives 4 hearts and 0.5 gives 1.
        int playerHearts = (int) Math.ceil(player.m_21223_() / 2.0f);
        int botHearts = (int) Math.ceil(mainBot.m_21223_() / 2.0f);
        
        String playerHealthBar = getHealthBar(playerHearts, 10);
        String botHealthBar = getHealthBar(botHearts, 10);
        
        // 75 elapsed seconds is formatted as 1:15.
        long elapsed = (System.currentTimeMillis() - startTime) / 1000;
        String time = String.format("%d:%02d", elapsed / 60, elapsed % 60);
        
        Component actionBar = Component.m_237113_("")
            .m_7220_(Component.m_237113_("You: ").m_130940_(ChatFormatting.GREEN))
            .m_7220_(Component.m_237113_(playerHealthBar + " ").m_130940_(ChatFormatting.RED))
            .m_7220_(Component.m_237113_("[" + time + "] ").m_130940_(ChatFormatting.YELLOW))
            .m_7220_(Component.m_237113_("Bot: ").m_130940_(ChatFormatting.GOLD))
            .m_7220_(Component.m_237113_(botHealthBar).m_130940_(ChatFormatting.RED));
        
        player.f_8906_.m_141995_(new ClientboundSetActionBarTextPacket(actionBar));
    }
    
    /**
     * Puts # in the first hearts slots and - in the rest, so 4 of 10 gives ####------. Values
     * above maxHearts fill the whole bar, and zero or below leave it all dashes.
     */
    private String getHealthBar(int hearts, int maxHearts) {
        String bar = "";
        for (int i = 0; i < maxHearts; i++) {
            if (i < hearts) {
                bar += "#";
            } else {
                bar += "-";
            }
        }
        return bar;
    }
    
    private void detectEliminations() {
        for (EntityIxraVio bot : bots) {
            if (!bot.m_6084_() && !eliminatedBots.contains(bot.m_20148_())) {
                eliminatedBots.add(bot.m_20148_());
                recorder.logEvent("bot_eliminated", "\"botId\":\"" + bot.m_20148_() + "\"");
            }
        }
    }
    
    private void detectTeamUpMoments() {
        int nearbyBots = 0;
        for (EntityIxraVio bot : bots) {
            // Counts bots passing m_6084_ whose m_20270_ to the player is at most 6.0.
            if (bot.m_6084_() && bot.m_20270_(player) <= 6.0f) {
                nearbyBots++;
            }
        }
        // Throttled by the player's f_19797_ counter: after a log at 500, the next can come at 601
        // at the earliest.
        if (nearbyBots >= 2 && player.f_19797_ - lastTeamUpLogTick > 100) {
            lastTeamUpLogTick = player.f_19797_;
            recorder.logEvent("team_up", "\"count\":" + nearbyBots);
        }
    }
    
    public UUID getMatchId() { return matchId; }
    public ServerPlayer getPlayer() { return player; }
    public List<EntityIxraVio> getBots() { return bots; }
    public List<EntityIxraVio> getAlliedBots() { return alliedBots; }
    public MatchState getState() { return state; }
    public boolean isFinished() { return state == MatchState.FINISHED; }
    public int getDifficultyLevel() { return difficultyLevel; }
    public int getPlayerKills() { return playerKills; }
    public int getBotKills() { return botKills; }
    public int getCurrentRound() { return currentRound; }
    public int getMaxRounds() { return maxRounds; }

    /**
     * Copies the list and holds each ally inactive; startCountdown then places the allies and
     * startMatch activates them.
     */
    public void setAlliedBots(List<EntityIxraVio> allies) {
        this.alliedBots = new ArrayList<>(allies);
        for (EntityIxraVio ally : this.alliedBots) {
            ally.setMatchActive(false);
        }
    }

    /**
     * The empty check matters because allMatch on an empty stream is true; with no allies, this
     * reports false.
     */
    public boolean areAllAlliesDead() {
        if (alliedBots.isEmpty()) return false;
        return alliedBots.stream().allMatch(bot -> !bot.m_6084_() || bot.m_213877_());
    }
}
