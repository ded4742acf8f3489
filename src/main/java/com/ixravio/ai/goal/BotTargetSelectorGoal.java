package com.ixravio.ai.goal;

import com.ixravio.entity.BotTeam;
import com.ixravio.entity.EntityIxraVio;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public class BotTargetSelectorGoal extends Goal {

    private final EntityIxraVio bot;
    private LivingEntity target;
    private int retargetDelay = 0;

    public BotTargetSelectorGoal(EntityIxraVio bot) {
        this.bot = bot;
        this.m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        // Only target when match is active
        if (!bot.isMatchActive()) return false;

        // The delay only counts down through this check, one per call while idle.
        if (retargetDelay > 0) {
            retargetDelay--;
            return false;
        }

        // Find the lowest-health target
        target = findBestTarget();

        if (target != null) {
            bot.m_6710_(target);
            return true;
        }

        return false;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity currentTarget = bot.m_5448_();
        if (currentTarget != null && currentTarget.m_6084_() && isValidTarget(currentTarget)) {
            return true;
        }
        // An invalid current target triggers a fresh search, which may switch targets.
        return m_8036_();
    }

    @Override
    public void m_8056_() {
        retargetDelay = 0;
    }

    @Override
    public void m_8041_() {
        // Counted down by the start check, 20 calls.
        retargetDelay = 20; // 1 second delay between targeting
    }

    /**
     * Selects a target with the lowest health ratio. Targets within a small tolerance
     * of the lowest are treated as equal and one of them is picked at random.
     *
     * @return The best target for the bot
     */
    private LivingEntity findBestTarget() {
        List<LivingEntity> potentialTargets = bot.m_9236_().m_6443_(
                LivingEntity.class,
                bot.m_20191_().m_82400_(64.0), // Search within 64 block radius
                this::isValidTarget
        );

        if (potentialTargets.isEmpty()) return null;

        // Absolute tolerance on the 0..1 ratio: a lowest of 0.30 admits anyone at 0.38 or below.
        final double HEALTH_TOLERANCE_PERCENT = 0.08; // 8% tolerance

        // Find lowest health percentage
        double lowestHealthPercent = potentialTargets.stream()
                .mapToDouble(this::healthPercent)
                .min()
                .orElse(1.0);

        // Collect all targets inside tolerance of the lowest percent
        List<LivingEntity> lowTies = potentialTargets.stream()
                .filter(e -> healthPercent(e) <= lowestHealthPercent + HEALTH_TOLERANCE_PERCENT)
                .toList();

        if (!lowTies.isEmpty()) {
            return pickRandom(lowTies);
        }

        return pickRandom(potentialTargets);
    }

    private double healthPercent(LivingEntity e) {
        float max = e.m_21233_();
        // Avoids dividing by a zero max; such entities count as full health.
        if (max <= 0f) return 1.0;
        return e.m_21223_() / max;
    }

    // Simple random pick; null for an empty list.
    private LivingEntity pickRandom(List<LivingEntity> list) {
        if (list.isEmpty()) return null;
        int idx = bot.m_217043_().m_188503_(list.size());
        return list.get(idx);
    }

    private boolean isValidTarget(LivingEntity entity) {
        if (entity == null || !entity.m_6084_()) return false;
        if (entity == bot) return false;

        // Valid targets: players and other bots
        if (entity instanceof Player) {
            // Target players unless creative or spectator, and never when on the ally team
            return !((Player) entity).m_7500_() &&
                    !((Player) entity).m_5833_() &&
                    bot.getBotTeam() != BotTeam.ALLY;
        }

        if (entity instanceof EntityIxraVio otherBot) {
            // Don't target allies
            if (bot.getBotTeam().isAllyOf(otherBot.getBotTeam())) return false;

            // Target enemy team bots
            if (bot.getBotTeam().isHostileTo(otherBot.getBotTeam())) return true;

            // FFA mode - target all other bots
            if (bot.getBotTeam() == BotTeam.NONE && otherBot.getBotTeam() == BotTeam.NONE) {
                // Two teamless bots may fight each other.
                return true;
            }
        }

        return false;
    }
}
