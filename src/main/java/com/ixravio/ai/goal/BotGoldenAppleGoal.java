/*
 * In an active match, when the decision unit returns EAT_GOLDEN_APPLE, the bot holds an enchanted
 * or regular golden apple while a 32-step countdown runs, then heals a flat amount and switches
 * back to a melee weapon. m_8036_ chooses the kind in useEnchanted, m_8056_ switches the item and
 * sets isEating and eatTimer, m_8037_ counts down and steps away from a target closer than 4, and
 * m_8041_ resets all three fields.
 */
package com.ixravio.ai.goal;

import com.ixravio.ai.BotDecisionUnit;
import com.ixravio.entity.EntityIxraVio;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Death Escape: Eat golden apples when low HP.
 * Critical health while under attack: EAT ENCHANTED GOLDEN APPLE first!
 */
public class BotGoldenAppleGoal extends Goal {
    private final EntityIxraVio bot;
    private int eatTimer = 0;
    /**
     * Set by m_8056_ and cleared only by m_8041_; while it is true, m_8036_ refuses.
     */
    private boolean isEating = false;
    private boolean useEnchanted = false;

    public BotGoldenAppleGoal(EntityIxraVio bot) {
        this.bot = bot;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
    }

    @Override
    public boolean m_8036_() {
        if (!bot.isMatchActive()) return false;
        if (isEating) return false;

        BotDecisionUnit.BotAction action = bot.getDecisionUnit().getOptimalAction();
        if (action == BotDecisionUnit.BotAction.EAT_GOLDEN_APPLE) {
            BotDecisionUnit.SituationContext context = bot.getDecisionUnit().getContext();

            // Critical danger: Use Enchanted Golden Apple if available
            if (context.isCriticalHealth && context.isBeingAttacked) {
                // The enchanted apple is tried first; if the bot has none, a low-health context
                // falls through to the regular apple.
                if (bot.getInventoryManager().hasEnchantedGoldenApple()) {
                    useEnchanted = true;
                    return true;
                }
            }

            // Low health: Use regular Golden Apple
            if (context.isLowHealth) {
                if (bot.getInventoryManager().hasGoldenApple()) {
                    useEnchanted = false;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean m_8045_() {
        return eatTimer > 0;
    }

    @Override
    public void m_8056_() {
        if (useEnchanted) {
            bot.getInventoryManager().switchToEnchantedGoldenApple();
        } else {
            bot.getInventoryManager().switchToGoldenApple();
        }
        isEating = true;
        // Healing comes on the 32nd m_8037_ call, when the countdown reaches 0 and m_8045_ turns
        // false.
        eatTimer = 32; // 1.6 seconds to eat
    }

    @Override
    public void m_8037_() {
        eatTimer--;

        if (eatTimer > 0 && bot.m_5448_() != null) {
            // Try to maintain distance while eating
            if (bot.m_20270_(bot.m_5448_()) < 4) {
                // The destination mirrors half the offset to the target: a target 2 east of the
                // bot gives a point 1 west.
                bot.m_21573_().m_26519_(
                        bot.m_20185_() - (bot.m_5448_().m_20185_() - bot.m_20185_()) * 0.5,
                        bot.m_20186_(),
                        bot.m_20189_() - (bot.m_5448_().m_20189_() - bot.m_20189_()) * 0.5,
                        1.2);
            }
        }

        // Apply healing when done
        if (eatTimer == 0) {
            // Healing based on type
            float healAmount = useEnchanted ? 4.0f : 2.0f; // Simplified instant heal
            // Flat heal of 4.0 for the enchanted apple and 2.0 otherwise.
            bot.m_5634_(healAmount);

            bot.getInventoryManager().switchToBestMeleeWeapon();
        }
    }

    @Override
    public void m_8041_() {
        eatTimer = 0;
        isEating = false;
        useEnchanted = false;
    }
}
