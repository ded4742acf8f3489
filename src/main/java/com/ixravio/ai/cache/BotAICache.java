/*
 * Memoises distance, line of sight and two positions so an AI can query them every tick while
 * recomputing only every few ticks. Each getter compares the caller-supplied tick with its own
 * last-refresh tick and refreshes when the gap reaches the duration chosen in the constructor.
 * Values are keyed only by time, not by the entities passed, so a changed target sees the old
 * value until it expires or invalidateAll runs.
 */
package com.ixravio.ai.cache;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class BotAICache {

    private double cachedDistance = -1.0;
    private boolean cachedHasLineOfSight = false;
    private Vec3 cachedTargetPosition = Vec3.f_82478_;
    private Vec3 cachedBotPosition = Vec3.f_82478_;
    
    /**
     * -1 marks an entry never refreshed. A first call refreshes once currentTick + 1 reaches the
     * duration, so at tick 0 only a duration of 1 refreshes.
     */
    private long lastDistanceUpdate = -1;
    private long lastLOSUpdate = -1;
    private long lastPositionUpdate = -1;
    private long lastBotPositionUpdate = -1;
    
    private final int DISTANCE_CACHE_DURATION;
    private final int LOS_CACHE_DURATION;
    private final int POSITION_CACHE_DURATION;
    
    /**
     * Difficulty 4 and above gets 2, 2 and 1 ticks; 3 gets 3, 3 and 2; anything lower, including
     * zero or negative values, gets 5, 5 and 3.
     */
    public BotAICache(int difficulty) {
        // Cache durations based on difficulty
        // Dificultades más altas = cache más corto
        if (difficulty >= 4) {
            this.DISTANCE_CACHE_DURATION = 2;
            this.LOS_CACHE_DURATION = 2;
            this.POSITION_CACHE_DURATION = 1;
        } else if (difficulty >= 3) {
            this.DISTANCE_CACHE_DURATION = 3;
            this.LOS_CACHE_DURATION = 3;
            this.POSITION_CACHE_DURATION = 2;
        } else {
            this.DISTANCE_CACHE_DURATION = 5;
            this.LOS_CACHE_DURATION = 5;
            this.POSITION_CACHE_DURATION = 3;
        }
    }
    
    /**
     * Gets cached distance or recalculates if expired
     */
    public double getDistance(LivingEntity bot, LivingEntity target, long currentTick) {
        // With duration 3 and a refresh at tick 10, ticks 11 and 12 reuse the value and tick 13
        // recomputes. A currentTick earlier than the last refresh gives a negative gap and keeps
        // the old value.
        if (currentTick - lastDistanceUpdate >= DISTANCE_CACHE_DURATION) {
            cachedDistance = bot.m_20270_(target);
            lastDistanceUpdate = currentTick;
        }
        return cachedDistance;
    }
    
    /**
     * Gets cached line of sight or recalculates if expired
     */
    public boolean hasLineOfSight(LivingEntity bot, LivingEntity target, long currentTick) {
        if (currentTick - lastLOSUpdate >= LOS_CACHE_DURATION) {
            cachedHasLineOfSight = bot.m_142582_(target);
            lastLOSUpdate = currentTick;
        }
        return cachedHasLineOfSight;
    }
    
    /**
     * Gets cached target position or recalculates if expired
     */
    public Vec3 getTargetPosition(LivingEntity target, long currentTick) {
        if (currentTick - lastPositionUpdate >= POSITION_CACHE_DURATION) {
            cachedTargetPosition = target.m_20182_();
            lastPositionUpdate = currentTick;
        }
        return cachedTargetPosition;
    }
    
    /**
     * Gets cached bot position or recalculates if expired
     */
    public Vec3 getBotPosition(LivingEntity bot, long currentTick) {
        // Shares POSITION_CACHE_DURATION with the target position but keeps its own timestamp, so
        // the two can refresh on different ticks.
        if (currentTick - lastBotPositionUpdate >= POSITION_CACHE_DURATION) {
            cachedBotPosition = bot.m_20182_();
            lastBotPositionUpdate = currentTick;
        }
        return cachedBotPosition;
    }
    
    /**
     * Invalida todos los caches
     */
    public void invalidateAll() {
        lastDistanceUpdate = -1;
        lastLOSUpdate = -1;
        lastPositionUpdate = -1;
        lastBotPositionUpdate = -1;
        cachedDistance = -1.0;
        cachedHasLineOfSight = false;
        cachedTargetPosition = Vec3.f_82478_;
        cachedBotPosition = Vec3.f_82478_;
    }
    
    /**
     * Verifica si la distancia en cache sigue vigente
     */
    public boolean isCacheValid(long currentTick) {
        // Checks only the distance entry; the other three may expire earlier or later.
        return currentTick - lastDistanceUpdate < DISTANCE_CACHE_DURATION;
    }
}
