package com.ixravio.ai.goal;

import com.ixravio.ai.BotDecisionUnit;
import com.ixravio.entity.EntityIxraVio;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * Combat Box: Place lava to contain enemies.
 * Place lava between the bot and its target.
 */
public class BotLavaBucketGoal extends Goal {
    private final EntityIxraVio bot;
    private LivingEntity target;
    private int lavaCooldown = 0;
    private BlockPos lavaPlacePos = null;

    public BotLavaBucketGoal(EntityIxraVio bot) {
        this.bot = bot;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (!bot.isMatchActive()) return false;
        // The countdown runs only while the goal is idle. After the 200 set in the stop step,
        // about 200 idle checks must pass before it can start again.
        if (lavaCooldown > 0) {
            // Count down the cooldown while the goal is idle
            lavaCooldown--;
            return false;
        }

        BotDecisionUnit.BotAction action = bot.getDecisionUnit().getOptimalAction();
        if (action == BotDecisionUnit.BotAction.USE_LAVA_BUCKET) {
            target = bot.m_5448_();
            return target != null && target.m_6084_() && bot.getInventoryManager().hasLavaBucket();
        }
        return false;
    }

    @Override
    public boolean m_8045_() {
        // Runs for the 40 ticks set in the start step. With no placement spot, lavaPlacePos stays
        // null and the goal ends.
        return lavaPlacePos != null && lavaCooldown > 0;
    }

    @Override
    public void m_8056_() {
        if (target != null) {
            // Calculate strategic lava placement
            double distance = bot.m_20270_(target);

            // If we are healthier than the target, place lava further toward them
            if (distance < 5 && bot.getDecisionUnit().getContext().healthPercent > bot.getDecisionUnit().getContext().targetHealthPercent) {
                // Place lava two blocks toward the target
                Vec3 directionToTarget = target.m_20182_().m_82546_(bot.m_20182_()).m_82541_();
                BlockPos targetPos = bot.m_20183_().m_7918_(
                        (int)(directionToTarget.f_82479_ * 2),
                        0,
                        (int)(directionToTarget.f_82481_ * 2));
                lavaPlacePos = targetPos;
            } else if (distance < 6) {
                // Place lava between us and enemy
                Vec3 directionToTarget = target.m_20182_().m_82546_(bot.m_20182_()).m_82541_();
                // Rounding the unit direction puts the spot next to the bot, for example (0.6,
                // 0.8) becomes (1, 1). At 6 or more blocks no spot is chosen.
                BlockPos wallPos = bot.m_20183_().m_7918_(
                        (int) Math.round(directionToTarget.f_82479_),
                        0,
                        (int) Math.round(directionToTarget.f_82481_));
                lavaPlacePos = wallPos;
            }
        }

        if (lavaPlacePos != null) {
            bot.getInventoryManager().switchToLavaBucket();
            lavaCooldown = 40; // Can't place again immediately
        }
    }

    @Override
    public void m_8037_() {
        if (lavaPlacePos == null) {
            m_8041_();
            return;
        }

        lavaCooldown--;

        // Look at lava placement position
        bot.m_21563_().m_24946_(
                lavaPlacePos.m_123341_() + 0.5,
                lavaPlacePos.m_123342_(),
                lavaPlacePos.m_123343_() + 0.5);

        // Place the lava block
        if (lavaCooldown == 30 && bot.m_9236_().m_8055_(lavaPlacePos).m_60795_()) {
            // Flag 3 updates neighbours and sends the change to clients.
            bot.m_9236_().m_7731_(lavaPlacePos, net.minecraft.world.level.block.Blocks.f_49991_.m_49966_(), 3);
        }
    }

    @Override
    public void m_8041_() {
        lavaPlacePos = null;
        lavaCooldown = 200; // Cooldown before can use again
        target = null;
    }
}
