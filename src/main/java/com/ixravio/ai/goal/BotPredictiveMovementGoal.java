package com.ixravio.ai.goal;

import com.ixravio.entity.EntityIxraVio;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/**
 * Predictive movement goal that anticipates player movement.
 */
public class BotPredictiveMovementGoal extends Goal {
    private final EntityIxraVio bot;
    private int recalculatePathTimer = 0;

    public BotPredictiveMovementGoal(EntityIxraVio bot) {
        this.bot = bot;
        // Only MOVE is claimed, so a LOOK goal can run alongside this one.
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = bot.m_5448_();
        if (target == null || !target.m_6084_()) {
            return false;
        }

        // Only use when we should approach
        if (!bot.getDecisionUnit().shouldApproach()) {
            return false;
        }

        double distanceSqr = bot.m_20280_(target);
        // Only beyond close range (5 blocks)
        return distanceSqr > 25.0 && bot.isInCombat();
    }

    @Override
    public boolean m_8045_() {
        // Continuing re-runs the full start check, so losing approach permission or closing within
        // 5 blocks stops the goal.
        return m_8036_();
    }

    @Override
    public void m_8056_() {
        // A timer of 0 issues a path on the first tick.
        recalculatePathTimer = 0;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = bot.m_5448_();
        if (target == null) {
            return;
        }

        recalculatePathTimer--;

        if (recalculatePathTimer <= 0) {
            // Predict where the target will be
            Vec3 predictedPos = predictTargetPosition(target);

            // Move to predicted position
            BlockPos moveTarget = new BlockPos(
                (int) predictedPos.f_82479_,
                (int) predictedPos.f_82480_,
                (int) predictedPos.f_82481_
            );

            bot.m_21573_().m_26519_(
                moveTarget.m_123341_(),
                moveTarget.m_123342_(),
                moveTarget.m_123343_(),
                1.2D
            );

            // Recalculate every 10-19 ticks
            recalculatePathTimer = 10 + bot.m_217043_().m_188503_(10);
        }

        // Jump over obstacles
        handleObstacleJumping();
    }

    /**
     * Predict where the target will be in 1-2 seconds, scaled by accuracy.
     */
    private Vec3 predictTargetPosition(LivingEntity target) {
        Vec3 currentPos = target.m_20182_();
        Vec3 velocity = target.m_20184_();
        
        // Predict 1-2 seconds ahead (20-40 ticks)
        double predictionTime = 20.0 + bot.m_217043_().m_188500_() * 20.0;
        
        // Account for bot's accuracy
        predictionTime *= bot.getAccuracyModifier();

        return currentPos.m_82549_(velocity.m_82490_(predictionTime));
    }

    /**
     * Jump when approaching obstacles.
     */
    private void handleObstacleJumping() {
        if (!bot.m_20096_()) {
            return;
        }

        Path path = bot.m_21573_().m_26570_();
        if (path == null || path.m_77392_()) {
            return;
        }

        // Check if next node is higher
        BlockPos nextPos = path.m_77400_();
        // Jumps only while on the ground and only when the next node is above the bot's block
        // level.
        if (nextPos != null && nextPos.m_123342_() > bot.m_20183_().m_123342_()) {
            bot.m_21569_().m_24901_();
        }
    }

    @Override
    public void m_8041_() {
        // Reset so the next start paths at once.
        recalculatePathTimer = 0;
    }
}
