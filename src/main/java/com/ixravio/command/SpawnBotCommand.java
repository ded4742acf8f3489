/*
 * Registers a chat command that spawns one to ten bots around the calling player and starts a PvP
 * match against them. Each branch of the dispatcher tree calls spawnBot, with count and difficulty
 * defaulting to 1. spawnBot checks the caller, then places and configures each bot. It then clears
 * the player's inventory and hands the bots to a new match registered with the shared MatchManager
 * singleton. The one difficulty value sets the bot preset, name, skin variant and, at 7, a godlike
 * flag, while the builders at the end turn a difficulty into enchanted items and armor for the
 * player.
 */
package com.ixravio.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.ixravio.IxraVioMod;
import com.ixravio.config.BotConfig;
import com.ixravio.entity.EntityIxraVio;
import com.ixravio.entity.ModEntities;
import com.ixravio.match.BotSpawnCutscene;
import com.ixravio.match.MatchManager;
import com.ixravio.match.PvPMatch;
import com.ixravio.util.BotNameGenerator;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.Vec3;

public class SpawnBotCommand {

    /**
     * Builds a three-level tree: the bare literal, literal plus count, and literal plus count plus
     * difficulty, each executable on its own. Brigadier rejects values outside the declared bounds
     * (count 1 to 10, difficulty 0 to 7) before spawnBot runs, so from here spawnBot never sees a
     * count below 1.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("spawnpvpbot")
            .executes(context -> spawnBot(context.getSource(), 1, 1))
            .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 10))
                .executes(context -> spawnBot(
                    context.getSource(),
                    IntegerArgumentType.getInteger(context, "count"),
                    1
                ))
                .then(Commands.m_82129_("difficulty", IntegerArgumentType.integer(0, 7))
                    .executes(context -> spawnBot(
                        context.getSource(),
                        IntegerArgumentType.getInteger(context, "count"),
                        IntegerArgumentType.getInteger(context, "difficulty")
                    ))
                )
            )
        );
    }

    /**
     * Returns the number of bots actually spawned, or zero on any rejection, and that number
     * becomes the command's result. The caller checks all run before any entity is created, so a
     * rejected call leaves the world unchanged.
     */
    private static int spawnBot(CommandSourceStack source, int count, int difficulty) {
        ServerLevel serverWorld = source.m_81372_();
        if (!(serverWorld instanceof ServerLevel)) {
            source.m_81352_(Component.m_237113_("Command must be executed in a world"));
            return 0;
        }

        // Sources without a player entity get null here and are refused next, because the match,
        // cutscene and inventory steps all need a ServerPlayer.
        ServerPlayer player = source.m_81373_() instanceof ServerPlayer 
            ? (ServerPlayer) source.m_81373_() 
            : null;

        if (player == null) {
            source.m_81352_(Component.m_237113_("Only players can start PvP matches"));
            return 0;
        }

        // Check if player is already in a match
        if (MatchManager.getInstance().getMatch(player) != null) {
            // Refusing here, before anything spawns, keeps a player from being given a second set
            // of bots while a match is still registered for them.
            source.m_81352_(Component.m_237113_("You already have an active PvP match!"));
            return 0;
        }

        // Bots are placed around the command's source position, but the spread direction comes
        // from the player's yaw, read once before the loop so every bot in the batch uses the same
        // reference.
        Vec3 spawnPos = source.m_81371_();
        List<EntityIxraVio> bots = new ArrayList<>();
        float playerYaw = player.m_146908_();

        for (int i = 0; i < count; i++) {
            // A null result skips that iteration silently, so the list can end up shorter than
            // count; the return value and success message use the real size.
            EntityIxraVio bot = ModEntities.PVP_BOT.get().m_20615_(serverWorld);
            if (bot != null) {
                // Spawn 5-8 blocks away in facing direction with some offset
                double distance = 5 + serverWorld.f_46441_.m_188500_() * 3; // 5-8 blocks
                // With count 3 the offsets are -45, -15 and 15 degrees; with count 1 the single
                // bot sits 15 degrees to one side of the yaw, because i - count / 2.0 is -0.5.
                double angleOffset = (i - count / 2.0) * 30; // Spread bots horizontally
                double radians = Math.toRadians(playerYaw + angleOffset);
                
                // Negated sine and plain cosine turn the yaw into a horizontal direction: yaw 0
                // gives x 0 and z +distance, yaw 90 gives x -distance and z near 0.
                double xOffset = -Math.sin(radians) * distance;
                double zOffset = Math.cos(radians) * distance;
                
                // Face the player
                float botYaw = (playerYaw + 180) % 360;
                // Position and rotation are set before spawn finalization, which reads the bot's
                // block position. botYaw traced: player yaw 30 gives 210; Java's % keeps a
                // negative sign, so yaw -270 gives -90. Pitch 0 keeps the bot looking level.
                bot.m_7678_(
                    spawnPos.f_82479_ + xOffset,
                    spawnPos.f_82480_,
                    spawnPos.f_82481_ + zOffset,
                    botYaw,
                    0.0f
                );

                // Apply difficulty preset
                applyDifficulty(bot, difficulty);
                
                // Assign bot name and skin
                String botName = BotNameGenerator.generateName(difficulty, i);
                bot.setBotName(botName);
                // The skin variant reuses the raw difficulty number.
                bot.setSkinVariant(difficulty);
                
                // Set godlike for difficulty 7
                if (difficulty >= 7) {
                    // Given the argument bounds, level 7 is the only value the command can send
                    // into this branch.
                    bot.setGodlike(true);
                }

                // Finalize spawn
                bot.m_6518_(
                    serverWorld,
                    serverWorld.m_6436_(bot.m_20183_()),
                    MobSpawnType.COMMAND,
                    null,
                    null
                );

                // Add to world
                serverWorld.m_7967_(bot);
                // Only bots that were added to the world are collected, and this list is what
                // PvPMatch receives.
                bots.add(bot);
                
                // Play cutscene for this bot spawn
                BotSpawnCutscene.playSpawnCutscene(player, bot, difficulty);
                
                // Logs each bot's final coordinates, after placement, so the random distance and
                // angle can be checked.
                IxraVioMod.LOGGER.info("Spawned PvP bot at ({}, {}, {}) with difficulty {}", 
                    bot.m_20185_(), bot.m_20186_(), bot.m_20189_(), difficulty);
            }
        }

        // An empty list means every creation returned null; then no inventory is cleared and no
        // match is registered.
        if (!bots.isEmpty()) {
            // The preset is looked up here only for its display name in the announcement below.
            BotConfig.DifficultyPreset preset = BotConfig.DifficultyPreset.fromLevel(difficulty);
            
            // Clear player's inventory
            clearPlayerInventory(player);

            // Create and register the PvP match
            PvPMatch match = new PvPMatch(player, bots, difficulty);
            // Registering before the countdown starts means the already-in-match check at the top
            // of spawnBot refuses further spawns as soon as this returns.
            MatchManager.getInstance().registerMatch(match);

            // Start countdown
            match.startCountdown();

            // Prepare equipment based on difficulty
            prepareMatchEquipment(player, bots, difficulty);

            // The message is built through a supplier and shows the preset's display name rather
            // than the number.
            source.m_288197_(() -> Component.m_237113_(
                String.format("PvP Match Starting - Difficulty: %s | Get ready!", preset.displayName)
            ), true);
            
            // Returning the spawned count instead of 1 lets the result reflect partial spawns.
            return bots.size();
        }

        // Reached only when no bot could be created.
        source.m_81352_(Component.m_237113_("Failed to spawn bots"));
        return 0;
    }

    /**
     * Maps the numeric level to a BotConfig preset and lets the bot apply it; which preset each
     * level gets is decided by fromLevel.
     */
    private static void applyDifficulty(EntityIxraVio bot, int level) {
        BotConfig.DifficultyPreset preset = BotConfig.DifficultyPreset.fromLevel(level);
        bot.applyDifficultyPreset(preset);
    }
    
    /**
     * Empties the main inventory first, then sets each armor slot and the offhand to the empty
     * stack, so the player starts the match with nothing worn or held there.
     */
    private static void clearPlayerInventory(ServerPlayer player) {
        // Clear all inventory slots
        player.m_150109_().m_6211_();
        // Clear equipment slots
        player.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        player.m_8061_(EquipmentSlot.LEGS, ItemStack.f_41583_);
        player.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);
        player.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
    }
    
    private static void prepareMatchEquipment(ServerPlayer player, List<EntityIxraVio> bots, int difficulty) {
        // Currently does nothing
    }
    
    /**
     * Picks one of four loadouts, testing the highest tier first, then adds one item common to
     * every tier and equips armor. Level 4 and any level of 3 or more give the same items; level 2
     * gets lower enchantment levels; 0 and 1 get plain items. Example: difficulty 5 fails the
     * level 4 test but passes the level 3 test, so it gets the pro loadout and the best armor.
     * Armor is set straight into slots, replacing what is worn.
     */
    public static void givePlayerEquipment(ServerPlayer player, int difficulty) {
        boolean isExpertTier = difficulty == 4;
        boolean isProTier = difficulty >= 3;
        boolean isMediumOrHigher = difficulty >= 2;
        
        if (isExpertTier) {
            // Top tier loadout
            player.m_36356_(createEnchantedSword(Items.f_42393_, 5, 2));
            player.m_36356_(createEnchantedBow(5, 2, 1));
            player.m_36356_(new ItemStack(Items.f_42523_, 1));
            player.m_36356_(new ItemStack(Items.f_42594_, 128));
            player.m_36356_(new ItemStack(Items.f_42436_, 10));
            player.m_36356_(new ItemStack(Items.f_42448_, 1));
            player.m_36356_(new ItemStack(Items.f_42584_, 16));
            player.m_36356_(new ItemStack(Items.f_42736_, 3));
            player.m_36356_(new ItemStack(Items.f_42437_, 3));
        } else if (isProTier) {
            // Pro tier - same loadout as the top tier
            player.m_36356_(createEnchantedSword(Items.f_42393_, 5, 2));
            player.m_36356_(createEnchantedBow(5, 2, 1));
            player.m_36356_(new ItemStack(Items.f_42523_, 1));
            player.m_36356_(new ItemStack(Items.f_42594_, 128));
            player.m_36356_(new ItemStack(Items.f_42436_, 10));
            player.m_36356_(new ItemStack(Items.f_42448_, 1));
            player.m_36356_(new ItemStack(Items.f_42584_, 16));
            player.m_36356_(new ItemStack(Items.f_42736_, 3));
            player.m_36356_(new ItemStack(Items.f_42437_, 3));
        } else if (isMediumOrHigher) {
            // Medium tier loadout with enchanted weapons
            player.m_36356_(createEnchantedSword(Items.f_42388_, 4, 1));
            // The third bow argument is 0 here, so this bow gets no third enchantment.
            player.m_36356_(createEnchantedBow(4, 1, 0));
            player.m_36356_(new ItemStack(Items.f_42523_, 1));
            player.m_36356_(new ItemStack(Items.f_42594_, 64));
            player.m_36356_(new ItemStack(Items.f_42436_, 8));
            player.m_36356_(new ItemStack(Items.f_42447_, 1));
            player.m_36356_(new ItemStack(Items.f_42584_, 8));
            player.m_36356_(new ItemStack(Items.f_42589_, 1));
            player.m_36356_(new ItemStack(Items.f_42580_, 32));
        } else {
            // Basic loadout without enchantments
            player.m_36356_(new ItemStack(Items.f_42388_));
            player.m_36356_(new ItemStack(Items.f_42411_));
            player.m_36356_(new ItemStack(Items.f_42523_, 1));
            player.m_36356_(new ItemStack(Items.f_42594_, 64));
            player.m_36356_(new ItemStack(Items.f_42436_, 5));
            player.m_36356_(new ItemStack(Items.f_42447_, 1));
            player.m_36356_(new ItemStack(Items.f_42584_, 4));
            player.m_36356_(new ItemStack(Items.f_42589_, 1));
            player.m_36356_(new ItemStack(Items.f_42580_, 16));
        }
        
        // Shared item for every tier
        player.m_36356_(new ItemStack(Items.f_42740_));
        
        // Give armor based on difficulty
        if (isExpertTier || isProTier) {
            // Best armor
            player.m_8061_(EquipmentSlot.HEAD, createEnchantedArmor(Items.f_42480_, 4, 3));
            player.m_8061_(EquipmentSlot.CHEST, createEnchantedArmor(Items.f_42481_, 4, 3));
            player.m_8061_(EquipmentSlot.LEGS, createEnchantedArmor(Items.f_42482_, 4, 3));
            player.m_8061_(EquipmentSlot.FEET, createEnchantedArmor(Items.f_42483_, 4, 2));
        } else if (isMediumOrHigher) {
            // Good armor
            player.m_8061_(EquipmentSlot.HEAD, createEnchantedArmor(Items.f_42472_, 3, 2));
            player.m_8061_(EquipmentSlot.CHEST, createEnchantedArmor(Items.f_42473_, 3, 2));
            player.m_8061_(EquipmentSlot.LEGS, createEnchantedArmor(Items.f_42474_, 3, 2));
            player.m_8061_(EquipmentSlot.FEET, createEnchantedArmor(Items.f_42475_, 3, 1));
        } else {
            // Basic armor without enchantments
            player.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42472_));
            player.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42473_));
            player.m_8061_(EquipmentSlot.LEGS, new ItemStack(Items.f_42474_));
            player.m_8061_(EquipmentSlot.FEET, new ItemStack(Items.f_42475_));
        }
    }
    
    /**
     * Adds the two given enchantments at the caller's levels plus a fixed third at level 3, the
     * same one the bow builder adds.
     */
    private static ItemStack createEnchantedSword(Item swordItem, int sharpnessLevel, int knockbackLevel) {
        ItemStack sword = new ItemStack(swordItem);
        sword.m_41663_(Enchantments.f_44977_, sharpnessLevel);
        sword.m_41663_(Enchantments.f_44980_, knockbackLevel);
        sword.m_41663_(Enchantments.f_44986_, 3);
        return sword;
    }
    
    /**
     * The third enchantment is added only when flameLevel is positive, so passing 0 leaves it off
     * entirely rather than applying it at level 0.
     */
    private static ItemStack createEnchantedBow(int powerLevel, int punchLevel, int flameLevel) {
        ItemStack bow = new ItemStack(Items.f_42411_);
        bow.m_41663_(Enchantments.f_44988_, powerLevel);
        bow.m_41663_(Enchantments.f_44989_, punchLevel);
        if (flameLevel > 0) {
            bow.m_41663_(Enchantments.f_44990_, flameLevel);
        }
        bow.m_41663_(Enchantments.f_44986_, 3);
        return bow;
    }
    
    /**
     * Each piece gets the first enchantment at protectionLevel and the second at unbreakingLevel;
     * the second is the one the sword and bow builders add at a fixed level 3.
     */
    private static ItemStack createEnchantedArmor(Item armorItem, int protectionLevel, int unbreakingLevel) {
        ItemStack armor = new ItemStack(armorItem);
        armor.m_41663_(Enchantments.f_44965_, protectionLevel);
        armor.m_41663_(Enchantments.f_44986_, unbreakingLevel);
        return armor;
    }
}
