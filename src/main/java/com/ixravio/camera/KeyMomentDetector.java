/*
 * Turns combat events into KeyMoment records: each static detect method takes the entities
 * involved, applies its threshold, and returns either null or a KeyMoment whose text is built
 * through getEntityName. Nothing is stored here; RecordingManager decides what to keep and what to
 * pass in. MomentType pairs each kind of moment with a display name and a priority, which
 * RecordingManager uses both to order moments and to set how long the cameras record.
 */
package com.ixravio.camera;

import com.ixravio.entity.EntityIxraVio;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Detects and evaluates key combat moments for cinematic replay
 */
public class KeyMomentDetector {
    
    /**
     * Priorities run from 40 to 250; RecordingManager halves them into recording ticks, so a KILL
     * records for 50 ticks and a TEAM_WIPE would record for 125.
     */
    public enum MomentType {
        KILL("Kill", 100),
        DOUBLE_KILL("Double Kill", 200),
        CLUTCH("Clutch", 150),
        COMBO("Combo", 80),
        BLOCK_CLUTCH("Block Clutch", 120),
        WATER_CLUTCH("Water Clutch", 120),
        CRITICAL_HIT("Critical Hit", 60),
        SHIELD_BLOCK("Shield Block", 40),
        ENDER_PEARL("Ender Pearl", 70),
        LOW_HP_FIGHT("Near Death", 90),
        FINAL_BLOW("Final Blow", 180),
        TEAM_WIPE("Team Wipe", 250);
        
        private final String displayName;
        private final int priority;
        
        MomentType(String displayName, int priority) {
            this.displayName = displayName;
            this.priority = priority;
        }
        
        public String getDisplayName() {
            return displayName;
        }
        
        public int getPriority() {
            return priority;
        }
    }
    
    /**
     * Represents a detected key moment
     */
    public static class KeyMoment {
        /**
         * target may be null, as the clutch moments show.
         */
        private final MomentType type;
        private final LivingEntity subject;
        private final LivingEntity target;
        private final long timestamp;
        private final String description;
        
        public KeyMoment(MomentType type, LivingEntity subject, LivingEntity target, String description) {
            this.type = type;
            this.subject = subject;
            this.target = target;
            // Wall-clock milliseconds taken at construction, not a game tick count.
            this.timestamp = System.currentTimeMillis();
            this.description = description;
        }
        
        public MomentType getType() { return type; }
        public LivingEntity getSubject() { return subject; }
        public LivingEntity getTarget() { return target; }
        public long getTimestamp() { return timestamp; }
        public String getDescription() { return description; }
        /**
         * Read from the type on each call, so two moments of the same type share a priority.
         */
        public int getPriority() { return type.getPriority(); }
    }
    
    /**
     * Detect a kill moment
     */
    public static KeyMoment detectKillMoment(LivingEntity killed, LivingEntity killer) {
        // A kill with no known killer yields no moment at all.
        if (killer == null) return null;
        
        String killerName = getEntityName(killer);
        String victimName = getEntityName(killed);
        
        // Check if it was a clutch 
        if (killer.m_21223_() < killer.m_21233_() * 0.15f) {
            return new KeyMoment(
                MomentType.CLUTCH,
                killer,
                killed,
                killerName + " clutched the kill on " + victimName + " with only " + 
                String.format("%.1f", killer.m_21223_()) + " HP!"
            );
        }
        
        return new KeyMoment(
            MomentType.KILL,
            killer,
            killed,
            killerName + " eliminated " + victimName + "!"
        );
    }
    
    /**
     * Detect a combo moment
     */
    public static KeyMoment detectComboMoment(LivingEntity attacker, LivingEntity victim, int hitCount) {
        // Fewer than 3 hits is not a combo; RecordingManager also calls this only at odd counts
        // from 3 upward.
        if (hitCount < 3) return null;
        
        String attackerName = getEntityName(attacker);
        String victimName = getEntityName(victim);
        
        return new KeyMoment(
            MomentType.COMBO,
            attacker,
            victim,
            attackerName + " landed a " + hitCount + "-hit combo on " + victimName + "!"
        );
    }
    
    /**
     * Detect a low HP engagement
     */
    public static KeyMoment detectLowHpFight(LivingEntity entity) {
        // Only values strictly above 20% return null here, so exactly 20% still counts; with
        // m_21233_() at 20, a value of 4 qualifies and 4.1 does not. entity is read before any
        // check, so it must not be null.
        if (entity.m_21223_() > entity.m_21233_() * 0.2f) return null;
        
        // Only bots with a non-null m_5448_ produce a moment; players and other entities at low
        // health get null.
        if (entity instanceof EntityIxraVio bot) {
            LivingEntity target = bot.m_5448_();
            if (target == null) return null;
            
            String entityName = getEntityName(entity);
            
            return new KeyMoment(
                MomentType.LOW_HP_FIGHT,
                entity,
                target,
                entityName + " is fighting with only " + 
                String.format("%.1f", entity.m_21223_()) + " HP!"
            );
        }
        
        return null;
    }
    
    /**
     * Detect a clutch save
     */
    public static KeyMoment detectClutchMoment(LivingEntity entity, boolean isWater) {
        // Never returns null; both branches give a moment with a null target.
        String entityName = getEntityName(entity);
        
        if (isWater) {
            return new KeyMoment(
                MomentType.WATER_CLUTCH,
                entity,
                null,
                entityName + " pulled off an MLG water bucket clutch!"
            );
        } else {
            return new KeyMoment(
                MomentType.BLOCK_CLUTCH,
                entity,
                null,
                entityName + " clutched with blocks!"
            );
        }
    }
    
    /**
     * Detect a final blow
     */
    public static KeyMoment detectFinalBlow(LivingEntity killer, LivingEntity victim) {
        // No checks: any pair yields FINAL_BLOW, and both entities must be non-null because their
        // names are read.
        String killerName = getEntityName(killer);
        String victimName = getEntityName(victim);
        
        return new KeyMoment(
            MomentType.FINAL_BLOW,
            killer,
            victim,
            killerName + " landed the final blow on " + victimName + " to win the match!"
        );
    }
    
    /**
     * Detect a critical hit
     */
    public static KeyMoment detectCriticalHit(LivingEntity attacker, LivingEntity victim, float damage) {
        // A value of exactly 6.0 passes. Whether the hit was critical is decided by the caller,
        // and this method filters only by damage.
        if (damage < 6.0f) return null; // Only record significant crits
        
        String attackerName = getEntityName(attacker);
        String victimName = getEntityName(victim);
        
        return new KeyMoment(
            MomentType.CRITICAL_HIT,
            attacker,
            victim,
            attackerName + " dealt a devastating " + 
            String.format("%.1f", damage) + " damage critical hit to " + victimName + "!"
        );
    }
    
    /**
     * Bots are named through getBotName; all other entities through m_7755_().getString(), and the
     * Player branch and the fallback do the same thing.
     */
    private static String getEntityName(LivingEntity entity) {
        if (entity instanceof Player player) {
            return player.m_7755_().getString();
        } else if (entity instanceof EntityIxraVio bot) {
            return bot.getBotName();
        }
        return entity.m_7755_().getString();
    }
}
