/*
 * Gets the bot out of water it has stayed in too long. Once the in-water counter passes 40, the
 * goal starts and picks a land spot. Each tick it then swims toward that spot, pushes its vertical
 * speed up, tries to place blocks below and toward land, and later aims at a distant landing spot.
 * The counter ticksInWater is shared by the start check, the running check and the tick, and both
 * leaving water and stopping the goal clear it.
 */
package com.ixravio.ai.goal;

import com.ixravio.entity.EntityIxraVio;
import com.ixravio.inventory.BotInventoryManager;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public class BotWaterEscapeGoal extends Goal {
    private final EntityIxraVio bot;
    private BotInventoryManager inventoryManager;
    
    /**
     * Counted once per start check and once per tick while running, and the thresholds 40, 60 and
     * 120 all read this one counter.
     */
    private int ticksInWater = 0;
    private int buildAttemptCooldown = 0;
    /**
     * Chosen only at start, so once it is cleared for being 10 or more blocks away it stays null
     * until the goal starts again.
     */
    private BlockPos targetLandPos = null;
    
    public BotWaterEscapeGoal(EntityIxraVio bot) {
        this.bot = bot;
        this.inventoryManager = bot.getInventoryManager();
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }
    
    @Override
    public boolean m_8036_() {
        // Trigger if bot is in water for too long
        if (!bot.m_20069_()) {
            // Leaving water resets the count, so reaching 40 needs an unbroken run of in-water
            // checks.
            ticksInWater = 0;
            return false;
        }
        
        ticksInWater++;
        
        // Bot panics after 2 seconds in water (40 ticks)
        return ticksInWater > 40;
    }
    
    @Override
    public boolean m_8045_() {
        // This check does not count, so when the pearl branch sets the counter back to 0 it fails
        // and the goal ends.
        return bot.m_20069_() && ticksInWater > 40;
    }
    
    @Override
    public void m_8056_() {
        // The bot's inventory is made only after its goals are registered
        inventoryManager = bot.getInventoryManager();
        // Find nearest land
        targetLandPos = findNearestLand();
    }
    
    @Override
    public void m_8037_() {
        buildAttemptCooldown--;
        ticksInWater++;
        
        // 1. Try to swim to land
        if (targetLandPos != null) {
            // Measured to the block's center: a bot at (0.5, 64, 0.5) with a target of (1, 64, 0)
            // is about 1.12 away from (1.5, 64.5, 0.5), which is under 2, so it jumps.
            double distance = bot.m_20182_().m_82554_(Vec3.m_82512_(targetLandPos));
            
            if (distance < 2.0) {
                // Jump onto land
                bot.m_20256_(bot.m_20184_().m_82520_(0, 0.2, 0));
                bot.f_19812_ = true;
            } else if (distance < 10) {
                // Navigate to land
                bot.m_21573_().m_26519_(
                    targetLandPos.m_123341_(), 
                    targetLandPos.m_123342_(), 
                    targetLandPos.m_123343_(), 
                    1.5
                );
            } else {
                // Target too far, drop it
                targetLandPos = null;
            }
        }
        
        // 2. Try to build an escape after 3 seconds in water
        if (buildAttemptCooldown <= 0 && ticksInWater > 60) {
            // A false result leaves the cooldown at or below zero, so the attempt repeats on the
            // next tick. The cooldown keeps falling below zero until a build succeeds.
            if (attemptBuildEscape()) {
                buildAttemptCooldown = 40; // Cooldown between build attempts
            }
        }
        
        // 3. Aim an ender pearl at dry land as last resort
        if (ticksInWater > 120 && inventoryManager.hasEnderPearl()) {
            BlockPos safeTarget = findSafePearlTarget();
            if (safeTarget != null && inventoryManager.switchToEnderPearl()) {
                // Only the look direction is set here, aimed one block above the chosen spot's
                // center.
                bot.m_21563_().m_24946_(
                    safeTarget.m_123341_() + 0.5, 
                    safeTarget.m_123342_() + 1.0, 
                    safeTarget.m_123343_() + 0.5
                );
                
                // 30% chance to reset the panic timer
                if (bot.m_217043_().m_188501_() < 0.3f) {
                    ticksInWater = 0;
                }
            }
        }
        
        // 4. Keep swimming upward if deep
        if (bot.m_5842_()) {
            // Each tick adds 0.08 upward when m_5842_ is true and 0.04 otherwise, on top of any
            // jump push.
            bot.m_20256_(bot.m_20184_().m_82520_(0, 0.08, 0));
        } else {
            // Swimming at surface
            bot.m_20256_(bot.m_20184_().m_82520_(0, 0.04, 0));
        }
    }
    
    @Override
    public void m_8041_() {
        ticksInWater = 0;
        targetLandPos = null;
        buildAttemptCooldown = 0;
    }
    
    /**
     * Needs blocks in the inventory and air or water directly below. It places one block there,
     * then one under the neighbouring cell on the axis toward land, and returns true after the
     * first placement even if the second is skipped.
     */
    private boolean attemptBuildEscape() {
        if (!inventoryManager.hasBlocks()) {
            return false;
        }
        
        BlockPos botPos = bot.m_20183_();
        Level level = bot.m_9236_();
        
        // Try to build a platform below
        BlockPos below = botPos.m_7495_();
        if (level.m_8055_(below).m_60795_() || level.m_8055_(below).m_60734_() == Blocks.f_49990_) {
            // Switch to blocks
            if (inventoryManager.switchToBlocks()) {
                // Place block
                level.m_7731_(below, Blocks.f_50652_.m_49966_(), 3);
                
                // Try to build a bridge towards land
                BlockPos landPos = findNearestLand();
                if (landPos != null) {
                    Direction towardsLand = getDirectionTowards(landPos);
                    if (towardsLand != null) {
                        BlockPos nextBlock = botPos.m_121945_(towardsLand);
                        BlockPos nextBelow = nextBlock.m_7495_();
                        if (level.m_8055_(nextBelow).m_60795_() || 
                            level.m_8055_(nextBelow).m_60734_() == Blocks.f_49990_) {
                            level.m_7731_(nextBelow, Blocks.f_50652_.m_49966_(), 3);
                        }
                    }
                }
                
                return true;
            }
        }
        
        return false;
    }
    
    private BlockPos findNearestLand() {
        BlockPos botPos = bot.m_20183_();
        Level level = bot.m_9236_();
        
        // Search in expanding radius
        for (int radius = 1; radius <= 16; radius++) {
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    for (int y = -2; y <= 2; y++) {
                        BlockPos checkPos = botPos.m_7918_(x, y, z);
                        if (!level.m_8055_(checkPos).m_60795_() && 
                            level.m_8055_(checkPos).m_60734_() != Blocks.f_49990_ &&
                            level.m_8055_(checkPos).m_60734_() != Blocks.f_49991_ &&
                            level.m_8055_(checkPos).m_60815_()) {
                            // Found land, check if there's air or water above for standing
                            BlockPos aboveLand = checkPos.m_7494_();
                            if (level.m_8055_(aboveLand).m_60795_() || 
                                level.m_8055_(aboveLand).m_60734_() == Blocks.f_49990_) {
                                return aboveLand;
                            }
                        }
                    }
                }
            }
        }
        
        return null;
    }
    
    private BlockPos findSafePearlTarget() {
        BlockPos botPos = bot.m_20183_();
        Level level = bot.m_9236_();
        
        // Try to find dry land at least 8 blocks away
        for (int radius = 8; radius <= 32; radius += 4) {
            for (int angle = 0; angle < 360; angle += 45) {
                double radians = Math.toRadians(angle);
                int x = (int) (Math.cos(radians) * radius);
                int z = (int) (Math.sin(radians) * radius);
                
                for (int y = -5; y <= 5; y++) {
                    BlockPos targetPos = botPos.m_7918_(x, y, z);
                    
                    // Check if it's a safe landing spot
                    BlockPos groundPos = targetPos.m_7495_();
                    // A spot needs a solid ground block that is neither of the two excluded
                    // blocks, plus air in the spot and in the cell above it.
                    if (level.m_8055_(groundPos).m_60815_() && 
                        level.m_8055_(groundPos).m_60734_() != Blocks.f_49990_ &&
                        level.m_8055_(groundPos).m_60734_() != Blocks.f_49991_ &&
                        level.m_8055_(targetPos).m_60795_() &&
                        level.m_8055_(targetPos.m_7494_()).m_60795_()) {
                        return targetPos;
                    }
                }
            }
        }
        
        return null;
    }
    
    private Direction getDirectionTowards(BlockPos target) {
        BlockPos botPos = bot.m_20183_();
        int dx = target.m_123341_() - botPos.m_123341_();
        int dz = target.m_123343_() - botPos.m_123343_();
        
        // Picks the larger horizontal axis, and ties fall to z, so a zero offset gives NORTH. For
        // example, dx = 3 and dz = -5 gives NORTH. It never returns null.
        if (Math.abs(dx) > Math.abs(dz)) {
            return dx > 0 ? Direction.EAST : Direction.WEST;
        } else {
            return dz > 0 ? Direction.SOUTH : Direction.NORTH;
        }
    }
}
