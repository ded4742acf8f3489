/*
 * Wraps the stock random look-around goal so the bot never starts looking around while it is in
 * combat, and otherwise defers to the parent's check.
 */
package com.ixravio.ai.goal;

import com.ixravio.entity.EntityIxraVio;

import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;

public class BotRandomLookAroundGoal extends RandomLookAroundGoal {

    private final EntityIxraVio bot;

    public BotRandomLookAroundGoal(EntityIxraVio bot) {
        super(bot);
        this.bot = bot;
    }

    @Override
    public boolean m_8036_() {
        if (bot.isInCombat()) return false;
        return super.m_8036_();
    }
}
