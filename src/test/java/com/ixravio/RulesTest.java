/*
 * Checks rules kept by the mod's shared managers and commands: the arena's spawn slots, edge check
 * and teardown; the win rate, K/D and rank the stats commands print; the refusals for a non-player
 * source and for numbers out of range; and when combat events count as key moments and how the
 * recorder ranks them. The arena and the recording are ended in finally blocks because
 * ArenaManager and RecordingManager are single instances that later tests reuse.
 */
package com.ixravio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ixravio.arena.ArenaManager;
import com.ixravio.camera.CameraEntity;
import com.ixravio.camera.KeyMomentDetector;
import com.ixravio.camera.KeyMomentDetector.MomentType;
import com.ixravio.camera.RecordingManager;
import com.ixravio.command.BotVsBotCommand;
import com.ixravio.command.ForfeitCommand;
import com.ixravio.command.SpawnBotCommand;
import com.ixravio.command.StatsCommand;
import com.ixravio.command.TeamBattleCommand;
import com.ixravio.entity.EntityIxraVio;
import com.ixravio.entity.ModEntities;
import com.ixravio.match.MatchManager;
import com.ixravio.match.MatchStats;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

class RulesTest {

    @Test
    void arenaSpawnsBotsInRowsOfFiveWithinBoundsAndRemovalRestoresTheWorld() {
        TestServer server = TestServer.start();
        ServerLevel level = server.launcher.server.m_129783_();
        ServerPlayer player = server.launcher.player;
        ArenaManager arenas = ArenaManager.getInstance();
        BlockPos center = arenas.createArena(level, player);
        try {
            assertEquals(new BlockPos(0, 200, 0), center);
            assertFalse(level.m_8055_(center).m_60795_());
            assertEquals(new Vec3(-11.5, 201, 0.5), player.m_20182_());
            // Slots on the true side form rows of five, 4 blocks apart in z from -8 to 8, and each
            // row lies 5 blocks further out in x. Slot 4 ends row one at (-12, 1, 8) and slot 5
            // opens row two at (-17, 1, -8).
            assertEquals(center.m_7918_(-12, 1, -8), arenas.getBotSpawnPosition(true, 0));
            assertEquals(center.m_7918_(-12, 1, 8), arenas.getBotSpawnPosition(true, 4));
            assertEquals(center.m_7918_(-17, 1, -8), arenas.getBotSpawnPosition(true, 5));
            // The false side mirrors this toward +x. Slot 12 is in row 12 / 5 = 2, so x = 12 + 2 *
            // 5 = 22, and in column 12 % 5 = 2, so z = -8 + 2 * 4 = 0.
            assertEquals(center.m_7918_(22, 1, 0), arenas.getBotSpawnPosition(false, 12));
            assertEquals(center.m_7918_(12, 1, -8), arenas.getBotSpawnPosition(-3));
            assertEquals(center.m_6630_(10), arenas.getSpectatorPosition());
            // At x 30.5 the check reports the player and leaves m_20184_().f_82479_ negative; at
            // 28.5 it reports nothing, so the edge lies between the two.
            player.m_6021_(30.5, 201, 0.5);
            assertTrue(arenas.checkArenaBoundary(player) && player.m_20184_().f_82479_ < 0);
            player.m_6021_(28.5, 201, 0.5);
            assertFalse(arenas.checkArenaBoundary(player));
        } finally {
            arenas.removeArena();
        }
        assertFalse(arenas.isArenaActive());
        assertTrue(level.m_8055_(center).m_60795_() && level.m_8055_(center.m_7918_(30, 5, 0)).m_60795_());
        assertEquals(new Vec3(0.5, 64, 0.5), player.m_20182_());
        assertEquals(BlockPos.f_121853_, arenas.getBotSpawnPosition(true, 0));
    }

    /**
     * With kills and deaths both zero the K/D reads 0.0. Rank depends on both the match count and
     * the win rate: 4 wins from 4 matches is still Unranked and 5 from 5 only Bronze, while 10
     * wins from 20 (50%) is Silver and 10 from 21 (about 47.6%) falls back to Bronze.
     */
    @Test
    void statsShowWinRateKdAndRankByThresholds() {
        TestServer server = TestServer.start();
        MatchStats stats = MatchManager.getInstance().getStats(server.launcher.player.m_20148_());
        assertEquals(0.0, stats.getKDRatio());
        assertEquals("Unranked", rank(server, stats, 4, 4));
        assertTrue(server.saw("Win Rate: 100.0%"));
        assertEquals("\ud83e\udd49 Bronze", rank(server, stats, 5, 5));
        assertEquals("\ud83d\udce6 Iron", rank(server, stats, 10, 4));
        assertEquals("\ud83e\udd48 Silver", rank(server, stats, 20, 10));
        assertEquals("\ud83e\udd49 Bronze", rank(server, stats, 21, 10));
        assertEquals("\ud83e\udd47 Gold", rank(server, stats, 33, 20));
        assertEquals("\ud83d\udc8e Diamond", rank(server, stats, 42, 30));
        assertEquals("\ud83c\udf1f Legend", rank(server, stats, 62, 50));
        assertTrue(server.saw("Win Rate: 50.0%"));
        stats.totalKills = 3;
        stats.totalDeaths = 2;
        // 3 kills over 2 deaths prints with two decimals as 1.50; with no deaths the ratio is just
        // the kill count, 3.0.
        server.type("/stats");
        assertTrue(server.saw("K/D Ratio: 1.50"));
        stats.totalDeaths = 0;
        assertEquals(3.0, stats.getKDRatio());
    }

    /**
     * Writes the totals straight into the stats object, with losses set to matches minus wins,
     * then runs /pvpstats. It returns the text after "Your Rank: " on the last such line, because
     * seen() still holds the lines from earlier calls.
     */
    private static String rank(TestServer server, MatchStats stats, int matches, int wins) {
        stats.totalMatches = matches;
        stats.wins = wins;
        stats.losses = matches - wins;
        server.type("/pvpstats");
        String line = server.seen().stream().filter(l -> l.contains("Your Rank: ")).reduce((a, b) -> b).orElseThrow();
        return line.substring(line.indexOf("Your Rank: ") + "Your Rank: ".length());
    }

    /**
     * The commands run from a source whose first argument is null, so no player is behind it, and
     * each returns 0. They print their refusals to standard output, which is captured here and put
     * back in the finally block so that a failed assert cannot leave it redirected.
     */
    @Test
    void commandsRejectNonPlayerSourcesBadTeamsAndOutOfRangeNumbers() throws Exception {
        TestServer server = TestServer.start();
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        SpawnBotCommand.register(dispatcher);
        ForfeitCommand.register(dispatcher);
        StatsCommand.register(dispatcher);
        TeamBattleCommand.register(dispatcher);
        BotVsBotCommand.register(dispatcher);
        CommandSourceStack console = new CommandSourceStack(null, Vec3.f_82478_, server.launcher.server.m_129783_());
        PrintStream out = System.out;
        var captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            // The lines match the messages below in order: four player-only refusals, then "botpvp
            // 3 5", which lacks "vs" and gets the usage line, then "3 9" failing as Team 1
            // difficulties, "x" failing as Team 2, and eleven Team 1 entries passing the limit of
            // 10.
            for (String line : List.of("spawnpvpbot 2 3", "forfeit", "pvpstats", "teambattle 1 2 vs 2 3",
                    "botpvp 3 5", "botpvp 3 9 vs 4", "botpvp 3 vs x", "botpvp 1 1 1 1 1 1 1 1 1 1 1 vs 2")) {
                assertEquals(0, dispatcher.execute(line, console), line);
            }
        } finally {
            System.setOut(out);
        }
        String said = captured.toString();
        for (String error : List.of("Only players can start PvP matches", "Only players can forfeit matches",
                "Only players can view stats", "Only players can start team battles", "Usage: /botpvp",
                "Invalid Team 1 difficulties", "Invalid Team 2 difficulties", "Max 10 bots per team!")) {
            assertTrue(said.contains(error), error);
        }

        // Typed as the player, each line breaks one number's bounds (0 or 11 bots, difficulty 8, 6
        // allies, 0 or 9 enemies, -1), so seven range errors appear and no match or arena starts.
        for (String line : List.of("/spawnpvpbot 0", "/spawnpvpbot 11", "/spawnpvpbot 1 8", "/teambattle 6 1 vs 1 1",
                "/teambattle 1 1 vs 0 1", "/teambattle 1 1 vs 9 1", "/1v1 -1")) {
            server.type(line);
        }
        assertEquals(7, server.seen().stream().filter(l -> l.startsWith("Integer must not be")).count());
        assertNull(MatchManager.getInstance().getMatch(server.launcher.player));
        assertFalse(ArenaManager.getInstance().isArenaActive());
    }

    /**
     * A combo needs 3 hits, a critical hit needs 6 damage, and a kill needs a non-null killer. The
     * killer's value set through m_21153_ picks KILL or CLUTCH: 3.0 still gives KILL and 2.9 gives
     * CLUTCH. A low-HP fight needs a target set with m_6710_ and is reported at 3.0 but not at
     * 4.5.
     */
    @Test
    void keyMomentsForComboCritNearDeathKillClutchAndDoubleKill() {
        TestServer server = TestServer.start();
        ServerLevel level = server.launcher.server.m_129783_();
        EntityIxraVio a = ModEntities.PVP_BOT.get().m_20615_(level), b = ModEntities.PVP_BOT.get().m_20615_(level),
                c = ModEntities.PVP_BOT.get().m_20615_(level);
        assertNull(KeyMomentDetector.detectComboMoment(a, b, 2));
        assertEquals(MomentType.COMBO, KeyMomentDetector.detectComboMoment(a, b, 3).getType());
        assertNull(KeyMomentDetector.detectCriticalHit(a, b, 5.9f));
        assertEquals(MomentType.CRITICAL_HIT, KeyMomentDetector.detectCriticalHit(a, b, 6f).getType());
        assertNull(KeyMomentDetector.detectKillMoment(b, null));
        assertEquals(MomentType.KILL, KeyMomentDetector.detectKillMoment(b, a).getType());
        a.m_21153_(3.0f);
        assertEquals(MomentType.KILL, KeyMomentDetector.detectKillMoment(b, a).getType());
        assertNull(KeyMomentDetector.detectLowHpFight(a));
        a.m_6710_(b);
        assertEquals(MomentType.LOW_HP_FIGHT, KeyMomentDetector.detectLowHpFight(a).getType());
        a.m_21153_(4.5f);
        assertNull(KeyMomentDetector.detectLowHpFight(a));
        a.m_21153_(2.9f);
        assertEquals(MomentType.CLUTCH, KeyMomentDetector.detectKillMoment(b, a).getType());

        // Each kill passes c second. Once the first kill's recording has run out, a second kill
        // ranks as DOUBLE_KILL ahead of the first KILL, and a third call adds a KILL ranked third.
        RecordingManager recorder = RecordingManager.getInstance();
        recorder.startRecording(level, new BlockPos(0, 200, 0));
        try {
            recorder.onEntityKilled(b, c); // a kill: the cameras record for 50 ticks
            for (int t = 0; t < 50; t++) recorder.tick();
            assertTrue(recorder.getCameras().stream().noneMatch(CameraEntity::isRecording));
            recorder.onEntityKilled(a, c);
            assertEquals(List.of(MomentType.DOUBLE_KILL, MomentType.KILL),
                    recorder.getTopMoments(5).stream().map(KeyMomentDetector.KeyMoment::getType).toList());
            recorder.onEntityKilled(b, c);
            assertEquals(MomentType.KILL, recorder.getTopMoments(5).get(2).getType());
        } finally {
            recorder.stopRecording();
        }
    }
}
