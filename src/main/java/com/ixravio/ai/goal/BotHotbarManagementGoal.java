package com.ixravio.ai.goal;

import com.ixravio.entity.EntityIxraVio;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Periodically calls InventoryManager to keep hotbar organized.
 * Runs during combat.
 */
public class BotHotbarManagementGoal extends Goal {
    private final EntityIxraVio bot;
    private int managementTimer = 0;

    public BotHotbarManagementGoal(EntityIxraVio bot) {
        this.bot = bot;
        // Claims MOVE, so it shares that flag with the follow and golden apple goals.
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        // Only run management when in combat situations
        return bot.isInCombat();
    }

    @Override
    public void m_8056_() {
        managementTimer = 0;
    }

    @Override
    public void m_8037_() {
        // The timer resets on start, so the first organize happens 20 ticks into each combat
        // stretch.
        managementTimer++;

        // Organize hotbar every second (20 ticks)
        if (managementTimer >= 20) {
            bot.getInventoryManager().organizeHotbar();
            managementTimer = 0;
        }
    }
}
