/*
 * Picks and holds a combat target for an ALLY-team bot near a player, and sends that player chat
 * lines about it. m_8036_ stores the player and a target in allyPlayer and priorityTarget, which
 * m_8056_, m_8037_ and m_8041_ then read, and m_8041_ clears the target and focusTicks.
 * findFocusTarget prefers an ENEMY bot whose m_21188_ is the player, otherwise the ENEMY bot with
 * the smallest m_21223_ value in range. Every 40th m_8037_ call redoes the choice, and each chat
 * line is gated by a random roll.
 */
package com.ixravio.ai.goal;

import com.ixravio.entity.BotTeam;
import com.ixravio.entity.EntityIxraVio;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * Coordinate combat with the nearest player:
 * - ALWAYS attack what the player is attacking
 * - Low health = FINISH THEM
 * - Use communication about targets
 */
public class BotFocusFireGoal extends Goal {
    private final EntityIxraVio bot;
    /**
     * Set by m_8036_ and by a switch in m_8037_; null after m_8041_.
     */
    private LivingEntity priorityTarget;
    private Player allyPlayer;
    /**
     * Counts m_8037_ calls since m_8056_ and drives the 40th-call and 60th-call checks.
     */
    private int focusTicks = 0;

    /**
     * Radius for the player search, the enemy box and isValidTarget; m_8045_ allows 1.5 times
     * this, which is 37.5.
     */
    private static final double FOCUS_RANGE = 25.0;
    /**
     * Ratio below which m_8056_ picks the finishing lines; 7 of 20 is exactly 0.35, so it does not
     * qualify.
     */
    private static final float LOW_HP_THRESHOLD = 0.35f;

    public BotFocusFireGoal(EntityIxraVio bot) {
        this.bot = bot;
        this.m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (bot.getBotTeam() != BotTeam.ALLY) return false;

        allyPlayer = findAllyPlayer();
        if (allyPlayer == null) return false;

        // Runs after allyPlayer is stored because findFocusTarget looks at that player's own
        // target first.
        priorityTarget = findFocusTarget();
        return priorityTarget != null;
    }

    @Override
    public boolean m_8045_() {
        if (bot.getBotTeam() != BotTeam.ALLY) return false;
        if (priorityTarget == null || !priorityTarget.m_6084_()) return false;
        // Looser than picking: a target whose m_20270_ result is 30 stays, though isValidTarget
        // would reject it at that value.
        if (bot.m_20270_(priorityTarget) > FOCUS_RANGE * 1.5) return false;
        return true;
    }

    @Override
    public void m_8056_() {
        focusTicks = 0;
        if (priorityTarget != null) {
            bot.m_6710_(priorityTarget);

            // Communicate
            if (allyPlayer != null && bot.m_217043_().m_188501_() < 0.4f) {
                String targetName = priorityTarget instanceof EntityIxraVio ?
                        priorityTarget.m_5446_().getString() : "enemy";
                // Ratio m_21223_ / m_21233_; for example 6 / 20 = 0.3, which is under 0.35 and
                // selects the first set of lines.
                float targetHealth = priorityTarget.m_21223_() / priorityTarget.m_21233_();

                String[] messages;
                if (targetHealth < LOW_HP_THRESHOLD) {
                    messages = new String[]{
                            "§a[" + bot.m_5446_().getString() + "] §6" + targetName + " is LOW! Finishing them!",
                            "§a[" + bot.m_5446_().getString() + "] §6Enemy weakened! Going in!",
                            "§a[" + bot.m_5446_().getString() + "] §6They're almost down!"
                    };
                } else {
                    messages = new String[]{
                            "§a[" + bot.m_5446_().getString() + "] §eTargeting " + targetName + "!",
                            "§a[" + bot.m_5446_().getString() + "] §eEngaging your target!",
                            "§a[" + bot.m_5446_().getString() + "] §eFocusing fire!"
                    };
                }

                allyPlayer.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                        messages[bot.m_217043_().m_188503_(messages.length)]));
            }
        }
    }

    @Override
    public void m_8037_() {
        focusTicks++;

        // Check if priority target changed
        if (focusTicks % 40 == 0) {
            LivingEntity newTarget = findFocusTarget();
            if (newTarget != null && newTarget != priorityTarget) {
                // A null current target counts as 1.0, so a new one below 0.8 replaces it.
                float currentTargetHP = priorityTarget != null ?
                        priorityTarget.m_21223_() / priorityTarget.m_21233_() : 1.0f;
                float newTargetHP = newTarget.m_21223_() / newTarget.m_21233_();

                // Switch if new target is significantly lower HP or current is dead
                if (newTargetHP < currentTargetHP - 0.2f || !priorityTarget.m_6084_()) {
                    // Needs the new ratio to be more than 0.2 under the current one: 0.5 against
                    // 0.75 switches, but 0.6 against 0.75 does not, unless the current target
                    // fails m_6084_.
                    priorityTarget = newTarget;
                    bot.m_6710_(newTarget);

                    // The 25% roll gates only the chat line; the switch above has already
                    // happened.
                    if (allyPlayer != null && bot.m_217043_().m_188501_() < 0.25f) {
                        allyPlayer.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                                "§a[" + bot.m_5446_().getString() + "] §7Switching target!"));
                    }
                }
            }
        }

        // Aggressive when target is low
        if (priorityTarget != null && focusTicks % 60 == 0) {
            // On every 60th call, a ratio under 0.2 gives a 50% chance of sending the chat line.
            float targetHP = priorityTarget.m_21223_() / priorityTarget.m_21233_();
            if (targetHP < 0.2f && allyPlayer != null) {
                if (bot.m_217043_().m_188501_() < 0.5f) {
                    allyPlayer.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                            "§c§l[" + bot.m_5446_().getString() + "] §6ONE MORE HIT!"));
                }
            }
        }
    }

    @Override
    public void m_8041_() {
        // If target died, celebrate
        if (priorityTarget != null && !priorityTarget.m_6084_() && allyPlayer != null) {
            // The 60% roll gates only the message; the reset below always runs.
            if (bot.m_217043_().m_188501_() < 0.6f) {
                String[] messages = {
                        "§a[" + bot.m_5446_().getString() + "] §a✓ Target eliminated!",
                        "§a[" + bot.m_5446_().getString() + "] §aOne down!",
                        "§a[" + bot.m_5446_().getString() + "] §aGot them!"
                };
                allyPlayer.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                        messages[bot.m_217043_().m_188503_(messages.length)]));
            }
        }

        priorityTarget = null;
        focusTicks = 0;
    }

    private Player findAllyPlayer() {
        return bot.m_9236_().m_45930_(bot, FOCUS_RANGE);
    }

    private LivingEntity findFocusTarget() {
        // ALWAYS prioritize what the player is attacking
        if (allyPlayer != null) {
            // The player's target still has to pass isValidTarget, so one whose m_20270_ result
            // exceeds 25 falls through to the nearby search.
            LivingEntity playerTarget = getPlayerTarget(allyPlayer);
            if (playerTarget != null && isValidTarget(playerTarget)) {
                return playerTarget;
            }
        }

        // If player has no target, focus on lowest health enemy nearby
        LivingEntity lowestHPEnemy = null;
        float lowestHP = Float.MAX_VALUE;

        // Collects only ENEMY-team bots that pass m_6084_ inside the bot's box grown by
        // FOCUS_RANGE.
        List<EntityIxraVio> enemies = bot.m_9236_().m_6443_(EntityIxraVio.class,
                bot.m_20191_().m_82400_(FOCUS_RANGE),
                e -> e.getBotTeam() == BotTeam.ENEMY && e.m_6084_());

        for (EntityIxraVio enemy : enemies) {
            float hp = enemy.m_21223_();
            // Strict less-than keeps the earlier enemy on ties; raw m_21223_ values are compared
            // here, not the ratios used in m_8037_.
            if (hp < lowestHP) {
                lowestHP = hp;
                lowestHPEnemy = enemy;
            }
        }

        if (lowestHPEnemy != null) {
            return lowestHPEnemy;
        }

        // Fall back to the first enemy found, if any
        return enemies.isEmpty() ? null : enemies.get(0);
    }

    private LivingEntity getPlayerTarget(Player player) {
        // Scans within 10 of the player's box and returns the first ENEMY whose m_21188_ is the
        // player, so list order decides among several matches.
        for (EntityIxraVio enemy : bot.m_9236_().m_45976_(EntityIxraVio.class,
                player.m_20191_().m_82400_(10))) {
            if (enemy.getBotTeam() == BotTeam.ENEMY && enemy.m_21188_() == player) {
                return enemy;
            }
        }
        return null;
    }

    private boolean isValidTarget(LivingEntity target) {
        if (target == null || !target.m_6084_()) return false;
        if (bot.m_20270_(target) > FOCUS_RANGE) return false;
        // Only ENEMY-team EntityIxraVio pass; every other entity type is rejected.
        if (target instanceof EntityIxraVio targetBot) {
            return targetBot.getBotTeam() == BotTeam.ENEMY;
        }
        return false;
    }
}
