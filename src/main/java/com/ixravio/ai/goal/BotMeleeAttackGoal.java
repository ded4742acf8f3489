package com.ixravio.ai.goal;

import com.ixravio.ai.BotChatSystem;
import com.ixravio.entity.EntityIxraVio;

import java.util.EnumSet;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Melee attack goal with:
 * - W-Tap (sprint reset for knockback)
 * - S-Tap (backing off timing)
 * - Critical hit timing
 * - Combo system with hit tracking
 * - Charge timing per weapon (axe, sword)
 * - Dynamic distance-based pathfinding (refresh rate based on distance)
 * - Animation cancel (shorter cooldown)
 */
public class BotMeleeAttackGoal extends Goal {
    /**
     * ticksUntilNextAttack and ticksSinceLastSwing both gate an attack. The cooldown must reach 0
     * and the charge built from the swing count must reach 0.9.
     */
    private final EntityIxraVio bot;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    private int ticksUntilNextAttack;
    private int ticksUntilNextPathRecalculation;

    // W-Tap / S-Tap tracking
    private boolean sprintResetThisTick = false;
    private int sprintResetCooldown = 0;

    // Critical hit tracking
    private int ticksSinceLastSwing = 0;

    // Strafe hitting
    private int strafeHitDirection = 1;
    private int strafeHitTimer = 0;

    // Shield breaking cooldown
    private int shieldBreakCooldown = 0;

    public BotMeleeAttackGoal(EntityIxraVio bot, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.bot = bot;
        this.speedModifier = speedModifier;
        this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
        // Claims MOVE and LOOK, so goals needing either flag cannot run at the same time as this
        // one.
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // Don't attack if match is over
        if (!bot.isMatchActive()) {
            return false;
        }
        
        // Check if we should melee attack based on combat system
        if (!bot.getDecisionUnit().shouldMeleeAttack()) {
            return false;
        }
        LivingEntity target = bot.m_5448_();
        if (target == null || !target.m_6084_()) {
            return false;
        }
        if (!bot.m_6779_(target)) {
            return false;
        }
        // 144 is 12 × 12, the same squared scale as distanceToTargetSqr in m_8037_.
        return bot.m_20280_(target) < 144.0D;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = bot.m_5448_();
        if (target == null || !target.m_6084_()) {
            return false;
        }
        // Stop if can no longer attack this target
        if (!bot.m_6779_(target)) {
            return false;
        }
        if (!followingTargetEvenIfNotSeen) {
            // Without followingTargetEvenIfNotSeen, continuing depends only on this navigation
            // check and not on sight.
            return !bot.m_21573_().m_26571_();
        }
        return bot.m_21444_(target.m_20183_());
    }

    @Override
    public void m_8056_() {
        bot.m_21573_().m_5624_(bot.m_5448_(), this.speedModifier);
        bot.m_21561_(true);
        // Both counters start at 0, so pathing and the attack check both run on the first tick.
        this.ticksUntilNextPathRecalculation = 0;
        this.ticksUntilNextAttack = 0;
        // 20 gives full charge on the first tick for both weapons: 20/12 is capped at 1, and 20/20
        // is 1.
        this.ticksSinceLastSwing = 20; // Ready to hit

        // Play combat start message
        LivingEntity target = bot.m_5448_();
        if (target != null) {
            BotChatSystem.announceCombatStart(bot, target);
        }
    }

    @Override
    public void m_8041_() {
        LivingEntity target = bot.m_5448_();
        // Only a player that fails isValidTarget loses the target here. Any other target is kept
        // after the goal stops.
        if (target != null && !isValidTarget(target)) {
            bot.m_6710_(null);
        }
        bot.m_21561_(false);
        bot.m_21573_().m_26573_();
    }

    /**
     * Check if target is still valid (not in creative/spectator).
     */
    private boolean isValidTarget(LivingEntity target) {
        if (target instanceof net.minecraft.world.entity.player.Player player) {
            return !player.m_7500_() && !player.m_5833_();
        }
        // Non-player targets always pass.
        return true;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = bot.m_5448_();
        // With no target, none of the counters below advance on this tick.
        if (target == null) return;

        double distanceToTargetSqr = bot.m_20280_(target);

        // Look at target
        bot.m_21563_().m_24960_(target, 180.0F, 90.0F);

        // Update tracking
        ticksSinceLastSwing++;
        if (this.sprintResetCooldown > 0) {
            this.sprintResetCooldown--;
        }
        if (this.shieldBreakCooldown > 0) {
            this.shieldBreakCooldown--;
        }

        // Strafe hit timer
        strafeHitTimer++;

        // Clamped at 0 so the counter never goes negative between recalculations.
        this.ticksUntilNextPathRecalculation = Math.max(this.ticksUntilNextPathRecalculation - 1, 0);

        // Pathfinding with distance-based refresh
        if ((this.followingTargetEvenIfNotSeen || bot.m_21574_().m_148306_(target))
                && this.ticksUntilNextPathRecalculation <= 0
                && (bot.m_21573_().m_26571_() || !bot.m_21573_().m_26572_())) {

            // Dynamic refresh rate based on distance (closer = faster refresh)
            if (distanceToTargetSqr > 1024.0D) {
                this.ticksUntilNextPathRecalculation = 15;
            } else if (distanceToTargetSqr > 256.0D) {
                this.ticksUntilNextPathRecalculation = 8;
            } else if (distanceToTargetSqr > 64.0D) {
                this.ticksUntilNextPathRecalculation = 4;
            } else {
                this.ticksUntilNextPathRecalculation = 2;
            }

            // Pathfind to target; back off longer if no path was found
            boolean pathSet = bot.m_21573_().m_5624_(target, this.speedModifier);
            if (!pathSet) {
                // A failed path at close range waits 2 + 10 = 12 ticks before the next try.
                ticksUntilNextPathRecalculation += 10;
            }
        }

        // Reset sprint after W-tap
        if (sprintResetThisTick) {
            bot.m_6858_(true);
            sprintResetThisTick = false;
        }

        // Attack logic
        this.ticksUntilNextAttack = Math.max(this.ticksUntilNextAttack - 1, 0);
        checkAndPerformAttack(target, distanceToTargetSqr);
    }

    /**
     * Check if attack should occur and perform it.
     * Only attacks when charge is >= 90%.
     */
    protected void checkAndPerformAttack(LivingEntity target, double distanceToTargetSqr) {
        double attackReachSqr = getAttackReachSqr(target);

        // Out of reach or still on cooldown: nothing happens and the swing counter keeps growing.
        if (distanceToTargetSqr <= attackReachSqr && this.ticksUntilNextAttack <= 0) {
            // Calculate attack charge (0-1 based on weapon type)
            float attackCharge = getAttackCharge();
            
            // Only attack if charge >= 90%
            if (attackCharge < 0.9f) {
                // The cooldown is not reset here, so the charge is checked again every tick.
                return; // Wait until charge is ready
            }

            // Perform attack
            performAttack(target);
            // This also runs when performAttack returned early, e.g. on a reaction skip. A skipped
            // chance still costs a full cooldown, but ticksSinceLastSwing is not reset.
            resetAttackCooldown();
        }
    }

    /**
     * Get current attack charge (0-1) based on weapon type.
     * Axe: 20 ticks full charge, Sword: 12 ticks full charge
    */
    private float getAttackCharge() {
        ItemStack weapon = bot.m_21205_();
        // The 0.9 gate is met after 11 ticks with a sword (11/12 ≈ 0.92) and after 18 with an axe
        // (18/20).
        int fullChargeTime = 12; // Default sword/melee
        
        if (weapon.m_41720_() instanceof AxeItem) {
            fullChargeTime = 20;
        }

        return Math.min(1.0f, (float) ticksSinceLastSwing / fullChargeTime);
    }

    /**
     * Perform an attack with all enhancements.
     */
    protected void performAttack(LivingEntity target) {
        if (!bot.m_6779_(target)) {
            return;
        }

        // Check reaction time delay
        int reactionDelay = bot.getReactionTimeMs() / 50; // Convert to ticks
        if (reactionDelay > 0 && bot.m_217043_().m_188503_(Math.max(1, 20 / reactionDelay)) == 0) {
            return; // Skip this attack opportunity
        }

        // Shield breaking - switch to axe if target is blocking
        boolean usedAxeForShieldBreak = false;
        // If the target blocks and the cooldown is ready but switchToAxe fails, no weapon switch
        // happens at all. The else branch runs only when this whole condition is false.
        if (target.m_21254_() && shieldBreakCooldown <= 0 && bot.canUseCombos()) {
            if (bot.getInventoryManager().switchToAxe()) {
                usedAxeForShieldBreak = true;
                // The 100-tick cooldown starts only after a successful switch.
                shieldBreakCooldown = 100; // 5 second cooldown
            }
        } else {
            // Use best melee weapon
            bot.getInventoryManager().switchToBestMeleeWeapon();
        }

        // Combo tracking - if we hit recently, increment combo
        boolean isCombo = false;
        if (bot.canUseCombos()) {
            int ticksSinceLastHit = bot.f_19797_ - bot.getLastAttackTick();
            // lastAttackTick is set at the end of every attempt, hits and misses alike. An axe
            // attack needs 18 ticks of charge, so it never falls inside this 15-tick window.
            if (ticksSinceLastHit < 15) { // Within combo window
                bot.incrementCombo();
                isCombo = true;
            } else {
                bot.resetCombo();
            }
        }

        // W-Tap: Stop sprinting before hit for better knockback
        boolean shouldWTap = bot.getDecisionUnit().shouldWTap();
        if (shouldWTap && bot.m_20142_() && sprintResetCooldown <= 0) {
            bot.m_6858_(false);
            sprintResetThisTick = true;
            sprintResetCooldown = 3; // Quick reset
        }

        // S-Tap: Back off before attack to create spacing
        boolean shouldSTap = bot.getDecisionUnit().shouldSTap();
        if (shouldSTap && !bot.getDecisionUnit().isCommittedToAttack()) {
            // Apply slight backward velocity
            Vec3 backDir = bot.m_20182_().m_82546_(target.m_20182_()).m_82541_();
            bot.m_20334_(
                backDir.f_82479_ * 0.35,
                bot.m_20184_().f_82480_,
                backDir.f_82481_ * 0.35
            );
            bot.f_19812_ = true;
        }

        // Critical hit timing - jump before hit
        boolean shouldCrit = bot.getDecisionUnit().shouldCrit();
        if (shouldCrit && bot.m_20096_() && !bot.m_20069_()) {
            // Jump and attack in mid-air for critical hit
            bot.m_20256_(bot.m_20184_().m_82520_(0, 0.42, 0));
            bot.f_19812_ = true;
        }

        // Strafe hitting for combo skill - change direction periodically
        if (bot.canUseCombos() && strafeHitTimer > 5) {
            strafeHitDirection = -strafeHitDirection;
            strafeHitTimer = 0;
            // Strafe during attack for hit and run technique
            bot.m_21566_().m_24988_(0.3f, strafeHitDirection * 0.5f);
        }

        // Play swing animation
        bot.m_21011_(InteractionHand.MAIN_HAND, true);

        // Perform the actual attack
        float targetHealthBefore = target.m_21223_();
        boolean hit = bot.m_7327_(target);
        float damageDealt = targetHealthBefore - target.m_21223_();

        // Check for kill
        if (hit && target.m_21223_() <= 0) {
            BotChatSystem.announceKill(bot, target);
        }

        // Check for call for help
        if (BotChatSystem.shouldCallForHelp(bot)) {
            BotChatSystem.callForHelp(bot);
        }

        // Check for focus callout
        if (BotChatSystem.shouldCallFocus(bot, target)) {
            BotChatSystem.callFocusTarget(bot, target);
        }

        // Godlike mode particle effects on hit
        if (bot.isGodlike() && hit && bot.m_9236_() instanceof ServerLevel serverLevel) {
            Vec3 hitPos = target.m_20182_();
            serverLevel.m_8767_(ParticleTypes.f_123745_, hitPos.f_82479_, hitPos.f_82480_ + 1, hitPos.f_82481_,
                15, 0.3, 0.5, 0.3, 0.1);
            serverLevel.m_8767_(ParticleTypes.f_123797_, hitPos.f_82479_, hitPos.f_82480_ + 1, hitPos.f_82481_,
                10, 0.4, 0.6, 0.4, 0.15);

            // Extra ring of particles for crits
            if (shouldCrit) {
                // 12 particles at 30° steps on a ring of radius 1.5 around the target's position.
                for (int i = 0; i < 360; i += 30) {
                    double angle = Math.toRadians(i);
                    serverLevel.m_8767_(ParticleTypes.f_123799_,
                        hitPos.f_82479_ + Math.cos(angle) * 1.5, hitPos.f_82480_ + 0.1, hitPos.f_82481_ + Math.sin(angle) * 1.5,
                        1, 0, 0, 0, 0);
                }
            }
        }

        if (hit) {
            // Notify decision unit
            bot.getDecisionUnit().onSuccessfulHit();

            // Train neural network
            if (bot.getNeuralAI() != null) {
                bot.getNeuralAI().recordDamageDealt(damageDealt);
            }

            // Notify taunt system
            if (target instanceof Player player) {
                bot.getTauntSystem().tauntDamageDealt(player);
                if (isCombo && bot.getComboCounter() >= 2) {
                    bot.getTauntSystem().tauntCombo(player);
                }
            }

            // Notify chat system
            bot.getBotChatSystem().onAttack();
            if (isCombo && bot.getComboCounter() >= 2) {
                bot.getBotChatSystem().onCombo();
            }
            if (shouldCrit) {
                bot.getBotChatSystem().onCriticalHit();
            }

            // Apply extra knockback for combos
            if (isCombo && bot.getComboCounter() > 1) {
                // Knockback grows with the combo count
                target.m_147240_(0.1F * bot.getComboCounter(), bot.m_20185_() - target.m_20185_(), bot.m_20189_() - target.m_20189_());
            }
        } else {
            bot.getDecisionUnit().onMissedAttack();
            bot.getNeuralAI().recordMissedAttack();
        }
        
        // Learn from attack for adaptive bots
        if (bot.hasAdaptiveLearning() && target instanceof Player player) {
            double distance = bot.m_20270_(target);
            if (hit) {
                bot.getPlayerPattern(player.m_20148_()).recordHit(distance);
            } else {
                bot.getPlayerPattern(player.m_20148_()).recordMiss(distance);
            }
        }

        // This is recorded for misses too, so a miss still extends the combo window and resets the
        // charge.
        bot.setLastAttackTick(bot.f_19797_);
        this.ticksSinceLastSwing = 0;

        // Re-sprint after W-tap
        if (shouldWTap) {
            bot.m_6858_(true);
        }

        // Switch back to better weapon if we used axe for shield breaking
        if (usedAxeForShieldBreak) {
            bot.getInventoryManager().switchToBestMeleeWeapon();
        }
    }

    /**
     * Reset attack cooldown based on weapon type.
     */
    protected void resetAttackCooldown() {
        ItemStack weapon = bot.m_21205_();
        // Examples: sword at combo 3 gives 12 - 3 = 9. At combo 10 the floor of 6 applies.
        // Animation cancel then gives 6 - 2 = 4, the lowest possible. Axe at combo 2 with cancel
        // gives 20 - 2 - 2 = 16.
        int baseCooldown = 12; // Default sword speed

        if (weapon.m_41720_() instanceof AxeItem) {
            baseCooldown = 20; // Slower
        }

        // Combo bots have shorter cooldowns
        if (bot.canUseCombos() && bot.getComboCounter() > 0) {
            baseCooldown = Math.max(6, baseCooldown - bot.getComboCounter());
        }

        // Animation cancel - lower effective cooldown
        if (bot.canCancelAnimations()) {
            baseCooldown = Math.max(4, baseCooldown - 2);
        }

        this.ticksUntilNextAttack = baseCooldown;
    }

    protected double getAttackReachSqr(LivingEntity target) {
        // Fixed 3-block reach, squared to 9 to match distanceToTargetSqr. The target is not used.
        double baseReach = 3.0;
        return baseReach * baseReach;
    }
}
