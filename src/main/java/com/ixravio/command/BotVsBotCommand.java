/*
 * Turns a /botpvp argument such as "3 5 7 vs 4 4 6" into two teams of bots, one bot per number,
 * and starts a match between them. The handler splits the text on "vs" and parses each side into
 * difficulty levels from 0 to 7. Bad or oversized input gets a chat error and a result of 0.
 * Spawning then announces the lineup, places team 1 on an arc east of the center and team 2 on an
 * arc west, and configures and adds each bot. Only when both teams got at least one bot does it
 * register a match with the manager and start its countdown.
 */
package com.ixravio.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.ixravio.IxraVioMod;
import com.ixravio.config.BotConfig;
import com.ixravio.entity.BotTeam;
import com.ixravio.entity.EntityIxraVio;
import com.ixravio.entity.ModEntities;
import com.ixravio.match.BotVsBotMatch;
import com.ixravio.match.MatchManager;
import com.ixravio.util.BotNameGenerator;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.phys.Vec3;

/**
 * Command to start a bot vs bot battle with custom difficulty per bot
 * 
 * Usage: /botpvp 3 5 7 vs 4 4 6
 * Spawns team 1 bots 12 blocks east of you, team 2 bots 12 blocks west, facing each other
 */
public class BotVsBotCommand {

    /**
     * Registers /botpvp with one greedy string argument, so everything after the command name,
     * spaces included, reaches the handler as a single string.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.m_82127_("botpvp")
                        .then(Commands.m_82129_("teams", StringArgumentType.greedyString())
                                .executes(context -> {
                                    String teamsArg = StringArgumentType.getString(context, "teams");
                                    return executeBotVsBotBattle(context.getSource(), teamsArg);
                                }))
                );
    }

    /**
     * Returns the number of bots spawned on success and 0 on any rejected input; checks run in the
     * order world, separator, team 1, team 2, size, so only the first problem found is reported.
     */
    private static int executeBotVsBotBattle(CommandSourceStack source, String teamsArg) {
        if (!(source.m_81372_() instanceof ServerLevel)) {
            source.m_81352_(Component.m_237113_("§cCommand must be executed in a world"));
            return 0;
        }

        ServerLevel level = (ServerLevel) source.m_81372_();
        net.minecraft.server.level.ServerPlayer player = null;
        Vec3 spawnCenter;

        // Try to get player, but don't require it (command blocks can use this)
        if (source.m_81373_() instanceof net.minecraft.server.level.ServerPlayer) {
            // A player source centers the battle on the player's own position and is also handed
            // to the match as its spectator; any other source leaves the spectator null.
            player = (net.minecraft.server.level.ServerPlayer) source.m_81373_();
            spawnCenter = player.m_20182_();
        } else {
            // Use the command source position as fallback
            spawnCenter = source.m_81371_();
        }

        // Parse team difficulties: "3 5 7 vs 4 4 6"
        String[] parts = teamsArg.toLowerCase().split("\\s+vs\\s+");
        // Lowercasing first lets "VS" or "Vs" work; the separator needs whitespace on both sides,
        // so "3vs4" or "3 vs 4 vs 5" does not yield exactly two parts and hits this usage error.
        if (parts.length != 2) {
            source.m_81352_(Component.m_237113_("§cUsage: /botpvp <team1 difficulties> vs <team2 difficulties>"));
            source.m_81352_(Component.m_237113_("§cExample: /botpvp 3 5 7 vs 4 4 6"));
            return 0;
        }

        List<Integer> team1Diffs = parseDifficulties(parts[0].trim());
        // Null means some token was not a whole number from 0 to 7; both teams get the same pair
        // of messages.
        if (team1Diffs == null || team1Diffs.isEmpty()) {
            source.m_81352_(Component.m_237113_("§cInvalid Team 1 difficulties. Use numbers 0-7."));
            source.m_81352_(Component.m_237113_("§70=Harmless, 1=Easy, 2=Medium, 3=Hard, 4=Expert, 5=Master, 6=Elite, 7=Godlike"));
            return 0;
        }

        List<Integer> team2Diffs = parseDifficulties(parts[1].trim());
        if (team2Diffs == null || team2Diffs.isEmpty()) {
            source.m_81352_(Component.m_237113_("§cInvalid Team 2 difficulties. Use numbers 0-7."));
            source.m_81352_(Component.m_237113_("§70=Harmless, 1=Easy, 2=Medium, 3=Hard, 4=Expert, 5=Master, 6=Elite, 7=Godlike"));
            return 0;
        }

        // Limit to 10 bots per team max
        if (team1Diffs.size() > 10 || team2Diffs.size() > 10) {
            // The limit is checked only after parsing, so eleven valid numbers pass the parser and
            // are rejected here.
            source.m_81352_(Component.m_237113_("§cMax 10 bots per team!"));
            return 0;
        }

        // Start the bot vs bot battle
        return startBotVsBotBattle(source, level, spawnCenter, team1Diffs, team2Diffs, player);
    }

    /**
     * Returns the parsed levels in input order, or null as soon as any token is not an integer or
     * falls outside 0..7; duplicates are kept, so "5 5" yields two level-5 bots. An empty string
     * splits into one empty token, which fails to parse and gives null.
     */
    private static List<Integer> parseDifficulties(String diffString) {
        List<Integer> difficulties = new ArrayList<>();
        String[] tokens = diffString.trim().split("\\s+");

        for (String token : tokens) {
            try {
                // Integer.parseInt accepts a leading sign, so "-1" parses and is then caught by
                // the range check, while "3.5" or "x" throws and gives null.
                int diff = Integer.parseInt(token);
                if (diff < 0 || diff > 7) {
                    return null; // Invalid difficulty
                }
                difficulties.add(diff);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        return difficulties;
    }

    /**
     * Both teams go through the same steps with mirrored angles; bots whose creation yields null
     * are skipped, so the returned count can be below the requested total.
     */
    private static int startBotVsBotBattle(CommandSourceStack source, ServerLevel level, Vec3 center,
                                            List<Integer> team1Diffs, List<Integer> team2Diffs, 
                                            net.minecraft.server.level.ServerPlayer spectator) {
        List<EntityIxraVio> team1Bots = new ArrayList<>();
        List<EntityIxraVio> team2Bots = new ArrayList<>();

        // Build team summaries
        StringBuilder team1Summary = new StringBuilder();
        StringBuilder team2Summary = new StringBuilder();
        
        // Builds a comma list of preset display names with no comma after the last entry, so two
        // levels give "A, B" in input order.
        for (int i = 0; i < team1Diffs.size(); i++) {
            String diffName = BotConfig.DifficultyPreset.fromLevel(team1Diffs.get(i)).displayName;
            team1Summary.append(diffName);
            if (i < team1Diffs.size() - 1) team1Summary.append(", ");
        }
        
        for (int i = 0; i < team2Diffs.size(); i++) {
            String diffName = BotConfig.DifficultyPreset.fromLevel(team2Diffs.get(i)).displayName;
            team2Summary.append(diffName);
            if (i < team2Diffs.size() - 1) team2Summary.append(", ");
        }

        // Send match announcement
        Component announcement = Component.m_237113_("")
                .m_7220_(Component.m_237113_("\n"))
                .m_7220_(Component.m_237113_("§6§l=========================================\n"))
                .m_7220_(Component.m_237113_("§e§l        ⚔ BOT VS BOT BATTLE ⚔\n"))
                .m_7220_(Component.m_237113_("§6§l=========================================\n\n"))
                .m_7220_(Component.m_237113_("§9§lTEAM 1 (" + team1Diffs.size() + " bots):\n"))
                .m_7220_(Component.m_237113_("  §7" + team1Summary.toString() + "\n\n"))
                .m_7220_(Component.m_237113_("§6§lTEAM 2 (" + team2Diffs.size() + " bots):\n"))
                .m_7220_(Component.m_237113_("  §7" + team2Summary.toString() + "\n\n"))
                .m_7220_(Component.m_237113_("§7Match starting in 10 seconds...\n"))
                .m_7220_(Component.m_237113_("§6§l=========================================\n"));
        
        // The announcement is sent once, before any bot exists, with the broadcast flag set.
        source.m_288197_(() -> announcement, true);

        // Bots are placed on an arc 12 blocks from the center, spread 25 degrees apart
        // Both teams face EACH OTHER across the center
        // Team 1 is on the EAST side (positive X), Team 2 is on the WEST side (negative X)
        double spawnDistance = 12.0;
        
        // Team 1 bots spawn on the EAST side, facing WEST (toward Team 2) = YAW 90
        for (int i = 0; i < team1Diffs.size(); i++) {
            EntityIxraVio bot = ModEntities.PVP_BOT.get().m_20615_(level);
            if (bot != null) {
                int difficulty = team1Diffs.get(i);
                

                // Centers the team on its base yaw: for three bots, i = 0, 1, 2 gives offsets -25,
                // 0 and +25, so yaws 245, 270 and 295; for two bots the offsets are -12.5 and
                // +12.5.
                double yawOffset = (i - (team1Diffs.size() - 1) / 2.0) * 25.0;
                double botYaw = 270.0 + yawOffset;
                double yawRad = Math.toRadians(botYaw);
                
                // Converts the yaw to a ground offset as (-sin, cos) times 12: yaw 270 gives x =
                // +12, z = 0, due east; yaw 245 gives about x = +10.9, z = -5.1. The facing set
                // below is a fixed 90 for every team 1 bot, so bots off the middle of the arc face
                // due west rather than toward the center.
                double xOffset = -Math.sin(yawRad) * spawnDistance;
                double zOffset = Math.cos(yawRad) * spawnDistance;
                
                // Set bot rotation
                bot.m_7678_(
                        center.f_82479_ + xOffset,
                        center.f_82480_,
                        center.f_82481_ + zOffset,
                        90.0f,  // Face west
                        0.0f
                );

                // Team, preset, name and skin are all set before spawn finalization and before the
                // bot is added to the level, so it enters the world already configured.
                bot.setTeam(BotTeam.TEAM_1);
                bot.applyDifficultyPreset(BotConfig.DifficultyPreset.fromLevel(difficulty));
                
                // The generator receives the index within this team, so both teams pass the same
                // indices; the colored [T1] or [T2] prefix tells same-index bots apart.
                String botName = BotNameGenerator.generateName(difficulty, i);
                bot.setBotName("§9[T1] §r" + botName);
                // Set skin based on difficulty level
                bot.setSkinVariant(difficulty);

                // Spawn finalization uses the local difficulty at the bot's current block
                // position, which is why the bot is positioned first; the spawn is flagged as
                // coming from a command.
                bot.m_6518_(level, level.m_6436_(bot.m_20183_()), 
                        MobSpawnType.COMMAND, null, null);
                // Only bots actually added to the level are collected for the match.
                level.m_7967_(bot);
                team1Bots.add(bot);
                
                IxraVioMod.LOGGER.info("Spawned TEAM_1 bot {} with difficulty {}", i + 1, difficulty);
            }
        }

        // Team 2 bots spawn on the WEST side, facing EAST (toward Team 1) = YAW 270
        for (int i = 0; i < team2Diffs.size(); i++) {
            EntityIxraVio bot = ModEntities.PVP_BOT.get().m_20615_(level);
            if (bot != null) {
                int difficulty = team2Diffs.get(i);
                

                double yawOffset = (i - (team2Diffs.size() - 1) / 2.0) * 25.0;
                // Mirror of team 1: base yaw 90 gives x = -12, z = 0, due west of the center, and
                // three bots get yaws 65, 90 and 115; every bot keeps a fixed facing yaw of 270.
                double botYaw = 90.0 + yawOffset;
                double yawRad = Math.toRadians(botYaw);
                
                double xOffset = -Math.sin(yawRad) * spawnDistance;
                double zOffset = Math.cos(yawRad) * spawnDistance;
                
                // Set bot rotation
                bot.m_7678_(
                        center.f_82479_ + xOffset,
                        center.f_82480_,
                        center.f_82481_ + zOffset,
                        270.0f,  // Face east
                        0.0f
                );

                bot.setTeam(BotTeam.TEAM_2);
                bot.applyDifficultyPreset(BotConfig.DifficultyPreset.fromLevel(difficulty));
                
                String botName = BotNameGenerator.generateName(difficulty, i);
                bot.setBotName("§6[T2] §r" + botName);
                // Set skin based on difficulty level
                bot.setSkinVariant(difficulty);

                bot.m_6518_(level, level.m_6436_(bot.m_20183_()), 
                        MobSpawnType.COMMAND, null, null);
                level.m_7967_(bot);
                team2Bots.add(bot);
                
                IxraVioMod.LOGGER.info("Spawned TEAM_2 bot {} with difficulty {}", i + 1, difficulty);
            }
        }

        // Create and register the match
        if (!team1Bots.isEmpty() && !team2Bots.isEmpty()) {
            // The possibly null spectator from a non-player source is passed through unchanged,
            // and the match is registered with the manager before its countdown starts.
            BotVsBotMatch match = new BotVsBotMatch(team1Bots, team2Bots, spectator);
            MatchManager.getInstance().registerBotVsBotMatch(match);
            match.startCountdown();
            
            // The command result is the total spawned across both teams, e.g. 6 for "3 5 7 vs 4 4
            // 6" when every creation succeeds.
            return team1Bots.size() + team2Bots.size();
        } else {
            // Reached when either team ended with no bots; no match is created and 0 is returned,
            // even if bots were added for the other team.
            source.m_81352_(Component.m_237113_("§cFailed to spawn bots!"));
            return 0;
        }
    }
}
