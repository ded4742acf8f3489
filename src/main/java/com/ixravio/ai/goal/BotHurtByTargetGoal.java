/*
 * Narrows the inherited retaliation check to Player targets that are not EntityIxraVio and that
 * pass the bot's m_6779_ check, then defers to the parent class for its remaining conditions.
 */
package com.ixravio.ai.goal;

import com.ixravio.entity.EntityIxraVio;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;

/**
 * Wrapper for HurtByTargetGoal that only retaliates against attackable players.
 */
public class BotHurtByTargetGoal extends HurtByTargetGoal {
    private final EntityIxraVio bot;

    public BotHurtByTargetGoal(EntityIxraVio bot, Class<?>... toIgnoreDamage) {
        super(bot, toIgnoreDamage);
        this.bot = bot;
    }

    @Override
    protected boolean m_26150_(LivingEntity target, TargetingConditions conditions) {
        if (target instanceof EntityIxraVio) {
            // Ignore other bots
            return false;
        }

        if (!(target instanceof Player)) {
            // Only retaliate against players
            return false;
        }

        // Checked before super, so a failed m_6779_ rejects the target without evaluating the
        // parent's conditions.
        if (!bot.m_6779_(target)) {
            return false;
        }

        return super.m_26150_(target, conditions);
    }
}
