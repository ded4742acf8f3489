/*
 * Builds display names for bots from fixed word lists: a word picked by difficulty level,
 * optionally joined with a random prefix and suffix, and always ending in the bot's one-based
 * index. Both methods seed a new Random from the current time plus the index, so bots made in the
 * same millisecond get different seeds.
 */
package com.ixravio.util;

import java.util.Random;

/**
 * Generates names for bots
 */
public class BotNameGenerator {
    
    private static final String[] PREFIXES = {
        "Alpha", "Beta", "Gamma", "Delta", "Omega", "Sigma", "Zeta",
        "Shadow", "Phantom", "Nova", "Blaze", "Storm", "Frost", "Thunder",
        "Warrior", "Knight", "Hunter", "Scout", "Striker", "Defender",
        "Cyber", "Mecha", "Quantum", "Plasma", "Laser", "Volt", "Ion"
    };
    
    private static final String[] SUFFIXES = {
        "X", "Prime", "Alpha", "Zero", "One", "Max", "Ultra",
        "Bot", "Mech", "Unit", "Model", "Mark", "Series", "Class"
    };
    
    private static final String[] EASY_NAMES = {
        "Rookie", "Trainee", "Beginner", "Novice", "Learner", "Starter"
    };
    
    private static final String[] MEDIUM_NAMES = {
        "Soldier", "Fighter", "Warrior", "Trooper", "Guardian", "Defender"
    };
    
    private static final String[] HARD_NAMES = {
        "Elite", "Veteran", "Champion", "Expert", "Master", "Commander"
    };
    
    private static final String[] PRO_NAMES = {
        "Nightmare", "Destroyer", "Annihilator", "Terminator", "Dominator", "Executioner"
    };
    
    /**
     * Generate a random bot name based on difficulty
     */
    public static String generateName(int difficulty, int index) {
        // Because the seed is time plus index, two calls with the same index in the same
        // millisecond return the same name.
        Random random = new Random(System.currentTimeMillis() + index);
        
        String[] levelNames = switch (difficulty) {
            case 0 -> EASY_NAMES;
            case 1 -> MEDIUM_NAMES;
            case 2 -> HARD_NAMES;
            case 3 -> PRO_NAMES;
            // Difficulty 0 to 3 runs from easy to pro; any other value, including a negative one,
            // falls back to the medium list.
            default -> MEDIUM_NAMES;
        };
        
        String prefix = PREFIXES[random.nextInt(PREFIXES.length)];
        String levelName = levelNames[random.nextInt(levelNames.length)];
        String suffix = SUFFIXES[random.nextInt(SUFFIXES.length)];
        
        // Example: difficulty 2 and index 0 might give "Elite Nova-Prime #1", where the number is
        // index plus one.
        return String.format("%s %s-%s #%d", levelName, prefix, suffix, index + 1);
    }
    
    /**
     * Generate a simple bot name
     */
    public static String generateShortName(int difficulty, int index) {
        String[] levelNames = switch (difficulty) {
            case 0 -> EASY_NAMES;
            case 1 -> MEDIUM_NAMES;
            case 2 -> HARD_NAMES;
            case 3 -> PRO_NAMES;
            default -> MEDIUM_NAMES;
        };
        
        Random random = new Random(System.currentTimeMillis() + index);
        String levelName = levelNames[random.nextInt(levelNames.length)];
        
        // Example: difficulty 1 and index 4 give a name such as "Soldier-5".
        return String.format("%s-%d", levelName, index + 1);
    }
}
