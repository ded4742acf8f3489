package com.ixravio.ai.goal;

import com.ixravio.entity.EntityIxraVio;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;

/**
 * Like LookAtPlayerGoal but doesn't run while the bot is in combat.
 */
public class BotLookAtPlayerGoal extends LookAtPlayerGoal {

    public BotLookAtPlayerGoal(EntityIxraVio bot, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        super(bot, lookAtType, lookDistance);
    }

    @Override
    public boolean m_8036_() {
        // Don't look at things if we are in combat
        if (this.f_25512_ instanceof EntityIxraVio bot && bot.isInCombat()) {
            return false;
        }
        return super.m_8036_();
    }
}
