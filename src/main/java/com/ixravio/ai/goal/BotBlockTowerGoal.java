package com.ixravio.ai.goal;

import com.ixravio.entity.EntityIxraVio;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * AI Goal for bot to place blocks beneath to tower up when player uses bridging/towering
 */
public class BotBlockTowerGoal extends Goal {
    private final EntityIxraVio bot;
    private int placeCooldown;
    /**
     * Target Y from the previous check. It starts at 0, so the first check measures the rise from
     * Y=0 and can count as a climb when the target is above 0.5.
     */
    private double lastPlayerY;
    /**
     * Consecutive checks in which the target rose more than TOWER_THRESHOLD. Any check without
     * such a rise resets it to 0.
     */
    private int playerTowerTicks;
    /**
     * Keeps the bot from trying the same spot twice while it has not yet risen off the last block.
     */
    private BlockPos lastPlacedPos;
    private int towerHeight;
    
    private static final int PLACE_COOLDOWN_TICKS = 3;
    private static final double TOWER_THRESHOLD = 0.5;
    /**
     * Cap on blocks per activation. m_8045_ stops the goal once towerHeight reaches it.
     */
    private static final int MAX_TOWER_HEIGHT = 12;

    public BotBlockTowerGoal(EntityIxraVio bot) {
        this.bot = bot;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP));
        this.lastPlayerY = 0;
        this.playerTowerTicks = 0;
        this.towerHeight = 0;
    }

    @Override
    public boolean m_8036_() {
        if (placeCooldown > 0 || !bot.isMatchActive()) {
            return false;
        }

        LivingEntity target = bot.m_5448_();
        if (target == null || !target.m_6084_()) {
            return false;
        }

        if (!bot.getInventoryManager().hasBlocks()) {
            return false;
        }

        double distance = bot.m_20270_(target);
        float healthPercent = bot.m_21223_() / bot.m_21233_();

        // BRIDGE CHEESE COUNTER: Detect if target is using bridges
        double playerYChange = target.m_20186_() - lastPlayerY;
        // m_8037_ also writes this value. While the goal runs, the change measured here only
        // covers the time since the last tick.
        lastPlayerY = target.m_20186_();
        
        if (playerYChange > TOWER_THRESHOLD) {
            // Target is going up - they might be using towering/bridging
            playerTowerTicks++;
            
            // Needs three rising checks in a row (count above 2) with the target within 24 blocks.
            if (playerTowerTicks > 2 && distance < 24.0) {
                // Target keeps climbing - tower up to keep pace
                return canPlaceBlockBeneath();
            }
        } else {
            playerTowerTicks = 0;
        }

        // Tower up to get above target when low on health (advantage point)
        if (healthPercent < 0.55f && distance < 12.0) {
            // Every call rolls again, so over repeated checks the 0.8 chance applies per check,
            // not per situation.
            return bot.m_217043_().m_188501_() < 0.8f && canPlaceBlockBeneath();
        }

        // Tower up when the bot is barely moving at mid range
        Vec3 velocity = bot.m_20184_();
        if (velocity.m_165924_() < 0.08 && distance > 2.0 && distance < 18.0) {
            return bot.m_217043_().m_188501_() < 0.6f && canPlaceBlockBeneath();
        }

        // Build up when aggressive and target is above
        if (bot.getAggressionLevel() > 0.55f && healthPercent > 0.45f) {
            // Negative means the target is higher. Below -1.0 means more than one block above the
            // bot.
            double yDiff = bot.m_20186_() - target.m_20186_();
            if (yDiff < -1.0 && distance < 16.0) {
                return bot.m_217043_().m_188501_() < 0.7f && canPlaceBlockBeneath();
            }
        }

        return false;
    }

    @Override
    public boolean m_8045_() {
        // While the cooldown is running, the goal continues without rechecking. Once it reaches 0,
        // every start condition, random rolls included, must hold again.
        return towerHeight < MAX_TOWER_HEIGHT && (placeCooldown > 0 || m_8036_());
    }

    @Override
    public void m_8056_() {
        towerHeight = 0;
        lastPlacedPos = null;
        
        // Switch to blocks
        if (bot.getInventoryManager().switchToBlocks()) {
            bot.m_6674_(InteractionHand.MAIN_HAND);
        }
    }

    @Override
    public void m_8037_() {
        LivingEntity target = bot.m_5448_();

        // Track player Y position for bridge detection
        if (target != null) {
            lastPlayerY = target.m_20186_();
        }

        // The cooldown only counts down here. m_8036_ refuses while it is above 0, and m_8041_
        // zeroes it so a stop never leaves it stuck.
        if (placeCooldown > 0) {
            placeCooldown--;
            return;
        }

        // Place block beneath to gain height
        if (placeBlockBeneath()) {
            // With 3, placements come at most every 4th tick: the placing tick, then three ticks
            // that only count down.
            placeCooldown = PLACE_COOLDOWN_TICKS;
            towerHeight++;
            
            // Jump to keep building if on ground
            if (bot.m_20096_()) {
                // Upward push only from the ground, so the bot rises above the block just placed
                // and the next placement lands under it.
                bot.m_20256_(bot.m_20184_().m_82520_(0, 0.42, 0));
            }
        }
    }

    @Override
    public void m_8041_() {
        towerHeight = 0;
        lastPlacedPos = null;
        placeCooldown = 0;
        // Switch back to weapons
        LivingEntity target = bot.m_5448_();
        if (target != null) {
            double distance = bot.m_20270_(target);
            // Between 4 and 8 blocks nothing is switched, and the bot keeps holding blocks.
            if (distance < 4.0) {
                bot.getInventoryManager().switchToBestMeleeWeapon();
            } else if (distance > 8.0) {
                bot.getInventoryManager().switchToBowOrCrossbow();
            }
        }
    }

    /**
     * Check if bot can place a block beneath its feet
     */
    private boolean canPlaceBlockBeneath() {
        BlockPos belowPos = bot.m_20183_().m_7495_();
        // Same two state checks as placeBlockBeneath, so both agree on what counts as a free spot.
        return bot.m_9236_().m_8055_(belowPos).m_60795_() || 
               bot.m_9236_().m_8055_(belowPos).m_247087_();
    }

    /**
     * Place a block beneath the bot to tower up
     */
    private boolean placeBlockBeneath() {
        BlockPos belowPos = bot.m_20183_().m_7495_();
        
        // Returning false leaves the cooldown and towerHeight unchanged, so the next tick tries
        // again.
        if (belowPos.equals(lastPlacedPos)) {
            return false;
        }

        BlockState currentState = bot.m_9236_().m_8055_(belowPos);
        if (!currentState.m_60795_() && !currentState.m_247087_()) {
            return false;
        }

        ItemStack blockStack = bot.getInventoryManager().getBlocks();
        if (blockStack.m_41619_() || !(blockStack.m_41720_() instanceof BlockItem)) {
            return false;
        }

        var blockItem = (BlockItem) blockStack.m_41720_();
        BlockState blockToPlace = blockItem.m_40614_().m_49966_();

        // Place the block
        if (bot.m_9236_().m_7731_(belowPos, blockToPlace, 3)) {
            lastPlacedPos = belowPos;
            bot.m_21011_(InteractionHand.MAIN_HAND, true);
            
            // Consume block item
            if (!bot.m_9236_().f_46443_) {
                bot.getInventoryManager().consumeBlock();
            }
            return true;
        }

        return false;
    }
}
