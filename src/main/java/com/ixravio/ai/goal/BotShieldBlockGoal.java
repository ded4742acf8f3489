package com.ixravio.ai.goal;

import com.ixravio.entity.EntityIxraVio;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.phys.Vec3;

/**
 * Defensive shield goal with proper timing, pattern detection, and combo integration
 */
public class BotShieldBlockGoal extends Goal {
    private final EntityIxraVio bot;
    private int blockTicks = 0;
    private int maxBlockTicks = 0;
    private int blockCooldown = 0;
    private boolean isParrying = false;
    private int parryWindow = 0;
    private boolean shouldCounterAttack = false;
    private int lastEnemySwingTick = 0;
    private int averageEnemySwingInterval = 20;
    private int predictedNextSwing = 0;

    public BotShieldBlockGoal(EntityIxraVio bot) {
        this.bot = bot;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // Cooldown check
        if (this.blockCooldown > 0) {
            // The cooldown only drains through this check, one per call while the goal is idle.
            this.blockCooldown--;
            return false;
        }

        LivingEntity target = bot.m_5448_();
        if (target == null || !target.m_6084_()) return false;
        if (!bot.getInventoryManager().hasShield()) return false;
        if (!bot.getDecisionUnit().shouldBlock()) return false;

        double distanceSqr = bot.m_20280_(target);
        if (distanceSqr > 25.0) return false; // 5 block range

        // Track enemy swing patterns for prediction
        if (target.f_20911_) {
            int currentTick = bot.f_19797_;
            // Swinging stays set over several ticks; the gap of more than 3 keeps one swing from
            // being counted repeatedly.
            if (currentTick - lastEnemySwingTick > 3) {
                // Calculate swing interval
                int interval = currentTick - lastEnemySwingTick;
                if (interval > 0 && interval < 60) {
                    // Weighted 3 parts old to 1 new, integer division: 20 and 12 give (60 + 12) /
                    // 4 = 18. Gaps of 60 or more only move the reference tick.
                    this.averageEnemySwingInterval = (this.averageEnemySwingInterval * 3 + interval) / 4;
                }
                this.lastEnemySwingTick = currentTick;
                this.predictedNextSwing = currentTick + this.averageEnemySwingInterval;
            }
        }

        // Check multiple threat indicators
        boolean enemySwinging = target.f_20911_;
        boolean enemyLookingAtBot = isTargetAimingAtBot(target);
        // Window runs from 4 ticks before to 2 ticks after the predicted swing.
        boolean predictedAttackSoon = bot.f_19797_ >= predictedNextSwing - 4 &&
                bot.f_19797_ <= predictedNextSwing + 2;
        // 16.0 is 4 blocks squared.
        boolean enemySprintingAtBot = target.m_20142_() && enemyLookingAtBot && distanceSqr < 16.0;
        boolean enemyUsingItem = target.m_6117_();

        // Use reaction time consideration
        int reactionTicks = bot.getReactionTimeMs() / 50; // Convert to ticks
        if (reactionTicks > 0) {
            // Slower reaction: often only block an obvious close swing
            if (bot.m_217043_().m_188503_(10) < reactionTicks) {
                // Chance is reactionTicks out of 10, e.g. 150 ms gives 3 and 30%; at 500 ms or
                // more this path is always taken, and it needs a facing swing within 3 blocks.
                return enemySwinging && enemyLookingAtBot && distanceSqr < 9.0;
            }
        }

        return (enemySwinging && enemyLookingAtBot) ||
                predictedAttackSoon ||
                enemySprintingAtBot ||
                (enemyUsingItem && distanceSqr < 36.0);
    }

    @Override
    public boolean m_8045_() {
        // If the offhand held no shield at start, blockTicks stays 0 and the goal ends at once.
        return this.blockTicks > 0;
    }

    @Override
    public void m_8056_() {
        // Here we select shield for blocking
        bot.getInventoryManager().equipShield();

        ItemStack offhandItem = bot.m_21206_();
        if (offhandItem.m_41720_() instanceof ShieldItem) {
            bot.m_6672_(InteractionHand.OFF_HAND);

            // Block duration based on skill level and combo training
            int minBlock = bot.canUseCombos() ? 3 : 6;
            int maxBlock = bot.canUseCombos() ? 10 : 18;
            // Uniform over minBlock..maxBlock inclusive: 3 to 10 with combos, 6 to 18 without.
            this.maxBlockTicks = minBlock + bot.m_217043_().m_188503_(maxBlock - minBlock + 1);
            this.blockTicks = this.maxBlockTicks;

            // Parry timing window (first few ticks are parry window)
            this.isParrying = true;
            this.parryWindow = 5;
            this.shouldCounterAttack = false;
        }
    }

    @Override
    public void m_8037_() {
        this.blockTicks--;

        LivingEntity target = bot.m_5448_();
        if (target == null) return;

        // Keep facing the threat
        bot.m_21563_().m_24960_(target, 180.0F, 90.0F);

        // Check for parry opportunity (perfect timing)
        if (this.parryWindow > 0) {
            this.parryWindow--;
            // Check if enemy just swung
            if (target.f_20911_ && isTargetAimingAtBot(target)) {
                // Perfect parry moment!
                this.shouldCounterAttack = true;
                // Reduce remaining block time for quick counter
                this.blockTicks = Math.min(this.blockTicks, 3);
            }
        } else {
            this.isParrying = false;
        }

        // Strafing while blocking (combo training)
        if (this.blockTicks > 3 && bot.canUseCombos()) {
            // Side is rerolled every tick.
            float sideStep = bot.m_217043_().m_188499_() ? 0.3F : -0.3F;
            bot.m_21566_().m_24988_(0.0F, sideStep);
        }

        // Attack check - if enemy is no longer swinging
        if (!target.f_20911_ && this.blockTicks > 5) {
            // Early counter-attack opportunity
            if (this.maxBlockTicks - this.blockTicks > 3) {
                // After more than 3 ticks of blocking, a lull in swings drops the shield;
                // blockTicks 2 ends the goal two ticks later.
                this.blockTicks = 2; // Lower the shield
                this.shouldCounterAttack = true;
            }
        }
    }

    @Override
    public void m_8041_() {
        bot.m_5810_();
        // Counter-attack with a short lunge when a counter was set up
        if (this.shouldCounterAttack && bot.canUseCombos()) {
            LivingEntity target = bot.m_5448_();
            if (target != null && target.m_6084_() && bot.m_20270_(target) < 4.0) {
                // Sprint and push toward the target
                bot.m_6858_(true);
                // Horizontal push of 0.4 toward the target, keeping the current vertical speed.
                Vec3 toTarget = target.m_20182_().m_82546_(bot.m_20182_()).m_82541_();
                bot.m_20334_(
                    toTarget.f_82479_ * 0.4,
                    bot.m_20184_().f_82480_,
                    toTarget.f_82481_ * 0.4
                );
                bot.f_19812_ = true;
            }
        }

        this.blockTicks = 0;
        this.isParrying = false;
        this.shouldCounterAttack = false;

        // Brief cooldown before blocking again
        this.blockCooldown = 8 + bot.m_217043_().m_188503_(8);
    }

    /**
     *  Checks if the target is facing the bot
     */
    private boolean isTargetAimingAtBot(LivingEntity target) {
        Vec3 targetLook = target.m_20154_();
        Vec3 toBot = bot.m_20182_().m_82546_(target.m_20182_()).m_82541_();

        // Check if enemy is generally looking towards bot
        return targetLook.m_82526_(toBot) > 0.65;
    }
}
