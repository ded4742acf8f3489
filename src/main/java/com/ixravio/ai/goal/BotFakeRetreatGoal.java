package com.ixravio.ai.goal;

import com.ixravio.entity.EntityIxraVio;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Fake Retreat Goal - behavior for misdirection
 * 
 * Когда HP бота заметно выше HP врага, бот "симулирует" отступление,
 * а затем снова нападает, используя surprise.
 * 
 * Phases:
 * 1. Retreat 1.5 секунды (movement away)
 * 2. Reverse + surprise melee
 * 3. Use for Godlike и high-difficulty ботов
 */
public class BotFakeRetreatGoal extends Goal {
    private final EntityIxraVio bot;
    private LivingEntity target;
    
    private boolean isExecutingFakeRetreat = false;
    private int retreatTimer = 0;
    private int cooldownTimer = 0;
    /**
     * Fixed when the retreat starts and not updated as the target moves. It is null outside a
     * retreat.
     */
    private Vec3 retreatDirection;
    
    private static final int RETREAT_DURATION = 30; // 1.5 секунд
    private static final int COOLDOWN_DURATION = 400; // 20 секунд
    private static final double RETREAT_SPEED = 0.4;
    private static final double ATTACK_RANGE = 3.5;
    
    public BotFakeRetreatGoal(EntityIxraVio bot) {
        this.bot = bot;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }
    
    @Override
    public boolean m_8036_() {
        // ONLY for Godlike или высокий level сложности
        if (!bot.isGodlike() && bot.getDifficultyLevel() < 3) return false;
        
        if (cooldownTimer > 0) {
            cooldownTimer--;
            return false;
        }
        
        if (isExecutingFakeRetreat) return true;
        
        target = bot.m_5448_();
        if (target == null || !target.m_6084_()) return false;
        
        // Checks: HP бота выше, чем HP врага
        double botHealth = bot.m_21223_() / bot.m_21233_();
        double targetHealth = target.m_21223_() / target.m_21233_();
        
        // Compares health fractions with a 0.2 margin: a bot at 0.9 qualifies against a target at
        // 0.65 but not against one at 0.7.
        if (botHealth > targetHealth + 0.2 && // Bot way ahead по HP
            bot.m_20270_(target) < 8) {
            
            // 8-15% chance depending on difficulty
            double chance = bot.isGodlike() ? 0.15 : 0.08;
            
            if (bot.m_217043_().m_188501_() < chance) {
                initiateFakeRetreat();
                return true;
            }
        }
        
        return false;
    }
    
    @Override
    public boolean m_8045_() {
        if (!isExecutingFakeRetreat) return false;
        
        if (target == null || !target.m_6084_()) {
            endFakeRetreat();
            return false;
        }
        
        if (retreatTimer > 0) {
            return true;
        } else {
            // Retreat закончился, есть enemy near?
            double distance = bot.m_20270_(target);
            if (distance < ATTACK_RANGE) {
                endFakeRetreat();
                return false;
            } else {
                endFakeRetreat();
                return false;
            }
        }
    }
    
    @Override
    public void m_8056_() {
        if (!isExecutingFakeRetreat) {
            initiateFakeRetreat();
        }
    }
    
    @Override
    public void m_8041_() {
        endFakeRetreat();
    }
    
    @Override
    public void m_8037_() {
        if (isExecutingFakeRetreat && target != null) {
            // Decremented first. Starting from 30, the bot retreats for 29 ticks, and the tick
            // that reaches 0 runs the attack branch once. m_8045_ then sees 0 and ends the goal,
            // so the dash gets a single tick.
            retreatTimer--;
            
            // Phase 1: Retreat
            if (retreatTimer > 0) {
                executeRetreatMovement();
                
                // Keep looking at target while retreating
                bot.m_21563_().m_24960_(target, 30, 30);
                
                // Sprint while retreating
                bot.m_6858_(true);
            }
            // Phase 2: Surprise melee attack!
            else {
                double distance = bot.m_20270_(target);
                // If the target is outside ATTACK_RANGE on that tick, no dash is issued and the
                // goal still ends.
                if (distance < ATTACK_RANGE) {
                    // Direct attack!
                    bot.m_21563_().m_24960_(target, 30, 30);
                    
                    // Dash forward to attack
                    Vec3 toTarget = target.m_20182_()
                        .m_82546_(bot.m_20182_())
                        .m_82541_();
                    
                    // Boost attack speed
                    bot.m_21573_().m_26519_(
                        bot.m_20185_() + toTarget.f_82479_ * 2,
                        bot.m_20186_(),
                        bot.m_20189_() + toTarget.f_82481_ * 2,
                        1.2
                    );
                    
                    // Attack would be handled by Melee Goal
                    isExecutingFakeRetreat = false;
                }
            }
        }
    }
    
    /**
     * Needs target to be set already. The direction is taken from both positions at this moment
     * only.
     */
    private void initiateFakeRetreat() {
        isExecutingFakeRetreat = true;
        retreatTimer = RETREAT_DURATION;
        
        // Calculate retreat direction (away from target)
        Vec3 awayFromTarget = bot.m_20182_()
            .m_82546_(target.m_20182_())
            .m_82541_();
        
        retreatDirection = awayFromTarget;
    }
    
    /**
     * Each tick asks for a point only 0.4 blocks ahead along the fixed direction, keeping the
     * current Y. For example, from x=10 with direction (1, 0, 0) the point is x=10.4. The same 0.4
     * is passed as the last argument.
     */
    private void executeRetreatMovement() {
        // Move backward/away from target
        Vec3 retreatPos = bot.m_20182_()
            .m_82520_(retreatDirection.f_82479_ * RETREAT_SPEED, 
                0,
                retreatDirection.f_82481_ * RETREAT_SPEED);
        
        bot.m_21573_().m_26519_(
            retreatPos.f_82479_, retreatPos.f_82480_, retreatPos.f_82481_, 
            RETREAT_SPEED
        );
    }
    
    private void endFakeRetreat() {
        isExecutingFakeRetreat = false;
        retreatTimer = 0;
        // Any end, including a lost target, starts the 400-unit cooldown.
        cooldownTimer = COOLDOWN_DURATION;
        retreatDirection = null;
    }
    
    @Override
    public boolean m_183429_() {
        return true;
    }
}
