package com.ixravio.ai.goal;

import com.ixravio.entity.BotTeam;
import com.ixravio.entity.EntityIxraVio;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * ALLY behavior: Follow the nearest player.
 * Ultra-aggressive teleportation - bots should NEVER abandon their ally!
 * If anything goes wrong (walls, stuck, far away), TELEPORT immediately.
 */
public class BotFollowTeammateGoal extends Goal {
    private final EntityIxraVio bot;
    private Player followTarget;
    private int followTicks = 0;
    private int stuckTicks = 0;
    /**
     * Position from the previous tick, used to measure movement between ticks.
     */
    private Vec3 lastPosition;

    private static final double MIN_FOLLOW_DISTANCE = 4.0;  // Keep this close
    private static final double MAX_FOLLOW_DISTANCE = 15.0; // Start running to catch up
    /**
     * Beyond 50 blocks, losing line of sight teleports the bot; with sight it sprints at speed
     * 1.5.
     */
    private static final double LEASH_DISTANCE = 50.0; // ULTRA close leash. Trap-proof.
    private static final double EMERGENCY_LEASH = 80.0; // Emergency teleport if > 80 blocks
    /**
     * Counted in ticks of no progress. At 20 ticks per second, 200 ticks is 10 seconds.
     */
    private static final int STUCK_THRESHOLD = 200; // 10 seconds stuck = TELEPORT

    public BotFollowTeammateGoal(EntityIxraVio bot) {
        this.bot = bot;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        // Only allies follow players
        if (bot.getBotTeam() != BotTeam.ALLY) return false;

        followTarget = findPlayerToFollow();
        if (followTarget == null) return false;

        double distance = bot.m_20270_(followTarget);
        // Starts only beyond 15 blocks but keeps running down to 4. The gap stops the goal from
        // toggling at a single distance.
        return distance > MAX_FOLLOW_DISTANCE;
    }

    @Override
    public boolean m_8045_() {
        if (followTarget == null || !followTarget.m_6084_()) return false;
        if (bot.getBotTeam() != BotTeam.ALLY) return false;

        double distance = bot.m_20270_(followTarget);
        return distance > MIN_FOLLOW_DISTANCE;
    }

    @Override
    public void m_8056_() {
        followTicks = 0;
        stuckTicks = 0;
        lastPosition = bot.m_20182_();
    }

    @Override
    public void m_8037_() {
        if (followTarget == null) return;

        followTicks++;
        double distance = bot.m_20270_(followTarget);
        Vec3 currentPos = bot.m_20182_();

        // Check if bot is stuck
        if (lastPosition != null && currentPos.m_82557_(lastPosition) < 0.1 &&
                distance > MAX_FOLLOW_DISTANCE) {
            stuckTicks++;
        } else {
            // Moving decays the count by 2 per tick instead of zeroing it, so jittering in place
            // still builds toward the threshold.
            stuckTicks = Math.max(0, stuckTicks - 2); // Reset if moving
        }
        lastPosition = currentPos;

        // TELEPORT if stuck too long
        if (stuckTicks > STUCK_THRESHOLD) {
            // The stuck check runs before the distance checks. Every teleport returns early, so no
            // path is also issued on the same tick.
            teleportToPlayer();
            stuckTicks = 0;
            announceMessage("§7*teleported due to pathing issues*");
            return;
        }

        // TELEPORT if too far
        if (distance > EMERGENCY_LEASH) {
            teleportToPlayer();
            announceMessage("§7*regrouping*");
            return;
        }

        // Hard Leash: Teleport if out of combat range and line of sight is lost
        if (distance > LEASH_DISTANCE) {
            if (!bot.m_142582_(followTarget)) { // No line of sight to player
                teleportToPlayer();
                announceMessage("§7*catching up*");
                return;
            }
            // If we are just far, run at full speed
            bot.m_21573_().m_5624_(followTarget, 1.5);
        } else if (distance > MAX_FOLLOW_DISTANCE) {
            // Normal follow speed
            double speed = distance > 25 ? 1.3 : 1.0;
            bot.m_21573_().m_5624_(followTarget, speed);
        }

        // Every 100 ticks, check for enclosed spaces or danger
        if (followTicks % 100 == 0) {
            // Runs every 100 ticks; the trap bonus can push stuckTicks over the threshold sooner.
            checkForTrapPosition();
        }
    }

    @Override
    public void m_8041_() {
        followTicks = 0;
        stuckTicks = 0;
    }

    private Player findPlayerToFollow() {
        // Uses the emergency leash radius, so a player more than 80 blocks away is never picked up
        // here.
        return bot.m_9236_().m_45930_(bot, EMERGENCY_LEASH);
    }

    /**
     * Teleport bot near the player, preferring a spot behind them
     */
    private void teleportToPlayer() {
        if (followTarget == null) return;

        Vec3 playerPos = followTarget.m_20182_();
        Vec3 lookVec = followTarget.m_20154_();

        // Try to find a valid teleport spot
        for (int attempt = 0; attempt < 10; attempt++) {
            // Position behind the player slightly
            double offsetX = (bot.m_217043_().m_188500_() - 0.5) * 6 - lookVec.f_82479_ * 3;
            double offsetZ = (bot.m_217043_().m_188500_() - 0.5) * 6 - lookVec.f_82481_ * 3;
            double offsetY = 0;

            double targetX = playerPos.f_82479_ + offsetX;
            double targetZ = playerPos.f_82481_ + offsetZ;
            double targetY = playerPos.f_82480_ + offsetY;

            // Check if position is valid (not in a block)
            BlockPos pos = new BlockPos((int) Math.floor(targetX), (int) Math.floor(targetY),
                    (int) Math.floor(targetZ));
            if (bot.m_9236_().m_8055_(pos).m_60795_() &&
                    bot.m_9236_().m_8055_(pos.m_7494_()).m_60795_()) {
                bot.m_6021_(targetX, targetY, targetZ);
                return;
            }
        }

        // Fallback: teleport onto the player
        bot.m_6021_(playerPos.f_82479_, playerPos.f_82480_, playerPos.f_82481_);
    }

    /**
     * Check if bot is in a trap (enclosed space, nearby lava or fire)
     */
    private void checkForTrapPosition() {
        // Check for enclosed space
        int solidBlocksAround = 0;
        BlockPos botPos = bot.m_20183_();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) continue;
                // Counts only the 8 blocks around the bot at foot level; anything not air counts
                // as solid.
                if (!bot.m_9236_().m_8055_(botPos.m_7918_(dx, 0, dz)).m_60795_()) {
                    solidBlocksAround++;
                }
            }
        }

        // If surrounded by 6+ blocks, we're likely in a trap
        if (solidBlocksAround >= 6) {
            // Push toward the stuck-teleport threshold
            stuckTicks += 50;
            announceMessage("§c*stuck in enclosed space*");
        }

        // Check for lava/fire nearby
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -2; dz <= 2; dz++) {
                    BlockState state = bot.m_9236_().m_8055_(botPos.m_7918_(dx, dy, dz));
                    if (state.m_60734_() == Blocks.f_49991_ ||
                            state.m_60734_() == Blocks.f_50083_) {
                        // Lava or fire nearby - evacuate immediately!
                        Vec3 awayFromDanger = bot.m_20182_()
                                .m_82492_(botPos.m_7918_(dx, dy, dz).m_123341_(),
                                        botPos.m_7918_(dx, dy, dz).m_123342_(),
                                        botPos.m_7918_(dx, dy, dz).m_123343_())
                                .m_82541_().m_82490_(3);
                        bot.m_21573_().m_26519_(
                                bot.m_20185_() + awayFromDanger.f_82479_,
                                bot.m_20186_() + awayFromDanger.f_82480_,
                                bot.m_20189_() + awayFromDanger.f_82481_,
                                1.4);
                        return;
                    }
                }
            }
        }
    }

    private void announceMessage(String message) {
        // Each announcement has a 30% chance to reach the player; teleports happen either way.
        if (followTarget != null && bot.m_217043_().m_188501_() < 0.3f) {
            followTarget.m_213846_(Component.m_237113_("§a[" + bot.m_5446_().getString() + "] " + message));
        }
    }
}
