package com.ixravio.ai.goal;

import com.ixravio.entity.EntityIxraVio;

import net.minecraft.world.entity.ai.goal.RandomStrollGoal;

/**
 * Random stroll that doesnt run while the bot is in combat
 */
public class BotWaterAvoidingRandomStrollGoal extends RandomStrollGoal {

    public BotWaterAvoidingRandomStrollGoal(EntityIxraVio bot, double speedModifier) {
        super(bot, speedModifier);
    }

    @Override
    public boolean m_8036_() {
        // Combat stops strolling; otherwise the parent's own start check applies.
        if (super.f_25725_ instanceof EntityIxraVio bot && bot.isInCombat()) return false;
        return super.m_8036_();
    }
}
