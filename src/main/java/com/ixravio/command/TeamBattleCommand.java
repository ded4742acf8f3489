/*
 * Registers chat commands that spawn bot teams around the invoking player and start a match
 * against the enemy side, plus commands that dismiss or regroup allied bots. The /teambattle tree,
 * its /teamvsteam alias and the fixed-size shortcuts all end in startTeamBattle, which checks the
 * source, refuses when MatchManager already holds a match for the player, spawns allies behind and
 * enemies in front, then builds and registers a PvPMatch and starts its countdown. dismissBots and
 * regroupBots work on their own: each scans a box around the player and acts on every bot whose
 * team is ALLY.
 */
package com.ixravio.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.ixravio.IxraVioMod;
import com.ixravio.config.BotConfig;
import com.ixravio.entity.BotTeam;
import com.ixravio.entity.EntityIxraVio;
import com.ixravio.entity.ModEntities;
import com.ixravio.match.BotSpawnCutscene;
import com.ixravio.match.MatchManager;
import com.ixravio.match.PvPMatch;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.Vec3;

/**
 * Command to spawn multiple bots for team vs team PvP battles.
 * Usage: /teambattle <allies> <allyDiff> vs <enemies> <enemyDiff>
 * 
 * Examples:
 *   /teambattle 2 3 vs 3 3    - You plus 2 allied bots vs 3 enemies, all at diff 3
 *   /teambattle 2 3 vs 2 5    - 2 allies at diff 3 vs 2 enemies at diff 5
 */
public class TeamBattleCommand {

    /**
     * The argument bounds do the input checking: allies 0 to 5, both difficulties 0 to 7, and
     * enemies 1 to 8. An enemy count of zero cannot be typed, and the literal "vs" must sit
     * between the two halves.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("teambattle")
                // /teambattle <allies> <allyDiff> vs <enemies> <enemyDiff>
                .then(Commands.m_82129_("allies", IntegerArgumentType.integer(0, 5))
                        .then(Commands.m_82129_("allyDiff", IntegerArgumentType.integer(0, 7))
                                .then(Commands.m_82127_("vs")
                                        .then(Commands.m_82129_("enemies", IntegerArgumentType.integer(1, 8))
                                                .then(Commands.m_82129_("enemyDiff", IntegerArgumentType.integer(0, 7))
                                                        .executes(context -> startTeamBattle(
                                                                context.getSource(),
                                                                IntegerArgumentType.getInteger(context, "allies"),
                                                                IntegerArgumentType.getInteger(context, "allyDiff"),
                                                                IntegerArgumentType.getInteger(context, "enemies"),
                                                                IntegerArgumentType.getInteger(context, "enemyDiff")))))))));
        
        // Alias: /teamvsteam
        dispatcher.register(Commands.m_82127_("teamvsteam")
                .redirect(dispatcher.getRoot().getChild("teambattle")));

        // Quick shortcuts for common team sizes
        dispatcher.register(Commands.m_82127_("1v1")
                .executes(context -> startQuickBattle(context.getSource(), 0, 1, 3))
                .then(Commands.m_82129_("difficulty", IntegerArgumentType.integer(0, 7))
                        .executes(context -> startQuickBattle(context.getSource(), 0, 1,
                                IntegerArgumentType.getInteger(context, "difficulty")))));

        // With no argument the shortcut uses difficulty 3, and the same value goes to both teams.
        dispatcher.register(Commands.m_82127_("1v2")
                .executes(context -> startQuickBattle(context.getSource(), 0, 2, 3))
                .then(Commands.m_82129_("difficulty", IntegerArgumentType.integer(0, 7))
                        .executes(context -> startQuickBattle(context.getSource(), 0, 2,
                                IntegerArgumentType.getInteger(context, "difficulty")))));

        // The ally count is one less than the team size because the player fills the remaining
        // slot, so "2v2" spawns one ally and two enemies.
        dispatcher.register(Commands.m_82127_("2v2")
                .executes(context -> startQuickBattle(context.getSource(), 1, 2, 3))
                .then(Commands.m_82129_("difficulty", IntegerArgumentType.integer(0, 7))
                        .executes(context -> startQuickBattle(context.getSource(), 1, 2,
                                IntegerArgumentType.getInteger(context, "difficulty")))));

        dispatcher.register(Commands.m_82127_("3v3")
                .executes(context -> startQuickBattle(context.getSource(), 2, 3, 3))
                .then(Commands.m_82129_("difficulty", IntegerArgumentType.integer(0, 7))
                        .executes(context -> startQuickBattle(context.getSource(), 2, 3,
                                IntegerArgumentType.getInteger(context, "difficulty")))));

        // Dismiss all allied bots
        dispatcher.register(Commands.m_82127_("dismissbots")
                .executes(context -> dismissBots(context.getSource())));

        // Regroup bots to player
        dispatcher.register(Commands.m_82127_("regroupbots")
                .executes(context -> regroupBots(context.getSource())));
    }

    /**
     * Returns the number of bots spawned, or 0 for every refusal, so the command result tells how
     * many entities were created.
     */
    private static int startTeamBattle(CommandSourceStack source, int allyCount, int allyDiff, 
                                        int enemyCount, int enemyDiff) {
        // The level type is checked before the assignment below relies on it being a ServerLevel.
        if (!(source.m_81372_() instanceof ServerLevel)) {
            source.m_81352_(Component.m_237113_("Command must be executed in a world"));
            return 0;
        }

        ServerLevel level = source.m_81372_();
        if (!(source.m_81373_() instanceof ServerPlayer)) {
            source.m_81352_(Component.m_237113_("Only players can start team battles"));
            return 0;
        }

        ServerPlayer player = (ServerPlayer) source.m_81373_();

        // Check if player already has a match
        if (MatchManager.getInstance().getMatch(player) != null) {
            // The refusal comes before anything is spawned, so a player with a running match gets
            // no extra bots and no second registered match.
            source.m_81352_(Component.m_237113_("§cYou already have an active battle!"));
            return 0;
        }

        // Position and yaw are read once, so every bot is placed relative to the same snapshot
        // even if the player moves during the loops.
        Vec3 playerPos = player.m_20182_();
        float playerYaw = player.m_146908_();
        
        List<EntityIxraVio> alliedBots = new ArrayList<>();
        List<EntityIxraVio> enemyBots = new ArrayList<>();

        // These preset names are used only in the announcement; the presets themselves are looked
        // up again per bot below.
        String allyDiffName = BotConfig.DifficultyPreset.fromLevel(allyDiff).displayName;
        String enemyDiffName = BotConfig.DifficultyPreset.fromLevel(enemyDiff).displayName;

        // Dramatic announcement
        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_("§6§l========================================="));
        player.m_213846_(Component.m_237113_("§e§l           ⚔ TEAM BATTLE ⚔"));
        player.m_213846_(Component.m_237113_("§6§l========================================="));
        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_("§a§lYOUR TEAM: §fYou" + 
                (allyCount > 0 ? " + §a" + allyCount + " Ally Bots §7(" + allyDiffName + ")" : "")));
        player.m_213846_(Component.m_237113_("§c§lENEMY TEAM: §c" + enemyCount + " Enemy Bots §7(" + enemyDiffName + ")"));
        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_("§7No respawns - Fight to the death!"));
        player.m_213846_(Component.m_237113_("§6§l========================================="));
        player.m_213846_(Component.m_237113_(""));

        // Spawn allied bots (behind the player)
        for (int i = 0; i < allyCount; i++) {
            EntityIxraVio ally = ModEntities.PVP_BOT.get().m_20615_(level);
            
            if (ally != null) {
                // Spacing is centred on zero at 40° per ally: with 3 allies, i = 0, 1, 2 gives
                // -40, 0 and +40; with 2 allies it gives -20 and +20.
                double spreadAngle = (i - (allyCount - 1) / 2.0) * 40;
                // Adding 180 to the yaw turns the fan to face away from the player's view, placing
                // allies behind.
                double angleRad = Math.toRadians(playerYaw + 180 + spreadAngle);
                // Each ally gets its own random distance: 3 blocks plus a random value from the
                // level's source scaled by 2.
                double distance = 3.0 + level.f_46441_.m_188500_() * 2;
                
                // The -sin/cos pair turns the yaw into an X/Z offset. For yaw 0 and spread 0 the
                // angle is 180°, giving X = 0 and Z = -distance, directly behind a player facing
                // +Z.
                double offsetX = -Math.sin(angleRad) * distance;
                double offsetZ = Math.cos(angleRad) * distance;
                
                // Y is copied from the player with no ground search, so bots appear at the
                // player's height. Allies keep the player's yaw and look the same way.
                ally.m_7678_(playerPos.f_82479_ + offsetX, playerPos.f_82480_, playerPos.f_82481_ + offsetZ,
                        playerYaw, 0);
                
                // Team and difficulty preset are set before spawn finalisation and before the bot
                // is added to the world.
                ally.setTeam(BotTeam.ALLY);
                ally.applyDifficultyPreset(BotConfig.DifficultyPreset.fromLevel(allyDiff));
                
                String allyName = generateAllyName(i);
                ally.m_6593_(Component.m_237113_("§a" + allyName));
                
                // Finalises the spawn as a command spawn, using the local difficulty at the bot's
                // block position and no extra spawn data.
                ally.m_6518_(level, level.m_6436_(ally.m_20183_()),
                        MobSpawnType.COMMAND, null, null);
                
                // Only after this call is the bot in the world; the list keeps the reference for
                // the match.
                level.m_7967_(ally);
                alliedBots.add(ally);
                
                // Message from ally
                player.m_213846_(Component.m_237113_("§a[" + allyName + "] §eReady to fight alongside you!"));
                
                IxraVioMod.LOGGER.info("Spawned ALLY bot '{}' at ({}, {}, {})",
                        allyName, ally.m_20185_(), ally.m_20186_(), ally.m_20189_());
            }
        }

        // Spawn enemy bots (in front of the player)
        for (int i = 0; i < enemyCount; i++) {
            EntityIxraVio enemy = ModEntities.PVP_BOT.get().m_20615_(level);
            
            if (enemy != null) {
                // Spawn enemies in a semi-circle in front of the player
                double spreadAngle = (i - (enemyCount - 1) / 2.0) * 35;
                // Without the +180, enemies fan out ahead of the player at 35° steps. With 8
                // enemies the outer ones sit at ±122.5°, so a large group wraps round to the
                // sides.
                double angleRad = Math.toRadians(playerYaw + spreadAngle);
                // Enemies stand farther out than allies: 8 blocks plus a random value scaled by 4.
                double distance = 8.0 + level.f_46441_.m_188500_() * 4;
                
                double offsetX = -Math.sin(angleRad) * distance;
                double offsetZ = Math.cos(angleRad) * distance;
                
                // Face the player
                float enemyYaw = (playerYaw + 180) % 360;
                
                // The yaw used here is the player's yaw plus 180, wrapped by % 360. For example
                // 270 becomes 90.
                enemy.m_7678_(playerPos.f_82479_ + offsetX, playerPos.f_82480_, playerPos.f_82481_ + offsetZ,
                        enemyYaw, 0);
                
                enemy.setTeam(BotTeam.ENEMY);
                enemy.applyDifficultyPreset(BotConfig.DifficultyPreset.fromLevel(enemyDiff));
                
                // At the maximum difficulty, enemies get godlike mode
                if (enemyDiff >= 7) {
                    // Difficulty is capped at 7 by the argument range, so this fires only at
                    // exactly 7.
                    enemy.setGodlike(true);
                }

                String enemyName = generateEnemyName(i);
                enemy.m_6593_(Component.m_237113_("§c" + enemyName));
                
                enemy.m_6518_(level, level.m_6436_(enemy.m_20183_()),
                        MobSpawnType.COMMAND, null, null);

                level.m_7967_(enemy);
                enemyBots.add(enemy);
                
                // Play cutscene for the first enemy, or for every enemy when there are at most two
                if (i == 0 || enemyCount <= 2) {
                    // The cutscene gets the enemy difficulty. With three or more enemies only the
                    // first one triggers it.
                    BotSpawnCutscene.playSpawnCutscene(player, enemy, enemyDiff);
                }

                IxraVioMod.LOGGER.info("Spawned ENEMY bot '{}' at ({}, {}, {})",
                        enemyName, enemy.m_20185_(), enemy.m_20186_(), enemy.m_20189_());
            }
        }

        // All spawned bots; the total is the command result
        List<EntityIxraVio> allBots = new ArrayList<>();
        // This combined list is only used for its size in the return value.
        allBots.addAll(alliedBots);
        allBots.addAll(enemyBots);

        // Start the match (enemies are accompanied by potential allies)
        if (!enemyBots.isEmpty()) {
            // The match is built around the player, the enemy list and the enemy difficulty.
            // Allies are attached afterwards, and the match is registered before its countdown
            // starts.
            PvPMatch match = new PvPMatch(player, enemyBots, enemyDiff);
            match.setAlliedBots(alliedBots); // Track allied bots
            MatchManager.getInstance().registerMatch(match);
            match.startCountdown();
            
            // Give equipment
            SpawnBotCommand.givePlayerEquipment(player, Math.max(allyDiff, enemyDiff));
            
            // Reached after equipment is given at the higher of the two difficulties. A 3v3
            // returns 5: two allies plus three enemies.
            return allBots.size();
        }

        // Reached only when no enemy entity could be created.
        source.m_81352_(Component.m_237113_("§cFailed to spawn bots!"));
        return 0;
    }

    private static int startQuickBattle(CommandSourceStack source, int allies, int enemies, int difficulty) {
        // The quick shortcuts use one difficulty for both sides.
        return startTeamBattle(source, allies, difficulty, enemies, difficulty);
    }

    /**
     * Removes every ALLY bot inside a box grown by 100 blocks around the player. It does not check
     * who spawned the bot or whether it belongs to a match.
     */
    private static int dismissBots(CommandSourceStack source) {
        if (!(source.m_81373_() instanceof ServerPlayer)) {
            source.m_81352_(Component.m_237113_("Only players can dismiss bots"));
            return 0;
        }

        ServerPlayer player = (ServerPlayer) source.m_81373_();
        ServerLevel level = source.m_81372_();
        int dismissed = 0;

        // Find all bots near the player
        List<EntityIxraVio> nearbyBots = level.m_45976_(EntityIxraVio.class,
                player.m_20191_().m_82400_(100));

        for (EntityIxraVio bot : nearbyBots) {
            if (bot.getBotTeam() == BotTeam.ALLY) {
                player.m_213846_(Component.m_237113_("§a[" + bot.m_5446_().getString() + "] §7Dismissed. Good luck!"));
                // The ally announces its dismissal by display name before it is removed, because
                // afterwards the entity is gone from the world.
                bot.m_146870_();
                dismissed++;
            }
        }

        if (dismissed > 0) {
            // The counter is copied into an effectively final local so the feedback lambda can
            // capture it.
            int finalDismissed = dismissed;
            // A count of 1 gives "bot" and any higher count gives "bots". The true flag lets the
            // success feedback also go to other operators.
            source.m_288197_(() -> Component.m_237113_("§aDismissed §f" + finalDismissed + "§a allied bot" + (finalDismissed > 1 ? "s" : "") + "."), true);
        } else {
            source.m_81352_(Component.m_237113_("§7No allied bots nearby."));
        }

        // The command result equals the number of bots removed, and 0 when none were found.
        return dismissed;
    }

    /**
     * Uses a wider box than dismissBots, 200 blocks, and teleports each ALLY bot next to the
     * player instead of removing it.
     */
    private static int regroupBots(CommandSourceStack source) {
        if (!(source.m_81373_() instanceof ServerPlayer)) {
            source.m_81352_(Component.m_237113_("Only players can regroup bots"));
            return 0;
        }

        ServerPlayer player = (ServerPlayer) source.m_81373_();
        ServerLevel level = source.m_81372_();
        int regrouped = 0;

        List<EntityIxraVio> nearbyBots = level.m_45976_(EntityIxraVio.class,
                player.m_20191_().m_82400_(200));

        for (EntityIxraVio bot : nearbyBots) {
            if (bot.getBotTeam() == BotTeam.ALLY) {
                // A random value minus 0.5, times 4, gives an offset of about -2 to +2 blocks on
                // each horizontal axis, so regrouped bots do not stack on one spot.
                double offsetX = (level.f_46441_.m_188500_() - 0.5) * 4;
                double offsetZ = (level.f_46441_.m_188500_() - 0.5) * 4;
                
                // Y is the player's own height, as in the spawn placement.
                bot.m_6021_(player.m_20185_() + offsetX, player.m_20186_(), player.m_20189_() + offsetZ);
                player.m_213846_(Component.m_237113_("§a[" + bot.m_5446_().getString() + "] §eRegrouping!"));
                regrouped++;
            }
        }

        if (regrouped > 0) {
            int finalRegrouped = regrouped;
            source.m_288197_(() -> Component.m_237113_("§aRegrouped §f" + finalRegrouped + "§a allied bot" + (finalRegrouped > 1 ? "s" : "") + "."), true);
        } else {
            source.m_81352_(Component.m_237113_("§7No allied bots found."));
        }

        return regrouped;
    }

    /**
     * The index wraps modulo the list length, so index 10 would give "Guardian" again. Allies are
     * capped at 5, so names never repeat within one battle.
     */
    private static String generateAllyName(int index) {
        String[] names = {"Guardian", "Defender", "Sentinel", "Protector", "Vanguard", 
                          "Champion", "Knight", "Paladin", "Warrior", "Shield"};
        return names[index % names.length];
    }

    /**
     * Uses the same wrap-around. Enemies are capped at 8 of the 10 names, so each enemy in a
     * battle gets a distinct name.
     */
    private static String generateEnemyName(int index) {
        String[] names = {"Shadow", "Phantom", "Reaper", "Assassin", "Hunter", 
                          "Predator", "Stalker", "Nemesis", "Chaos", "Doom"};
        return names[index % names.length];
    }
}
