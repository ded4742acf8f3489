/*
 * Holds one arena camera's position and aim point, recomputed on every tick by the update strategy
 * that matches its CameraType, plus a recording flag with a tick counter and a moment description.
 * The constructor fixes the type, level and arena center. tick() dispatches to one update method,
 * and the main and action strategies scan an area around arenaCenter, built with m_82400_(30),
 * through getCombatants. startRecording and stopRecording are driven from outside, and while the
 * flag is set each tick adds one to recordingDuration.
 */
package com.ixravio.camera;

import com.ixravio.entity.EntityIxraVio;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Represents a cinematic camera in the arena
 */
public class CameraEntity {
    /**
     * Fixed at construction; it selects both the starting position and the per-tick update
     * strategy.
     */
    private final CameraType type;
    /**
     * Reassigned with new Vec3 values by the update methods, except when the main camera finds
     * combatants but no bot with a non-null m_5448_.
     */
    private Vec3 position;
    private Vec3 lookAt;
    private final ServerLevel level;
    private final BlockPos arenaCenter;
    
    private int tickCounter = 0;
    /**
     * Degrees, kept in the range 0 up to 360 by updateCinematicCamera; no other strategy reads it.
     */
    private float rotationAngle = 0;
    /**
     * isRecording, recordingDuration and currentMoment are set together by startRecording;
     * stopRecording clears only the flag, so the duration and description stay readable
     * afterwards.
     */
    private boolean isRecording = false;
    private int recordingDuration = 0;
    private String currentMoment = "";
    
    public CameraEntity(CameraType type, ServerLevel level, BlockPos arenaCenter) {
        this.type = type;
        this.level = level;
        this.arenaCenter = arenaCenter;
        // getInitialPosition reads type and arenaCenter, so both must be assigned before this
        // call.
        this.position = getInitialPosition();
        // The initial aim is the values read off arenaCenter; the cinematic strategy later aims 2
        // higher on the second component.
        this.lookAt = new Vec3(arenaCenter.m_123341_(), arenaCenter.m_123342_(), arenaCenter.m_123343_());
    }
    
    /**
     * Update camera position and rotation each tick
     */
    public void tick() {
        tickCounter++;
        
        // Each of the four CameraType constants has its own update method here.
        switch (type) {
            case MAIN_CAMERA -> updateMainCamera();
            case AERIAL_CAMERA -> updateAerialCamera();
            case CINEMATIC_CAMERA -> updateCinematicCamera();
            case ACTION_CAMERA -> updateActionCamera();
        }
        
        // Update recording status
        if (isRecording) {
            // Counted in calls to tick, not in time; startRecording resets it to zero.
            recordingDuration++;
        }
    }
    
    /**
     * Main camera - follows active combat
     */
    private void updateMainCamera() {
        List<LivingEntity> combatants = getCombatants();
        // With no bots or players in the area, the camera falls back to the same spot as
        // getInitialPosition's MAIN_CAMERA case, offset (15, 8, 0) from the center values.
        if (combatants.isEmpty()) {
            // Default position
            position = new Vec3(arenaCenter.m_123341_() + 15, arenaCenter.m_123342_() + 8, arenaCenter.m_123343_());
            lookAt = new Vec3(arenaCenter.m_123341_(), arenaCenter.m_123342_(), arenaCenter.m_123343_());
            return;
        }
        
        // Find the bot that is closest to its target
        LivingEntity closest = null;
        // Only EntityIxraVio entries with a non-null m_5448_ compete, and the one with the
        // smallest m_20270_ result wins; ties keep the earlier entry because the comparison is
        // strict.
        double minDist = Double.MAX_VALUE;
        
        for (LivingEntity entity : combatants) {
            if (entity instanceof EntityIxraVio bot) {
                if (bot.m_5448_() != null) {
                    double dist = bot.m_20270_(bot.m_5448_());
                    if (dist < minDist) {
                        minDist = dist;
                        closest = entity;
                    }
                }
            }
        }
        
        // If no bot qualified, closest stays null and position and lookAt keep last tick's values.
        if (closest instanceof EntityIxraVio bot && bot.m_5448_() != null) {
            // position and lookAt both derive from midpoint and offset, so they are recomputed
            // from the two entities' current m_20182_ values every tick, with no smoothing between
            // ticks.
            Vec3 midpoint = closest.m_20182_().m_82549_(bot.m_5448_().m_20182_()).m_82490_(0.5);
            Vec3 offset = closest.m_20182_().m_82546_(bot.m_5448_().m_20182_()).m_82541_();
            position = midpoint.m_82549_(offset.m_82490_(8)).m_82520_(0, 5, 0);
            lookAt = midpoint;
        }
    }
    
    /**
     * Aerial camera - strategic overview
     */
    private void updateAerialCamera() {
        // The same values every tick, 25 above the center on the second component and aimed at the
        // center values, matching getInitialPosition's AERIAL_CAMERA case, so this camera never
        // moves.
        position = new Vec3(arenaCenter.m_123341_(), arenaCenter.m_123342_() + 25, arenaCenter.m_123343_());
        lookAt = new Vec3(arenaCenter.m_123341_(), arenaCenter.m_123342_(), arenaCenter.m_123343_());
    }
    
    /**
     * Cinematic camera - dramatic angles
     */
    private void updateCinematicCamera() {
        // At 0.5 degrees per tick a full orbit takes 720 ticks; 0.5 is exact in float, so the
        // angle reaches exactly 360 and resets to 0.
        rotationAngle += 0.5f;
        if (rotationAngle >= 360) rotationAngle = 0;
        
        double radians = Math.toRadians(rotationAngle);
        double radius = 25;
        
        // Worked example: at angle 90, cos is about 0 and sin is 1, so the offset from the center
        // is about (0, 12, 25); at angle 0 it is (25, 12, 0). The first tick uses angle 0.5, far
        // from the initial offset (20, 12, 20), so the camera jumps on that tick.
        position = new Vec3(
            arenaCenter.m_123341_() + Math.cos(radians) * radius,
            arenaCenter.m_123342_() + 12,
            arenaCenter.m_123343_() + Math.sin(radians) * radius
        );
        
        lookAt = new Vec3(arenaCenter.m_123341_(), arenaCenter.m_123342_() + 2, arenaCenter.m_123343_());
    }
    
    /**
     * Action camera - close-ups on key moments
     */
    private void updateActionCamera() {
        List<LivingEntity> combatants = getCombatants();
        
        LivingEntity target = null;
        // Bots come before players in the list, so a qualifying bot is picked over a qualifying
        // player, and only the first match is used. The test passes when f_20916_ is positive or
        // m_21223_() is under 30% of m_21233_(); with m_21233_() at 20, any value under 6
        // qualifies.
        for (LivingEntity entity : combatants) {
            // Find entity that just got hit or is low on health
            if (entity.f_20916_ > 0 || entity.m_21223_() < entity.m_21233_() * 0.3f) {
                target = entity;
                break;
            }
        }
        
        if (target != null) {
            // Close up on target
            Vec3 lookDir = target.m_20154_();
            position = target.m_20182_().m_82549_(lookDir.m_82490_(-4)).m_82520_(0, 2, 0);
            lookAt = target.m_20182_().m_82520_(0, 1, 0);
        } else {
            // Default to diagonal view
            position = new Vec3(
                arenaCenter.m_123341_() + 12,
                arenaCenter.m_123342_() + 6,
                arenaCenter.m_123343_() + 12
            );
            // With no match, the view goes to a fixed offset (12, 6, 12) from the center, not the
            // (10, 6, 10) used by getInitialPosition.
            lookAt = new Vec3(arenaCenter.m_123341_(), arenaCenter.m_123342_(), arenaCenter.m_123343_());
        }
    }
    
    /**
     * Start recording this camera angle
     */
    public void startRecording(String momentDescription) {
        // Calling this while already recording restarts the recording: the duration goes back to 0
        // and the description is replaced, which RecordingManager does on every recorded moment.
        isRecording = true;
        recordingDuration = 0;
        currentMoment = momentDescription;
    }
    
    /**
     * Stop recording
     */
    public void stopRecording() {
        // Leaves recordingDuration and currentMoment unchanged.
        isRecording = false;
    }
    
    /**
     * Get all active combatants
     */
    private List<LivingEntity> getCombatants() {
        // Returns a new list on each call, with bots added before players. Both queries use the
        // same area from arenaCenter via m_82400_(30); bots are filtered by m_6084_, and players
        // also by a false m_5833_.
        List<LivingEntity> combatants = new ArrayList<>();
        
        combatants.addAll(level.m_6443_(
            EntityIxraVio.class,
            new AABB(arenaCenter).m_82400_(30),
            e -> e.m_6084_()
        ));
        
        combatants.addAll(level.m_6443_(
            Player.class,
            new AABB(arenaCenter).m_82400_(30),
            e -> e.m_6084_() && !e.m_5833_()
        ));
        
        return combatants;
    }
    
    private Vec3 getInitialPosition() {
        return switch (type) {
            case MAIN_CAMERA -> new Vec3(arenaCenter.m_123341_() + 15, arenaCenter.m_123342_() + 8, arenaCenter.m_123343_());
            case AERIAL_CAMERA -> new Vec3(arenaCenter.m_123341_(), arenaCenter.m_123342_() + 25, arenaCenter.m_123343_());
            case CINEMATIC_CAMERA -> new Vec3(arenaCenter.m_123341_() + 20, arenaCenter.m_123342_() + 12, arenaCenter.m_123343_() + 20);
            case ACTION_CAMERA -> new Vec3(arenaCenter.m_123341_() + 10, arenaCenter.m_123342_() + 6, arenaCenter.m_123343_() + 10);
            default -> new Vec3(arenaCenter.m_123341_(), arenaCenter.m_123342_() + 10, arenaCenter.m_123343_());
        };
    }
    
    // Getters
    public CameraType getType() { return type; }
    /**
     * Returns the current Vec3 reference; the next tick reassigns the field rather than changing
     * the returned value.
     */
    public Vec3 getPosition() { return position; }
    public Vec3 getLookAt() { return lookAt; }
    public boolean isRecording() { return isRecording; }
    public int getRecordingDuration() { return recordingDuration; }
    public String getCurrentMoment() { return currentMoment; }
}
