package com.ixravio.ai.goal;

import com.ixravio.entity.EntityIxraVio;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Fake Heal Goal - God level feature
 * 
 * Симулирует использование Golden Apple, чтобы спровоцировать player
 * на атаку (misdirection / приманка).
 * 
 * Triggers:
 * - Health 40-70%
 * - Player на дистанции 4-8 блоков (чтобы видел "использование")
 * - Random chance (12% Godlike, иначе 6%)
 * - Use ONLY Godlike боты or difficulty level >= 3
 */
public class BotFakeHealGoal extends Goal {
    private final EntityIxraVio bot;
    private LivingEntity target;
    
    private boolean isExecutingFakeHeal = false;
    private int fakeHealTimer = 0;
    private int cooldownTimer = 0;
    
    private static final int FAKE_HEAL_DURATION = 15; // 0.75 секунд
    private static final int COOLDOWN_DURATION = 600; // 30 секунд
    private static final double BAIT_RANGE_MIN = 4;
    private static final double BAIT_RANGE_MAX = 8;
    
    public BotFakeHealGoal(EntityIxraVio bot) {
        this.bot = bot;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }
    
    @Override
    public boolean m_8036_() {
        // ONLY for Godlike or difficulty level >= 3
        if (!bot.isGodlike() && bot.getDifficultyLevel() < 3) return false;
        
        if (cooldownTimer > 0) {
            // Counted per call of m_8036_, not per tick.
            cooldownTimer--;
            return false;
        }
        
        // An attempt already in progress continues without a new roll or a new target lookup.
        if (isExecutingFakeHeal) return true;
        
        target = bot.m_5448_();
        if (target == null || !target.m_6084_()) return false;
        
        // Checks: Golden Apple in inventory
        if (!bot.getInventoryManager().hasGoldenApple()) return false;
        
        // Health между 40% и 70%
        double botHealth = bot.m_21223_() / bot.m_21233_();
        double distance = bot.m_20270_(target);
        
        // The bounds are strict: health of exactly 40% or 70%, or a distance of exactly 4 or 8
        // blocks, does not qualify.
        if (botHealth > 0.4 && botHealth < 0.7 && 
            distance > BAIT_RANGE_MIN && distance < BAIT_RANGE_MAX) {
            
            // 12% for Godlike, otherwise 6%
            double chance = bot.isGodlike() ? 0.12 : 0.06;
            
            if (bot.m_217043_().m_188501_() < chance) {
                // Starting here sets the flag, so m_8056_ sees it and does not reset the timer.
                initiateFakeHeal();
                return true;
            }
        }
        
        return false;
    }
    
    @Override
    public boolean m_8045_() {
        if (!isExecutingFakeHeal) return false;
        
        if (target == null || !target.m_6084_()) {
            endFakeHeal();
            return false;
        }
        
        if (fakeHealTimer > 0) {
            return true;
        } else {
            endFakeHeal();
            return false;
        }
    }
    
    @Override
    public void m_8056_() {
        if (!isExecutingFakeHeal) {
            initiateFakeHeal();
        }
    }
    
    @Override
    public void m_8041_() {
        endFakeHeal();
    }
    
    @Override
    public void m_8037_() {
        if (isExecutingFakeHeal && target != null) {
            // Decremented before the stage tests. Starting from 15, stage 1 covers values 14 to 6
            // (9 ticks) and stage 2 covers 5 to 1.
            fakeHealTimer--;
            
            // Stage 1: стоять неподвижно, смотреть по сторонам
            if (fakeHealTimer > FAKE_HEAL_DURATION - 10) {
                // Стоять неподвижно для "baiting"
                bot.m_21573_().m_26573_();
                bot.m_21563_().m_24950_(
                    bot.m_20185_() + bot.m_217043_().m_188583_() * 2.0,
                    bot.m_20186_(),
                    bot.m_20189_() + bot.m_217043_().m_188583_() * 2.0,
                    10, 10
                );
                
                // Switch на Golden Apple
                bot.getInventoryManager().switchToGoldenApple();
                
                // Начать "есть" Golden Apple
                bot.m_6672_(InteractionHand.MAIN_HAND);
            }
            // Stage 2: Ожидание player реакции
            else if (fakeHealTimer > 0) {
                bot.m_5810_();
                // Осмотреть player
                bot.m_21563_().m_24960_(target, 30, 30);
                bot.getInventoryManager().switchToBestMeleeWeapon();
            }
            else {
                // Конец эмуляции
                isExecutingFakeHeal = false;
            }
            
            // Если player подошёл вплотную - прервать первую стадию
            double distance = bot.m_20270_(target);
            // This runs after the stage was chosen, so setting the timer to 5 takes effect on the
            // next tick and skips the rest of stage 1.
            if (distance < 3 && fakeHealTimer > FAKE_HEAL_DURATION - 10) {
                fakeHealTimer = FAKE_HEAL_DURATION - 10; // Прервать early
            }
        }
    }
    
    private void initiateFakeHeal() {
        isExecutingFakeHeal = true;
        fakeHealTimer = FAKE_HEAL_DURATION;
    }
    
    private void endFakeHeal() {
        isExecutingFakeHeal = false;
        fakeHealTimer = 0;
        // Every way out, including a lost target, starts the full 600-unit cooldown.
        cooldownTimer = COOLDOWN_DURATION;
        
        bot.m_5810_();
        bot.getInventoryManager().switchToBestMeleeWeapon();
    }
    
    @Override
    public boolean m_183429_() {
        return true;
    }
}
