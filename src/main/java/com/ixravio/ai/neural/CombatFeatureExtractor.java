package com.ixravio.ai.neural;

import com.ixravio.entity.EntityIxraVio;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Extracts 16 combat features from the game state.
 * Features cover distance, health advantage, target movement, terrain,
 * armor advantage, attack charge, combo state, special items, and aiming.
 */
public class CombatFeatureExtractor {

    /**
     * Returns exactly 16 values in a fixed order. The network input and any saved weights depend
     * on both the length and the index meaning, so reordering or resizing breaks trained models.
     */
    public static double[] extractFeatures(EntityIxraVio bot, LivingEntity target) {
        double[] features = new double[16];
        // When there is no usable target, this returns an all-zero vector rather than null, so
        // callers never have to null-check the result.
        if (target == null || !target.m_6084_()) return features;

        Vec3 botPos = bot.m_20182_();
        Vec3 targetPos = target.m_20182_();
        // Distance saturates at 15 blocks. For example, 7.5 blocks gives 0.5, and anything at or
        // beyond 15 gives 1.0.
        double distance = botPos.m_82554_(targetPos);

        // Feature 0: Distance normalized (0-1)
        features[0] = Math.min(distance / 15.0, 1.0);

        // Feature 1: Bot health percentage (0-1)
        features[1] = bot.m_21223_() / bot.m_21233_();

        // Feature 2: Target health percentage (0-1)
        features[2] = target.m_21223_() / target.m_21233_();

        // Feature 3: Health advantage (-1 to 1)
        features[3] = features[1] - features[2];

        // Feature 4: Target horizontal speed (0-1)
        Vec3 targetVel = target.m_20184_();
        // Only the x and z components are used, so jumping or falling does not count as speed. A
        // horizontal speed of 0.15 gives 0.5, and the value caps at 0.3.
        double targetSpeed = Math.sqrt(targetVel.f_82479_ * targetVel.f_82479_
                + targetVel.f_82481_ * targetVel.f_82481_);
        features[4] = Math.min(targetSpeed / 0.3, 1.0);

        // Feature 5: Armor advantage (-1 to 1)
        double botArmor = calculateArmorLevel(bot);
        double targetArmor = calculateArmorLevel(target);
        // Each side is already capped to 0..1, so the difference stays within -1..1.
        features[5] = botArmor - targetArmor;

        // Feature 6: Terrain advantage (higher ground = more advantage)
        double heightDiff = botPos.f_82480_ - targetPos.f_82480_;
        // Clamped at a 5 block height gap. For example, a bot 2.5 blocks higher gives 0.5, and 8
        // blocks lower gives -1.0.
        features[6] = Math.max(-1.0, Math.min(1.0, heightDiff / 5.0));

        // Feature 7: Target approaching (positive = approaching)
        Vec3 toBot = botPos.m_82546_(targetPos).m_82541_();
        // Velocity is projected onto the unit vector from target to bot, so moving away is
        // negative. A rate of 0.1 gives 0.5, and anything at 0.2 or above saturates to 1.0.
        double approachRate = targetVel.f_82479_ * toBot.f_82479_ + targetVel.f_82481_ * toBot.f_82481_;
        features[7] = Math.max(-1.0, Math.min(1.0, approachRate * 5.0));

        // Feature 8: Bot on ground (1 or 0)
        features[8] = bot.m_20096_() ? 1.0 : 0.0;

        // Feature 9: Target on ground
        features[9] = target.m_20096_() ? 1.0 : 0.0;

        // Feature 10: Target sprinting
        features[10] = target.m_20142_() ? 1.0 : 0.0;

        // Feature 11: Bot attack charge
        features[11] = bot.getAttackStrengthScale(0.0f); // 0.0 to 1.0 representing charge

        // Feature 12: Target blocking
        features[12] = target.m_21254_() ? 1.0 : 0.0;

        // Feature 13: Bot item advantage (has special items)
        features[13] = calculateSpecialItemsScore(bot);

        // Feature 14: How directly the target is facing the bot
        features[14] = calculateAimingScore(bot, target);

        // Feature 15: Current combo counter (normalized)
        features[15] = Math.min(bot.getComboCounter() / 5.0, 1.0);

        return features;
    }

    private static double calculateArmorLevel(LivingEntity entity) {
        // Scaled against 20. For example, 10 gives 0.5, and values above 20 are capped at 1.0.
        return Math.min(entity.m_21230_() / 20.0, 1.0);
    }

    private static double calculateSpecialItemsScore(EntityIxraVio bot) {
        int score = 0;
        if (bot.hasEnderPearls()) score++;
        if (bot.hasWaterBucket()) score++;
        if (bot.hasLavaBucket()) score++;
        if (bot.hasFishingRod()) score++;
        if (bot.hasGoldenApple()) score++;
        // Each item adds 0.2, so 3 items give 0.6. With five checks the cap is never exceeded.
        return Math.min(score / 5.0, 1.0);
    }

    /**
     * Uses the dot product with a unit vector, so looking straight at the bot gives 1 and looking
     * perpendicular gives 0. Facing away would be negative, so it is floored to 0.
     */
    private static double calculateAimingScore(EntityIxraVio bot, LivingEntity target) {
        // Dot product of the target's look direction and the direction from target to bot
        Vec3 targetLook = target.m_20154_();
        Vec3 toBot = bot.m_20182_().m_82546_(target.m_20182_()).m_82541_();
        
        double dot = targetLook.m_82526_(toBot);
        
        // Value 0 to 1 representing how much the target is looking at the bot
        return Math.max(0.0, dot);
    }

    /**
     * These indices must match the cases in executeAction and the slots in getValidActionMask.
     */
    public static String getActionName(int actionIndex) {
        return switch (actionIndex) {
            case 0 -> "ATTACK_AGGRESSIVE";
            case 1 -> "ATTACK_DEFENSIVE";
            case 2 -> "STRAFE_LEFT";
            case 3 -> "STRAFE_RIGHT";
            case 4 -> "RETREAT";
            case 5 -> "BUILD_UP";
            case 6 -> "USE_ITEM";
            case 7 -> "COMBO_ATTACK";
            default -> "UNKNOWN";
        };
    }

    /**
     * The current target is read from the bot rather than passed in. With no target, its health is
     * assumed unchanged, so there is no damage credit and no kill bonus. Example: 4 dealt and 2
     * taken gives 2.0 - 1.2 = 0.8, plus 0.25 for success = 1.05.
     */
    public static double calculateReward(EntityIxraVio bot, double prevBotHealth,
                                          double prevTargetHealth, boolean actionSucceeded) {
        double currentBotHealth = bot.m_21223_();
        double currentTargetHealth = bot.m_5448_() != null ? bot.m_5448_().m_21223_() : prevTargetHealth;

        double reward = 0;

        // Reward dealing damage
        double damageDone = prevTargetHealth - currentTargetHealth;
        reward += damageDone * 0.5;

        // Penalize taking damage
        double damageTaken = prevBotHealth - currentBotHealth;
        // Negative damage, meaning healing, flips this into a positive contribution.
        reward -= damageTaken * 0.6;

        // Reward successful action
        if (actionSucceeded) {
            reward += 0.25;
        }

        // Reward killing target
        if (currentTargetHealth <= 0 && prevTargetHealth > 0) {
            reward += 1.0;
        }

        // Clamp reward
        return Math.max(-1.5, Math.min(1.5, reward));
    }
}
