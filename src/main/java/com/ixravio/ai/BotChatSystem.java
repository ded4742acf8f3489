/*
 * Builds bot chat lines by picking uniformly at random from fixed message pools, adding a legacy
 * color code, and sending the result to players through one of two paths. broadcastBotMessage
 * prefixes the bot's name in brackets, while broadcastTeamMessage adds a team-colored tag. A
 * single shared Random drives both the message picks and the chance gates in announceCombatStart
 * and announceAssist. The shouldCallForHelp and shouldCallFocus checks return ratio-based random
 * decisions and send nothing themselves. getNearbyTeammates gathers allied bots around a bot.
 */
package com.ixravio.ai;

import com.ixravio.entity.BotTeam;
import com.ixravio.entity.EntityIxraVio;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * Bot chat system with randomized messages
 */
public class BotChatSystem {
    /**
     * Shared by every static method, so message choice and the chance rolls draw from one
     * sequence.
     */
    private static final Random RANDOM = new Random();

    // Kill taunts
    private static final String[] KILL_TAUNTS = {
        "GG, better luck next time!",
        "Too easy!",
        "Outplayed!",
        "Down you go!",
        "Rekt!",
        "Git gud!",
        "That's how it's done!",
        "Sit down!",
        "Ez clap!",
        "Calculated!",
        "Skill diff!",
        "No contest!",
        "You thought!",
        "Not today!",
        "Destroyed!"
    };

    // Combat start messages
    private static final String[] COMBAT_START = {
        "Let's dance!",
        "Bring it on!",
        "Your move!",
        "Come at me!",
        "Let's go!",
        "Show me what you got!",
        "Ready when you are!",
        "This'll be quick!",
        "Time to shine!"
    };

    // Team coordination calls
    private static final String[] CALL_HELP = {
        "Need backup!",
        "Help me out!",
        "Getting overwhelmed!",
        "Could use some assistance!",
        "Little help here!",
        "I'm taking heavy fire!",
        "Someone cover me!",
        "Need support!"
    };

    /**
     * Each entry carries a {target} placeholder that callFocusTarget fills with the target's
     * display name.
     */
    private static final String[] CALL_FOCUS = {
        "Focus {target}!",
        "Target {target}!",
        "Everyone on {target}!",
        "Get {target}!",
        "Burning down {target}!",
        "{target} is low!",
        "Finish {target}!",
        "Priority target: {target}!"
    };

    private static final String[] CALL_ASSIST = {
        "I got your back!",
        "On my way!",
        "Coming to help!",
        "Covering you!",
        "Engaging!",
        "I'm with you!",
        "Assisting!"
    };

    // Contextual messages
    private static final String[] VICTORY = {
        "Team diff!",
        "Too strong!",
        "Flawless victory!",
        "Dominated!",
        "Unstoppable!",
        "Perfection!",
        "Clean sweep!"
    };

    private static final String[] RETREAT = {
        "Falling back!",
        "Tactical retreat!",
        "Getting out!",
        "Need to heal!",
        "Repositioning!",
        "Give me space!"
    };

    /**
     * Send kill taunt
     */
    public static void announceKill(EntityIxraVio killer, LivingEntity victim) {
        String taunt = getRandomString(KILL_TAUNTS);
        String victimName = victim.m_5446_().getString();

        // Yields for example "[Bot] §eToo easy! §7(vs Zombie)": the taunt shows in yellow and the
        // victim suffix in gray.
        broadcastBotMessage(killer, "§e" + taunt + " §7(vs " + victimName + ")");
    }

    /**
     * Send combat start message
     */
    public static void announceCombatStart(EntityIxraVio bot, LivingEntity target) {
        // Only chat sometimes
        if (RANDOM.nextFloat() < 0.3f) {
            // Reached on about 30% of calls; the other calls send nothing.
            String taunt = getRandomString(COMBAT_START);
            broadcastBotMessage(bot, taunt);
        }
    }

    /**
     * Call for team help
     */
    public static void callForHelp(EntityIxraVio bot) {
        String message = getRandomString(CALL_HELP);
        broadcastTeamMessage(bot, "§c" + message);
    }

    /**
     * Call focus target
     */
    public static void callFocusTarget(EntityIxraVio bot, LivingEntity target) {
        String targetName = target.m_5446_().getString();
        // replace swaps every {target} occurrence, so a pool entry could hold the placeholder more
        // than once.
        String message = getRandomString(CALL_FOCUS).replace("{target}", targetName);
        broadcastTeamMessage(bot, "§6" + message);
    }

    /**
     * Announce assisting a teammate
     */
    public static void announceAssist(EntityIxraVio bot, EntityIxraVio teammate) {
        // Only about 40% of calls produce a message.
        if (RANDOM.nextFloat() < 0.4f) {
            String message = getRandomString(CALL_ASSIST);
            broadcastTeamMessage(bot, "§a" + message);
        }
    }

    /**
     * Retreat announcement
     */
    public static void announceRetreat(EntityIxraVio bot) {
        String message = getRandomString(RETREAT);
        broadcastTeamMessage(bot, "§c" + message);
    }

    /**
     * Victory message
     */
    public static void announceVictory(EntityIxraVio bot) {
        String message = getRandomString(VICTORY);
        // §6§l makes the line gold and bold.
        broadcastBotMessage(bot, "§6§l" + message);
    }

    /**
     * Broadcast bot message to all players
     */
    private static void broadcastBotMessage(EntityIxraVio bot, String message) {
        // Nothing is sent unless the bot's level is a ServerLevel.
        if (bot.m_9236_() instanceof ServerLevel serverLevel) {
            String botName = bot.m_5446_().getString();
            Component chatMessage = Component.m_237113_("[" + botName + "] " + message);

            serverLevel.m_7654_().m_6846_().m_11314_().forEach(player ->
                player.m_213846_(chatMessage)
            );
        }
    }

    /**
     * Broadcast team-prefixed message to all players
     */
    private static void broadcastTeamMessage(EntityIxraVio bot, String message) {
        if (bot.m_9236_() instanceof ServerLevel serverLevel) {
            String botName = bot.m_5446_().getString();
            BotTeam team = bot.getBotTeam();
            // Any team other than TEAM_1 first gets the Team 2 tag, and only ALLY is then
            // overridden, so a team that is neither TEAM_1 nor ALLY displays as "[Team 2]".
            String prefix = team == BotTeam.TEAM_1 ? "§9[Team 1] " : "§6[Team 2] ";
            if (team == BotTeam.ALLY) prefix = "§a[Ally] ";

            // §f resets the text after the name to white, but callers pass messages that start
            // with their own color code, so that later code wins. For example, "§9[Team 1] Bot:
            // §f§cNeed backup!" shows the message in red.
            Component chatMessage = Component.m_237113_(prefix + botName + ": §f" + message);

            serverLevel.m_7654_().m_6846_().m_11314_().forEach(player ->
                player.m_213846_(chatMessage)
            );
        }
    }

    /**
     * Get random string from array
     */
    private static String getRandomString(String[] array) {
        // nextInt(length) returns 0..length-1, so every entry is reachable. An empty array would
        // throw, and none of the pools here is empty.
        return array[RANDOM.nextInt(array.length)];
    }

    /**
     * Check if bot should call for help based on situation
     */
    public static boolean shouldCallForHelp(EntityIxraVio bot) {
        // Call for help if health is low
        if (bot.m_21223_() / bot.m_21233_() < 0.3f) {
            // The ratio must be strictly under 0.3. With values 5 and 20 the ratio is 0.25, so a
            // 20% roll follows; with 6 and 20 it is exactly 0.3 and the method returns false
            // without rolling.
            return RANDOM.nextFloat() < 0.2f; // 20% chance when health is low
        }
        return false;
    }

    /**
     * Check if bot should call specific target
     */
    public static boolean shouldCallFocus(EntityIxraVio bot, LivingEntity target) {
        // Call focus if target is low health
        if (target.m_21223_() / target.m_21233_() < 0.4f) {
            // The comparison is strict: 8 of 20 gives exactly 0.4 and returns false, while 7 of 20
            // gives 0.35 and rolls the 25% chance.
            return RANDOM.nextFloat() < 0.25f; // 25% chance when target is low
        }
        return false;
    }

    /**
     * Get allied bots within the given radius
     */
    public static List<EntityIxraVio> getNearbyTeammates(EntityIxraVio bot, double radius) {
        List<EntityIxraVio> teammates = new ArrayList<>();

        if (bot.m_9236_() instanceof ServerLevel serverLevel) {
            // The query area is built around the bot itself, so the bot can appear in the result;
            // the identity check below drops it.
            List<EntityIxraVio> nearbyBots = serverLevel.m_45976_(
                EntityIxraVio.class,
                bot.m_20191_().m_82400_(radius)
            );

            for (EntityIxraVio other : nearbyBots) {
                // Membership is decided by isAllyOf on the two teams. Off the server the list
                // stays empty rather than null.
                if (other != bot && bot.getBotTeam().isAllyOf(other.getBotTeam())) {
                    teammates.add(other);
                }
            }
        }

        return teammates;
    }
}
