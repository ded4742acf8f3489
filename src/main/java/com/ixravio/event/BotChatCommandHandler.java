/*
 * Reacts to every server chat message. It may let one random nearby bot of any team reply, then
 * checks the message against a fixed list of command patterns and, on the first match, steers ally
 * bots within 50 blocks. Allies are steered by pathing them, giving them a target or teleporting
 * them, and at most one ally line is sent back to the speaker. One static timestamp is shared by
 * all players and bots, so a bot reply and an ally line share one 4-second window.
 */
package com.ixravio.event;

import com.ixravio.entity.BotTeam;
import com.ixravio.entity.EntityIxraVio;

import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles chat commands for bot tactical control
 * Players can command allies for tactical coordination
 */
@Mod.EventBusSubscriber(modid = "pvpbotmod")
public class BotChatCommandHandler {
    
    /**
     * Compared against the time elapsed since lastBotResponseTime. For example, a reply at 10000
     * ms blocks chat until 14000 ms.
     */
    private static final long BOT_CHAT_COOLDOWN_MS = 4000L; // 4 seconds between bot chat responses
    /**
     * Starting at 0 makes the first message pass the cooldown, because the elapsed time is then
     * the whole current epoch time.
     */
    private static long lastBotResponseTime = 0;
    
    // Command patterns (case-insensitive)
    private static final Pattern HELP_PATTERN = Pattern.compile("\\b(help|help me|save me|i need help|sos|rescue)\\b", Pattern.CASE_INSENSITIVE);
    /**
     * Patterns are tested in a fixed order, help first, and only the first match runs. So "help me
     * attack" runs the help handler, not attack.
     */
    private static final Pattern HEAL_PATTERN = Pattern.compile("\\b(heal|heal me|need healing|low hp|low health|im dying|i'm dying)\\b", Pattern.CASE_INSENSITIVE);
    /**
     * Matching "attack this" here before ATTACK_PATTERN sees "attack" sends that phrase to the
     * focus handler.
     */
    private static final Pattern FOCUS_PATTERN = Pattern.compile("\\b(focus|target|attack this|kill (him|her|them|it)|focus fire)\\b", Pattern.CASE_INSENSITIVE);
    /**
     * The \b boundaries make "run" match "run!" but not "running".
     */
    private static final Pattern RETREAT_PATTERN = Pattern.compile("\\b(retreat|fall back|run|escape|get out|back off)\\b", Pattern.CASE_INSENSITIVE);
    /**
     * "go" is a whole word here, so "let's go" matches while "good" does not.
     */
    private static final Pattern ATTACK_PATTERN = Pattern.compile("\\b(attack|charge|go|engage|fight)\\b", Pattern.CASE_INSENSITIVE);
    /**
     * Only reached when none of the five earlier patterns matched.
     */
    private static final Pattern REGROUP_PATTERN = Pattern.compile("\\b(regroup|come here|follow me|to me|group up)\\b", Pattern.CASE_INSENSITIVE);
    
    /**
     * Runs for every chat line, so both the reply roll and the command check happen on each
     * message.
     */
    @SubscribeEvent
    public static void onServerChat(ServerChatEvent event) {
        ServerPlayer player = event.getPlayer();
        String message = event.getMessage().getString();
        
        // GLOBAL INTERACTION: Nearby bots might respond to the player
        if (player.m_9236_() instanceof ServerLevel level) {
            // This reply pool spans all teams within 64 of the player's box and is filtered only
            // by m_6084_. Command allies use a separate, smaller ALLY-only query.
            List<EntityIxraVio> nearbyBots = level.m_6443_(EntityIxraVio.class, 
                player.m_20191_().m_82400_(64), bot -> bot.m_6084_());
            
            long now = System.currentTimeMillis();
            // Example: last reply at 10000 ms and a message at 13000 ms give 3000 < 4000, so no
            // bot rolls to reply.
            if (now - lastBotResponseTime >= BOT_CHAT_COOLDOWN_MS) {
                int responses = 0;
                // Shuffling varies which bot gets the first roll, so the list order does not
                // always favour one bot.
                Collections.shuffle(nearbyBots);
                for (EntityIxraVio bot : nearbyBots) {
                    // A bot that fails its roll lets the next bot try, until one succeeds.
                    if (responses >= 1) break; // Only ONE bot per message
                    
                    // Base chance is 25%. Example: bot "Rex" and message "rex, over here" contain
                    // the name case-insensitively, giving 85%. An unnamed bot in an active match
                    // gets 35%.
                    float chance = 0.25f;
                    if (message.toLowerCase().contains(bot.getBotName().toLowerCase())) {
                        chance = 0.85f;
                    } else if (bot.isMatchActive()) {
                        chance = 0.35f;
                    }
                    
                    // The bot replies only when its random roll falls below the chosen chance.
                    if (bot.m_217043_().m_188501_() < chance) {
                        bot.getBotChatSystem().respondToPlayer(message, player.m_7755_().getString());
                        responses++;
                        // Only a successful reply restarts the cooldown. Failed rolls leave the
                        // window open for the next message.
                        lastBotResponseTime = System.currentTimeMillis();
                    }
                }
            }

            // TACTICAL COMMANDS: Only affect allies
            List<EntityIxraVio> allies = level.m_6443_(EntityIxraVio.class, 
                player.m_20191_().m_82400_(50), 
                bot -> bot.getBotTeam() == BotTeam.ALLY && bot.m_6084_());
            
            // Returning here skips command matching only; the reply step above has already run.
            if (allies.isEmpty()) return;
            
            // Rechecked after the reply step, so a bot that just replied suppresses ally lines for
            // this message. Movement and targeting still happen.
            boolean allowAllyChat = System.currentTimeMillis() - lastBotResponseTime >= BOT_CHAT_COOLDOWN_MS;
            
            // Check for commands and execute tactical behavior
            if (HELP_PATTERN.matcher(message).find()) {
                // The timestamp is restarted whenever chat was allowed, even if every ally's roll
                // failed and nothing was sent.
                handleHelpCommand(player, allies, allowAllyChat);
                if (allowAllyChat) lastBotResponseTime = System.currentTimeMillis();
            } else if (HEAL_PATTERN.matcher(message).find()) {
                handleHealCommand(player, allies, allowAllyChat);
                if (allowAllyChat) lastBotResponseTime = System.currentTimeMillis();
            } else if (FOCUS_PATTERN.matcher(message).find()) {
                handleFocusCommand(player, allies, allowAllyChat);
                if (allowAllyChat) lastBotResponseTime = System.currentTimeMillis();
            } else if (RETREAT_PATTERN.matcher(message).find()) {
                handleRetreatCommand(player, allies, allowAllyChat);
                if (allowAllyChat) lastBotResponseTime = System.currentTimeMillis();
            } else if (ATTACK_PATTERN.matcher(message).find()) {
                handleAttackCommand(player, allies, allowAllyChat);
                if (allowAllyChat) lastBotResponseTime = System.currentTimeMillis();
            } else if (REGROUP_PATTERN.matcher(message).find()) {
                handleRegroupCommand(player, allies, allowAllyChat);
                if (allowAllyChat) lastBotResponseTime = System.currentTimeMillis();
            }
        }
    }
    
    /**
     * HELP / SOS - Allies rush to player's location
     */
    private static void handleHelpCommand(ServerPlayer player, List<EntityIxraVio> allies, boolean allowChat) {
        // Keeps the ally lines to one per command, while every ally still gets the path order.
        boolean chatSent = false;
        
        for (EntityIxraVio ally : allies) {
            // Pathfind to player
            ally.m_21573_().m_5624_(player, 1.5);
            
            // Occasionally respond with voice
            if (allowChat && !chatSent && ally.m_217043_().m_188501_() < 0.6f) {
                // Each line carries the ally's m_5446_ text, and the § codes set its colours.
                String[] responses = {
                    "§a[" + ally.m_5446_().getString() + "] §eOn my way!",
                    "§a[" + ally.m_5446_().getString() + "] §eI'm coming!",
                    "§a[" + ally.m_5446_().getString() + "] §eHold on!",
                    "§a[" + ally.m_5446_().getString() + "] §eStay strong, I'm here!"
                };
                // m_188503_ with the array length picks one index, so each line can be chosen.
                String response = responses[ally.m_217043_().m_188503_(responses.length)];
                player.m_213846_(Component.m_237113_(response));
                chatSent = true;
            }
        }
    }
    
    /**
     * HEAL - Allies follow and protect player
     */
    private static void handleHealCommand(ServerPlayer player, List<EntityIxraVio> allies, boolean allowChat) {
        // Same as help, but the path speed is 1.3 and the chat chance is 50%.
        boolean chatSent = false;
        
        for (EntityIxraVio ally : allies) {
            // Stay close to player for protection
            ally.m_21573_().m_5624_(player, 1.3);
            
            if (allowChat && !chatSent && ally.m_217043_().m_188501_() < 0.5f) {
                String[] responses = {
                    "§a[" + ally.m_5446_().getString() + "] §eCovering you while you heal!",
                    "§a[" + ally.m_5446_().getString() + "] §eI'll protect you!",
                    "§a[" + ally.m_5446_().getString() + "] §eHang in there!"
                };
                String response = responses[ally.m_217043_().m_188503_(responses.length)];
                player.m_213846_(Component.m_237113_(response));
                chatSent = true;
            }
        }
    }
    
    /**
     * FOCUS / TARGET - All allies attack the same enemy
     */
    private static void handleFocusCommand(ServerPlayer player, List<EntityIxraVio> allies, boolean allowChat) {
        // Stays null unless an ENEMY bot within 20 has this player as its m_21188_ value. The
        // first such bot in list order wins.
        EntityIxraVio targetEnemy = null;
        
        // Target the nearby enemy that was last hurt by the player
        for (EntityIxraVio bot : player.m_9236_().m_45976_(EntityIxraVio.class, 
            player.m_20191_().m_82400_(20))) {
            if (bot.getBotTeam() == BotTeam.ENEMY && bot.m_21188_() == player) {
                targetEnemy = bot;
                break;
            }
        }
        
        boolean chatSent = false;
        // With no target found, allies keep their current target and may only ask "Which target?"
        // at 40%.
        for (EntityIxraVio ally : allies) {
            if (targetEnemy != null) {
                ally.m_6710_(targetEnemy);
                
                if (allowChat && !chatSent && ally.m_217043_().m_188501_() < 0.6f) {
                    String response = "§a[" + ally.m_5446_().getString() + "] §eFocusing target!";
                    player.m_213846_(Component.m_237113_(response));
                    chatSent = true;
                }
            } else {
                if (allowChat && !chatSent && ally.m_217043_().m_188501_() < 0.4f) {
                    String response = "§a[" + ally.m_5446_().getString() + "] §7Which target?";
                    player.m_213846_(Component.m_237113_(response));
                    chatSent = true;
                }
            }
        }
    }
    
    /**
     * RETREAT / FALL BACK - Allies fall back behind the player
     */
    private static void handleRetreatCommand(ServerPlayer player, List<EntityIxraVio> allies, boolean allowChat) {
        boolean chatSent = false;
        
        // Calculate retreat position 5 blocks behind the player
        double angle = Math.toRadians(player.m_146908_() + 180); // Behind player
        // Offset of 5 blocks from yaw + 180°. Yaw 0 gives -sin(180°)=0 and cos(180°)=-1, so (0,
        // -5). Yaw 90 gives (5, 0).
        double retreatX = -Math.sin(angle) * 5;
        double retreatZ = Math.cos(angle) * 5;
        
        for (EntityIxraVio ally : allies) {
            // Move to the retreat position
            ally.m_21573_().m_26519_(player.m_20185_() + retreatX, player.m_20186_(), player.m_20189_() + retreatZ, 1.4);
            
            if (allowChat && !chatSent && ally.m_217043_().m_188501_() < 0.5f) {
                String[] responses = {
                    "§a[" + ally.m_5446_().getString() + "] §eRetreating!",
                    "§a[" + ally.m_5446_().getString() + "] §eFalling back!",
                    "§a[" + ally.m_5446_().getString() + "] §eMoving to safety!"
                };
                String response = responses[ally.m_217043_().m_188503_(responses.length)];
                player.m_213846_(Component.m_237113_(response));
                chatSent = true;
            }
        }
    }
    
    /**
     * ATTACK / CHARGE - Allies target the nearest enemy
     */
    private static void handleAttackCommand(ServerPlayer player, List<EntityIxraVio> allies, boolean allowChat) {
        // Find nearest enemy
        EntityIxraVio nearestEnemy = null;
        // Starting at MAX_VALUE lets the first enemy seen become the nearest.
        double nearestDist = Double.MAX_VALUE;
        
        // Searches ENEMY bots within 30 with no m_6084_ filter, unlike the ally query.
        for (EntityIxraVio enemy : player.m_9236_().m_6443_(EntityIxraVio.class, 
            player.m_20191_().m_82400_(30), 
            bot -> bot.getBotTeam() == BotTeam.ENEMY)) {
            
            double dist = player.m_20270_(enemy);
            // The strict comparison keeps the earlier bot when two distances are equal.
            if (dist < nearestDist) {
                nearestDist = dist;
                nearestEnemy = enemy;
            }
        }
        
        boolean chatSent = false;
        for (EntityIxraVio ally : allies) {
            // With no enemy in range, allies get no target and no line is sent.
            if (nearestEnemy != null) {
                ally.m_6710_(nearestEnemy);
                
                if (allowChat && !chatSent && ally.m_217043_().m_188501_() < 0.6f) {
                    String[] responses = {
                        "§a[" + ally.m_5446_().getString() + "] §6Engaging!",
                        "§a[" + ally.m_5446_().getString() + "] §6Attacking!",
                        "§a[" + ally.m_5446_().getString() + "] §6Charging!"
                    };
                    String response = responses[ally.m_217043_().m_188503_(responses.length)];
                    player.m_213846_(Component.m_237113_(response));
                    chatSent = true;
                }
            }
        }
    }
    
    /**
     * REGROUP / FOLLOW - All allies gather around player
     */
    private static void handleRegroupCommand(ServerPlayer player, List<EntityIxraVio> allies, boolean allowChat) {
        boolean chatSent = false;
        
        for (EntityIxraVio ally : allies) {
            // Move to player
            ally.m_21573_().m_5624_(player, 1.5);
            
            // Measured after the path order is given. A teleport below then overrides that walk
            // for far allies.
            double distance = ally.m_20270_(player);
            if (distance > 30) {
                // Teleport if too far, spread out slightly around the player
                double offsetX = (ally.m_217043_().m_188500_() - 0.5) * 4;
                double offsetZ = (ally.m_217043_().m_188500_() - 0.5) * 4;
                // Uses the player's height unchanged, so only X and Z are offset.
                ally.m_6021_(player.m_20185_() + offsetX, player.m_20186_(), player.m_20189_() + offsetZ);
            }
            
            if (allowChat && !chatSent && ally.m_217043_().m_188501_() < 0.6f) {
                String[] responses = {
                    "§a[" + ally.m_5446_().getString() + "] §eRegrouping!",
                    "§a[" + ally.m_5446_().getString() + "] §eRight behind you!",
                    "§a[" + ally.m_5446_().getString() + "] §eForming up!"
                };
                String response = responses[ally.m_217043_().m_188503_(responses.length)];
                player.m_213846_(Component.m_237113_(response));
                chatSent = true;
            }
        }
    }
}
