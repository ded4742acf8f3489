/*
 * Holds chat state for one bot and sends randomly chosen canned lines as server chat. tick counts
 * down a shared cooldown and, during a match, a spontaneous-chat timer. The event hooks and
 * respondToPlayer each roll a chance before calling sendChat, and sendChat drops any message while
 * the cooldown is running; otherwise it delivers the message and starts a new cooldown. tick must
 * be called once per tick for either counter to advance. Replies to players are chosen by keyword
 * checks in generateResponse, in a fixed order where the first match wins.
 */
package com.ixravio.combat;

import com.ixravio.entity.EntityIxraVio;

import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Chat system for PvP bots.
 * - Responds to player messages with contextual answers
 * - Talks spontaneously during matches
 * - Reacts to combat events (attacks, combos, damage, kills)
 */
public class BotChatSystem {

    /**
     * Source of the name, match state, health values and level used by every message decision.
     */
    private final EntityIxraVio bot;
    /**
     * One generator is shared by all the chance rolls, the message picks and the timer and
     * cooldown lengths.
     */
    private final Random random = new Random();

    /**
     * Ticks left before another message may be sent; 0 means free. sendChat sets it to 60..99 and
     * onKill clears it.
     */
    private int chatCooldown = 0;
    /**
     * Counts down only while a match is active. It starts at a random 0..599 so that several bots
     * do not begin on the same count.
     */
    private int spontaneousChatTimer = 0;

    private static final int MIN_CHAT_DELAY = 60; // 3 seconds minimum between messages
    private static final int SPONTANEOUS_CHAT_INTERVAL = 600; // ~30 seconds between auto chats
    
    // Contextual response messages
    private static final String[] GREETINGS = {
        "hey!", "yo", "sup", "hello", "hi there", "what's up", "ready?",
        "lets go", "here we go", "alright!", "nice", "gl hf", "good luck",
        "lets do this", "finally!", "about time"
    };

    private static final String[] CASUAL_CHAT = {
        "this is fun", "nice day for pvp", "love this game", "been practicing",
        "feeling good today", "lets see what you got", "no holding back",
        "time to shine", "gonna give it my all", "may the best win",
        "fair fight", "no cheap tricks", "skill vs skill",
        "all or nothing", "bring your A game", "been waiting for this",
        "pumped up", "lets make it interesting"
    };

    private static final String[] ATTACK_CHAT = {
        "got you", "take this", "here it comes", "gotcha", "too slow",
        "saw that coming", "easy", "predictable", "nice try", "almost",
        "so close", "not quite", "keep trying", "you can do better",
        "step it up", "that the best you got?", "come on", "is that it?"
    };

    private static final String[] COMBO_CHAT = {
        "COMBO!", "chain it!", "cant stop", "on fire!", "unstoppable",
        "in the zone", "feeling it", "here we go!", "momentum",
        "keep it going", "rolling", "locked in", "get combod",
        "string em together", "flow state"
    };

    private static final String[] CRITICAL_CHAT = {
        "CRIT!", "boom", "ouch that hurt", "maximum damage",
        "perfect timing", "headshot", "critical strike", "got em",
        "sweet spot", "right on target", "bulls eye", "clean hit"
    };

    private static final String[] TAKING_DAMAGE = {
        "ow", "ouch", "that hurt", "nice hit", "good one",
        "okay okay", "you got me there", "fair enough", "not bad",
        "didnt see that", "sneaky", "clever", "respect", "okay thats annoying",
        "stop that", "seriously?", "come on"
    };

    private static final String[] LOW_HEALTH = {
        "getting close", "this is intense", "neck and neck", "not giving up",
        "still in this", "got heart", "push through", "mind over matter",
        "dig deep", "clutch time", "do or die", "all i got left",
        "one more chance", "not done yet", "still fighting"
    };

    private static final String[] DODGING = {
        "missed", "whiff", "too slow", "not today", "nope",
        "nice try", "almost", "gotta be faster", "see me moving",
        "quick feet", "slippery", "cant touch this", "dodged it",
        "sidestepped", "outplayed", "read you"
    };
    
    private static final String[] WINNING_CHAT = {
        "gg", "good game", "well played", "you fought well", "that was close",
        "intense match", "respect", "honor", "fun fight", "good stuff",
        "almost had me", "close one", "wp", "nice", "better luck next time", "rematch?"
    };
    
    private static final String[] KILL_CONFIRM = {
        "got em", "down", "eliminated", "victory", "ggs",
        "outplayed", "too strong", "superior", "thats how its done",
        "clean", "perfect", "flawless"
    };
    
    private static final String[] RESPECT_ENEMY = {
        "you're pretty good", "nice moves", "skilled player", "you know your stuff",
        "impressive", "talented", "been training huh", "worthy opponent",
        "challenging", "making me work for it", "keeping me honest", "respect the skill"
    };
    
    private static final String[] CLOSE_CALL = {
        "whew close", "by the skin of my teeth", "barely made it", "that was scary",
        "clutched it", "pulled through", "survived", "lived to fight",
        "narrowly escaped", "phew", "made it out", "lucky there"
    };
    
    private static final String[] LIGHT_TRASH_TALK = {
        "too easy", "ez", "barely trying", "warmup", "just getting started",
        "not even my final form", "using 10% power", "playing with one hand",
        "could do this blindfolded", "in my sleep", "did you lag?",
        "connection issues?", "mouse okay?"
    };
    
    // Response patterns for questions
    private static final String[] YES_RESPONSES = {
        "yeah", "yep", "sure", "of course", "definitely", "absolutely",
        "you know it", "100%", "for sure", "indeed"
    };
    
    private static final String[] NO_RESPONSES = {
        "nah", "nope", "dont think so", "no way", "negative",
        "not really", "nuh uh", "pass"
    };
    
    private static final String[] QUESTION_RESPONSES = {
        "maybe", "possibly", "who knows", "we'll see", "hard to say",
        "depends", "not sure", "could be", "lets find out",
        "time will tell", "dunno"
    };
    
    private static final String[] LAUGH_RESPONSES = {
        "lol", "haha", "lmao", "xD", "rofl",
        "that's funny", "hahaha", "good one", "classic"
    };
    
    private static final String[] GENERIC_RESPONSES = {
        "interesting", "i see", "okay", "noted", "fair",
        "true", "makes sense", "right", "exactly", "agreed",
        "same", "relatable", "mood", "fr", "facts"
    };

    public BotChatSystem(EntityIxraVio bot) {
        this.bot = bot;
        this.spontaneousChatTimer = random.nextInt(SPONTANEOUS_CHAT_INTERVAL);
    }

    /**
     * The cooldown stops at 0 and never goes negative.
     */
    public void tick() {
        if (chatCooldown > 0) {
            chatCooldown--;
        }

        // Spontaneous chat during battle
        if (bot.isMatchActive()) {
            // The timer keeps falling below 0 while the cooldown blocks it, so the spontaneous
            // line fires on the first tick the cooldown reaches 0.
            spontaneousChatTimer--;
            if (spontaneousChatTimer <= 0 && chatCooldown == 0) {
                spontaneousChat();
                // The next interval is 600..999 ticks. It is reset right after the attempt,
                // because spontaneousChat has no chance roll and the cooldown is already 0 here.
                spontaneousChatTimer = SPONTANEOUS_CHAT_INTERVAL + random.nextInt(400);
            }
        }
    }

    /**
     * Send a chat message to nearby players, or to all players while a match is active.
     */
    private void sendChat(String message) {
        // Repeats the cooldown check so that event hooks, which don't check it themselves, are
        // still limited.
        if (chatCooldown > 0) return;

        // On a level that is not a ServerLevel nothing is sent and the cooldown is left unchanged.
        if (bot.m_9236_() instanceof ServerLevel serverLevel) {
            String botName = bot.getBotName();
            Component chatMessage = Component.m_237113_("§7[§cBOT§7] §f" + botName + "§7: §r" + message);

            // Send to players within 64 blocks, or to everyone during a match
            for (ServerPlayer player : serverLevel.m_6907_()) {
                double distance = player.m_20270_(bot);
                // During a match every player in this level receives the line, whatever the
                // distance; outside a match only players within 64 are reached.
                if (distance <= 64.0 || bot.isMatchActive()) {
                    player.m_213846_(chatMessage);
                }
            }

            // The new cooldown is 60 + 0..39, so 60..99 ticks pass before the next line.
            chatCooldown = MIN_CHAT_DELAY + random.nextInt(40);
        }
    }

    /**
     * Spontaneous chat during battle.
     */
    private void spontaneousChat() {
        // Current over maximum health: for example, 6 of 20 gives 0.3, which is not below 0.3, so
        // it takes the middle branch and an ATTACK_CHAT line.
        float healthPercent = bot.m_21223_() / bot.m_21233_();

        // When m_5448_ is non-null, the pool depends on health: below 0.3 uses LOW_HEALTH, above
        // 0.8 uses CASUAL_CHAT, and anything between uses ATTACK_CHAT.
        if (bot.m_5448_() != null) {
            // Fighting someone
            if (healthPercent < 0.3f) {
                sendChat(getRandomMessage(LOW_HEALTH));
            } else if (healthPercent > 0.8f) {
                sendChat(getRandomMessage(CASUAL_CHAT));
            } else {
                sendChat(getRandomMessage(ATTACK_CHAT));
            }
        } else {
            // Not fighting
            sendChat(getRandomMessage(CASUAL_CHAT));
        }
    }
    
    /**
     * Respond to a player's chat message.
     */
    public void respondToPlayer(String playerMessage, String playerName) {
        // Returning early keeps the 30% roll and the keyword checks from running while the bot
        // cannot speak anyway.
        if (chatCooldown > 0) return;
        
        // Check if message is directed at bot
        String botName = bot.getBotName().toLowerCase();
        String msgLower = playerMessage.toLowerCase();
        
        // Respond if mentioned, otherwise with a 30% chance
        if (msgLower.contains(botName) || random.nextFloat() < 0.3f) {
            // generateResponse can return null, in which case the bot stays silent and no cooldown
            // starts.
            String response = generateResponse(playerMessage);
            if (response != null) {
                sendChat(response);
            }
        }
    }
    
    /**
     * Generate contextual response to player message.
     */
    private String generateResponse(String message) {
        // The order of checks matters: any message with '?' is handled as a question first, so
        // "lol?" gets a QUESTION_RESPONSES line and never reaches the laugh check.
        String msgLower = message.toLowerCase();
        
        // Question detection
        if (msgLower.contains("?")) {
            if (msgLower.contains("how") || msgLower.contains("what") || msgLower.contains("why")) {
                return getRandomMessage(QUESTION_RESPONSES);
            }
            if (msgLower.contains("yes") || msgLower.contains("yeah") || msgLower.contains("ok")) {
                return getRandomMessage(YES_RESPONSES);
            }
            // These are plain substring tests, so "do you know?" matches "no" through "know" and
            // gets a NO_RESPONSES line.
            if (msgLower.contains("no") || msgLower.contains("nope") || msgLower.contains("nah")) {
                return getRandomMessage(NO_RESPONSES);
            }
            return getRandomMessage(QUESTION_RESPONSES);
        }
        
        // Laugh/humor detection
        if (msgLower.matches(".*(lol|haha|lmao|xd|rofl).*")) {
            return getRandomMessage(LAUGH_RESPONSES);
        }
        
        // Greeting detection
        if (msgLower.matches(".*\\b(hi|hey|hello|sup|yo)\\b.*")) {
            return getRandomMessage(GREETINGS);
        }
        
        // Trash talk detection
        if (msgLower.matches(".*(noob|trash|bad|suck|easy|ez).*")) {
            return getRandomMessage(LIGHT_TRASH_TALK);
        }
        
        // Compliment detection
        if (msgLower.matches(".*(good(?! game)|nice|great|awesome|cool|sick).*")) {
            // Half the time the bot praises back from RESPECT_ENEMY; otherwise it replies
            // "thanks!".
            if (random.nextBoolean()) {
                return getRandomMessage(RESPECT_ENEMY);
            }
            return "thanks!";
        }
        
        // Win/loss detection
        if (msgLower.matches(".*(gg|good game|wp|well played).*")) {
            return getRandomMessage(WINNING_CHAT);
        }
        
        // Generic responses for other messages
        if (random.nextFloat() < 0.6f) {
            return getRandomMessage(GENERIC_RESPONSES);
        }
        
        return null; // No response
    }

    /**
     * Battle start greeting.
     */
    public void onBattleStart() {
        // Seventy percent of battle starts get a greeting.
        if (random.nextFloat() < 0.7f) {
            sendChat(getRandomMessage(GREETINGS));
        }
    }

    /**
     * Attack taunt.
     */
    public void onAttack() {
        if (random.nextFloat() < 0.15f) { // 15% chance
            sendChat(getRandomMessage(ATTACK_CHAT));
        }
    }

    /**
     * Combo announcement.
     */
    public void onCombo() {
        if (random.nextFloat() < 0.4f) {
            sendChat(getRandomMessage(COMBO_CHAT));
        }
    }

    /**
     * Taking damage reaction.
     */
    public void onTakingDamage() {
        // Uses the same health ratio and 0.3 threshold as spontaneousChat: 30% chance of a
        // low-health line below it, and 20% chance of a hit reaction above it.
        float healthPercent = bot.m_21223_() / bot.m_21233_();

        if (healthPercent < 0.3f) {
            if (random.nextFloat() < 0.3f) {
                sendChat(getRandomMessage(LOW_HEALTH));
            }
        } else {
            if (random.nextFloat() < 0.2f) {
                sendChat(getRandomMessage(TAKING_DAMAGE));
            }
        }
    }
    
    /**
     * Low health warning.
     */
    public void onLowHealth() {
        if (random.nextFloat() < 0.35f) {
            sendChat(getRandomMessage(LOW_HEALTH));
        }
    }

    /**
     * Kill message.
     */
    public void onKill() {
        // An 80% roll, then an even split between KILL_CONFIRM and WINNING_CHAT lines.
        if (random.nextFloat() < 0.8f) { // 80% chance
            if (random.nextBoolean()) {
                sendChat(getRandomMessage(KILL_CONFIRM));
            } else {
                sendChat(getRandomMessage(WINNING_CHAT));
            }
        }
        
        // Reset cooldown after a kill
        chatCooldown = 0;
    }
    
    /**
     * Critical hit celebration.
     */
    public void onCriticalHit() {
        if (random.nextFloat() < 0.25f) {
            sendChat(getRandomMessage(CRITICAL_CHAT));
        }
    }

    /**
     * Dodging taunt.
     */
    public void onDodgeSuccess() {
        if (random.nextFloat() < 0.2f) {
            sendChat(getRandomMessage(DODGING));
        }
    }
    
    /**
     * Bot-vs-bot taunt.
     */
    public void onBotVsBotTaunt() {
        if (random.nextFloat() < 0.15f) {
            sendChat(getRandomMessage(ATTACK_CHAT));
        }
    }
    
    /**
     * Respect the opponent.
     */
    public void onRespectEnemy() {
        if (random.nextFloat() < 0.4f) {
            sendChat(getRandomMessage(RESPECT_ENEMY));
        }
    }
    
    /**
     * Close call / near miss.
     */
    public void onCloseCall() {
        if (random.nextFloat() < 0.5f) {
            sendChat(getRandomMessage(CLOSE_CALL));
        }
    }

    /**
     * The index is uniform over 0..length-1, so each array passed in must hold at least one
     * message.
     */
    private String getRandomMessage(String[] messages) {
        return messages[random.nextInt(messages.length)];
    }
}
