/*
 * Throws a snowball at the current target when the decision unit picks projectiles and the bot
 * holds snowballs or eggs. The start check passes and caches the target, start switches to the
 * projectile item and sets a 15-tick timer, and each tick counts it down. The throw happens once,
 * at timer 10, and the bot switches back to melee below 5. The goal runs until the timer reaches
 * zero, and stopping sets a 30-tick cooldown.
 */
package com.ixravio.ai.goal;

import com.ixravio.ai.BotDecisionUnit;
import com.ixravio.entity.EntityIxraVio;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.phys.Vec3;

/**
 * Throws projectiles (snowballs/eggs) at opponents instead of using melee.
 */
public class BotProjectileGoal extends Goal {
    private final EntityIxraVio bot;
    private LivingEntity target;
    /**
     * Ticks down only inside the start check, one step per poll, so the cooldown lasts as long as
     * 30 polls.
     */
    private int throwCooldown = 0;
    /**
     * Starts at 15 and drops by one each tick; the goal keeps running only while it is above zero.
     */
    private int throwTimer = 0;
    
    public BotProjectileGoal(EntityIxraVio bot) {
        this.bot = bot;
        this.m_7021_(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // Don't use if match is over
        if (!bot.isMatchActive()) {
            return false;
        }
        
        // Check cooldown
        if (throwCooldown > 0) {
            throwCooldown--;
            return false;
        }
        
        // Only use when decision unit says to throw projectiles
        BotDecisionUnit.BotAction action = bot.getDecisionUnit().getOptimalAction();
        if (action != BotDecisionUnit.BotAction.USE_PROJECTILES) {
            return false;
        }
        
        // Cached for the tick and continue checks, and cleared again on stop.
        target = bot.m_5448_();
        if (target == null || !target.m_6084_()) {
            return false;
        }
        
        // Must have snowballs or eggs
        return bot.getInventoryManager().hasSnowballs() || bot.getInventoryManager().hasEggs();
    }

    @Override
    public boolean m_8045_() {
        return target != null && target.m_6084_() && throwTimer > 0;
    }

    @Override
    public void m_8056_() {
        // Switch to projectile
        if (bot.getInventoryManager().hasSnowballs()) {
            bot.getInventoryManager().switchToSnowballs();
        } else if (bot.getInventoryManager().hasEggs()) {
            bot.getInventoryManager().switchToEggs();
        }
        
        throwTimer = 15; // 0.75 seconds to aim and throw
    }

    @Override
    public void m_8037_() {
        if (target == null || !target.m_6084_()) {
            m_8041_();
            return;
        }
        
        // The timer drops before the check, so the throw falls on the fifth tick (15 to 10). If
        // the target is 8 or more blocks away then, no throw is made for this run.
        throwTimer--;
        
        // Look at target
        bot.m_21563_().m_24960_(target, 30.0F, 30.0F);
        
        double distance = bot.m_20270_(target);
        
        if (throwTimer == 10 && distance < 8.0) { // Throw when aimed well
            // Aims at 80% of the target's eye height above its feet.
            Vec3 targetPos = target.m_20182_().m_82520_(0, target.m_20192_() * 0.8, 0);
            Vec3 botPos = bot.m_20182_().m_82520_(0, bot.m_20192_(), 0);
            
            Vec3 direction = targetPos.m_82546_(botPos).m_82541_();
            
            // Throw projectile
            Snowball projectile = new Snowball(bot.m_9236_(), bot);
            projectile.m_6034_(botPos.f_82479_, botPos.f_82480_, botPos.f_82481_);
            // The direction is unit length, so 1.5 sets the launch speed and 1.0 the random
            // spread.
            projectile.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, 1.5F, 1.0F);
            bot.m_9236_().m_7967_(projectile);
        }

        // Switch back to melee
        if (throwTimer < 5) {
            // Repeats on each of the last few ticks, while the timer counts from 4 down to 0.
            bot.getInventoryManager().switchToBestMeleeWeapon();
        }
    }

    @Override
    public void m_8041_() {
        throwTimer = 0;
        // Also reached from the tick when the target dies, so the cooldown applies then too.
        throwCooldown = 30; // 1.5 second cooldown
        target = null;
    }
}
