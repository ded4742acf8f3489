package com.ixravio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ixravio.arena.ArenaManager;
import com.ixravio.entity.EntityIxraVio;
import com.ixravio.entity.ModEntities;
import com.ixravio.match.MatchManager;
import com.ixravio.match.PvPMatch;
import com.ixravio.spectator.SpectatorController;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.event.level.BlockEvent;

class PvPMatchTest {

    private static PvPMatch match(TestServer server) {
        return MatchManager.getInstance().getMatch(server.launcher.player);
    }

    private static void end(TestServer server, String command) {
        server.type(command);
        server.tick(1);
    }

    @Test
    void j3_spawnPvpBotMatchRunsToDefeat() {
        TestServer server = TestServer.start();
        ServerPlayer player = server.launcher.player;
        Vec3 start = player.m_20182_();
        player.m_150109_().m_36054_(new ItemStack(Items.f_42584_));
        server.type("/spawnpvpbot 1 3");
        assertTrue(player.m_150109_().f_35974_.stream().allMatch(ItemStack::m_41619_), "inventory cleared");
        assertTrue(server.saw("PvP Match Starting - Difficulty: Pro - Extreme Challenge") && server.saw("[Title] PvP Bot Spawned"));
        assertTrue(player.m_20186_() > 190, "player moved into the arena");
        EntityIxraVio bot = match(server).getBots().get(0);
        server.tick(200);
        assertTrue(server.seen().containsAll(List.of("[Title] 9", "[Title] 1", "[Title] FIGHT!")));
        assertTrue(player.m_150109_().f_35974_.stream().anyMatch(stack -> stack.m_41720_() == Items.f_42393_));
        boolean targeted = false, hitByBot = false;
        double closest = bot.m_20270_(player);
        for (int i = 0; i < 6000 && match(server) != null; i++) {
            server.tick(1);
            targeted |= bot.m_5448_() == player;
            hitByBot |= player.m_21188_() == bot;
            closest = Math.min(closest, bot.m_20270_(player));
        }
        assertTrue(targeted && hitByBot && closest < 10, "the bot targeted, closed in (" + closest + ") and hit the player");
        assertTrue(server.saw("[Action bar] You: ") && server.saw("Player died") && server.saw("DEFEAT"));
        server.type("/pvpstats");
        assertTrue(server.saw("[-] Losses: 1"));
        assertTrue(!ArenaManager.getInstance().isArenaActive() && bot.m_213877_());
        assertEquals(start, player.m_20182_());
    }

    @Test
    void j4_forfeitAndItsAliasesEndMatchAsLoss() {
        TestServer server = TestServer.start();
        server.type("/forfeit");
        assertTrue(server.saw("You are not in a PvP match!"));
        for (String command : List.of("/forfeit", "/quit", "/surrender")) {
            server.type("/spawnpvpbot 1 0");
            end(server, command);
            assertTrue(match(server) == null && !ArenaManager.getInstance().isArenaActive(), command);
        }
        assertTrue(server.saw("You forfeited the match!") && server.saw("DEFEAT"));
        assertTrue(server.saw("Record: 0W - 3L"), "the summary counts the match just ended");
        assertEquals(3, MatchManager.getInstance().getStats(server.launcher.player.m_20148_()).losses);
    }

    @Test
    void j5_statsShowRecordWinRateAndRank() {
        TestServer server = TestServer.start();
        for (int i = 0; i < 5; i++) {
            server.type("/spawnpvpbot 1 0");
            end(server, "/forfeit");
        }
        server.type("/stats");
        assertTrue(server.seen().containsAll(List.of("[>] Matches Played: 5", "[+] Wins: 0", "[-] Losses: 5",
                "[%] Win Rate: 0.0%")) && server.saw("Your Rank: \ud83d\udce6 Iron"));
    }

    @Test
    void j24_matchRecordLogsEventsInOrder() throws Exception {
        TestServer server = TestServer.start();
        server.type("/spawnpvpbot 1 2");
        // Found by the match's id rather than as the newest file: other builds write to the same folder at once.
        Path file = Path.of("pvpbotmod", "matches", match(server).getMatchId() + ".jsonl");
        end(server, "/forfeit");
        StringBuilder events = new StringBuilder();
        for (String line : Files.readAllLines(file)) {
            assertTrue(line.matches("\\{PAIR(,PAIR)*\\}".replace("PAIR", "\"\\w+\":(\"[^\"]*\"|-?[\\d.]+|true|false)")), line);
            events.append(line.replaceAll(".*\"event\":\"(\\w+)\".*", "$1")).append(' ');
        }
        assertEquals("match_created countdown_start forfeit match_end ", events.toString());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    void j12_hostileMobInActiveArenaIsRemoved() {
        TestServer server = TestServer.start();
        server.type("/spawnpvpbot 1 0");
        BlockPos center = ArenaManager.getInstance().getArenaCenter();
        Monster monster = new Monster((EntityType) ModEntities.PVP_BOT.get(), server.launcher.server.m_129783_()) {};
        monster.m_6027_(center.m_123341_() + 3.5, center.m_123342_() + 1, center.m_123343_() + 0.5);
        server.launcher.server.m_129783_().m_7967_(monster);
        server.tick(1);
        assertTrue(monster.m_213877_() && !match(server).getBots().get(0).m_213877_());
        end(server, "/forfeit");
    }

    @Test
    void j13_friendlyFireCancelledAndHitsBecomeHighlights() {
        TestServer server = TestServer.start();
        ServerPlayer player = server.launcher.player;
        server.type("/teambattle 1 0 vs 1 0");
        EntityIxraVio ally = match(server).getAlliedBots().get(0);
        EntityIxraVio enemy = match(server).getBots().get(0);
        player.attack(ally);
        assertEquals(ally.m_21233_(), ally.m_21223_());
        for (int hit = 0; hit < 3; hit++) {
            player.attack(enemy);
            server.tick(21);
        }
        assertTrue(enemy.m_21223_() < enemy.m_21233_());
        end(server, "/forfeit");
        assertTrue(server.saw("MATCH HIGHLIGHTS") && server.saw("1x Combo"));
    }

    @Test
    void j14_spectatorCannotBreakOrPlaceBlocks() {
        ServerPlayer player = TestServer.start().launcher.player;
        assertFalse(MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(player))
                || MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(player)));
        SpectatorController.getInstance().enterFreeSpectatorMode(player, new Vec3(0.5, 80, 0.5));
        assertTrue(MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(player))
                && MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(player)));
        SpectatorController.getInstance().exitSpectatorMode(player);
    }

    @Test
    void j15_announcedAdvancementIsEarnedSilently() {
        TestServer server = TestServer.start();
        for (String title : List.of("Diamonds!", "Quiet")) {
            MinecraftForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(server.launcher.player,
                    new Advancement(new DisplayInfo(Component.m_237113_(title), title.endsWith("!")))));
        }
        assertTrue(server.saw("[Advancement earned silently: Diamonds!]") && !server.saw("Quiet"));
    }

    @Test
    void spawnPvpBotRejectsSecondMatchAndOutOfRangeNumbers() {
        TestServer server = TestServer.start();
        List.of("/spawnpvpbot 0", "/spawnpvpbot 11", "/spawnpvpbot 1 -1", "/spawnpvpbot 1 8").forEach(server::type);
        assertTrue(server.saw("Integer must not be less than 1, found 0") && server.saw("Integer must not be more than 10, found 11")
                && server.saw("Integer must not be less than 0, found -1") && server.saw("Integer must not be more than 7, found 8"));
        assertNull(match(server));
        server.type("/spawnpvpbot 1 0");
        PvPMatch first = match(server);
        server.type("/spawnpvpbot 2 0");
        assertTrue(server.saw("You already have an active PvP match!"));
        assertTrue(first == match(server) && first.getBots().size() == 1);
        end(server, "/forfeit");
    }
}
