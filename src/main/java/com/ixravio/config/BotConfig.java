/*
 * Defines the mod's common configuration as a Forge config spec. The static initializer declares
 * each setting with its key, its default and, for numbers, its allowed range, grouped into named
 * sections by paired push and pop calls, and then builds SPEC. The public static fields are the
 * handles other code reads values through. init registers SPEC so Forge loads it from the common
 * config file. The nested DifficultyPreset enum bundles fixed values for several of the same
 * settings per difficulty level and resolves a preset from its numeric level.
 */
package com.ixravio.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Configuration settings for PvP Bot behavior and difficulty
 */
public class BotConfig {
    
    /**
     * Used only inside the static block below; every define call must come before build, because
     * SPEC only contains the entries defined by then.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    /**
     * Assigned exactly once, at the end of the static block, after every value handle has been
     * defined.
     */
    public static final ForgeConfigSpec SPEC;

    // Difficulty Settings
    public static final ForgeConfigSpec.IntValue REACTION_TIME_MS;
    public static final ForgeConfigSpec.DoubleValue ACCURACY_MODIFIER;
    public static final ForgeConfigSpec.DoubleValue AGGRESSION_LEVEL;
    
    // Combat Settings
    public static final ForgeConfigSpec.BooleanValue ENABLE_CRITICAL_HITS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_SHIELD_BLOCKING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_DEFENSIVE_BUILDING;
    
    // Movement Settings
    public static final ForgeConfigSpec.BooleanValue ENABLE_STRAFING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_PREDICTIVE_MOVEMENT;
    public static final ForgeConfigSpec.DoubleValue MOVEMENT_SPEED_MULTIPLIER;
    
    // Item Usage Settings
    public static final ForgeConfigSpec.BooleanValue AUTO_EAT_FOOD;
    public static final ForgeConfigSpec.BooleanValue AUTO_USE_POTIONS;
    public static final ForgeConfigSpec.DoubleValue HEALTH_THRESHOLD_FOR_HEALING;
    
    // Pro-Level Combat Mechanics
    public static final ForgeConfigSpec.BooleanValue ENABLE_COMBO_ATTACKS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_ANIMATION_CANCELING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_ADAPTIVE_LEARNING;
    public static final ForgeConfigSpec.IntValue WEAPON_SWITCH_SPEED;
    
    // Tactical Behaviors (Pro/Godlike only)
    public static final ForgeConfigSpec.BooleanValue ENABLE_FAKE_RETREAT;
    public static final ForgeConfigSpec.BooleanValue ENABLE_FAKE_HEALING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_AI_CACHING;
    
    // Debug Settings
    public static final ForgeConfigSpec.BooleanValue DEBUG_LOGGING;

    static {
        // Each push opens a named section that all following definitions go into until the
        // matching pop; a missing pop would nest every later section inside this one.
        BUILDER.push("Difficulty Settings");
        BUILDER.comment("Configure the difficulty and skill level of the PvP bot");
        
        // Default 100; stored values outside 0 to 1000 fail the spec's range check when the file
        // is loaded.
        REACTION_TIME_MS = BUILDER
                .comment("Reaction time in milliseconds (0 = instant, 200 = slow)")
                .defineInRange("reactionTimeMs", 100, 0, 1000);
        
        // This and the aggression setting below are fractions limited to 0.0 to 1.0, defaulting to
        // 0.85 and 0.75.
        ACCURACY_MODIFIER = BUILDER
                .comment("Accuracy modifier (0.0 = terrible aim, 1.0 = perfect aim)")
                .defineInRange("accuracyModifier", 0.85, 0.0, 1.0);
        
        AGGRESSION_LEVEL = BUILDER
                .comment("Aggression level (0.0 = passive, 1.0 = very aggressive)")
                .defineInRange("aggressionLevel", 0.75, 0.0, 1.0);
        
        BUILDER.pop();

        BUILDER.push("Combat Settings");
        
        // Plain define calls give boolean settings with no range; the second argument is the
        // default, true for all three combat switches.
        ENABLE_CRITICAL_HITS = BUILDER
                .comment("Enable critical hit attempts (jumping while attacking)")
                .define("enableCriticalHits", true);
        
        ENABLE_SHIELD_BLOCKING = BUILDER
                .comment("Enable shield blocking")
                .define("enableShieldBlocking", true);
        
        ENABLE_DEFENSIVE_BUILDING = BUILDER
                .comment("Enable defensive block placement when low on health")
                .define("enableDefensiveBuilding", true);
        
        BUILDER.pop();

        BUILDER.push("Movement Settings");
        
        ENABLE_STRAFING = BUILDER
                .comment("Enable combat strafing")
                .define("enableStrafing", true);
        
        ENABLE_PREDICTIVE_MOVEMENT = BUILDER
                .comment("Enable predictive movement (anticipating enemy position)")
                .define("enablePredictiveMovement", true);
        
        MOVEMENT_SPEED_MULTIPLIER = BUILDER
                .comment("Movement speed multiplier")
                .defineInRange("movementSpeedMultiplier", 1.0, 0.5, 2.0);
        
        BUILDER.pop();

        BUILDER.push("Item Usage Settings");
        
        AUTO_EAT_FOOD = BUILDER
                .comment("Automatically eat food when low on health")
                .define("autoEatFood", true);
        
        AUTO_USE_POTIONS = BUILDER
                .comment("Automatically use healing potions")
                .define("autoUsePotions", true);
        
        HEALTH_THRESHOLD_FOR_HEALING = BUILDER
                .comment("Health percentage threshold to trigger healing (0.0-1.0)")
                .defineInRange("healthThresholdForHealing", 0.7, 0.0, 1.0);
        
        BUILDER.pop();

        BUILDER.push("Advanced Combat Settings (Pro-Level)");
        
        // The settings in this section start disabled or at 5 ticks, whereas the presets below
        // turn combos on from HARD upward and all three toggles on from PRO upward.
        ENABLE_COMBO_ATTACKS = BUILDER
                .comment("Enable combo attack sequences (multiple hits in quick succession)")
                .define("enableComboAttacks", false);
        
        ENABLE_ANIMATION_CANCELING = BUILDER
                .comment("Enable animation canceling for faster attacks (pro mechanic)")
                .define("enableAnimationCanceling", false);
        
        ENABLE_ADAPTIVE_LEARNING = BUILDER
                .comment("Bot learns from player patterns and adapts tactics")
                .define("enableAdaptiveLearning", false);
        
        // Tick count between 1 and 20, default 5; the preset switchSpeed values 10, 7, 4 and 1 all
        // fall inside this range.
        WEAPON_SWITCH_SPEED = BUILDER
                .comment("Hotbar weapon switch speed in ticks (lower = faster, 1 = instant)")
                .defineInRange("weaponSwitchSpeed", 5, 1, 20);
        
        BUILDER.pop();

        BUILDER.push("Advanced Tactical Behaviors (Pro/Godlike Only)");
        BUILDER.comment("Psychological warfare tactics - only active for Pro and Godlike difficulty");
        
        // Unlike the pro-level toggles above, these three default to true.
        ENABLE_FAKE_RETREAT = BUILDER
                .comment("Bot pretends to retreat, then counterattacks when enemy chases (Pro/Godlike only)")
                .define("enableFakeRetreat", true);
        
        ENABLE_FAKE_HEALING = BUILDER
                .comment("Bot fakes eating golden apple, then cancels and attacks (Pro/Godlike only)")
                .define("enableFakeHealing", true);
        
        ENABLE_AI_CACHING = BUILDER
                .comment("Cache expensive AI calculations for better performance (recommended: true)")
                .define("enableAICaching", true);
        
        BUILDER.pop();

        BUILDER.push("Debug Settings");
        
        DEBUG_LOGGING = BUILDER
                .comment("Enable debug logging for AI decisions")
                .define("debugLogging", false);
        
        BUILDER.pop();

        // build must run last: anything defined after it would not be part of SPEC.
        SPEC = BUILDER.build();
    }

    /**
     * Registers SPEC as a COMMON config under the explicit file name pvpbotmod-common.toml; it
     * must be called while the mod is loading, since ModLoadingContext.get() supplies the context
     * of the mod currently being loaded.
     */
    public static void init() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SPEC, "pvpbotmod-common.toml");
    }

    /**
     * Predefined difficulty presets for quick setup
     * Pro and above have combos + animation canceling
     */
    public enum DifficultyPreset {
        /**
         * Constructor arguments in order are level, display name, reaction time in ms, accuracy,
         * aggression, the combo, animation-cancel and adaptive-learning flags, and switch speed;
         * for example PRO is level 3 with 30 ms, 0.97 accuracy, 0.95 aggression, all three flags
         * on and switch speed 1. Every preset's numbers lie inside the ranges the spec defines for
         * the matching settings.
         */
        EASY(0, "Easy - For Beginners", 300, 0.5, 0.3, false, false, false, 10),
        MEDIUM(1, "Medium - Balanced", 150, 0.75, 0.6, false, false, false, 7),
        HARD(2, "Hard - Challenging", 75, 0.9, 0.85, true, false, false, 4),
        PRO(3, "Pro - Extreme Challenge", 30, 0.97, 0.95, true, true, true, 1),
        EXPERT(4, "Expert - Neural Network Engaged", 20, 0.985, 0.97, true, true, true, 1),
        MASTER(5, "Master - Adapting to Your Style", 10, 0.995, 0.99, true, true, true, 1),
        LEGEND(6, "Legend - Predictive AI", 5, 0.999, 1.0, true, true, true, 1),
        GODLIKE(7, "GODLIKE - ABSOLUTE PERFECTION", 1, 1.0, 1.0, true, true, true, 1);

        /**
         * Lookup key for fromLevel; it is set explicitly and, for the current constants, equals
         * the ordinal, running from 0 to 7.
         */
        public final int level;
        public final String displayName;
        public final int reactionTimeMs;
        public final double accuracy;
        public final double aggression;
        public final boolean combos;
        public final boolean animationCancel;
        public final boolean adaptiveLearning;
        public final int switchSpeed;

        DifficultyPreset(int level, String displayName, int reactionTimeMs, double accuracy, 
                        double aggression, boolean combos, boolean animationCancel, 
                        boolean adaptiveLearning, int switchSpeed) {
            this.level = level;
            this.displayName = displayName;
            this.reactionTimeMs = reactionTimeMs;
            this.accuracy = accuracy;
            this.aggression = aggression;
            this.combos = combos;
            this.animationCancel = animationCancel;
            this.adaptiveLearning = adaptiveLearning;
            this.switchSpeed = switchSpeed;
        }

        /**
         * Scans the constants in declaration order and returns the first whose level matches, so
         * an unknown level such as 8 or -1 yields MEDIUM instead of null.
         */
        public static DifficultyPreset fromLevel(int level) {
            for (DifficultyPreset preset : values()) {
                if (preset.level == level) {
                    return preset;
                }
            }
            return MEDIUM;
        }
    }
}
