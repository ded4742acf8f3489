/*
 * Lets the bot recover health by eating food or by throwing a healing potion at its own feet. The
 * entry check weighs the decision unit, the health fraction against a threshold set by aggression,
 * and combat state. The start step picks a potion or food and sets eatTimer. The tick step counts
 * eatTimer down, and the goal keeps running while it is above zero. The stop step clears the timer
 * and calls m_5810_ on the bot.
 */
package com.ixravio.ai.goal;

import com.ixravio.entity.EntityIxraVio;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;

public class BotSelfHealGoal extends Goal {

    private final EntityIxraVio bot;
    private int eatTimer = 0;

    public BotSelfHealGoal(EntityIxraVio bot) {
        this.bot = bot;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // Decision unit decided not to heal
        if (!bot.getDecisionUnit().shouldHeal()) return false;

        float healthPercentage = bot.m_21223_() / bot.m_21233_();
        // Above 0.8 aggression the bot heals at 80% health or lower, otherwise at 70% or lower;
        // for example 14 of 20 health is 0.7, which still passes.
        float healThreshold = bot.getAggressionLevel() > 0.8F ? 0.8F : 0.7F;

        if (healthPercentage > healThreshold) return false;
        // In combat the bot waits until it is at half health or lower.
        if (bot.isInCombat() && healthPercentage > 0.5F) return false;

        // Any food is enough to start; a potion only counts below 60% health, so at 65% with
        // potions and no food the goal does not start.
        return bot.getInventoryManager().hasFood() || (healthPercentage < 0.6F && bot.getInventoryManager().hasHealingPotion());
    }

    @Override
    public boolean m_8045_() {
        return this.eatTimer > 0;
    }

    @Override
    public void m_8056_() {
        float healthPercentage = bot.m_21223_() / bot.m_21233_();

        // Try a potion first
        if (healthPercentage < 0.6F && bot.getInventoryManager().hasHealingPotion()) {
            // The short 10-tick timer keeps the goal running briefly after the throw.
            useSplashPotion();
            this.eatTimer = 10;
        } else if (healthPercentage < 0.3F && bot.getInventoryManager().hasHealingPotion()) {
            useSplashPotion();
            this.eatTimer = 10;
        } else {
            // Eat food instead
            useFood();
        }

        if (!bot.isInCombat()) {
            // The bot's navigation is only told to stop out of combat, so during a fight its path
            // is left alone.
            bot.m_21573_().m_26573_();
        }
    }

    @Override
    public void m_8037_() {
        this.eatTimer--;

        // Eating from 32 reaches 1 on the 31st tick, so m_5810_ runs one tick before the goal
        // ends.
        if (this.eatTimer == 1) {
            bot.m_5810_();
        }
    }

    @Override
    public void m_8041_() {
        // Clearing the timer means an interrupted heal leaves no leftover count for the next
        // start.
        this.eatTimer = 0;
        bot.m_5810_();
    }

    private void useFood() {
        ItemStack food = bot.getInventoryManager().getBestFood();

        // With no food, eatTimer stays at zero, so the goal stops at its next continue check.
        if (!food.m_41619_()) {
            bot.getInventoryManager().switchToItem(food.m_41720_());
            bot.m_6672_(InteractionHand.MAIN_HAND);
            this.eatTimer = 32; // Eating takes 32 ticks, 1.6 seconds
        }
    }

    private void useSplashPotion() {
        // Check if we have a potion, and try to use it
        if (!bot.getInventoryManager().switchToHealingPotion()) return;

        // If no healing potion could be switched to, nothing is thrown or consumed.
        bot.m_6674_(InteractionHand.MAIN_HAND);

        // Throw the potion
        ThrownPotion potion = new ThrownPotion(bot.m_9236_(), bot);
        // The projectile gets a new potion stack built through PotionUtils, not the held item.
        potion.m_37446_(PotionUtils.m_43549_(new ItemStack(Items.f_42736_), Potions.f_43623_));
        potion.m_6034_(bot.m_20185_(), bot.m_20188_(), bot.m_20189_());
        potion.m_6686_(0, -1, 0, 0.5F, 1.0F); // Pitch down to hit ground

        bot.m_9236_().m_7967_(potion);
        // The potion leaves the inventory only here, after the projectile has been added to the
        // world.
        bot.getInventoryManager().consumeHealingPotion();
    }
}
