package com.ixravio.ai.goal;

import com.ixravio.entity.BotTeam;
import com.ixravio.entity.EntityIxraVio;

import java.util.EnumSet;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Protect player goal - bot moves between player and enemies.
 * Activates when player health is low and a threat is nearby.
 */
public class BotProtectPlayerGoal extends Goal {
    private final EntityIxraVio bot;
    private Player protectedPlayer;
    private LivingEntity threatTarget;
    private int protectionTicks = 0;
    /**
     * Hysteresis: protection starts below 0.5 and stops only above 0.7. With 20 max health it
     * starts under 10 and stops above 14.
     */
    private static final float PROTECTION_THRESHOLD = 0.5f; // 50% health
    private static final float CRITICAL_THRESHOLD = 0.3f;   // 30% health
    private static final double PROTECTION_RANGE = 3.0;

    public BotProtectPlayerGoal(EntityIxraVio bot) {
        this.bot = bot;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // Only allies protect players
        if (bot.getBotTeam() != BotTeam.ALLY) {
            return false;
        }

        // Find player to protect
        protectedPlayer = findPlayerToProtect();
        if (protectedPlayer == null) {
            return false;
        }

        // Check if player needs protection
        float playerHealth = protectedPlayer.m_21223_() / protectedPlayer.m_21233_();
        if (playerHealth >= PROTECTION_THRESHOLD) {
            return false;
        }

        // Look for threat
        threatTarget = findThreat();
        // threatTarget is stored for m_8037_. protectedPlayer was already stored even if this
        // returns false.
        return threatTarget != null;
    }

    @Override
    public boolean m_8045_() {
        if (protectedPlayer == null || !protectedPlayer.m_6084_()) {
            return false;
        }

        if (bot.getBotTeam() != BotTeam.ALLY) {
            return false;
        }

        // Check if player still needs protection
        float playerHealth = protectedPlayer.m_21223_() / protectedPlayer.m_21233_();
        if (playerHealth > PROTECTION_THRESHOLD + 0.2f) { // Heal buffer
            return false;
        }

        // Check for a threat
        return (threatTarget = findThreat()) != null;
    }

    @Override
    public void m_8056_() {
        protectionTicks = 0;
        
        // Announce protection
        if (protectedPlayer != null && bot.m_217043_().m_188501_() < 0.5f) {
            String[] messages = {
                "§a[" + bot.m_5446_().getString() + "] §eI've got your back!",
                "§a[" + bot.m_5446_().getString() + "] §eMoving to protect you!",
                "§a[" + bot.m_5446_().getString() + "] §eStay behind me!",
                "§a[" + bot.m_5446_().getString() + "] §eI'll shield you!"
            };
            protectedPlayer.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                messages[bot.m_217043_().m_188503_(messages.length)]));
        }
    }

    @Override
    public void m_8037_() {
        if (protectedPlayer == null || threatTarget == null) {
            return;
        }

        protectionTicks++;

        // Position between player and threat
        Vec3 playerPos = protectedPlayer.m_20182_();
        Vec3 threatPos = threatTarget.m_20182_();
        
        // Calculate position between player and threat
        Vec3 toThreat = threatPos.m_82546_(playerPos).m_82541_();
        // The point 2 blocks from the player toward the threat, so the bot stands between them.
        Vec3 protectPos = playerPos.m_82549_(toThreat.m_82490_(2.0)); // 2 blocks towards the threat

        // Move to protection position
        bot.m_21573_().m_26519_(
            protectPos.f_82479_,
            protectPos.f_82480_,
            protectPos.f_82481_,
            1.3D // Faster when protecting
        );

        // Look at threat
        bot.m_21563_().m_24960_(threatTarget, 30.0F, 30.0F);

        float playerHealth = protectedPlayer.m_21223_() / protectedPlayer.m_21233_();
        // Below 0.3, a follow order to the player comes after the position move whenever the bot
        // is more than 3 blocks away.
        if (playerHealth < CRITICAL_THRESHOLD) {
            // Critical: stay close to the player
            double distToPlayer = bot.m_20270_(protectedPlayer);
            if (distToPlayer > PROTECTION_RANGE) {
                bot.m_21573_().m_5624_(protectedPlayer, 1.5D);
            }

            // Warn about critical state
            if (protectionTicks % 60 == 0 && bot.m_217043_().m_188501_() < 0.3f) {
                protectedPlayer.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                    "§c§l[" + bot.m_5446_().getString() + "] §eHold on! I'm covering you!"));
            }
        }

        // If threat is very close, set it as target
        if (bot.m_20270_(threatTarget) < 4.0) {
            bot.m_6710_(threatTarget);
        }
    }

    @Override
    public void m_8041_() {
        // protectedPlayer is kept here and looked up again on the next start.
        threatTarget = null;
        protectionTicks = 0;
        
        // Thank message
        if (protectedPlayer != null && protectedPlayer.m_6084_() && bot.m_217043_().m_188501_() < 0.3f) {
            protectedPlayer.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                "§a[" + bot.m_5446_().getString() + "] §7You're safe now."));
        }
    }

    /**
     * Find player within range to protect.
     */
    private Player findPlayerToProtect() {
        // Find nearest player within 30 blocks
        return bot.m_9236_().m_45930_(bot, 30.0);
    }

    /**
     * Find an enemy bot threatening the protected player.
     */
    private LivingEntity findThreat() {
        if (protectedPlayer == null) {
            return null;
        }

        // Find enemy bot targeting the player or close to them
        double searchRange = 20.0;
        // The box is centred on the bot, not the player. The first enemy in list order that
        // targets the player or is within 10 blocks of them is returned, not the nearest.
        for (EntityIxraVio otherBot : bot.m_9236_().m_45976_(
            EntityIxraVio.class,
            bot.m_20191_().m_82400_(searchRange))) {
            
            if (otherBot.getBotTeam() == BotTeam.ENEMY) {
                // Check if targeting player or near them
                LivingEntity target = otherBot.m_5448_();
                if (target == protectedPlayer || 
                    otherBot.m_20270_(protectedPlayer) < 10.0) {
                    return otherBot;
                }
            }
        }

        return null;
    }
}
