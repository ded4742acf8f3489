package com.ixravio.ai.goal;

import com.ixravio.entity.EntityIxraVio;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.phys.Vec3;

/**
 * Goal для стратегического использования Ender Pearls
 * 
 * Сценарии использования:
 * 1. Форсированный pearl (флаг от бота)
 * 2. Escape при низком HP (<40%) и близком враге
 * 3. Под водой при малом запасе воздуха
 * 4. Смена позиции на средней дистанции (агрессивный бот)
 * 5. Уход от спринтующего врага вблизи
 * 6. Смена позиции, когда бот стоит на месте
 */
public class BotEnderPearlGoal extends Goal {
    private final EntityIxraVio bot;
    /**
     * Counted down only on calls to m_8036_, before any other check, so it also runs out while the
     * match is inactive or no target exists.
     */
    private int pearlCooldown = 0;
    /**
     * This is the only thing m_8045_ checks, so the goal keeps running until this reaches 0, which
     * is right after the throw.
     */
    private int throwDelay = 0;
    
    public BotEnderPearlGoal(EntityIxraVio bot) {
        this.bot = bot;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }
    
    @Override
    public boolean m_8036_() {
        if (pearlCooldown > 0) {
            pearlCooldown--;
            return false;
        }
        if (!bot.isMatchActive()) return false;
        
        LivingEntity target = bot.m_5448_();
        if (target == null || !target.m_6084_()) return false;
        
        // Проверить, есть ли pearls
        if (!bot.getInventoryManager().hasEnderPearls()) return false;
        
        // Выполнить проверку решений
        if (!bot.getDecisionUnit().shouldUseEnderPearl()) return false;
        
        double distance = bot.m_20270_(target);
        // The rules below use strict tests: exactly 0.4 (8 of 20) is not critical and exactly 0.6
        // is not "above 0.6".
        float healthPercent = bot.m_21223_() / bot.m_21233_();
        
        // The forced flag is read only after the pearl and decision checks, so a forced request is
        // still refused without pearls. It is cleared in m_8056_, not here.
        if (bot.shouldForceEnderPearl()) {
            // Форсированное использование
            return true;
        }
        
        // 1. Критический HP и враг близко
        if (healthPercent < 0.4f && distance < 8) {
            return true;
        }
        
        // 2. Под водой с уменьшением air
        if (bot.m_20069_() && bot.m_20146_() < 100) {
            return true;
        }
        
        // 3. Позиционное преимущество на средней дистанции
        if (healthPercent > 0.6f && distance > 15 && distance < 30) {
            // Только агрессивный бот использует pearl для смены позиции
            return bot.getAggressionLevel() > 0.7f;
        }
        
        // 4. Враг спринтует вплотную
        if (target.m_20142_() && distance < 5) {
            // Rolled again on every call while the target sprints within 5 blocks, so the chances
            // add up over consecutive calls.
            return bot.m_217043_().m_188501_() < 0.3f;
        }
        
        // 5. Бот почти не двигается: pearl для смены позиции
        double horizontalSpeed = bot.m_20184_().m_165924_();
        // Rule 3 returns for every distance between 15 and 30 when health is above 0.6. A
        // non-aggressive bot at 15-25 blocks therefore never reaches this roll, even though that
        // range falls inside this window.
        if (horizontalSpeed < 0.05 && distance > 8 && distance < 25) {
            return bot.m_217043_().m_188501_() < 0.2f;
        }
        
        return false;
    }
    
    @Override
    public boolean m_8045_() {
        return throwDelay > 0;
    }
    
    @Override
    public void m_8056_() {
        // Counts down from 5: the pearl is selected when the value reaches 2 (third tick) and
        // thrown at 0 (fifth tick).
        throwDelay = 5; // 0.25 seconds delay for targeting
        bot.clearForceEnderPearl(); // Очистить флаг после старта
        bot.m_21573_().m_26573_();
    }
    
    @Override
    public void m_8037_() {
        LivingEntity target = bot.m_5448_();
        if (target == null) {
            // Calling the stop method directly sets throwDelay to 0, which ends the goal. It also
            // starts the cooldown even though nothing was thrown.
            this.m_8041_();
            return;
        }
        
        throwDelay--;
        
        // Переключиться on pearl
        if (throwDelay == 2) {
            bot.getInventoryManager().switchToEnderPearl();
        }
        
        // Бросить pearl
        if (throwDelay == 0) {
            throwEnderPearl(target);
        }
    }
    
    @Override
    public void m_8041_() {
        throwDelay = 0;
        pearlCooldown = 100 + bot.m_217043_().m_188503_(100); // 5-10 sec cooldown
    }
    
    @Override
    public boolean m_183429_() {
        return true;
    }
    
    private void throwEnderPearl(LivingEntity target) {
        float healthPercent = bot.m_21223_() / bot.m_21233_();
        
        // Вычислить позицию for pearl
        Vec3 targetPos;
        
        // Health is read again at throw time, so damage taken during the 5-tick delay can turn a
        // repositioning throw into an escape throw.
        if (healthPercent < 0.4f) {
            // Escape: throw away from target
            Vec3 awayDirection = bot.m_20182_().m_82546_(target.m_20182_()).m_82541_();
            double throwDistance = 10 + bot.m_217043_().m_188500_() * 10;
            targetPos = bot.m_20182_().m_82549_(awayDirection.m_82490_(throwDistance));
        } else {
            // Position: throw behind target
            Vec3 targetLook = target.m_20154_();
            Vec3 behindTarget = target.m_20182_().m_82549_(targetLook.m_82490_(-2));
            // The spot is 2 blocks against the target's look vector, so it depends on where the
            // target faces, not on where the bot stands.
            targetPos = behindTarget;
        }
        
        // Вычислить velocity for pearl
        Vec3 throwVec = targetPos.m_82546_(bot.m_20182_());
        double horizontalDist = Math.sqrt(throwVec.f_82479_ * throwVec.f_82479_ + throwVec.f_82481_ * throwVec.f_82481_);
        double verticalDist = throwVec.f_82480_;
        
        double velocity = 1.5;
        double angle = Math.atan2(verticalDist, horizontalDist);
        // Example: a level target 10 blocks away gives atan2(0, 10) = 0, then 0.2 rad. Horizontal
        // speed becomes cos(0.2) * 1.5 ≈ 1.47 and vertical speed sin(0.2) * 1.5 + 0.1 ≈ 0.40.
        angle += 0.2; // Add arc for smooth trajectory
        
        double vx = Math.cos(angle) * (throwVec.f_82479_ / horizontalDist) * velocity;
        double vy = Math.sin(angle) * velocity + 0.1;
        double vz = Math.cos(angle) * (throwVec.f_82481_ / horizontalDist) * velocity;
        
        // Создать pearl entity
        ThrownEnderpearl pearl = new ThrownEnderpearl(bot.m_9236_(), bot);
        pearl.m_6034_(bot.m_20185_(), bot.m_20188_() - 0.1, bot.m_20189_());
        pearl.m_6686_(vx, vy, vz, 1.5f, 1.0f);
        
        bot.m_9236_().m_7967_(pearl);
        bot.m_6674_(InteractionHand.MAIN_HAND);
        
        // Consume pearl item
        bot.getInventoryManager().consumeEnderPearl();
    }
}
