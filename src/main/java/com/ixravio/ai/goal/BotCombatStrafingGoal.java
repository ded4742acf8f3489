package com.ixravio.ai.goal;

import com.ixravio.ai.BotDecisionUnit;
import com.ixravio.entity.EntityIxraVio;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Advanced combat movement goal with strafing patterns
 */
public class BotCombatStrafingGoal extends Goal {
    private final EntityIxraVio bot;
    /**
     * Always 1 or -1. It is flipped by dodges and by the A-D taps.
     */
    private int strafeDirection = 1;
    private int changeDirectionCooldown = 0;
    private BotDecisionUnit.StrafePattern currentPattern;
    private double circleAngle = 0.0;
    private int figureEightPhase = 0;
    private int adTapTimer = 0;
    /**
     * Ticks between A-D flips, rerolled to 2–4 after each flip.
     */
    private int adTapInterval = 3;
    private int jumpCooldown = 0;
    
    // Randomization fields to look more human
    private float jitterX = 0.0f;
    private float jitterZ = 0.0f;
    private int dodgeCooldown = 0;
    private boolean isDodging = false;

    public BotCombatStrafingGoal(EntityIxraVio bot, double speedModifier) {
        this.bot = bot;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = bot.m_5448_();
        if (target == null || !target.m_6084_()) {
            return false;
        }

        if (!bot.getDecisionUnit().shouldStrafe()) {
            return false;
        }

        double distanceSqr = bot.m_20280_(target);
        // Squared distances: this accepts 2 to 12 blocks.
        return distanceSqr > 4.0 && distanceSqr < 144.0 && bot.isInCombat();
    }

    @Override
    public boolean m_8045_() {
        return m_8036_();
    }

    @Override
    public void m_8056_() {
        this.currentPattern = bot.getDecisionUnit().getStrafePattern();
        // m_188503_(15) gives 0–14, so the first pattern change comes after 15–29 ticks. Later
        // changes come after 10–29 ticks.
        this.changeDirectionCooldown = 15 + bot.m_217043_().m_188503_(15);
        this.circleAngle = 0.0;
        this.figureEightPhase = 0;
        this.adTapTimer = 0;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = bot.m_5448_();
        if (target == null) return;

        changeDirectionCooldown--;
        if (jumpCooldown > 0) {
            jumpCooldown--;
        }
        if (dodgeCooldown > 0) {
            dodgeCooldown--;
        }
        // Counts on every tick whatever the pattern. After a switch to FORWARD_STRAFE or
        // BACK_STRAFE, the first flip can happen at once.
        adTapTimer++;

        // Change pattern periodically
        if (changeDirectionCooldown <= 0) {
            currentPattern = bot.getDecisionUnit().getStrafePattern();
            changeDirectionCooldown = 10 + bot.m_217043_().m_188503_(20);
        }

        double distance = bot.m_20270_(target);
        
        // Jumping Prediction / Dodging Counter
        // If target is charging a bow or swinging, dodge sharply
        if (dodgeCooldown <= 0 && shouldDodgeProjectile(target)) {
            strafeDirection = -strafeDirection;
            dodgeCooldown = 10; // Wait 0.5s before dodging again
            isDodging = true;
        } else if (isDodging && dodgeCooldown <= 5) {
            isDodging = false; // Dodge movement ends
        }
        
        // Advanced movement patterns
        float strafeForward = 0.0f;
        float strafeSideways = 0.0f;
        
        switch (currentPattern) {
            case CIRCLE:
                // Smooth circular motion with varying speed
                circleAngle += 0.06 + bot.m_217043_().m_188500_() * 0.04;
                if (circleAngle > Math.PI * 2) {
                    circleAngle -= Math.PI * 2;
                }
                strafeSideways = (float) Math.cos(circleAngle) * 0.9f;
                strafeForward = (float) Math.sin(circleAngle) * 0.35f;
                
                if (distance < 3.5) {
                    strafeForward -= 0.5f; // Back up
                } else if (distance > 6.0) {
                    strafeForward += 0.5f; // Move in
                }
                
                // Randomly reverse circle direction for unpredictability
                if (bot.m_217043_().m_188503_(80) == 0) {
                    // Mirroring the angle keeps the cosine and flips the sine. Sideways motion is
                    // unchanged and only the forward part reverses.
                    circleAngle = Math.PI * 2 - circleAngle;
                }
                break;
                
            case FIGURE_EIGHT:
                // Figure-eight pattern with smooth transitions
                figureEightPhase++;
                // 0..100 maps to phase 0..2π. sin(2·phase) gives two sideways swings per forward
                // swing.
                if (figureEightPhase > 100) figureEightPhase = 0;
                double phase = (figureEightPhase / 50.0) * Math.PI;
                strafeSideways = (float) (Math.sin(phase * 2) * 0.95);
                strafeForward = (float) (Math.cos(phase) * 0.45);
                if (distance < 3.0) {
                    // Unlike CIRCLE, the range rule replaces the forward value instead of adding
                    // to it.
                    strafeForward = -0.6f;
                } else if (distance > 8.0) {
                    strafeForward = 0.7f;
                }
                break;
                
            case FORWARD_STRAFE:
                // Aggressive W-strafing (move forward while strafing)
                // Advanced: Ad-taping (quick directional corrections)
                if (adTapTimer >= adTapInterval) {
                    strafeDirection = -strafeDirection;
                    adTapTimer = 0;
                    adTapInterval = 2 + bot.m_217043_().m_188503_(3);
                }
                strafeSideways = strafeDirection * 0.8f;
                strafeForward = 0.95f;
                if (distance < 2.5) {
                    strafeForward = 0.2f;
                }
                break;
                
            case BACK_STRAFE:
                // Defensive backward movement - fights while retreating
                if (adTapTimer >= adTapInterval) {
                    strafeDirection = -strafeDirection;
                    adTapTimer = 0;
                    adTapInterval = 2 + bot.m_217043_().m_188503_(3);
                }
                strafeSideways = strafeDirection * 0.85f;
                strafeForward = -0.7f; // Move backward
                if (distance > 9.0) {
                    strafeForward = 0.3f; // Slow down so we don't run too far
                }
                break;
                
            default:
                // Unpredictable erratic movement
                if (bot.m_217043_().m_188503_(3) == 0) {
                    strafeDirection = bot.m_217043_().m_188499_() ? 1 : -1;
                }
                // Sideways magnitude is 0.6–1.0. Forward below is -0.45..0.45.
                strafeSideways = strafeDirection * (0.6f + bot.m_217043_().m_188501_() * 0.4f);
                strafeForward = (bot.m_217043_().m_188501_() - 0.5f) * 0.9f;
                
                // Maintain optimal combat range
                if (distance < 3.0) {
                    strafeForward = -0.8f;
                } else if (distance > 11.0) {
                    strafeForward = 0.9f;
                }
                break;
        }

        // Apply micro jitter to look more human and less like a script
        jitterX = (bot.m_217043_().m_188501_() - 0.5f) * 0.15f;
        jitterZ = (bot.m_217043_().m_188501_() - 0.5f) * 0.15f;
        
        strafeSideways += jitterX;
        strafeForward += jitterZ;

        // Apply natural imperfection to movement vectors (intensity levels)
        strafeSideways *= 0.88f + bot.m_217043_().m_188501_() * 0.24f;
        strafeForward *= 0.92f + bot.m_217043_().m_188501_() * 0.16f;

        // Scale by aggression
        strafeSideways *= bot.getAggressionLevel();
        
        // Apply movement
        bot.m_21566_().m_24988_(strafeForward, strafeSideways);

        boolean shouldSprint = false;
        
        // States that should sprint to close/maintain gap or avoid projectiles
        if (currentPattern == BotDecisionUnit.StrafePattern.FORWARD_STRAFE) {
            // Forward here is at least (0.2 − 0.075) × 0.92 ≈ 0.115, so this is true on every tick
            // of this pattern.
            shouldSprint = strafeForward > 0.1f;
            
            // Strafe jumping for comboing / repositioning
            if (shouldSprint && bot.m_20096_() && jumpCooldown <= 0 && distance > 4.0 && bot.m_217043_().m_188503_(8) < 3) {
                bot.m_20256_(bot.m_20184_().m_82520_(0, 0.42, 0)); // Jump
                bot.f_19812_ = true;
                jumpCooldown = 12;
            }
        } else if (currentPattern == BotDecisionUnit.StrafePattern.CIRCLE || currentPattern == BotDecisionUnit.StrafePattern.FIGURE_EIGHT) {
            // Below 4.5 blocks, each tick has a 50% chance to sprint.
            shouldSprint = distance > 4.5 || bot.m_217043_().m_188503_(10) < 5;
        } else if (currentPattern == BotDecisionUnit.StrafePattern.BACK_STRAFE) {
            shouldSprint = false; // No sprint while backpedaling / not needed
        } else {
            shouldSprint = distance > 5.5; // For the remaining patterns
        }
        
        bot.m_6858_(shouldSprint);

        // Look at target
        bot.m_21563_().m_24960_(target, 180.0F, 90.0F);
    }

    private boolean shouldDodgeProjectile(LivingEntity target) {
        // Evasion logic: If target is using item (e.g. drawing a bow)
        if (target.m_6117_()) {
            return true;
        }
        // If target is swinging while not in close range
        if (target.f_20911_ && bot.m_20270_(target) > 3.5) {
            // chance to evade
            return bot.m_217043_().m_188501_() < bot.getAccuracyModifier(); // better bots dodge better
        }
        return false;
    }

    @Override
    public void m_8041_() {
        // strafeDirection and both cooldowns are kept, so they carry over to the next activation.
        this.circleAngle = 0.0;
        this.figureEightPhase = 0;
        this.adTapTimer = 0;
        this.isDodging = false;
    }
}
