package com.ixravio.ai.goal;

import com.ixravio.entity.BotTeam;
import com.ixravio.entity.EntityIxraVio;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;

/**
 * Target-finding goal for players.
 * Includes line-of-sight checks and team awareness.
 * Bots will NOT target their own type - only players.
 */
public class BotNearestAttackablePlayerGoal extends NearestAttackableTargetGoal<Player> {
    private final EntityIxraVio bot;

    public BotNearestAttackablePlayerGoal(EntityIxraVio bot) {
        // Target players only (must be visible and reachable)
        super(bot, Player.class, 1, true, true, 
              createPlayerPredicate(bot));
        this.bot = bot;
    }

    @Override
    public boolean m_8036_() {
        // Allies shouldn't target players - they should protect them
        if (bot.getBotTeam() == BotTeam.ALLY) {
            return false;
        }

        // Don't target if match is over
        if (!bot.isMatchActive()) {
            return false;
        }

        // Don't target if we're already fighting another bot
        if (bot.m_5448_() != null && bot.m_5448_().m_6084_() && bot.m_5448_() instanceof EntityIxraVio) {
            return false;
        }

        return super.m_8036_();
    }

    @Override
    public boolean m_8045_() {
        // Continue targeting if we have a living target
        if (this.f_26050_ != null && this.f_26050_.m_6084_()) {
            return true;
        }
        return super.m_8045_();
    }

    /**
     * Creates a predicate for valid target players.
     */
    private static Predicate<LivingEntity> createPlayerPredicate(EntityIxraVio bot) {
        // The predicate reads the team on each call, so a team change takes effect on the next
        // search.
        return entity -> {
            if (entity instanceof Player player) {
                if (bot.getBotTeam() == BotTeam.ALLY) {
                    return false; // Allies don't auto-target players
                }
                
                // For enemies, target all players in range
                return !player.m_5833_() && !player.m_7500_() && !player.m_21224_();
            }
            return false;
        };
    }
}
