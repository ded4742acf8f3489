package com.ixravio.ai.goal;

import com.ixravio.entity.EntityIxraVio;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * AI Goal for bot to place blocks to defend itself during combat
 * Places blocks in front, above and to the sides when needed
 */
public class BotDefensiveWallGoal extends Goal {
    private final EntityIxraVio bot;
    private int placeCooldown;
    private int blocksPlaced;
    private List<BlockPos> wallPositions;
    private int retreatTicks;
    
    private static final int PLACE_COOLDOWN_TICKS = 3;
    /**
     * Also used as a "done" marker: any failed placement sets blocksPlaced to this value.
     */
    private static final int MAX_WALL_BLOCKS = 8;

    public BotDefensiveWallGoal(EntityIxraVio bot) {
        this.bot = bot;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        this.placeCooldown = 0;
        this.blocksPlaced = 0;
        this.wallPositions = new ArrayList<>();
        this.retreatTicks = 0;
    }

    @Override
    public boolean m_8036_() {
        if (!bot.isMatchActive() || placeCooldown > 0) {
            return false;
        }

        LivingEntity target = bot.m_5448_();
        if (target == null || !target.m_6084_()) {
            return false;
        }

        if (!bot.getInventoryManager().hasBlocks()) {
            return false;
        }

        float healthPercent = bot.m_21223_() / bot.m_21233_();
        double distance = bot.m_20270_(target);

        // Build defensive walls when low on health and target is close
        if (healthPercent < 0.55f && distance < 12.0) {
            // No random roll here. Low health with the target within 12 always starts the goal.
            return true;
        }

        // Build a wall when the target is using an item (e.g. drawing a bow) at mid range
        if (distance > 4.0 && distance < 18.0) {
            boolean targetUsingItem = target.m_6117_();
            if (targetUsingItem) {
                return bot.m_217043_().m_188501_() < 0.6f;
            }
        }

        // Build when recently hurt and target is close
        if (bot.f_20916_ > 0) {
            if (distance < 10.0) {
                return bot.m_217043_().m_188501_() < 0.75f;
            }
        }

        return false;
    }

    @Override
    public boolean m_8045_() {
        // Health and match state are not rechecked. The goal runs until the cap is reached or the
        // target is gone.
        return blocksPlaced < MAX_WALL_BLOCKS && bot.m_5448_() != null;
    }

    @Override
    public void m_8056_() {
        blocksPlaced = 0;
        wallPositions.clear();
        retreatTicks = 0;
        
        // Switch to blocks
        bot.getInventoryManager().switchToBlocks();
    }

    @Override
    public void m_8037_() {
        if (placeCooldown > 0) {
            placeCooldown--;
            return;
        }

        LivingEntity target = bot.m_5448_();
        if (target == null) return;

        // To prevent the bot from freezing and staring at the target while placing, 
        // it pushes itself away from the target during the first ticks of building.
        if (retreatTicks < 14) {
            Vec3 retreatDir = bot.m_20182_().m_82546_(target.m_20182_()).m_82541_();
            bot.m_20256_(bot.m_20184_().m_82549_(retreatDir.m_82490_(0.14)));
            retreatTicks++;
        }

        // Try to place a block
        if (placeDefensiveWall(target)) {
            placeCooldown = PLACE_COOLDOWN_TICKS;
            blocksPlaced++;
        } else {
            // Out of blocks or nowhere left to place: the wall is done
            blocksPlaced = MAX_WALL_BLOCKS;
        }
    }

    @Override
    public void m_8041_() {
        blocksPlaced = 0;
        wallPositions.clear();
        retreatTicks = 0;
        placeCooldown = 0;
        
        // Switch back to weapons
        LivingEntity target = bot.m_5448_();
        if (target != null) {
            double distance = bot.m_20270_(target);
            if (distance < 4.0) {
                bot.getInventoryManager().switchToBestMeleeWeapon();
            } else {
                // Any distance of 4 or more switches to the bow, including the 4–8 range where the
                // tower goal keeps blocks.
                bot.getInventoryManager().switchToBowOrCrossbow();
            }
        }
    }

    /**
     * Place a defensive block in a strategic position
     */
    private boolean placeDefensiveWall(LivingEntity target) {
        // Calculate direction towards target
        Vec3 toTarget = target.m_20182_().m_82546_(bot.m_20182_()).m_82541_();
        
        // Calculate block offsets towards the target for wall placement
        int xOff = toTarget.f_82479_ > 0.3 ? 1 : toTarget.f_82479_ < -0.3 ? -1 : 0;
        int zOff = toTarget.f_82481_ > 0.3 ? 1 : toTarget.f_82481_ < -0.3 ? -1 : 0;
        
        // Try multiple positions in strategic order:
        // 1. Directly in front (blocks projectiles)
        // 2. One block up (head protection)
        // 3. Two blocks up (tower defense)
        // 4. To the sides (flanking defense)
        
        List<BlockPos> potentialPositions = new ArrayList<>();
        
        BlockPos basePos = bot.m_20183_().m_7918_(xOff, 0, zOff);
        potentialPositions.add(basePos); // Forward position
        potentialPositions.add(basePos.m_7494_()); // Up for head protection
        potentialPositions.add(basePos.m_6630_(2)); // Tower up
        
        // Add side positions
        if (Math.abs(xOff) > 0) {
            potentialPositions.add(basePos.m_7918_(0, 0, 1)); // Side
            potentialPositions.add(basePos.m_7918_(0, 0, -1)); // Other side
        } else if (Math.abs(zOff) > 0) {
            potentialPositions.add(basePos.m_7918_(1, 0, 0)); // Side
            potentialPositions.add(basePos.m_7918_(-1, 0, 0)); // Other side
        }
        
        for (BlockPos placePos : potentialPositions) {
            // Skip if already placed here
            if (wallPositions.contains(placePos)) {
                continue;
            }
            
            // Check if position is valid
            BlockState currentState = bot.m_9236_().m_8055_(placePos);
            if (currentState.m_60795_() || currentState.m_247087_()) {
                // Get block from inventory
                ItemStack blockStack = bot.getInventoryManager().getBlocks();
                if (!blockStack.m_41619_() && blockStack.m_41720_() instanceof BlockItem) {
                    var blockItem = (BlockItem) blockStack.m_41720_();
                    BlockState blockToPlace = blockItem.m_40614_().m_49966_();
                    
                    // Place the block
                    if (bot.m_9236_().m_7731_(placePos, blockToPlace, 3)) {
                        wallPositions.add(placePos);
                        bot.m_21011_(InteractionHand.MAIN_HAND, true);
                        
                        // Consume block item on the server side only
                        if (!bot.m_9236_().f_46443_) {
                            bot.getInventoryManager().consumeBlock();
                        }
                        
                        return true;
                    }
                } else {
                    // Without a usable block stack, the search ends at once instead of trying the
                    // remaining positions.
                    return false;
                }
            }
        }
        
        return false;
    }
}
