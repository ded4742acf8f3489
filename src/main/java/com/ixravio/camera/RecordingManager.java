/*
 * Runs one recording session: startRecording creates one CameraEntity per CameraType around an
 * arena center, and the on* handlers turn combat events into moments through KeyMomentDetector.
 * recordMoment stores each moment, restarts recording on every camera and sets a countdown that
 * tick() uses to stop them. Per-entity maps keyed by the UUID from m_20148_ track combo hits and
 * recent kills by wall-clock time. One shared instance is reached through getInstance; events are
 * ignored while no session is active, and the moment list survives stopRecording, so a summary can
 * still be sent afterwards.
 */
package com.ixravio.camera;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Manages cinematic recording and replay system
 */
public class RecordingManager {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static RecordingManager instance;
    
    private final List<CameraEntity> cameras = new ArrayList<>();
    private final List<KeyMomentDetector.KeyMoment> recordedMoments = new ArrayList<>();
    private boolean isRecording = false;
    /**
     * Ticks left until every camera stops recording, with 0 meaning no countdown; only tick()
     * decrements it, and only while isRecording is true.
     */
    private int stopRecordingTicks = 0;
    
    // Combo tracking
    private final Map<UUID, Integer> comboCount = new HashMap<>();
    /**
     * Last hit time per attacker in wall-clock milliseconds; a gap of 3000 ms or more resets that
     * attacker's combo count to 1.
     */
    private final Map<UUID, Long> lastHitTime = new HashMap<>();
    private static final long COMBO_TIMEOUT = 3000; // 3 seconds
    
    // Kill tracking
    private final Map<UUID, Long> lastKillTime = new HashMap<>();
    private final Map<UUID, Integer> killStreak = new HashMap<>();
    
    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private RecordingManager() {}
    
    public static RecordingManager getInstance() {
        if (instance == null) {
            instance = new RecordingManager();
        }
        return instance;
    }
    
    /**
     * Start cinematic recording in the arena
     */
    public void startRecording(ServerLevel level, BlockPos arenaCenter) {
        // Clears the old cameras first, so calling start twice never leaves eight cameras.
        stopRecording(); // Stop any existing recording
        
        // Create all cameras
        cameras.add(new CameraEntity(CameraType.MAIN_CAMERA, level, arenaCenter));
        cameras.add(new CameraEntity(CameraType.AERIAL_CAMERA, level, arenaCenter));
        cameras.add(new CameraEntity(CameraType.CINEMATIC_CAMERA, level, arenaCenter));
        cameras.add(new CameraEntity(CameraType.ACTION_CAMERA, level, arenaCenter));
        
        isRecording = true;
        // Moments and tracking maps are reset here rather than in stopRecording, so combos and
        // kill timings cannot carry over from an earlier session.
        recordedMoments.clear();
        comboCount.clear();
        lastHitTime.clear();
        lastKillTime.clear();
        killStreak.clear();
    }
    
    /**
     * Stop recording and cleanup cameras
     */
    public void stopRecording() {
        // Leaves recordedMoments intact, so sendRecordingSummary and getTopMoments still see the
        // last session after stopping.
        cameras.clear();
        isRecording = false;
    }
    
    /**
     * Update all cameras every tick
     */
    public void tick() {
        // While no session is active the cameras do not move and the stop countdown stays frozen.
        if (!isRecording) return;
        
        for (CameraEntity camera : cameras) {
            camera.tick();
        }
        
        // Fires only on the step down to 0: with 50 pending, the 50th tick after scheduling stops
        // every camera, after that tick's camera updates have run.
        if (stopRecordingTicks > 0 && --stopRecordingTicks == 0) {
            for (CameraEntity camera : cameras) {
                camera.stopRecording();
            }
        }
    }
    
    /**
     * Record a key moment with all cameras
     */
    public void recordMoment(KeyMomentDetector.KeyMoment moment) {
        // Detectors return null for below-threshold events, so callers can pass detector results
        // straight through.
        if (!isRecording || moment == null) return;
        
        recordedMoments.add(moment);
        
        // Trigger cinematic recording on all cameras
        for (CameraEntity camera : cameras) {
            // Restarts even cameras that are already recording, resetting their durations and
            // replacing their description with this moment's.
            camera.startRecording(moment.getDescription());
        }
        
        broadcastMoment(moment);
        
        // Auto-stop recording after half the moment's priority in ticks
        int duration = moment.getPriority() / 2; // More important moments get longer recordings
        // Integer division of the priority gives the ticks: KILL 100 gives 50, COMBO 80 gives 40.
        // The new value replaces any pending countdown, so the latest moment decides the stop: a
        // DOUBLE_KILL (100 ticks) followed by a CRITICAL_HIT (30) stops after 30.
        scheduleStopRecording(duration);
    }
    
    /**
     * Handle entity death with double kill detection
     */
    public void onEntityKilled(LivingEntity killed, LivingEntity killer) {
        // Kills without a known killer are ignored and do not touch the kill-timing map.
        if (killer == null || !isRecording) return;
        
        UUID killerId = killer.m_20148_();
        long currentTime = System.currentTimeMillis();
        
        // Double kill detection
        if (lastKillTime.containsKey(killerId)) {
            long timeSinceLastKill = currentTime - lastKillTime.get(killerId);
            
            // Strictly under 5000 ms since this killer's stored kill. For example, kills at 0,
            // 3000 and 6000 ms give KILL, DOUBLE_KILL, then KILL, because the pair's entry is
            // removed and the third kill opens a new window.
            if (timeSinceLastKill < 5000) { // Within 5 seconds
                KeyMomentDetector.KeyMoment doubleKill = new KeyMomentDetector.KeyMoment(
                    KeyMomentDetector.MomentType.DOUBLE_KILL,
                    killer,
                    killed,
                    getEntityName(killer) + " got a DOUBLE KILL!"
                );
                recordMoment(doubleKill);
                lastKillTime.remove(killerId);
                // Returns before detectKillMoment, so the second kill of a pair gets no CLUTCH
                // check and produces only the DOUBLE_KILL moment.
                return;
            }
        }
        
        // Also overwrites an entry older than 5000 ms, so the window always runs from this
        // killer's latest unpaired kill.
        lastKillTime.put(killerId, currentTime);
        
        // Regular kill detection
        KeyMomentDetector.KeyMoment killMoment = KeyMomentDetector.detectKillMoment(killed, killer);
        if (killMoment != null) {
            recordMoment(killMoment);
        }
    }
    
    /**
     * Handle entity hit event
     */
    public void onEntityDamaged(LivingEntity victim, LivingEntity attacker, float damage, boolean isCritical) {
        if (attacker == null || !isRecording) return;
        
        // Combo state is keyed only by the attacker, so quick hits on different victims add up to
        // one combo, and the moment names the victim of the latest hit.
        UUID attackerId = attacker.m_20148_();
        long currentTime = System.currentTimeMillis();
        
        // Track combo
        if (lastHitTime.containsKey(attackerId)) {
            long timeSinceLastHit = currentTime - lastHitTime.get(attackerId);
            
            // The gap is measured from the previous hit, not the first, so a combo lasts as long
            // as hits stay under 3000 ms apart; hits at 0, 1000 and 2500 ms give counts 1, 2 and
            // 3.
            if (timeSinceLastHit < COMBO_TIMEOUT) {
                int hits = comboCount.getOrDefault(attackerId, 0) + 1;
                comboCount.put(attackerId, hits);
                
                // Record combo at 3 hits and every 2 hits after that
                if (hits >= 3 && hits % 2 == 1) {
                    KeyMomentDetector.KeyMoment combo = KeyMomentDetector.detectComboMoment(attacker, victim, hits);
                    if (combo != null) {
                        recordMoment(combo);
                    }
                }
            } else {
                comboCount.put(attackerId, 1);
            }
        } else {
            comboCount.put(attackerId, 1);
        }
        
        // Updated on every hit, including one that resets the combo.
        lastHitTime.put(attackerId, currentTime);
        
        // Critical hit detection
        if (isCritical) {
            // detectCriticalHit drops hits under 6.0 damage, so isCritical alone does not record a
            // moment.
            KeyMomentDetector.KeyMoment critMoment = KeyMomentDetector.detectCriticalHit(attacker, victim, damage);
            if (critMoment != null) {
                recordMoment(critMoment);
            }
        }
        
        // Low HP fight detection
        KeyMomentDetector.KeyMoment lowHpMoment = KeyMomentDetector.detectLowHpFight(victim);
        // Checked on every hit, so one hit can record a combo, a crit and a low-HP moment, and the
        // last of these sets the countdown: COMBO 40, CRITICAL_HIT 30, then LOW_HP_FIGHT 45 leaves
        // 45 ticks. A low-health bot victim with a non-null m_5448_ records a new moment on each
        // further hit.
        if (lowHpMoment != null) {
            recordMoment(lowHpMoment);
        }
    }
    
    /**
     * Handle clutch save
     */
    public void onClutchSave(LivingEntity entity, boolean isWater) {
        if (!isRecording) return;
        
        // Whether the event was a clutch is decided by the caller; any report during a session
        // becomes a moment.
        KeyMomentDetector.KeyMoment clutch = KeyMomentDetector.detectClutchMoment(entity, isWater);
        if (clutch != null) {
            recordMoment(clutch);
        }
    }
    
    /**
     * Handle match end
     */
    public void onMatchEnd(LivingEntity winner, LivingEntity loser) {
        if (!isRecording) return;
        
        // Records FINAL_BLOW, which sets 90 ticks of recording, for any pair passed in; winner and
        // loser must be non-null because their names are read.
        KeyMomentDetector.KeyMoment finalBlow = KeyMomentDetector.detectFinalBlow(winner, loser);
        if (finalBlow != null) {
            recordMoment(finalBlow);
        }
    }
    
    /**
     * Send recording summary to player
     */
    public void sendRecordingSummary(ServerPlayer player) {
        // Works whether or not a session is active, reporting whatever the last session collected.
        if (recordedMoments.isEmpty()) {
            player.m_213846_(Component.m_237113_("§6No key moments were recorded this match."));
            return;
        }
        
        player.m_213846_(Component.m_237113_("§6§l=== MATCH HIGHLIGHTS ==="));
        // The count comes from the CameraType constants rather than the cameras list, so it reads
        // 4 even after stopRecording has cleared the cameras.
        player.m_213846_(Component.m_237113_("§e" + 
            CameraType.getCameraCount() + " cameras recorded §l" + recordedMoments.size() + " key moments§r§e:"));
        player.m_213846_(Component.m_237113_(""));
        
        // Count moments by type
        Map<KeyMomentDetector.MomentType, Integer> momentCounts = new HashMap<>();
        // HashMap iteration order is unspecified, so the per-type lines below come out in no fixed
        // order.
        for (KeyMomentDetector.KeyMoment moment : recordedMoments) {
            momentCounts.put(moment.getType(), momentCounts.getOrDefault(moment.getType(), 0) + 1);
        }
        
        // Display moment summary
        for (Map.Entry<KeyMomentDetector.MomentType, Integer> entry : momentCounts.entrySet()) {
            player.m_213846_(Component.m_237113_("  §7• §a" + entry.getValue() + "x §f" + 
                entry.getKey().getDisplayName()));
        }
        
        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_("§6Camera Coverage:"));
        player.m_213846_(Component.m_237113_("  §7• §bMain Camera§7: Active combat tracking"));
        player.m_213846_(Component.m_237113_("  §7• §bAerial Camera§7: Strategic overview"));
        player.m_213846_(Component.m_237113_("  §7• §bCinematic Camera§7: Dramatic angles"));
        player.m_213846_(Component.m_237113_("  §7• §bAction Camera§7: Key moment close-ups"));
        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_("§a✓ Replay data saved! §7(Feature: Video export coming soon)"));
        player.m_213846_(Component.m_237113_("§6§l======================"));
    }
    
    /**
     * Get top moments by priority
     */
    public List<KeyMomentDetector.KeyMoment> getTopMoments(int count) {
        // Highest priority first; the sort is stable, so equal priorities keep the order they were
        // recorded in. The result is an unmodifiable list, and a negative count makes limit throw
        // IllegalArgumentException.
        return recordedMoments.stream()
            .sorted(Comparator.comparingInt(KeyMomentDetector.KeyMoment::getPriority).reversed())
            .limit(count)
            .toList();
    }
    
    /**
     * Start recording the moment on every camera that is not already recording
     */
    private void broadcastMoment(KeyMomentDetector.KeyMoment moment) {
        for (CameraEntity camera : cameras) {
            if (!camera.isRecording()) {
                camera.startRecording(moment.getDescription());
            }
        }
    }
    
    /**
     * Schedule stop recording after duration (a newer moment's duration replaces an earlier one's)
     */
    private void scheduleStopRecording(int ticks) {
        stopRecordingTicks = ticks;
    }
    
    /**
     * Get entity name for display
     */
    private String getEntityName(LivingEntity entity) {
        // Bots get their name from m_7755_().getString() here, not from getBotName as in
        // KeyMomentDetector.
        if (entity instanceof ServerPlayer player) {
            return player.m_7755_().getString();
        }
        return entity.m_7755_().getString();
    }
    
    // Getters
    public List<CameraEntity> getCameras() { return new ArrayList<>(cameras); }
    public boolean isRecording() { return isRecording; }
    public int getTotalMomentsRecorded() { return recordedMoments.size(); }
}
