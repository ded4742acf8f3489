/*
 * Writes bot decisions, actions, combat events and inventory changes to the mod's logger at debug
 * level, each tagged with the bot name and a category label; every method first checks the
 * debug-logging config flag and writes nothing when it is off.
 */
package com.ixravio.util;

import com.ixravio.IxraVioMod;
import com.ixravio.config.BotConfig;

/**
 * Bot decision and action logger
 */
public class BotLogger {
    
    public static void logDecision(String botName, String decision) {
        if (BotConfig.DEBUG_LOGGING.get()) {
            // The braces are logger placeholders filled in order, giving output such as "[name]
            // Decision: text".
            IxraVioMod.LOGGER.debug("[{}] Decision: {}", botName, decision);
        }
    }
    
    public static void logAction(String botName, String action) {
        if (BotConfig.DEBUG_LOGGING.get()) {
            IxraVioMod.LOGGER.debug("[{}] Action: {}", botName, action);
        }
    }
    
    public static void logCombat(String botName, String combatEvent) {
        if (BotConfig.DEBUG_LOGGING.get()) {
            IxraVioMod.LOGGER.debug("[{}] Combat: {}", botName, combatEvent);
        }
    }
    
    public static void logInventory(String botName, String inventoryChange) {
        if (BotConfig.DEBUG_LOGGING.get()) {
            IxraVioMod.LOGGER.debug("[{}] Inventory: {}", botName, inventoryChange);
        }
    }
}
