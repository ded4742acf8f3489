package com.ixravio.ai;

import com.ixravio.entity.EntityIxraVio;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * AI Decision Unit - Advanced decision-making system for PvP bots
 * Analyzes combat situations and makes tactical decisions in real-time
 */
public class BotDecisionUnit {
    private final EntityIxraVio bot;
    private final Random random = new Random();
    
    // Tactical state
    private TacticalState tacticalState = TacticalState.NEUTRAL;
    
    // Behavioral parameters
    private int aggressionMeter = 50; // 0-100
    /**
     * Both meters are clamped to 0–100 by Math.min and Math.max at every change. onMatchStart does
     * not reset either one, so they carry across matches.
     */
    private int confidenceMeter = 50; // 0-100
    /**
     * While above 0, this blocks actions for bots that are neither Godlike nor Berserker. A miss
     * sets it to 1–3, and a hit or damage clears it.
     */
    private int reactionDelay = 0; // Ticks to wait before next action
    private int panicTimer = 0;
    private boolean inPanicMode = false;
    private long lastEvaluationTick = 0;
    
    // Combat memory
    private int consecutiveHits = 0;
    private int consecutiveMisses = 0;
    
    // Learning and adaptation
    private int matchesPlayed = 0;
    private int totalKills = 0;
    private int totalDeaths = 0;
    private int successfulEscapes = 0;
    private int timesTrapped = 0;
    private int toolUsageSuccess = 0;
    private int toolUsageFailures = 0;
    
    // Decision evaluation cache
    private SituationContext currentContext;
    
    /**
     * One instance is overwritten field by field on each evaluated tick. getContext() hands out
     * this same object, so holders see later ticks' values.
     */
    public static class SituationContext {
        // Target tracking
        public boolean hasTarget;
        public double distanceToTarget;
        public double targetHealthPercent;
        public boolean hasLineOfSight;
        public boolean targetSwinging;
        
        // Self state
        public double healthPercent;
        public boolean isLowHealth;
        public boolean isCriticalHealth;
        public boolean isBeingAttacked;
        public boolean inCombat;
        public double threatLevel;
        
        // Environment
        public boolean isFalling;
        public boolean isInWater;
        public boolean isOnFire;
        public boolean isNearVoid;
        public boolean isNearLava;
        public boolean isInHole;
        public boolean isSurrounded;
        public boolean pathIsBlocked;
        public boolean isTrapped;
        
        // Tool & weapon availability
        public boolean hasMeleeWeapon;
        public boolean hasRangedWeapon;
        public boolean hasShield;
        public boolean hasFishingRod;
        public boolean hasFood;
        public boolean hasPotions;
        public boolean hasGoldenApple;
        public boolean hasEnchantedGoldenApple;
        public double trapSeverity; // 0.0 = not severely trapped, 1.0 = fully enclosed
        public boolean hasBlocks;
        public boolean hasLavaBucket;
        public boolean hasWaterBucket;
        public boolean hasTNT;
        public boolean hasFlintAndSteel;
        public boolean hasSnowballs;
        public boolean hasEggs;
        public boolean hasEnderPearl;
        public boolean canCombo;
    }
    
    public enum TacticalState {
        EMERGENCY_RETREAT,  // Health critical, disengage immediately
        DEFENSIVE,          // Low health or unfavorable situation
        NEUTRAL,            // Balanced situation
        OFFENSIVE,          // Favorable situation
        AGGRESSIVE_PUSH,    // Push advantage, finish opponent
        RANGED_HARASS      // Maintain distance, harass with ranged
    }
    
    /**
     * BREAK_BLOCKS is produced only through the trap-escape conversion.
     */
    public enum BotAction {
        // Combat actions
        MELEE_ATTACK,
        RANGED_ATTACK,
        CRIT_ATTACK,
        W_TAP_ATTACK,
        BLOCK_HIT,
        
        // Utility actions
        USE_FISHING_ROD,
        USE_LAVA_BUCKET,
        USE_WATER_BUCKET,
        USE_TNT,
        USE_PROJECTILES,
        USE_ENDER_PEARL,
        
        // Healing actions
        HEAL,
        EAT_GOLDEN_APPLE,
        
        // Defensive actions
        BLOCK,
        BUILD_DEFENSE,
        TOWER_UP,
        
        // Movement actions
        STRAFE,
        APPROACH,
        RETREAT,
        
        BREAK_BLOCKS,
        
        // Idle
        IDLE
    }
    
    public BotDecisionUnit(EntityIxraVio bot) {
        this.bot = bot;
        this.currentContext = new SituationContext();
    }
    
    /**
     * Main decision evaluation - runs at most once per tick
     */
    public void evaluateSituation() {
        // Skip if already evaluated this tick
        long currentTick = bot.f_19797_;
        // Decision methods call each other and this method may be reached more than once per tick.
        // The guard keeps meters, timers and learning updates to one step per tick. Because
        // lastEvaluationTick starts at 0, a call while currentTick is 0 is skipped and the context
        // keeps its field defaults.
        if (currentTick == lastEvaluationTick) return;
        lastEvaluationTick = currentTick;
        
        LivingEntity target = bot.m_5448_();
        
        // Update context
        currentContext.hasTarget = target != null && target.m_6084_();
        currentContext.healthPercent = bot.m_21223_() / bot.m_21233_();
        // With no target the distance is set to 100, which is above every upper bound used in this
        // class (the largest is 30). Distance-only tests such as shouldBlockHit and
        // isCommittedToAttack therefore fail without checking hasTarget.
        currentContext.distanceToTarget = currentContext.hasTarget ? bot.m_20270_(target) : 100.0;
        // Both thresholds are strict. On 20 max health, 7 health gives 0.35 and is not low, and 3
        // health gives 0.15 and is not critical.
        currentContext.isLowHealth = currentContext.healthPercent < 0.35;
        currentContext.isCriticalHealth = currentContext.healthPercent < 0.15;
        // A missing target counts as full health. With no target, a low-health bot becomes
        // DEFENSIVE, and rules that need the bot to be ahead on health cannot fire.
        currentContext.targetHealthPercent = currentContext.hasTarget ? target.m_21223_() / target.m_21233_() : 1.0;
        currentContext.hasLineOfSight = currentContext.hasTarget && bot.m_21574_().m_148306_(target);
        currentContext.targetSwinging = currentContext.hasTarget && target.f_20911_;
        
        // Check combat state
        currentContext.isBeingAttacked = bot.m_21188_() != null;
        currentContext.hasMeleeWeapon = bot.getInventoryManager().hasMeleeWeapon();
        currentContext.hasRangedWeapon = bot.getInventoryManager().hasBowOrCrossbow();
        currentContext.hasFood = bot.getInventoryManager().hasFood();
        currentContext.hasPotions = bot.getInventoryManager().hasPotions();
        
        // Check for all available tools and items
        currentContext.hasBlocks = bot.getInventoryManager().hasBlocks();
        currentContext.hasLavaBucket = bot.getInventoryManager().hasLavaBucket();
        currentContext.hasWaterBucket = bot.getInventoryManager().hasWaterBucket();
        currentContext.hasTNT = bot.getInventoryManager().hasTNT();
        currentContext.hasFlintAndSteel = bot.getInventoryManager().hasFlintAndSteel();
        currentContext.hasFishingRod = bot.getInventoryManager().hasFishingRod();
        currentContext.hasSnowballs = bot.getInventoryManager().hasSnowballs();
        currentContext.hasEggs = bot.getInventoryManager().hasEggs();
        
        // Check special items for top bots
        currentContext.hasGoldenApple = bot.getInventoryManager().hasGoldenApple();
        currentContext.hasEnchantedGoldenApple = bot.getInventoryManager().hasEnchantedGoldenApple();
        currentContext.hasEnderPearl = bot.getInventoryManager().hasEnderPearl();
        currentContext.hasShield = bot.getInventoryManager().hasShield();
        
        currentContext.canCombo = bot.canUseCombos() && bot.getComboCounter() > 0;
        currentContext.inCombat = bot.isInCombat();
        
        // Environment checks
        currentContext.isFalling = !bot.m_20096_() && bot.m_20184_().f_82480_ < -0.5;
        currentContext.isInWater = bot.m_20069_();
        currentContext.isOnFire = bot.m_6060_();
        currentContext.isNearVoid = detectVoidNearby();
        currentContext.isNearLava = detectLavaNearby();
        currentContext.isInHole = detectIfInHole();
        currentContext.isSurrounded = detectIfSurrounded();
        currentContext.pathIsBlocked = detectPathBlocked();
        currentContext.isTrapped = bot.getTrapDetector().isTrapped();
        currentContext.trapSeverity = bot.getTrapDetector().getTrapSeverity();
        
        // Calculate threat level
        currentContext.threatLevel = calculateThreatLevel();
        
        // Update tactical state
        updateBehavioralState();
        // This runs after updateBehavioralState so that the OFFENSIVE rule sees this tick's
        // aggressionMeter, including any panic drop of 30.
        updateTacticalState();
        
        // Update learning metrics
        updateLearningMetrics();
        
        // Update timers
        if (reactionDelay > 0) reactionDelay--;
        if (panicTimer > 0) panicTimer--;
    }
    
    /**
     * Update behavioral state based on situation
     */
    private void updateBehavioralState() {
        // Enter panic mode if critical
        if (currentContext.isCriticalHealth && (currentContext.hasTarget && currentContext.distanceToTarget < 5.0)) {
            // Panic is entered only on the transition, so the 30-point aggression cut is not
            // repeated while panic lasts. If onTakeDamage started the panic, this cut is skipped
            // entirely.
            if (!inPanicMode) {
                inPanicMode = true;
                panicTimer = 60; // 3 seconds
                aggressionMeter = Math.max(0, aggressionMeter - 30);
            }
        } else if (panicTimer == 0) {
            // Panic ends only when the timer has run out and the trigger no longer holds. While
            // the bot stays critical with a target within 5 blocks, it stays in panic.
            inPanicMode = false;
        }
        
        // Adjust aggression based on situation
        if (currentContext.hasTarget) {
            // More aggressive when ahead
            if (currentContext.healthPercent > currentContext.targetHealthPercent + 0.2) {
                // This moves one point per evaluated tick while the health gap exceeds 0.2. For
                // example, 0.8 health against 0.5 raises aggression by 1 each tick.
                aggressionMeter = Math.min(100, aggressionMeter + 1);
            }
            // More defensive when behind
            else if (currentContext.targetHealthPercent > currentContext.healthPercent + 0.2) {
                aggressionMeter = Math.max(0, aggressionMeter - 1);
            }
        }
        
        // Adjust confidence based on hits/misses
        if (consecutiveHits > 3) {
            // This applies on every evaluated tick while the streak lasts, not once per hit. From
            // the fourth hit in a row, confidence keeps gaining 2 per tick until a miss resets
            // consecutiveHits.
            confidenceMeter = Math.min(100, confidenceMeter + 2);
        }
        if (consecutiveMisses > 3) {
            confidenceMeter = Math.max(0, confidenceMeter - 2);
        }
    }
    
    /**
     * Update tactical state for high-level strategy
     */
    private void updateTacticalState() {
        // Every branch below assigns, so the result depends only on this tick's inputs and the
        // previous state never carries over. The first match wins. At 0.5 health against 0.25 the
        // result is AGGRESSIVE_PUSH. At 0.3 against 0.25 it is neither DEFENSIVE nor
        // AGGRESSIVE_PUSH.
        TacticalState newState = tacticalState;
        
        if (currentContext.isCriticalHealth) {
            newState = TacticalState.EMERGENCY_RETREAT;
        } else if (currentContext.isLowHealth && currentContext.targetHealthPercent > currentContext.healthPercent) {
            newState = TacticalState.DEFENSIVE;
        } else if (currentContext.targetHealthPercent < 0.3 && currentContext.healthPercent > 0.4) {
            newState = TacticalState.AGGRESSIVE_PUSH;
        } else if (currentContext.healthPercent > 0.7 && aggressionMeter > 60) {
            newState = TacticalState.OFFENSIVE;
        } else if (currentContext.distanceToTarget > 10.0 && currentContext.hasRangedWeapon) {
            newState = TacticalState.RANGED_HARASS;
        } else {
            newState = TacticalState.NEUTRAL;
        }
        
        if (newState != tacticalState) {
            tacticalState = newState;
        }
    }
    
    /**
     * Decide if bot should melee attack
     */
    public boolean shouldMeleeAttack() {
        if (!currentContext.hasTarget || !currentContext.hasMeleeWeapon) return false;
        
        // Don't fight if match is not started (pregame/countdown)
        if (!bot.isMatchActive()) return false;
        
        // Godlike and Berserker bots ignore reaction delay
        boolean isGodlike = bot.isGodlike();
        // A bot flagged as both Godlike and Berserker takes the Godlike branch below. Both
        // branches use the same distances.
        boolean isBerserker = bot.isBerserker();
        
        if (!isGodlike && !isBerserker && reactionDelay > 0) return false;
        
        // Godlike mode - infallible decision making
        if (isGodlike) {
            // Never miss attacks in range
            if (currentContext.distanceToTarget < 4.2) {
                return true;
            }
            // Always use combos when available
            if (currentContext.canCombo && currentContext.distanceToTarget < 5.0) {
                return true;
            }
            return false;
        }
        
        // Berserker mode - extremely aggressive
        if (isBerserker) {
            // Attack relentlessly in range
            if (currentContext.distanceToTarget < 4.2) {
                return true;
            }
            // Always use combos
            if (currentContext.canCombo && currentContext.distanceToTarget < 5.0) {
                return true;
            }
            return false;
        }
        
        // In panic mode - aggressive fighting
        if (inPanicMode && currentContext.distanceToTarget < 3.0 && random.nextFloat() < 0.7) {
            return true; // 70% chance to attack
        }
        
        // Using combos - attack more frequently
        if (currentContext.canCombo && currentContext.distanceToTarget < 4.5) {
            return true;
        }
        
        // Aggressive states - attack frequently to get in hits
        if (tacticalState == TacticalState.AGGRESSIVE_PUSH && currentContext.distanceToTarget < 4.0) {
            return true;
        }
        
        // In range and healthy enough - fight more aggressively
        if (currentContext.distanceToTarget < 3.0 && (currentContext.healthPercent > 0.3 || currentContext.targetHealthPercent < 0.2)) {
            // Within 3 blocks this fires unless the bot is at 0.3 health or less with the target
            // at 0.2 or more.
            return true;
        }
        
        // Target almost dead - kill them
        if (currentContext.distanceToTarget < 2.5 && currentContext.targetHealthPercent < 0.15) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Decide if bot should use ranged attack
     */
    public boolean shouldRangedAttack() {
        if (!currentContext.hasTarget || !currentContext.hasRangedWeapon) return false;
        
        // Don't fight if match is not started (pregame/countdown)
        if (!bot.isMatchActive()) return false;
        
        // Godlike and Berserker bots make perfect ranged decisions
        boolean isGodlike = bot.isGodlike();
        boolean isBerserker = bot.isBerserker();
        
        if (!isGodlike && !isBerserker && reactionDelay > 0) return false;
        
        // Godlike/Berserker mode - perfect ranged combat
        if (isGodlike || isBerserker) {
            // Use ranged when it gives advantage
            if (currentContext.hasLineOfSight && 
                currentContext.distanceToTarget > 4.0 && 
                currentContext.distanceToTarget < 30.0) {
                return true;
            }
            // Use bow/crossbow for weak targets
            if (currentContext.targetHealthPercent < 0.3 && currentContext.distanceToTarget > 3.0) {
                return currentContext.hasLineOfSight;
            }
            return false;
        }
        
        // Ranged harassment state
        if (tacticalState == TacticalState.RANGED_HARASS && currentContext.hasLineOfSight) {
            // This returns directly, so in RANGED_HARASS with line of sight the later rules are
            // never consulted, even under 5 blocks.
            return currentContext.distanceToTarget > 5.0 && currentContext.distanceToTarget < 25.0;
        }
        
        // Defensive state - keep distance
        if (tacticalState == TacticalState.DEFENSIVE && currentContext.distanceToTarget > 6.0) {
            return currentContext.hasLineOfSight;
        }
        
        // Low health - use bow if target is far
        if (currentContext.isLowHealth && currentContext.distanceToTarget > 5.0 && currentContext.distanceToTarget < 20.0) {
            return currentContext.hasLineOfSight;
        }
        
        // At long range - ranged attack makes sense
        if (currentContext.distanceToTarget > 4.0 && currentContext.distanceToTarget < 15.0 && currentContext.hasLineOfSight) {
            return true;
        }
        
        // Target very weak - use bow for finishing
        if (currentContext.targetHealthPercent < 0.25 && currentContext.distanceToTarget > 3.0) {
            return currentContext.hasLineOfSight;
        }
        
        return false;
    }
    
    /**
     * Decide if bot should use fishing rod (pull target or retract)
     */
    public boolean shouldUseFishingRod() {
        if (!currentContext.hasFishingRod || !currentContext.hasTarget) return false;
        
        // Each chance below is scaled by this multiplier, so 0.6 becomes at most 0.9.
        double expMultiplier = getExperienceMultiplier();
        
        // Godlike/Berserker bots make perfect fishing rod decisions
        if (bot.isGodlike() || bot.isBerserker()) {
            // Pull target from medium range to melee
            if (currentContext.distanceToTarget > 2.5 && currentContext.distanceToTarget < 7.0 && currentContext.hasMeleeWeapon) {
                return true;
            }
            // Pull weak targets
            if (currentContext.targetHealthPercent < 0.4 && currentContext.distanceToTarget > 3.0 && currentContext.distanceToTarget < 10.0) {
                return true;
            }
            return false;
        }
        
        // This is checked after the Godlike/Berserker branch, so those bots ignore reactionDelay
        // here as well.
        if (reactionDelay > 0) return false;
        
        // Medium range - pull them in to finish them
        if (currentContext.distanceToTarget > 2.5 && currentContext.distanceToTarget < 6.0 && currentContext.hasMeleeWeapon) {
            // Each branch rolls separately, so the chances compound. At 5 blocks with a melee
            // weapon, line of sight and a target above 0.3 health, a bot with no matches pulls
            // with 1 - 0.6 × 0.7 = 0.58.
            double chance = 0.4 * expMultiplier;
            if (random.nextFloat() < chance) return true;
        }
        
        // Try to pull target off a cliff or into a better position
        if (currentContext.targetHealthPercent < 0.3 && currentContext.distanceToTarget > 3.0 && currentContext.distanceToTarget < 8.0) {
            double chance = 0.6 * expMultiplier;
            if (random.nextFloat() < chance) return true;
        }
        
        // Occasionally pull target to disrupt their movement
        if (currentContext.hasTarget && currentContext.distanceToTarget > 4.0 && currentContext.distanceToTarget < 9.0 && currentContext.hasLineOfSight) {
            double chance = 0.3 * expMultiplier;
            if (random.nextFloat() < chance) return true;
        }
        
        return false;
    }
    
    /**
     * Decide if bot should use lava bucket
     */
    public boolean shouldUseLavaBucket() {
        if (!currentContext.hasLavaBucket || !currentContext.hasTarget) return false;
        if (inPanicMode) return false; // Too risky in panic
        
        double expMultiplier = getExperienceMultiplier();
        
        // Godlike/Berserker bots use lava strategically
        if (bot.isGodlike() || bot.isBerserker()) {
            // Only use when target is close and we have advantage
            if (currentContext.distanceToTarget > 2.0 && currentContext.distanceToTarget < 5.0 && 
                currentContext.healthPercent > currentContext.targetHealthPercent) {
                return true;
            }
            // Use when low health to buy escape time after we reposition
            if (currentContext.isLowHealth && currentContext.distanceToTarget < 6.0 && currentContext.distanceToTarget > 2.5) {
                return true;
            }
            return false;
        }
        
        // Aggressive states - use lava when closing in on target
        if (tacticalState == TacticalState.AGGRESSIVE_PUSH && currentContext.distanceToTarget < 4.0 && 
            currentContext.healthPercent > currentContext.targetHealthPercent) {
            double chance = 0.3 * expMultiplier;
            if (random.nextFloat() < chance) return true;
        }
        
        // Low health - use lava to escape after we move to position
        if (currentContext.isLowHealth && currentContext.distanceToTarget < 5.0 && currentContext.distanceToTarget > 2.0) {
            double chance = 0.5 * expMultiplier;
            if (random.nextFloat() < chance) return true;
        }
        
        // In tight spaces and path is blocked - lava can clear/escape
        if (currentContext.pathIsBlocked && currentContext.hasTarget && aggressionMeter > 60) {
            if (random.nextFloat() < 0.4 * expMultiplier) return true;
        }
        
        return false;
    }
    
    /**
     * Decide if bot should use TNT
     */
    public boolean shouldUseTNT() {
        if (!currentContext.hasTNT || !currentContext.hasFlintAndSteel) return false;
        if (!currentContext.hasTarget) return false;
        if (inPanicMode) return false; // Self-damage risk
        
        double expMultiplier = getExperienceMultiplier();
        
        // Godlike/Berserker bots use TNT tactically (accepting self-damage for advantage)
        if (bot.isGodlike() || bot.isBerserker()) {
            // Blast target at mid-range when healthy and aggressive
            if (currentContext.distanceToTarget > 5.0 && currentContext.distanceToTarget < 12.0 && 
                aggressionMeter > 50 && currentContext.healthPercent > 0.5) {
                return true;
            }
            return false;
        }
        
        // High aggression - blast target at mid-range
        if (currentContext.distanceToTarget > 4.0 && currentContext.distanceToTarget < 10.0 && aggressionMeter > 70) {
            double chance = 0.25 * expMultiplier;
            if (random.nextFloat() < chance) return true;
        }
        
        // Well ahead on health - press the advantage
        if (currentContext.distanceToTarget > 3.0 && currentContext.distanceToTarget < 8.0 && currentContext.healthPercent > currentContext.targetHealthPercent + 0.3) {
            if (random.nextFloat() < 0.3 * expMultiplier) return true;
        }
        
        return false;
    }
    
    /**
     * Check if bot should throw projectiles (snowballs/eggs) for chip damage
     */
    public boolean shouldUseProjectiles() {
        if (!currentContext.hasTarget) return false;
        if (!currentContext.hasSnowballs && !currentContext.hasEggs) return false;
        
        double expMultiplier = getExperienceMultiplier();
        
        // Godlike/Berserker bots use projectiles strategically for combos and chip
        if (bot.isGodlike() || bot.isBerserker()) {
            // Use for combo breaking at mid-range
            if (currentContext.distanceToTarget > 2.0 && currentContext.distanceToTarget < 7.0 && 
                (currentContext.canCombo || currentContext.hasMeleeWeapon)) {
                return true;
            }
            // Use to escape when target approaching
            if (currentContext.distanceToTarget < 5.0 && currentContext.isBeingAttacked) {
                return true;
            }
            return false;
        }
        
        // Use projectiles to break their combo at mid-range
        if (currentContext.distanceToTarget > 2.0 && currentContext.distanceToTarget < 6.0 && currentContext.canCombo) {
            double chance = 0.6 * expMultiplier;
            if (random.nextFloat() < chance) return true;
        }
        
        // Chip damage while closing in
        if (currentContext.distanceToTarget < 4.0 && currentContext.isBeingAttacked) {
            double chance = 0.5 * expMultiplier;
            if (random.nextFloat() < chance) return true;
        }
        
        // Force them to rotate/block when not in melee
        if (currentContext.isLowHealth && currentContext.distanceToTarget < 5.0) {
            if (random.nextFloat() < 0.6 * expMultiplier) return true;
        }
        
        return false;
    }
    
    /**
     * Check if bot should eat golden apple (including enchanted)
     */
    public boolean shouldEatGoldenApple() {
        // The enchanted apple path needs critical health and a live attacker. Otherwise it falls
        // through to the regular apple rules, which need hasGoldenApple.
        if (currentContext.hasEnchantedGoldenApple && currentContext.isCriticalHealth) {
            // Enchanted golden apple for emergency
            if (currentContext.isBeingAttacked) {
                return true;
            }
        }
        
        if (currentContext.hasGoldenApple) {
            // Regular golden apple for emergencies
            if (currentContext.isLowHealth && currentContext.inCombat) {
                return true;
            }
            // Pre-emptive healing with golden apple before engaging
            if (currentContext.healthPercent < 0.6 && tacticalState == TacticalState.AGGRESSIVE_PUSH) {
                // This is rolled fresh on every call. getOptimalAction can reach this method
                // several times in one tick through shouldHeal and shouldBuildDefense, so the
                // chance per tick is higher than 0.3.
                return random.nextFloat() < 0.3;
            }
        }
        
        return false;
    }
    
    /**
     * Decide if bot should heal (use health potion/regeneration)
     */
    public boolean shouldHeal() {
        // Check golden apple first (faster than potions)
        if (shouldEatGoldenApple()) return true;
        
        // A golden apple can already have made this true with no food or potions, because that
        // check comes first.
        if (!currentContext.hasFood && !currentContext.hasPotions) return false;
        
        // Out of combat - heal up
        if (!currentContext.inCombat && currentContext.healthPercent < 0.9) {
            return true;
        }
        
        // Critical health - emergency heal
        if (currentContext.isCriticalHealth) {
            return true;
        }
        
        // Defensive state and low health - retreat and heal
        if (tacticalState == TacticalState.DEFENSIVE && currentContext.isLowHealth) {
            if (!currentContext.hasTarget || currentContext.distanceToTarget > 8.0) {
                return true;
            }
        }
        
        // Low health, no immediate threat, and not being actively attacked
        if (currentContext.isLowHealth && currentContext.hasBlocks && !currentContext.isBeingAttacked) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Decide if bot should block with shield
     */
    public boolean shouldBlock() {
        if (!currentContext.hasTarget || !currentContext.hasShield) return false;
        
        // Defensive state - block frequently
        if (tacticalState == TacticalState.DEFENSIVE && currentContext.distanceToTarget < 6.0) {
            return true;
        }
        
        // Being attacked and close - block with shield
        if (currentContext.isBeingAttacked && currentContext.distanceToTarget < 5.0) {
            return true;
        }
        
        // Low health and target close - block for protection
        if (currentContext.isLowHealth && currentContext.distanceToTarget < 4.0 && currentContext.hasLineOfSight) {
            return true;
        }
        
        // Target very close - block during approach
        if (currentContext.distanceToTarget < 2.5 && !currentContext.canCombo) {
            return true;
        }
        
        // Ranged combat - occasionally shield at long range
        if (currentContext.hasRangedWeapon && currentContext.distanceToTarget > 8.0) {
            if (random.nextFloat() < 0.3) return true;
        }
        
        return false;
    }
    
    /**
     * Decide if bot should build defensive structure
     */
    public boolean shouldBuildDefense() {
        if (!currentContext.hasBlocks) return false;
        
        // Critical health - emergency defense
        if (currentContext.isCriticalHealth && currentContext.isBeingAttacked) {
            return true;
        }
        
        // Defensive state
        if (tacticalState == TacticalState.DEFENSIVE || tacticalState == TacticalState.EMERGENCY_RETREAT) {
            if (currentContext.hasTarget && currentContext.distanceToTarget < 10.0) {
                // This returns the roll's result, so a failed 40% roll ends the method and the
                // later branches are not tried.
                return random.nextFloat() < 0.4;
            }
        }
        
        // Should heal but in danger
        if (shouldHeal() && currentContext.hasTarget && currentContext.distanceToTarget < 8.0) {
            return random.nextFloat() < 0.5;
        }
        
        // Low health - build wall
        if (currentContext.isLowHealth && currentContext.distanceToTarget < 6.0) {
            return random.nextFloat() < 0.3;
        }
        
        return false;
    }
    
    /**
     * Decide if bot should tower up
     */
    public boolean shouldTowerUp() {
        if (!currentContext.hasBlocks || !currentContext.hasTarget) return false;
        if (inPanicMode) return false;
        
        // High ground advantage when target is at mid-range and we have ranged weapons
        if (currentContext.distanceToTarget > 5.0 && currentContext.distanceToTarget < 15.0) {
            if (currentContext.hasRangedWeapon && aggressionMeter > 50) {
                // A failed 20% roll returns false without reaching the low-health escape branch.
                return random.nextFloat() < 0.2;
            }
        }
        
        // Escape pillaring when low health
        if (currentContext.isLowHealth && currentContext.distanceToTarget < 6.0) {
            return random.nextFloat() < 0.3;
        }
        
        return false;
    }
    
    /**
     * Decide if bot should strafe
     */
    public boolean shouldStrafe() {
        if (!currentContext.hasTarget) return false;
        
        // Godlike/Berserker bots always use perfect strafing patterns
        if (bot.isGodlike() || bot.isBerserker()) {
            // Constant movement for better hit evasion
            if (currentContext.distanceToTarget > 1.5 && currentContext.distanceToTarget < 12.0) {
                return true;
            }
            return false;
        }
        
        if (reactionDelay > 0) return false;
        
        // Strafing is always beneficial except at point-blank range
        if (currentContext.distanceToTarget > 2.0 && currentContext.distanceToTarget < 10.0) {
            return true;
        }
        
        // Must strafe when using ranged or it's not accurate
        if (currentContext.hasRangedWeapon && shouldRangedAttack()) {
            return true;
        }
        
        // Strafe more when confident and fighting
        if (confidenceMeter > 60 && currentContext.distanceToTarget < 6.0) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Get optimal strafing pattern
     */
    public StrafePattern getStrafePattern() {
        // Godlike/Berserker bots use optimal strafing patterns based on situation
        if (bot.isGodlike() || bot.isBerserker()) {
            if (currentContext.distanceToTarget < 4.0) {
                return StrafePattern.CIRCLE; // Circle strafe in close combat
            } else if (currentContext.distanceToTarget < 8.0) {
                return StrafePattern.FIGURE_EIGHT; // Unpredictable pattern
            } else {
                return StrafePattern.FORWARD_STRAFE; // Advance while strafing
            }
        }
        
        // In panic mode, use random movements
        if (inPanicMode) {
            return StrafePattern.RANDOM;
        }
        
        // For ranged combat, circle around target
        if (currentContext.hasRangedWeapon && currentContext.distanceToTarget > 6.0) {
            return StrafePattern.CIRCLE;
        }
        
        // Aggressive push - maintain forward pressure
        if (tacticalState == TacticalState.AGGRESSIVE_PUSH) {
            return StrafePattern.FORWARD_STRAFE;
        }
        
        // Defensive - back away while strafing
        if (tacticalState == TacticalState.DEFENSIVE) {
            return StrafePattern.BACK_STRAFE;
        }
        
        // Default patterns with variety
        int choice = random.nextInt(3);
        switch (choice) {
            case 0: return StrafePattern.CIRCLE;
            case 1: return StrafePattern.FIGURE_EIGHT;
            default: return StrafePattern.RANDOM;
        }
    }
    
    /**
     * Check if bot should retreat
     */
    public boolean shouldRetreat() {
        // Emergency retreat - immediate disengage
        if (tacticalState == TacticalState.EMERGENCY_RETREAT) {
            return true;
        }
        
        // Critical health with limited healing options
        if (currentContext.isCriticalHealth && !currentContext.hasFood && !currentContext.hasPotions && !currentContext.hasGoldenApple) {
            return true;
        }
        
        // Very low health and target healthy
        if (currentContext.healthPercent < 0.2 && currentContext.targetHealthPercent > 0.5) {
            return true;
        }
        
        // High threat level
        if (currentContext.threatLevel > 0.8 && currentContext.healthPercent < 0.4) {
            return true;
        }
        
        // Panic mode with low health
        if (inPanicMode && currentContext.healthPercent < 0.25) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Decide if bot should use ender pearl strategically
     */
    public boolean shouldUseEnderPearl() {
        if (!currentContext.hasEnderPearl) return false;
        
        // Emergency escape - critical health and being attacked
        if (tacticalState == TacticalState.EMERGENCY_RETREAT && currentContext.isCriticalHealth && currentContext.isBeingAttacked) {
            return true;
        }
        
        // Critical health with no healing options - emergency escape
        if (currentContext.isCriticalHealth && currentContext.distanceToTarget < 4.0 && !currentContext.hasFood && !currentContext.hasPotions) {
            // With no target, the 100 default distance keeps this rule off.
            return true;
        }
        
        // Escape sneak attacks - last resort
        if (currentContext.healthPercent < 0.15 && currentContext.threatLevel > 0.7) {
            return true;
        }
        
        // High aggression and target far away - reposition
        if (aggressionMeter > 75 && currentContext.distanceToTarget > 15.0 && currentContext.distanceToTarget < 30.0) {
            // Only if we have good health and want to reposition
            if (currentContext.healthPercent > 0.6 && random.nextFloat() < 0.1) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Decide if bot should approach target
     */
    public boolean shouldApproach() {
        if (!currentContext.hasTarget) return false;
        
        // Aggressive push state - always try to get in range
        if (tacticalState == TacticalState.AGGRESSIVE_PUSH) {
            // This returns directly, so in AGGRESSIVE_PUSH within 3 blocks none of the later
            // approach rules can say yes.
            return currentContext.distanceToTarget > 3.0;
        }
        
        // Offensive state with good health
        if (currentContext.healthPercent > 0.5 && currentContext.distanceToTarget > 6.0) {
            return true;
        }
        
        // Target low health
        if (currentContext.targetHealthPercent < 0.3) {
            return true;
        }
        
        // Better health than target and not too far
        if (currentContext.healthPercent > currentContext.targetHealthPercent + 0.2 &&
            currentContext.distanceToTarget > 4.0) {
            return true;
        }
        
        // High confidence and target in sight
        if (confidenceMeter > 70 && currentContext.distanceToTarget > 3.0) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Decide if bot should W-tap for knockback
     */
    public boolean shouldWTap() {
        if (!currentContext.hasTarget) return false;
        
        // Only W-tap in close range (melee combat)
        if (currentContext.distanceToTarget > 4.0) return false;
        
        // Godlike/Berserker bots perfect W-tap timing
        if (bot.isGodlike() || bot.isBerserker()) {
            // Always W-tap when in melee range and target is close
            if (shouldMeleeAttack() && bot.m_20142_()) { // m_20142_ = isSprinting
                return true;
            }
            return false;
        }
        
        // W-tap is useful when approaching or strafing in melee
        if (shouldMeleeAttack() && bot.m_20142_()) { // m_20142_ = isSprinting
            return random.nextFloat() < 0.6; // 60% chance
        }
        
        return false;
    }
    
    /**
     * Move backward while keeping target in view (S-Tap / backpedal)
     * Trick: Hold S to move backward away from target
     * Best used when: Target approaching, need space, or resetting
     * Higher difficulty = more sophisticated usage
     */
    public boolean shouldSTap() {
        if (!currentContext.hasTarget) return false;
        
        // Don't backpedal at long range
        if (currentContext.distanceToTarget > 5.0) return false;
        
        // Check difficulty - higher difficulties use backpedal more sophisticatedly
        String difficulty = bot.getDifficulty();
        
        // Low difficulties never backpedal
        if (!difficulty.equals("MASTER") && !difficulty.equals("LEGEND") && !difficulty.equals("GODLIKE")) {
            // The difficulty names must match exactly, including case.
            return false;
        }
        
        // Backpedal reasons (sophisticated usage)
        boolean needsSpace = currentContext.distanceToTarget < 2.0 && currentContext.healthPercent < 0.6;
        boolean targetAttacking = currentContext.targetSwinging;
        boolean comboReset = aggressionMeter > 80 && random.nextFloat() < 0.3;
        
        // Godlike bots use perfect backpedal tactics
        if (bot.isGodlike()) {
            // This branch keys off isGodlike(), not the difficulty string. A "GODLIKE" difficulty
            // with isGodlike() false falls through to the Master rule.
            return (needsSpace || targetAttacking || comboReset) && random.nextFloat() < 0.3;
        }
        
        // Legend bots use it strategically
        if (difficulty.equals("LEGEND")) {
            return (needsSpace || targetAttacking) && random.nextFloat() < 0.2;
        }
        
        // Master bots use it defensively
        return needsSpace && random.nextFloat() < 0.15;
    }
    
    /**
     * Committed to attack - bot will continue attacking regardless of temporary obstacles
     * Prevents mode switching when bot is engaging in close combat
     */
    public boolean isCommittedToAttack() {
        // No hasTarget check is needed, because with no target the distance reads 100.
        return currentContext.distanceToTarget < 2.5 && aggressionMeter > 70;
    }
    
    /**
     * Determine if bot should attempt a critical hit
     * Crits: Attack while falling (jump attack) or from height
     */
    public boolean shouldCrit() {
        if (!currentContext.hasTarget || currentContext.distanceToTarget > 3.5) return false;
        if (!bot.m_20096_()) return false; // Must be on the ground to start a jump-crit
        
        // Godlike/Berserker bots use perfect crit timing
        if (bot.isGodlike() || bot.isBerserker()) {
            // Jump-crit when in melee range
            if (shouldMeleeAttack() && currentContext.distanceToTarget < 3.5) {
                return true;
            }
            return false;
        }
        
        // Crit when conditions are right
        if (shouldMeleeAttack() && confidenceMeter > 50) {
            // Jump when approaching target
            if (random.nextFloat() < 0.7) return true;
        }
        
        return false;
    }
    
    /**
     * Determine if bot should block hit with shield
     * Block hit: Block right before attack connects to negate damage
     */
    public boolean shouldBlockHit() {
        if (!currentContext.hasShield) return false;
        // There is no hasTarget check here. With no target, the 100 default distance returns
        // false.
        if (currentContext.distanceToTarget > 3.0) return false;
        
        // Block when target is attacking or approaching
        if (shouldMeleeAttack() && currentContext.isBeingAttacked) {
            return random.nextFloat() < 0.4; // 40% chance
        }
        
        return false;
    }
    
    /**
     * Determine if bot should make a mistake (for more human-like behavior)
     */
    public boolean shouldMakeMistake() {
        // Panic is checked before low confidence, so a panicking bot uses 15% regardless of
        // confidence.
        if (inPanicMode) {
            return random.nextFloat() < 0.15; // 15% chance in panic
        }
        
        if (confidenceMeter < 30) {
            return random.nextFloat() < 0.08; // 8% chance when low confidence
        }
        
        return random.nextFloat() < 0.02; // 2% baseline error rate
    }
    
    /**
     * Update combat memory after attack
     */
    public void onSuccessfulHit() {
        consecutiveHits++;
        consecutiveMisses = 0;
        reactionDelay = 0; // Reset reaction delay
    }
    
    public void onMissedAttack() {
        consecutiveMisses++;
        consecutiveHits = 0;
        // nextInt(3) + 1 gives a delay of 1 to 3 ticks.
        reactionDelay = random.nextInt(3) + 1; // Add small delay after miss
    }
    
    public void onTakeDamage() {
        reactionDelay = 0; // Can react immediately to damage
        // This reads the context from the last evaluation, so a hit that has just dropped health
        // into the critical range does not start panic from this call. It can only start panic at
        // the next evaluation or from a later hit.
        if (currentContext.isCriticalHealth) {
            inPanicMode = true;
            // This overwrites any running timer. Unlike the panic entry in updateBehavioralState,
            // it does not cut aggression.
            panicTimer = 80;
        }
        
        // Reduce confidence when taking damage
        confidenceMeter = Math.max(0, confidenceMeter - 3);
    }
    
    /**
     * Get the best action based on current situation
     * Enhanced with trap detection, void detection, and sophisticated decision making
     */
    public BotAction getOptimalAction() {
        // Evaluation is guarded per tick, so every should* call below reads the same context.
        // Calling a should* method on its own, without this first, uses whatever the last
        // evaluated tick left behind.
        evaluateSituation();
        
        // CRITICAL: Check if severely trapped and should escape
        if (shouldEscapeFromTrap()) {
            EscapeStrategy.EscapeMethod escapeMethod = bot.getEscapeStrategy().getBestEscapeMethod();
            // If no method is available or an attempt is not yet allowed, the trap is ignored for
            // this tick and the normal priorities apply. The null check also keeps null out of the
            // switch in convertEscapeMethodToAction, because a Java enum switch throws on null.
            if (escapeMethod != null && bot.getEscapeStrategy().canAttemptEscape()) {
                bot.getEscapeStrategy().markEscapeAttempt(escapeMethod);
                return convertEscapeMethodToAction(escapeMethod);
            }
        }
        
        // DANGER: Check void proximity - top priority after trap
        if (currentContext.isNearVoid && currentContext.hasBlocks) {
            return BotAction.BUILD_DEFENSE; // Build bridge to safety
        }
        
        // DANGER: Check lava proximity
        if (currentContext.isNearLava && currentContext.hasWaterBucket) {
            return BotAction.USE_WATER_BUCKET; // Neutralize lava
        }
        
        // Fall damage prevention
        if (currentContext.isFalling && bot.m_20184_().f_82480_ < -0.8 && currentContext.hasWaterBucket) {
            return BotAction.USE_WATER_BUCKET; // Pre-emptive MLG
        }
        
        // Ender pearl escape check (highest priority for survival)
        if (shouldUseEnderPearl()) {
            return BotAction.USE_ENDER_PEARL;
        }
        
        // Check for emergency survival
        if (currentContext.isCriticalHealth) {
            // At critical health the tactical state is EMERGENCY_RETREAT and shouldRetreat always
            // returns true. Healing therefore has to be tried here, or it could never win over
            // retreat.
            if (shouldEatGoldenApple()) {
                return BotAction.EAT_GOLDEN_APPLE;
            }
            if (shouldHeal()) {
                return BotAction.HEAL;
            }
            if (shouldBuildDefense()) {
                return BotAction.BUILD_DEFENSE;
            }
        }
        
        // Check for retreat
        if (shouldRetreat()) {
            // When blocks are available, half of all retreats become a wall instead.
            if (currentContext.hasBlocks && random.nextFloat() < 0.5) {
                return BotAction.BUILD_DEFENSE;
            }
            return BotAction.RETREAT;
        }
        
        // Use golden apple preemptively
        if (shouldEatGoldenApple()) {
            return BotAction.EAT_GOLDEN_APPLE;
        }
        
        // Check for fishing rod usage (pull/retract)
        if (shouldUseFishingRod()) {
            return BotAction.USE_FISHING_ROD;
        }
        
        // Use snowballs/eggs for chip damage and combo breaking
        if (shouldUseProjectiles()) {
            return BotAction.USE_PROJECTILES;
        }
        
        // Strategic use of lava bucket
        if (shouldUseLavaBucket()) {
            return BotAction.USE_LAVA_BUCKET;
        }
        
        // Strategic use of TNT (rare)
        if (shouldUseTNT()) {
            return BotAction.USE_TNT;
        }
        
        // Check for blocking
        if (shouldBlock()) {
            return BotAction.BLOCK;
        }
        
        // Check for defensive building
        if (shouldBuildDefense()) {
            return BotAction.BUILD_DEFENSE;
        }
        
        // Check for tower up strategy
        if (shouldTowerUp()) {
            return BotAction.TOWER_UP;
        }
        
        // Regular healing
        if (currentContext.isLowHealth && shouldHeal()) {
            return BotAction.HEAL;
        }
        
        // Combat actions
        if (shouldMeleeAttack()) {
            // Check for advanced PvP moves
            if (shouldCrit()) {
                // The order sets priority: crit beats block hit, which beats W-tap. Each check may
                // draw from random.
                return BotAction.CRIT_ATTACK;
            }
            if (shouldBlockHit()) {
                return BotAction.BLOCK_HIT;
            }
            if (shouldWTap()) {
                return BotAction.W_TAP_ATTACK;
            }
            return BotAction.MELEE_ATTACK;
        }
        
        if (shouldRangedAttack()) {
            return BotAction.RANGED_ATTACK;
        }
        
        // Movement decisions
        if (shouldStrafe()) {
            return BotAction.STRAFE;
        }
        
        if (shouldApproach()) {
            return BotAction.APPROACH;
        }
        
        // Otherwise, heal opportunistically
        if (shouldHeal()) {
            return BotAction.HEAL;
        }
        
        return BotAction.IDLE;
    }
    
    /**
     * Calculate overall threat level (0.0 = no threat, 1.0 = critical threat)
     */
    private double calculateThreatLevel() {
        // For example, 0.4 health with a target at 0.8, 5 blocks away, while being attacked: 0.21
        // + 0.1875 + 0.08 + 0.15 = 0.6275.
        double threat = 0.0;
        
        // Health factor (higher weight when low health)
        threat += (1.0 - currentContext.healthPercent) * 0.35;
        
        // Target proximity factor
        if (currentContext.hasTarget) {
            // The factor is zero at 20 blocks or more. At 5 blocks it gives 0.75 × 0.25 = 0.1875.
            double distanceFactor = Math.max(0.0, 1.0 - (currentContext.distanceToTarget / 20.0));
            threat += distanceFactor * 0.25;
            
            // Target health advantage
            double healthAdvantage = currentContext.targetHealthPercent - currentContext.healthPercent;
            if (healthAdvantage > 0) {
                threat += healthAdvantage * 0.2;
            }
        }
        
        // Environmental factors
        if (currentContext.isBeingAttacked) {
            threat += 0.15;
        }
        if (currentContext.isOnFire) {
            threat += 0.1;
        }
        if (currentContext.isInWater) {
            threat += 0.05;
        }
        if (currentContext.isFalling) {
            threat += 0.1;
        }
        
        // Availability factors
        if (!currentContext.hasFood && !currentContext.hasPotions && !currentContext.hasGoldenApple && currentContext.healthPercent < 0.5) {
            threat += 0.15;
        }
        
        // The uncapped terms can add up to 1.35, so the clamp keeps the result within 0 to 1.
        return Math.min(1.0, threat);
    }
    
    // ==================== LEARNING & ADAPTATION METHODS ====================
    
    /**
     * Called when a match starts - counts toward the experience multiplier
     */
    public void onMatchStart() {
        matchesPlayed++;
    }
    
    /**
     * Called on kill - reinforce successful strategies
     */
    public void onKill() {
        totalKills++;
        confidenceMeter = Math.min(100, confidenceMeter + 5);
        aggressionMeter = Math.min(100, aggressionMeter + 3);
    }
    
    /**
     * Called on death - lowers confidence
     */
    public void onDeath() {
        totalDeaths++;
        confidenceMeter = Math.max(0, confidenceMeter - 5);
    }
    
    /**
     * Called when bot successfully escapes from trap
     */
    public void onSuccessfulEscape() {
        successfulEscapes++;
        toolUsageSuccess++;
    }
    
    /**
     * Called when a tool is used successfully (generic)
     */
    public void onToolUseSuccess() {
        toolUsageSuccess++;
    }
    
    /**
     * Called when a tool usage fails
     */
    public void onToolUseFailure() {
        toolUsageFailures++;
    }
    
    /**
     * Called when bot gets trapped
     */
    public void onTrapped() {
        timesTrapped++;
    }
    
    // ==================== VOID & TRAP DETECTION ====================
    
    /**
     * Detect if bot is near void by looking for ground below nearby positions
     */
    private boolean detectVoidNearby() {
        // Check positions around bot for void
        BlockPos botPos = bot.m_20183_();
        net.minecraft.world.level.Level level = bot.m_9236_();
        
        // Check a 3x3 area around bot for void
        for (int xOff = -1; xOff <= 1; xOff++) {
            for (int zOff = -1; zOff <= 1; zOff++) {
                // Columns start one below the feet and go five deep, so a drop of more than five
                // blocks counts as void even if ground lies further down. One open column among
                // the nine is enough.
                BlockPos checkPos = botPos.m_7918_(xOff, -1, zOff);
                
                // Check 5 blocks down for any solid ground
                boolean foundGround = false;
                for (int y = 0; y < 5; y++) {
                    BlockPos belowPos = checkPos.m_6625_(y);
                    if (!level.m_8055_(belowPos).m_60795_()) {
                        foundGround = true;
                        break;
                    }
                }
                
                if (!foundGround) {
                    return true; // Void detected nearby
                }
            }
        }
        
        return false;
    }
    
    /**
     * Detect if lava is nearby
     */
    private boolean detectLavaNearby() {
        BlockPos botPos = bot.m_20183_();
        net.minecraft.world.level.Level level = bot.m_9236_();
        
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    BlockPos checkPos = botPos.m_7918_(x, y, z);
                    if (level.m_8055_(checkPos).m_60734_() == net.minecraft.world.level.block.Blocks.f_49991_) {
                        return true;
                    }
                }
            }
        }
        
        return false;
    }
    
    /**
     * Detect if bot is in a hole or pit
     */
    private boolean detectIfInHole() {
        BlockPos botPos = bot.m_20183_();
        net.minecraft.world.level.Level level = bot.m_9236_();
        
        // Check if we're lower than surrounding blocks
        boolean northBlocked = !level.m_8055_(botPos.m_122012_()).m_60795_();
        boolean southBlocked = !level.m_8055_(botPos.m_122019_()).m_60795_();
        boolean eastBlocked = !level.m_8055_(botPos.m_122029_()).m_60795_();
        boolean westBlocked = !level.m_8055_(botPos.m_122024_()).m_60795_();
        
        // Check if blocks above
        boolean aboveBlocked = !level.m_8055_(botPos.m_7494_()).m_60795_() || 
                               !level.m_8055_(botPos.m_6630_(2)).m_60795_();
        
        // 3+ sides blocked, or 2+ sides blocked with a block above, means we're in a hole
        int blockedSides = (northBlocked ? 1 : 0) + (southBlocked ? 1 : 0) + (eastBlocked ? 1 : 0) + (westBlocked ? 1 : 0);
        // Three blocked sides count as a hole with open sky above. Two blocked sides count only
        // with a block one or two above.
        return blockedSides >= 3 || (blockedSides >= 2 && aboveBlocked);
    }
    
    /**
     * Detect if bot is surrounded by blocks
     */
    private boolean detectIfSurrounded() {
        BlockPos botPos = bot.m_20183_();
        net.minecraft.world.level.Level level = bot.m_9236_();
        
        // Check if blocks on 3+ sides at same level
        int blockedDirs = 0;
        if (!level.m_8055_(botPos.m_122012_()).m_60795_()) blockedDirs++;
        if (!level.m_8055_(botPos.m_122019_()).m_60795_()) blockedDirs++;
        if (!level.m_8055_(botPos.m_122029_()).m_60795_()) blockedDirs++;
        if (!level.m_8055_(botPos.m_122024_()).m_60795_()) blockedDirs++;
        
        // This tests the same four neighbours as detectIfInHole, without the overhead test.
        return blockedDirs >= 3;
    }
    
    /**
     * Detect if path to target is blocked
     */
    private boolean detectPathBlocked() {
        if (!currentContext.hasTarget || bot.m_5448_() == null) return false;
        
        // Check if there are blocks between bot and target
        LivingEntity target = bot.m_5448_();
        Vec3 toTarget = target.m_20182_().m_82546_(bot.m_20182_()).m_82541_();
        // This samples one cell two blocks along the horizontal direction to the target, with each
        // component rounded. Due east gives (2, 0). A 45° diagonal gives 1.41, rounded to (1, 1).
        // With the target straight above or below, the offset rounds to the bot's own cell.
        BlockPos checkPos = bot.m_20183_().m_7918_((int)Math.round(toTarget.f_82479_ * 2), 0, (int)Math.round(toTarget.f_82481_ * 2));
        
        // The path counts as blocked if either that cell or the one above it fails the check.
        return !bot.m_9236_().m_8055_(checkPos).m_60795_() || !bot.m_9236_().m_8055_(checkPos.m_7494_()).m_60795_();
    }
    
    /**
     * Update learning metrics over time
     */
    private void updateLearningMetrics() {
        // Every 100 ticks, evaluate and adjust based on recent performance
        if (bot.isInCombat() && bot.f_19797_ % 100 == 0) {
            // Adjust confidence based on K/D ratio
            if (totalKills > 0 || totalDeaths > 0) {
                // This runs only on evaluated in-combat ticks that are multiples of 100, so a
                // skipped multiple delays the adjustment by another 100 ticks. For example, 3
                // kills and 1 death give 0.75, which adds 1 confidence.
                double winRate = (double) totalKills / Math.max(1, totalKills + totalDeaths);
                if (winRate > 0.6) {
                    confidenceMeter = Math.min(100, confidenceMeter + 1);
                } else if (winRate < 0.4) {
                    confidenceMeter = Math.max(0, confidenceMeter - 1);
                }
            }
            
            // Learn from successful escapes
            if (successfulEscapes > timesTrapped && timesTrapped > 0) {
                // This needs at least one recorded trap and more escapes than traps, so a bot
                // never trapped gains nothing here.
                confidenceMeter = Math.min(100, confidenceMeter + 2);
            }
            
            // Adjust based on tool usage success
            if (toolUsageSuccess > 0 || toolUsageFailures > 0) {
                double toolSuccessRate = (double) toolUsageSuccess / Math.max(1, toolUsageSuccess + toolUsageFailures);
                if (toolSuccessRate > 0.7) {
                    aggressionMeter = Math.min(100, aggressionMeter + 1);
                }
            }
        }
    }
    
    /**
     * Check if bot should escape from trap
     */
    public boolean shouldEscapeFromTrap() {
        // This reads the trap detector directly rather than the cached isTrapped and trapSeverity,
        // so it sees changes made since the last evaluation.
        if (!bot.getTrapDetector().isTrapped()) return false;
        
        // Godlike and Berserker bots escape immediately
        if (bot.isGodlike() || bot.isBerserker()) {
            return bot.getTrapDetector().getTicksInTrap() > 5;
        }
        
        // Low severity traps - bot continues fighting
        double severity = bot.getTrapDetector().getTrapSeverity();
        // Severity above 0.8 waits more than 10 ticks, above 0.5 more than 20, and anything else
        // more than 40. A severity of exactly 0.8 uses the 20-tick rule.
        int ticksInTrap = bot.getTrapDetector().getTicksInTrap();
        
        // Critical traps (severity > 0.8) - escape immediately
        if (severity > 0.8) {
            return ticksInTrap > 10;
        }
        
        // High severity (0.5-0.8) - escape after short consideration
        if (severity > 0.5) {
            return ticksInTrap > 20;
        }
        
        // Medium/Low severity - fight first, escape later
        return ticksInTrap > 40; // 2 seconds
    }
    
    /**
     * Convert escape method to bot action
     */
    private BotAction convertEscapeMethodToAction(EscapeStrategy.EscapeMethod method) {
        // Any method not listed here maps to IDLE.
        switch (method) {
            case ENDER_PEARL_IMMEDIATE:
            case ENDER_PEARL_DELAYED:
            case ENDER_PEARL_TO_LAND:
                return BotAction.USE_ENDER_PEARL;
                
            case TOWER_UP:
                return BotAction.TOWER_UP;
                
            case BUILD_BRIDGE:
            case BUILD_PLATFORM:
                return BotAction.BUILD_DEFENSE;
                
            case WATER_BUCKET_MLG:
                return BotAction.USE_WATER_BUCKET;
                
            case SWIM_TO_LAND:
                return BotAction.RETREAT;
                
            case BREAK_BLOCKS:
                return BotAction.BREAK_BLOCKS;
                
            case PATHFIND_AROUND:
            case RETREAT_FROM_EDGE:
                return BotAction.RETREAT;
                
            case SEARCH_FOR_GAP:
            case PANIC_JUMP:
                return BotAction.APPROACH;
                
            default:
                return BotAction.IDLE;
        }
    }
    
    /**
     * Check if a position is safe (for pathfinding)
     */
    public boolean isPositionSafe(BlockPos pos) {
        net.minecraft.world.level.Level level = bot.m_9236_();
        
        // Check for void
        boolean hasGround = false;
        // Unlike detectVoidNearby, this scan starts at pos itself and reaches four blocks below
        // it.
        for (int y = 0; y < 5; y++) {
            if (!level.m_8055_(pos.m_6625_(y)).m_60795_()) {
                hasGround = true;
                break;
            }
        }
        if (!hasGround) return false;
        
        // Check for lava
        if (level.m_8055_(pos).m_60734_() == net.minecraft.world.level.block.Blocks.f_49991_) {
            return false;
        }
        
        // Check if completely blocked
        int blockedSides = 0;
        if (!level.m_8055_(pos.m_122012_()).m_60795_()) blockedSides++;
        if (!level.m_8055_(pos.m_122019_()).m_60795_()) blockedSides++;
        if (!level.m_8055_(pos.m_122029_()).m_60795_()) blockedSides++;
        if (!level.m_8055_(pos.m_122024_()).m_60795_()) blockedSides++;
        
        return blockedSides < 3; // Not safe if 3+ sides blocked
    }
    
    /**
     * Get experience-based skill multiplier (grows with matches played)
     */
    public double getExperienceMultiplier() {
        // Max at 100 matches
        double exp = Math.min(100, matchesPlayed) / 100.0;
        // 0 matches give 1.0, 50 give 1.25, and 100 or more give 1.5. Any base chance of about
        // 0.67 or more, scaled this way, reaches 1 and always passes.
        return 1.0 + (exp * 0.5); // Up to 50% bonus
    }
    
    // Getters
    public SituationContext getContext() { return currentContext; }
    public double getThreatLevel() { return currentContext.threatLevel; }
    public TacticalState getTacticalState() { return tacticalState; }
    public int getAggressionMeter() { return aggressionMeter; }
    public int getConfidenceMeter() { return confidenceMeter; }
    public boolean isInPanicMode() { return inPanicMode; }
    /**
     * The pattern is recomputed on every call, so consecutive calls in the same tick can return
     * different patterns.
     */
    public StrafePattern getCurrentStrafePattern() { return getStrafePattern(); }
    
    /**
     * BACK_STRAFE is returned only in DEFENSIVE, and only for bots that are neither Godlike nor
     * Berserker.
     */
    public enum StrafePattern {
        CIRCLE,          // Circle around target
        FIGURE_EIGHT,    // Figure-eight pattern
        FORWARD_STRAFE,  // Forward while strafing
        BACK_STRAFE,     // Backward while strafing
        RANDOM           // Random direction changes
    }
}
