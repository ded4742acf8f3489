/*
 * Plays the entrance effects shown when an EntityIxraVio bot spawns for a player, picked by
 * difficulty. The entry method sends difficulty 7 and above to the grand entrance and every other
 * value to a short particle, sound and title spawn. In the grand entrance, particles, sounds and
 * the title are issued during the call. The lightning, the bot's spoken line, the player nudges
 * and the trailing aura are queued as TickTasks on TickScheduler, each at a base tick read from
 * the server plus an offset. The class keeps no state of its own; the queued lambdas capture the
 * player, bot, level and positions they need.
 */
package com.ixravio.match;

import com.ixravio.entity.EntityIxraVio;
import com.ixravio.util.TickScheduler;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Holds only static helpers and no fields, so calls from different spawns share nothing but the
 * level's random source.
 */
public class BotSpawnCutscene {

    /**
     * Returns without any effect when the player or bot is null. The level and position are read
     * from the bot once and passed down, so every immediate effect centers on where the bot stands
     * at this call. Difficulty 9 also takes the grand entrance, since the test is 7 or higher.
     * Values 0 to 6 and negative values take the basic spawn, where -1 shows "Unknown" with the
     * default formatting.
     */
    public static void playSpawnCutscene(ServerPlayer player, EntityIxraVio bot, int difficulty) {
        if (player == null || bot == null) return;

        // The cast requires the bot's level to be a ServerLevel; any other level type throws
        // ClassCastException here.
        ServerLevel level = (ServerLevel)bot.m_9236_();
        Vec3 botPos = bot.m_20182_();

        // GODLIKE mode gets the MASSIVE entrance
        if (difficulty >= 7) {
            playGodlikeEntrance(player, bot, level, botPos);
            return;
        }

        // Regular spawn for other difficulties
        playBasicSpawn(player, bot, level, botPos, difficulty);
    }

    /**
     * Issues one particle call of 8 particles half a block above the bot and one sound at the bot.
     * It then sends three packets to this player only. Name and color come from the two lookups
     * with the same difficulty, so both fall to their defaults for values outside 0 to 7.
     */
    private static void playBasicSpawn(ServerPlayer player, EntityIxraVio bot, ServerLevel level, Vec3 botPos, int difficulty) {
        // Particle burst
        level.m_8767_(ParticleTypes.f_123796_,
            botPos.f_82479_, botPos.f_82480_ + 0.5, botPos.f_82481_,
            8, 0.3, 0.3, 0.3, 0.02);

        // Sound
        level.m_6263_(null, botPos.f_82479_, botPos.f_82480_, botPos.f_82481_,
            SoundEvents.f_12275_, SoundSource.PLAYERS, 0.7F, 1.2F);

        // Title
        String difficultyName = getDifficultyName(difficulty);
        String color = getDifficultyColor(difficulty);

        // The color prefix leads both texts; the subtitle switches to §7 for its label first. For
        // example, difficulty 3 gives "§5§lPvP Bot Spawned" over "§7Difficulty: §5§lPro".
        Component title = Component.m_237113_(color + "PvP Bot Spawned");
        Component subtitle = Component.m_237113_("§7Difficulty: " + color + difficultyName);

        // Timing goes out before the texts: 5 ticks to fade in, 30 held, 5 to fade out.
        player.f_8906_.m_141995_(new ClientboundSetTitlesAnimationPacket(5, 30, 5));
        player.f_8906_.m_141995_(new ClientboundSetTitleTextPacket(title));
        player.f_8906_.m_141995_(new ClientboundSetSubtitleTextPacket(subtitle));
    }

    /**
     * Maps 0 to 7 in ascending order to a name; any other value, including negatives, gives
     * "Unknown".
     */
    private static String getDifficultyName(int diff) {
        return switch(diff) {
            case 0 -> "Easy";
            case 1 -> "Medium";
            case 2 -> "Hard";
            case 3 -> "Pro";
            case 4 -> "Expert";
            case 5 -> "Master";
            case 6 -> "Legend";
            case 7 -> "GODLIKE";
            default -> "Unknown";
        };
    }

    /**
     * Uses the same index order as getDifficultyName, and each prefix ends in §l so the text after
     * it is bold. Case 7 adds a §k segment closed by §r before re-applying §4§l, so the text after
     * it is not affected by §k.
     */
    private static String getDifficultyColor(int diff) {
        return switch(diff) {
            case 0 -> "§a§l";
            case 1 -> "§b§l";
            case 2 -> "§c§l";
            case 3 -> "§5§l";
            case 4 -> "§6§l";
            case 5 -> "§d§l";
            case 6 -> "§e§l";
            case 7 -> "§4§l§k|||§r §4§l";
            default -> "§7§l";
        };
    }

    /**
     * Lightning, particles, sounds and the title are issued in this order during the call. The
     * lightning, the spoken line, the nudges and the aura trail only queue tasks, so they happen
     * at their tick offsets after this method returns.
     */
    private static void playGodlikeEntrance(ServerPlayer player, EntityIxraVio bot, ServerLevel level, Vec3 botPos) {
        // 1. MASSIVE LIGHTNING SHOW
        level.m_8606_(0, 6000, true, true);

        // Create dramatic storm effect
        spawnCinematicLightning(level, botPos, player);

        // 2. INTENSE PARTICLE AURA
        spawnGodlikeParticles(level, botPos);

        // 3. DEAFENING ENTRANCE SOUNDS
        playGodlikeSounds(level, botPos, player);

        // 4. DRAMATIC TITLE
        showGodlikeTitle(player);

        // 5. BOT SPEAKS! (after a 3-second pause)
        scheduleGodlikeMessage(player, bot, level);

        // 6. CAMERA SHAKE for player
        createMassiveCameraShake(player);

        // 7. PARTICLE TRAIL
        scheduleAuraTrail(bot, level);
    }

    /**
     * Queues 77 strikes in six groups over offsets 0 to 54: 20, 15, 8 and 25 around the bot, 3 on
     * the bot and 6 around the player. Ring x and z offsets are added to the bot's coordinates and
     * truncated to int, which rounds toward zero, so for negative coordinates the column lands on
     * the side nearer zero.
     */
    private static void spawnCinematicLightning(ServerLevel level, Vec3 botPos, ServerPlayer player) {
        // Multi-layered lightning show
        // Outer ring - distant
        for (int i = 0; i < 20; i++) {
            double angle = (2 * Math.PI * i) / 20;
            // Radius cycles 12, 14, 16. For example, i = 4 gives an angle of 72°, a radius of 12 +
            // (4 % 3)·2 = 14 and a delay of 8 ticks.
            double radius = 12 + (i % 3) * 2;
            double xOff = Math.cos(angle) * radius;
            double zOff = Math.sin(angle) * radius;

            // Y comes from the WORLD_SURFACE heightmap at the truncated column, so ring strikes
            // land on the top block there rather than at the bot's height.
            BlockPos strikePos = new BlockPos(
                (int)(botPos.f_82479_ + xOff),
                level.m_6924_(Heightmap.Types.WORLD_SURFACE,
                    (int)(botPos.f_82479_ + xOff), (int)(botPos.f_82481_ + zOff)),
                (int)(botPos.f_82481_ + zOff)
            );
            scheduleLightningStrike(level, strikePos, i * 2);
        }

        // Middle ring - closer
        for (int i = 0; i < 15; i++) {
            // The added 0.2 rad turns this ring off the outer ring's spokes. Radius alternates 7
            // and 8.5, and delays run 10, 12, …, 38.
            double angle = (2 * Math.PI * i) / 15 + 0.2;
            double radius = 7 + (i % 2) * 1.5;
            double xOff = Math.cos(angle) * radius;
            double zOff = Math.sin(angle) * radius;

            BlockPos strikePos = new BlockPos(
                (int)(botPos.f_82479_ + xOff),
                level.m_6924_(Heightmap.Types.WORLD_SURFACE,
                    (int)(botPos.f_82479_ + xOff), (int)(botPos.f_82481_ + zOff)),
                (int)(botPos.f_82481_ + zOff)
            );
            scheduleLightningStrike(level, strikePos, i * 2 + 10);
        }

        // Inner ring - very close
        for (int i = 0; i < 8; i++) {
            double angle = (2 * Math.PI * i) / 8;
            double radius = 3.0;
            double xOff = Math.cos(angle) * radius;
            double zOff = Math.sin(angle) * radius;

            BlockPos strikePos = new BlockPos(
                (int)(botPos.f_82479_ + xOff),
                level.m_6924_(Heightmap.Types.WORLD_SURFACE,
                    (int)(botPos.f_82479_ + xOff), (int)(botPos.f_82481_ + zOff)),
                (int)(botPos.f_82481_ + zOff)
            );
            // The inner ring strikes 45° apart at radius 3, with delays 20, 23, …, 41.
            scheduleLightningStrike(level, strikePos, i * 3 + 20);
        }

        // Random strikes everywhere
        for (int i = 0; i < 25; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            // Angle and radius are random per strike, with a radius of 5 plus 15 times the random
            // value. Delays still follow loop order, 5, 7, …, 53.
            double radius = 5 + level.f_46441_.m_188500_() * 15;
            double xOff = Math.cos(angle) * radius;
            double zOff = Math.sin(angle) * radius;

            BlockPos strikePos = new BlockPos(
                (int)(botPos.f_82479_ + xOff),
                level.m_6924_(Heightmap.Types.WORLD_SURFACE,
                    (int)(botPos.f_82479_ + xOff), (int)(botPos.f_82481_ + zOff)),
                (int)(botPos.f_82481_ + zOff)
            );
            scheduleLightningStrike(level, strikePos, 5 + i * 2);
        }

        // Three strikes exactly where bot appears
        BlockPos botStrikePos = new BlockPos((int)botPos.f_82479_, (int)botPos.f_82480_, (int)botPos.f_82481_);
        // These three use the bot's own y instead of the surface height. They land at 50, 52 and
        // 54, after every ring strike and overlapping only the last random ones.
        scheduleLightningStrike(level, botStrikePos, 50);
        scheduleLightningStrike(level, botStrikePos, 52);
        scheduleLightningStrike(level, botStrikePos, 54);
        // Ring of strikes around the player
        BlockPos playerPos = player.m_20183_();
        for (int i = 0; i < 6; i++) {
            double angle = (2 * Math.PI * i) / 6;
            double radius = 4.0;
            double xOff = Math.cos(angle) * radius;
            double zOff = Math.sin(angle) * radius;

            // Offsets are truncated before being added to the player's block, and y stays at the
            // player's level. For example, i = 1 gives cos 60°·4 = 2.0 and sin 60°·4 ≈ 3.46, so
            // the offset is (2, 0, 3). Delays run 30 to 40.
            scheduleLightningStrike(level, playerPos.m_7918_((int)xOff, 0, (int)zOff), 30 + i * 2);
        }
    }

    /**
     * Each call reads the base tick from the server and adds delayTicks, so ordering between
     * strikes comes only from the offsets. The bolt is created when the task runs; if that returns
     * null the strike is skipped. The position is captured at scheduling time.
     */
    private static void scheduleLightningStrike(ServerLevel level, BlockPos pos, int delayTicks) {
        TickScheduler.schedule(new TickTask(
            level.m_7654_().m_129921_() + delayTicks,
            () -> {
                LightningBolt lightning =
                    EntityType.f_20465_.m_20615_(level);
                if (lightning != null) {
                    lightning.m_20219_(Vec3.m_82539_(pos));
                    lightning.m_20874_(true);
                    level.m_7967_(lightning);
                }
            }
        ));
    }

    /**
     * All six patterns are emitted in this one call, with no scheduling.
     */
    private static void spawnGodlikeParticles(ServerLevel level, Vec3 pos) {
        // MASSIVE particle explosion patterns

        // 1. Random burst around the bot
        for (int i = 0; i < 150; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            // Radius ranges from 2 to 10 blocks and height from 0 to 3 above the bot, with two
            // particle calls per point over 150 points.
            double radius = 2.0 + level.f_46441_.m_188500_() * 8.0;
            double xOff = Math.cos(angle) * radius;
            double zOff = Math.sin(angle) * radius;
            double yOff = level.f_46441_.m_188500_() * 3.0;

            level.m_8767_(ParticleTypes.f_123777_,
                pos.f_82479_ + xOff, pos.f_82480_ + yOff, pos.f_82481_ + zOff, 3, 0.3, 0.5, 0.3, 0.02);

            level.m_8767_(ParticleTypes.f_123755_,
                pos.f_82479_ + xOff, pos.f_82480_ + yOff, pos.f_82481_ + zOff, 2, 0.2, 0.4, 0.2, 0.03);
        }

        // 2. Concentric rings
        for (int ring = 0; ring < 5; ring++) {
            double radius = (ring + 1) * 3.0;
            // Ring 0 has radius 3 with 30 points, and ring 4 has radius 15 with 70 points. That
            // makes 250 points in total, each with three calls at +0.5, +1 and +1.5.
            int count = 30 + ring * 10;
            for (int i = 0; i < count; i++) {
                double angle = (2 * Math.PI * i) / count;
                double xOff = Math.cos(angle) * radius;
                double zOff = Math.sin(angle) * radius;

                level.m_8767_(ParticleTypes.f_123745_,
                    pos.f_82479_ + xOff, pos.f_82480_ + 0.5, pos.f_82481_ + zOff,
                    3, 0.2, 0.5, 0.2, 0.1);

                level.m_8767_(ParticleTypes.f_123799_,
                    pos.f_82479_ + xOff, pos.f_82480_ + 1.0, pos.f_82481_ + zOff,
                    2, 0.1, 0.3, 0.1, 0.05);

                level.m_8767_(ParticleTypes.f_123810_,
                    pos.f_82479_ + xOff, pos.f_82480_ + 1.5, pos.f_82481_ + zOff,
                    1, 0, 0.2, 0, 0.02);
            }
        }

        // 3. Vertical beam
        for (int y = 0; y < 50; y++) {
            // One call per block from 0 to 49 above the bot. The first call has zero vertical
            // spread, so it forms a thin column.
            level.m_8767_(ParticleTypes.f_123810_,
                pos.f_82479_, pos.f_82480_ + y, pos.f_82481_,
                8, 0.3, 0.0, 0.3, 0.01);

            level.m_8767_(ParticleTypes.f_123799_,
                pos.f_82479_, pos.f_82480_ + y, pos.f_82481_,
                5, 0.5, 0.1, 0.5, 0.02);
        }

        // 4. Spiral ascension
        for (int i = 0; i < 100; i++) {
            double progress = i / 100.0;
            double angle = progress * Math.PI * 8;
            // Progress runs from 0 to 0.99, and 8π gives four full turns. The radius is 0 at both
            // ends and 4 at i = 50, so the spiral bulges in the middle. For example, i = 25 gives
            // an angle of 2π, a radius of about 2.83 and a height of 2.5.
            double radius = 4.0 * Math.sin(progress * Math.PI);
            double height = progress * 10.0;

            double xOff = Math.cos(angle) * radius;
            double zOff = Math.sin(angle) * radius;

            level.m_8767_(ParticleTypes.f_123746_,
                pos.f_82479_ + xOff, pos.f_82480_ + height, pos.f_82481_ + zOff,
                2, 0.1, 0.1, 0.1, 0.01);
        }

        // 5. Ground ring
        for (int i = 0; i < 60; i++) {
            double angle = (2 * Math.PI * i) / 60;
            double radius = 6.0;
            double xOff = Math.cos(angle) * radius;
            double zOff = Math.sin(angle) * radius;

            // The ground ring has 60 points 6° apart at radius 6. This call has count 1 and zero
            // spread and speed, while the next spreads by 0.1.
            level.m_8767_(ParticleTypes.f_123813_,
                pos.f_82479_ + xOff, pos.f_82480_ + 0.1, pos.f_82481_ + zOff,
                1, 0, 0, 0, 0);

            level.m_8767_(ParticleTypes.f_123756_,
                pos.f_82479_ + xOff, pos.f_82480_ + 0.2, pos.f_82481_ + zOff,
                3, 0.1, 0.1, 0.1, 0.1);
        }

        // 6. Random chaos
        for (int i = 0; i < 80; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            // Points fall inside radius 3 and from 0.5 to 2.5 blocks above the bot, so this
            // cluster sits close around it.
            double radius = level.f_46441_.m_188500_() * 3.0;
            double xOff = Math.cos(angle) * radius;
            double zOff = Math.sin(angle) * radius;
            double yOff = 0.5 + level.f_46441_.m_188500_() * 2.0;

            level.m_8767_(ParticleTypes.f_123789_,
                pos.f_82479_ + xOff, pos.f_82480_ + yOff, pos.f_82481_ + zOff,
                5, 0.1, 0.3, 0.1, 0.05);

            level.m_8767_(ParticleTypes.f_123771_,
                pos.f_82479_ + xOff, pos.f_82480_ + yOff, pos.f_82481_ + zOff,
                2, 0.2, 0.2, 0.2, 0.02);
        }
    }

    /**
     * Every sound except one plays at the bot's spawn position through the level. Several are
     * layered in the same tick with different volumes and pitches.
     */
    private static void playGodlikeSounds(ServerLevel level, Vec3 pos, ServerPlayer player) {
        // Layered entrance sounds at the bot's position
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
            SoundEvents.f_11891_, SoundSource.HOSTILE, 2.0F, 0.7F);

        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
            SoundEvents.f_12563_, SoundSource.HOSTILE, 1.5F, 0.8F);

        // The same sound plays three times with pitches 0.9, 0.7 and 1.1 and volumes falling from
        // 3.0 to 2.0, so the copies layer.
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
            SoundEvents.f_12090_, SoundSource.WEATHER, 3.0F, 0.9F);

        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
            SoundEvents.f_12090_, SoundSource.WEATHER, 2.5F, 0.7F);

        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
            SoundEvents.f_12090_, SoundSource.WEATHER, 2.0F, 1.1F);

        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
            SoundEvents.f_11668_, SoundSource.BLOCKS, 1.5F, 0.5F);

        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
            SoundEvents.f_11913_, SoundSource.BLOCKS, 2.0F, 0.8F);

        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
            SoundEvents.f_12287_, SoundSource.BLOCKS, 1.5F, 0.5F);

        // Played only to the player
        player.m_6330_(SoundEvents.f_12513_, SoundSource.PLAYERS, 1.2F, 1.0F);

        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
            SoundEvents.f_215762_, SoundSource.HOSTILE, 2.0F, 0.5F);

        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
            SoundEvents.f_11930_, SoundSource.AMBIENT, 1.5F, 0.8F);
    }

    /**
     * Timing is 15 ticks in, 60 held and 15 out, three times the basic spawn's hold. Styling comes
     * from both the § codes in the text and the formatting applied to each component.
     */
    private static void showGodlikeTitle(ServerPlayer player) {
        // GODLIKE title with subtitle
        Component title = Component.m_237113_("§4§l§k|||§r §4§l⚡ THE GODLIKE ⚡§r §4§l§k|||")
            .m_130940_(ChatFormatting.BOLD);
        Component subtitle = Component.m_237113_("§c§o§nThe Impossible Has Arrived§r")
            .m_130940_(ChatFormatting.ITALIC);

        int fadeIn = 15;
        int stay = 60;
        int fadeOut = 15;

        player.f_8906_.m_141995_(new ClientboundSetTitlesAnimationPacket(
            fadeIn, stay, fadeOut));
        player.f_8906_.m_141995_(new ClientboundSetTitleTextPacket(title));
        player.f_8906_.m_141995_(new ClientboundSetSubtitleTextPacket(subtitle));
    }

    /**
     * The task runs at the base tick plus 60. The bot's coordinates are read when it runs, so the
     * sounds and aura follow where the bot is then. Unlike the aura trail, this task makes no
     * m_6084_ check.
     */
    private static void scheduleGodlikeMessage(ServerPlayer player, EntityIxraVio bot, ServerLevel level) {
        // Epic speaking dialogue when bot spawns
        String[] epicLines = {
            "§4§lYou are already dead.",
            "§c§lWitness perfection.",
            "§4§lImpossible made flesh.",
            "§c§lYour world trembles at my arrival.",
            "§4§lI am the end of all things.",
            "§c§lNo one has ever survived me. You won't be the first."
        };

        // The line is picked once at scheduling from the six entries, so the chat message and the
        // action bar show the same text.
        String chosenLine = epicLines[level.f_46441_.m_188503_(epicLines.length)];

        // Schedule the message to appear after 3 seconds (60 ticks)
        TickScheduler.schedule(new TickTask(
            level.m_7654_().m_129921_() + 60,
            () -> {
                // Sounds at the bot's position
                level.m_6263_(null, bot.m_20185_(), bot.m_20186_(), bot.m_20189_(),
                    SoundEvents.f_11894_, SoundSource.HOSTILE, 2.0F, 0.3F);

                level.m_6263_(null, bot.m_20185_(), bot.m_20186_(), bot.m_20189_(),
                    SoundEvents.f_12554_, SoundSource.HOSTILE, 1.2F, 0.4F);

                level.m_6263_(null, bot.m_20185_(), bot.m_20186_(), bot.m_20189_(),
                    SoundEvents.f_215762_, SoundSource.HOSTILE, 1.5F, 0.5F);

                // Particle effect around bot when speaking
                spawnSpeakingAura(level, bot.m_20182_());

                // Send epic chat message
                Component botMessage = Component.m_237113_(
                    "\n§8§l================================\n" +
                    "§8[§4§l⚡ GODLIKE ⚡§8] §r" + chosenLine + "\n" +
                    "§8§l================================\n"
                );

                // The framed message and the action bar go only to this player; the broadcast
                // after them carries no bot line.
                player.m_213846_(botMessage);

                // Also show as action bar
                player.m_5661_(
                    Component.m_237113_("§4§l⚡ " + chosenLine + " ⚡"),
                    true
                );

                // Broadcast to all players
                level.m_7654_().m_6846_().m_240416_(
                    Component.m_237113_("\n§5§l================================\n" +
                                    "§5§l⚡⚡⚡ §4§lA GODLIKE WARRIOR HAS DESCENDED §5§l⚡⚡⚡\n" +
                                    "§5§l================================\n"),
                    false
                );
            }
        ));
    }

    /**
     * Queues 10 tasks at offsets 0, 4, …, 36. Each adds to the velocity the player has when it
     * runs, so nudges stack with any motion already present.
     */
    private static void createMassiveCameraShake(ServerPlayer player) {
        // Multiple small shakes of equal strength
        for (int i = 0; i < 10; i++) {
            int delay = i * 4; // Every 4 ticks

            TickScheduler.schedule(new TickTask(
                player.m_20194_().m_129921_() + delay,
                () -> {
                    // Nudge the player's velocity randomly and slightly upward
                    Vec3 currentVel = player.m_20184_();
                    // Horizontal change is (r − 0.5)·0.15 per axis, so r = 0.9 adds 0.06 and r =
                    // 0.1 subtracts 0.06. The vertical change is always +0.05.
                    player.m_20334_(
                        currentVel.f_82479_ + (player.m_217043_().m_188500_() - 0.5) * 0.15,
                        currentVel.f_82480_ + 0.05,
                        currentVel.f_82481_ + (player.m_217043_().m_188500_() - 0.5) * 0.15
                    );
                    player.f_19864_ = true;
                }
            ));
        }
    }

    /**
     * Queues 20 tasks at offsets 0, 5, …, 95. Each task reads the bot's position when it runs, so
     * the aura moves with the bot.
     */
    private static void scheduleAuraTrail(EntityIxraVio bot, ServerLevel level) {
        // Particle trail every 5 ticks for 100 ticks while bot is alive

        for (int tick = 0; tick < 100; tick += 5) {
            TickScheduler.schedule(new TickTask(
                level.m_7654_().m_129921_() + tick,
                () -> {
                    // A task skips its effects while m_6084_ is false, but the tasks after it
                    // still run and check again.
                    if (!bot.m_6084_()) return;

                    Vec3 pos = bot.m_20182_();

                    // Circular aura around bot
                    for (int i = 0; i < 8; i++) {
                        // The angle is random and the radius fixed, so the 8 points change each
                        // run but stay 1.2 blocks out.
                        double angle = level.f_46441_.m_188500_() * Math.PI * 2;
                        double radius = 1.2;
                        double xOff = Math.cos(angle) * radius;
                        double zOff = Math.sin(angle) * radius;

                        level.m_8767_(ParticleTypes.f_123745_,
                            pos.f_82479_ + xOff, pos.f_82480_ + 1.0, pos.f_82481_ + zOff,
                            1, 0.1, 0.2, 0.1, 0.02);

                        level.m_8767_(ParticleTypes.f_123789_,
                            pos.f_82479_ + xOff, pos.f_82480_ + 0.5, pos.f_82481_ + zOff,
                            2, 0.1, 0.3, 0.1, 0.01);
                    }

                    // Burst above the bot
                    level.m_8767_(ParticleTypes.f_123809_,
                        pos.f_82479_, pos.f_82480_ + 2.2, pos.f_82481_,
                        5, 0.3, 0.1, 0.3, 0.05);
                }
            ));
        }
    }

    /**
     * Emits 30 points 12° apart at radius 2, then 15 bursts up the bot's axis from 0 to 7 blocks
     * in half-block steps, then 20 random points on a circle of radius 1.5.
     */
    private static void spawnSpeakingAura(ServerLevel level, Vec3 pos) {
        // Special particle effect when bot is speaking
        for (int i = 0; i < 30; i++) {
            double angle = (2 * Math.PI * i) / 30;
            double radius = 2.0;
            double xOff = Math.cos(angle) * radius;
            double zOff = Math.sin(angle) * radius;

            level.m_8767_(ParticleTypes.f_123745_,
                pos.f_82479_ + xOff, pos.f_82480_ + 1.0, pos.f_82481_ + zOff,
                3, 0.1, 0.3, 0.1, 0.05);

            level.m_8767_(ParticleTypes.f_123810_,
                pos.f_82479_ + xOff, pos.f_82480_ + 1.5, pos.f_82481_ + zOff,
                1, 0, 0.2, 0, 0.02);
        }

        // Upward burst
        for (int i = 0; i < 15; i++) {
            level.m_8767_(ParticleTypes.f_123809_,
                pos.f_82479_, pos.f_82480_ + i * 0.5, pos.f_82481_,
                5, 0.3, 0, 0.3, 0.01);
        }

        // Random sparkles around the bot
        for (int i = 0; i < 20; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            double radius = 1.5;
            double xOff = Math.cos(angle) * radius;
            double zOff = Math.sin(angle) * radius;

            level.m_8767_(ParticleTypes.f_123755_,
                pos.f_82479_ + xOff, pos.f_82480_ + 0.5, pos.f_82481_ + zOff,
                1, 0.1, 0.2, 0.1, 0.02);
        }
    }
}
