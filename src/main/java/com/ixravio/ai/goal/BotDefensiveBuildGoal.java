/*
 * Makes the bot, when at or below 40% health in combat and holding building blocks, stop moving
 * and spend 40 ticks facing its target while trying to set a block between them every fifth tick.
 * After the goal stops, a 100-tick cooldown blocks a restart; the start check counts that cooldown
 * down.
 */
package com.ixravio.ai.goal;

import com.ixravio.entity.EntityIxraVio;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

/**
 * Defensive building goal for bots
 */
public class BotDefensiveBuildGoal extends Goal {
    private final EntityIxraVio bot;
    private int buildTimer = 0;
    /**
     * This is counted down only in m_8036_, so it drops by one each time the goal selector polls
     * that check while the goal is idle.
     */
    private int blockCooldown = 0;

    public BotDefensiveBuildGoal(EntityIxraVio bot) {
        this.bot = bot;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (blockCooldown > 0) {
            // Count down the cooldown while the goal is idle
            blockCooldown--;
            return false;
        }
        if (!bot.isMatchActive()) {
            return false;
        }

        if (!bot.getDecisionUnit().shouldBuildDefense()) {
            return false;
        }

        // A health of exactly 40% passes the low-health test below, because it checks !(ratio >
        // 0.4) rather than ratio <= 0.4.
        float healthPercentage = bot.m_21223_() / bot.m_21233_();
        
        // Build when health is low and in combat
        if (!(healthPercentage > 0.4f) && bot.isInCombat()) {
            return bot.getInventoryManager().hasBuildingBlocks() && blockCooldown <= 0;
        }
        return false;
    }

    @Override
    public boolean m_8045_() {
        return buildTimer > 0;
    }

    @Override
    public void m_8056_() {
        // Starting from 40, ticks bring the timer to 35, 30, and so on down to 0 on placement
        // attempts, eight in all, before m_8045_ ends the goal.
        this.buildTimer = 40;
        bot.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        buildTimer--;

        LivingEntity target = bot.m_5448_();
        if (target != null) {
            bot.m_21563_().m_24960_(target, 30.0F, 30.0F);
            
            // Try to place a block every 5 ticks
            if (buildTimer % 5 == 0) {
                placeDefensiveBlock(target);
            }
        }
    }

    @Override
    public void m_8041_() {
        this.buildTimer = 0;
        this.blockCooldown = 100;
    }

    private void placeDefensiveBlock(LivingEntity target) {
        // Calculate position between bot and target
        double dx = target.m_20185_() - bot.m_20185_();
        double dz = target.m_20189_() - bot.m_20189_();
        double length = Math.sqrt(dx * dx + dz * dz);
        dx /= length;
        dz /= length;

        // Place block in front
        BlockPos placePos = bot.m_20183_().m_7918_((int) Math.round(dx), 0, (int) Math.round(dz));
        
        // Rounding the unit direction snaps it to one of the eight neighbouring cells; for
        // example, dx 0.8 and dz 0.6 round to (1, 1), a diagonal cell. The cell must be air and
        // stand on a non-air block.
        if (bot.m_9236_().m_8055_(placePos).m_60795_() && 
            !bot.m_9236_().m_8055_(placePos.m_7495_()).m_60795_()) {
            
            ItemStack blocks = bot.getInventoryManager().getBuildingBlocks();
            if (!blocks.m_41619_()) {
                bot.getInventoryManager().switchToItem(blocks.m_41720_());
                // Always places cobblestone, whichever building block is held
                bot.m_9236_().m_7731_(placePos, Blocks.f_50652_.m_49966_(), 3);
                blocks.m_41774_(1);
            }
        }
    }
}
