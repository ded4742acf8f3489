package com.ixravio.ai.goal;

import com.ixravio.entity.EntityIxraVio;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Advanced water bucket usage with context-aware timing
 */
public class BotWaterBucketGoal extends Goal {
    private final EntityIxraVio bot;
    
    // Fall damage prevention
    private static final double FALL_SPEED_THRESHOLD = -0.8; // Blocks per tick
    
    // Combat constants
    private static final double OFFENSIVE_DISTANCE = 8.0;
    private static final double DEFENSIVE_DISTANCE = 6.0;
    
    // State tracking
    private boolean hasPlacedWater = false;
    private BlockPos waterPlacedPos = null;
    /**
     * While above zero, m_8036_ refuses to start, but m_8045_ keeps the goal running so m_8037_
     * can count it down one per tick.
     */
    private int pickupCooldown = 0;
    private int clutchAttempts = 0;
    
    private WaterUsageType currentUsage = null;
    /**
     * Set only for DEFENSIVE and OFFENSIVE; handleOffensiveWater does nothing while it is null.
     */
    private Vec3 predictedPlayerPos = null;
    
    public BotWaterBucketGoal(EntityIxraVio bot) {
        this.bot = bot;
        // MOVE and LOOK are claimed because the handlers steer the look direction and change
        // velocity.
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        
        // Reset state
        this.hasPlacedWater = false;
        this.waterPlacedPos = null;
        this.pickupCooldown = 0;
        this.clutchAttempts = 0;
        this.currentUsage = null;
        this.predictedPlayerPos = null;
    }
    
    /**
     * Check order sets priority: pickup, fire, fall clutch, defensive, combo break, offensive.
     * Every call overwrites currentUsage, including the calls made through m_8045_.
     */
    @Override
    public boolean m_8036_() {
        // Can't use if on cooldown
        if (pickupCooldown > 0) {
            return false;
        }
        
        // If water is placed, we can use pickup
        if (hasPlacedWater && waterPlacedPos != null) {
            // Check if we are on the water or near it
            BlockPos below = bot.m_20183_().m_7495_();
            // Pickup is offered when standing in or on the placed block, or within 3.5 blocks of
            // it. This is checked before the match and bucket tests because after placing, the bot
            // holds an empty bucket.
            if (below.equals(waterPlacedPos) || bot.m_20183_().equals(waterPlacedPos) ||
                bot.m_20183_().m_123314_(waterPlacedPos, 3.5)) {
                currentUsage = WaterUsageType.PICKUP;
                return true;
            }
        }
        
        // Need a match to be active and a water bucket
        if (!bot.isMatchActive() ||
            !bot.getInventoryManager().hasWaterBucket()) {
            return false;
        }
        
        LivingEntity target = bot.m_5448_();
        
        // Must have water bucket
        if (!bot.getInventoryManager().hasWaterBucket()) {
            return false;
        }
        
        // Hard-coded usage: on fire = use water to extinguish
        if (bot.m_6060_()) {
            currentUsage = WaterUsageType.FIRE_EXTINGUISH;
            return true;
        }
        
        // 1. Check for fall damage prevention
        Vec3 velocity = bot.m_20184_();
        // No second clutch while a placed block is still tracked.
        if (velocity.f_82480_ < FALL_SPEED_THRESHOLD && !hasPlacedWater) {
            double fallDistance = getDistanceToGround();
            // Clutch only for drops of 2.5 to 15 blocks. No ground within 50 blocks gives 100.0,
            // which fails this test.
            if (fallDistance > 2.5 && fallDistance <= 15.0) {
                currentUsage = WaterUsageType.FALL_CLUTCH;
                return true;
            }
        }
        
        // 2. Check for combat usage
        if (target != null && target.m_6084_()) {
            double distance = bot.m_20270_(target);
            // Ratio in 0..1. For example, 11 of 20 health gives 0.55, which is not below 0.55, so
            // DEFENSIVE is skipped.
            float healthPercent = bot.m_21223_() / bot.m_21233_();
            
            // Defensive usage - low health retreat
            if (healthPercent < 0.55f && distance < DEFENSIVE_DISTANCE && distance > 1.0) {
                currentUsage = WaterUsageType.DEFENSIVE;
                predictedPlayerPos = predictPlayerPosition(target, 0.5);
                // The usage is already recorded when the roll fails, so a failed roll just means
                // no start this time.
                return bot.m_217043_().m_188501_() < 0.85f;
            }
            
            // Combo breaking - while being hit
            if (bot.f_20916_ > 0 && distance < 4.5 && healthPercent < 0.7f) {
                currentUsage = WaterUsageType.COMBO_BREAK;
                return bot.m_217043_().m_188501_() < 0.9f;
            }
            
            // Controlled aggressive pressure
            if (bot.getAggressionLevel() > 0.45f &&
                healthPercent > 0.4f &&
                distance > 3.0 && distance < OFFENSIVE_DISTANCE &&
                (target.m_20142_() || bot.m_217043_().m_188501_() < 0.5f)) {
                currentUsage = WaterUsageType.OFFENSIVE;
                predictedPlayerPos = predictPlayerPosition(target, 0.8); // Predict 0.8s ahead
                return bot.m_217043_().m_188501_() < 0.7f;
            }
        }
        
        return false;
    }
    
    @Override
    public boolean m_8045_() {
        // Staying active re-runs m_8036_, which rerolls the chances and may switch usage mid-run.
        return pickupCooldown > 0 || m_8036_();
    }
    
    @Override
    public void m_8056_() {
        // clutchAttempts is kept across a pickup so m_8041_ can still see repeated clutches.
        if (currentUsage == WaterUsageType.PICKUP) {
            // Don't reset when picking up
        } else {
            this.clutchAttempts = 0;
        }
    }
    
    @Override
    public void m_8037_() {
        // A tick spent on cooldown does nothing else.
        if (pickupCooldown > 0) {
            pickupCooldown--;
            return;
        }
        
        if (currentUsage == null) return;
        
        switch (currentUsage) {
            case FALL_CLUTCH:
                handleFallClutch();
                break;
                
            case OFFENSIVE:
                handleOffensiveWater();
                break;
                
            case DEFENSIVE:
                handleDefensiveWater();
                break;
                
            case COMBO_BREAK:
                handleComboBreak();
                break;
                
            case FIRE_EXTINGUISH:
                handleFireExtinguish();
                break;
                
            case PICKUP:
                handlePickup();
                break;
        }
    }
    
    private void handleFallClutch() {
        // Place water immediately for fall damage prevention
        if (!hasPlacedWater && bot.m_20184_().f_82480_ < FALL_SPEED_THRESHOLD) {
            BlockPos below = bot.m_20183_().m_7495_();
            
            if (placeWaterAt(below, true)) {
                hasPlacedWater = true;
                clutchAttempts++;
            }
        }
    }
    
    private void handleOffensiveWater() {
        // Place water under the target's predicted position
        if (predictedPlayerPos == null) return;
        
        LivingEntity target = bot.m_5448_();
        if (target == null) return;
        
        bot.m_21563_().m_24946_(predictedPlayerPos.f_82479_, predictedPlayerPos.f_82480_, predictedPlayerPos.f_82481_);
        
        // One block below the predicted feet position.
        BlockPos waterPos = BlockPos.m_274446_(predictedPlayerPos).m_7495_();
        if (placeWaterAt(waterPos, false)) {
            hasPlacedWater = true;
            // When the cooldown ends, m_8036_ offers PICKUP only if the bot is within 3.5 blocks
            // of the placed block.
            pickupCooldown = 35; // Longer cooldown for offensive (35 ticks total)
        }
    }
    
    private void handleDefensiveWater() {
        // Place water between bot and target while retreating
        LivingEntity target = bot.m_5448_();
        if (target == null) return;
        
        // Spot 1.5 blocks from the bot towards the target
        Vec3 toTarget = target.m_20182_().m_82546_(bot.m_20182_()).m_82541_();
        // For example, with the target 4 blocks east, the spot is 1.5 blocks east of the bot.
        Vec3 towardTargetPos = bot.m_20182_().m_82549_(toTarget.m_82490_(1.5));
        
        BlockPos waterPos = BlockPos.m_274446_(towardTargetPos);
        
        // Look at water spot while placing
        bot.m_21563_().m_24946_(towardTargetPos.f_82479_, towardTargetPos.f_82480_, towardTargetPos.f_82481_);
        if (placeWaterAt(waterPos, false)) {
            hasPlacedWater = true;
            pickupCooldown = 25; // Shorter cooldown for defensive (25 ticks total)
            
            // Add retreat momentum away from the target
            Vec3 retreatDir = bot.m_20182_().m_82546_(target.m_20182_()).m_82541_();
            // Adds 0.25 to the current velocity, pointing away from the target.
            bot.m_20256_(bot.m_20184_().m_82549_(retreatDir.m_82490_(0.25)));
        }
    }
    
    private void handleComboBreak() {
        // Place water at bot's current position to force disengage
        BlockPos botPos = bot.m_20183_();
        
        if (placeWaterAt(botPos, false)) {
            hasPlacedWater = true;
            pickupCooldown = 30; // Longer cooldown for combo breaks (30 ticks total)
        }
    }
    
    private void handleFireExtinguish() {
        // Place water at bot's position to extinguish fire
        BlockPos botPos = bot.m_20183_();
        
        if (placeWaterAt(botPos, false)) {
            hasPlacedWater = true;
            pickupCooldown = 10; // Short cooldown
            // Put out the fire
            bot.m_20095_();
        }
    }
    
    private void handlePickup() {
        // Pick up water bucket
        if (waterPlacedPos != null) {
            // On failure the record is still dropped, so the goal stops returning to a block that
            // is gone or cannot be taken.
            if (pickupWater()) {
                hasPlacedWater = false;
                waterPlacedPos = null;
                pickupCooldown = 20; // Standard cooldown for pickup (20 ticks total)
                
                // Switch to melee or bow after pickup depending on distance
                if (bot.m_5448_() != null) {
                    double distance = bot.m_20270_(bot.m_5448_());
                    // Below 4 blocks the bot switches to melee, otherwise to a bow or crossbow.
                    if (distance < 4.0) {
                        bot.getInventoryManager().switchToBestMeleeWeapon();
                    } else {
                        bot.getInventoryManager().switchToBowOrCrossbow();
                    }
                }
            } else {
                // Water gone or no empty bucket: forget it
                hasPlacedWater = false;
                waterPlacedPos = null;
            }
        }
    }
    
    @Override
    public void m_8041_() {
        // Reset if failed
        if (clutchAttempts > 3) {
            hasPlacedWater = false;
            waterPlacedPos = null;
            clutchAttempts = 0;
        }
        
        // With no usage, m_8037_ does nothing until m_8036_ picks one again.
        currentUsage = null;
        predictedPlayerPos = null;
    }
    
    /**
     * Predict player position accounting for movement patterns
     */
    private Vec3 predictPlayerPosition(LivingEntity target, double secondsAhead) {
        Vec3 currentPos = target.m_20182_();
        Vec3 velocity = target.m_20184_();
        
        // Base prediction on current velocity
        Vec3 predictedPos = currentPos.m_82520_(
            velocity.f_82479_ * secondsAhead * 20,
            velocity.f_82480_ * secondsAhead * 20,
            velocity.f_82481_ * secondsAhead * 20
        );
        
        // Account for sprinting (more predictable)
        if (target.m_20142_()) {
            Vec3 lookDirection = target.m_20154_();
            double sprintSpeed = 0.26; // Approximate sprint speed
            // Replaces the velocity estimate from the current position with no vertical part. For
            // example, 0.26 * 0.8 * 20 = 4.16 blocks along the look direction.
            predictedPos = currentPos.m_82520_(
                lookDirection.f_82479_ * sprintSpeed * secondsAhead * 20,
                0,
                lookDirection.f_82481_ * sprintSpeed * secondsAhead * 20
            );
        }
        
        // If player is airborne and rising, predict the peak
        if (!target.m_20096_() && velocity.f_82480_ > 0) {
            // Adds 10 ticks of the current upward speed. For example, 0.42 adds 4.2 blocks.
            predictedPos = predictedPos.m_82520_(0, velocity.f_82480_ * 10, 0);
        }
        
        return predictedPos;
    }
    
    /**
     * Place water bucket at position
     */
    private boolean placeWaterAt(BlockPos pos, boolean lookDown) {
        // Switch to water bucket
        if (!bot.getInventoryManager().switchToWaterBucket()) {
            return false;
        }
        
        if (lookDown) {
            bot.m_146926_(90f); // Look straight down
        }
        
        // Check if we can place
        BlockState state = bot.m_9236_().m_8055_(pos);
        // Placement is allowed into air, into a replaceable state, or onto an existing
        // Blocks.f_49990_.
        if (state.m_60795_() ||
            state.m_247087_() ||
            state.m_60713_(Blocks.f_49990_)) {
            // Place water
            if (bot.m_9236_().m_7731_(pos, Blocks.f_49990_.m_49966_(), 3)) {
                // Recorded only on a successful set, and this is what later enables PICKUP.
                waterPlacedPos = pos;
                bot.m_21011_(InteractionHand.MAIN_HAND, true);
                
                // Convert bucket
                if (!bot.m_9236_().f_46443_) {
                    bot.getInventoryManager().convertWaterBucketToEmpty();
                }
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Pick up placed water
     */
    private boolean pickupWater() {
        if (waterPlacedPos == null) return false;
        
        // Switch to empty bucket
        if (!bot.getInventoryManager().switchToEmptyBucket()) {
            return false;
        }
        
        // Check if water is still there
        BlockState state = bot.m_9236_().m_8055_(waterPlacedPos);
        // Accepts either the Blocks.f_49990_ block or any state whose fluid type is
        // Fluids.f_76193_.
        if (state.m_60713_(Blocks.f_49990_) || state.m_60819_().m_76152_() == Fluids.f_76193_) {
            // Remove water
            bot.m_9236_().m_7731_(waterPlacedPos, Blocks.f_50016_.m_49966_(), 3);
            bot.m_21011_(InteractionHand.MAIN_HAND, true);
            
            // Convert bucket
            if (!bot.m_9236_().f_46443_) {
                bot.getInventoryManager().convertEmptyBucketToWater();
            }
            return true;
        }
        
        return false;
    }
    
    /**
     * Calculate distance to ground
     */
    private double getDistanceToGround() {
        Vec3 start = bot.m_20182_();
        // Fluids are ignored, so a water surface does not count as ground.
        Vec3 end = start.m_82520_(0, -50, 0); // Check 50 blocks down
        
        ClipContext context = new ClipContext(
            start, end,
            ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE,
            bot
        );
        
        BlockHitResult result = bot.m_9236_().m_45547_(context);
        if (result.m_6662_() == HitResult.Type.BLOCK) {
            // For example, starting at y 80 with a hit at y 64 gives 16, just past the clutch
            // limit.
            return start.f_82480_ - result.m_82450_().f_82480_;
        }
        
        // 100 is above the 15-block clutch limit, so an unseen floor never triggers a clutch.
        return 100.0; // No ground found
    }
    
    /**
     * Water bucket usage types
     */
    private enum WaterUsageType {
        FALL_CLUTCH,    // Save from fall damage
        OFFENSIVE,      // Force player movement
        DEFENSIVE,      // Slow the target while retreating
        COMBO_BREAK,    // Stop player's combo
        FIRE_EXTINGUISH, // Put out fire
        PICKUP         // Pick up water
    }
}
