package com.ixravio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.ixravio.arena.ArenaManager;
import com.ixravio.entity.EntityIxraVio;
import com.ixravio.spectator.SpectatorController;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;

class BotVsBotTest {

    private static int bots(TestServer server) {
        return server.launcher.server.m_129783_().m_6443_(EntityIxraVio.class,
                server.launcher.player.m_20191_().m_82400_(1000), EntityIxraVio::m_6084_).size();
    }

    @Test
    void j8_botPvpRunsToWinnerWithKillsThenCleansUp() {
        TestServer server = TestServer.start();
        server.type("/botpvp 3 vs 0");
        assertTrue(server.saw("BOT VS BOT BATTLE"));
        assertTrue(server.launcher.player.m_5833_());
        assertTrue(server.launcher.player.m_20186_() > 200);
        server.tick(200);
        assertTrue(server.saw("Starting in 5..."));
        assertTrue(server.saw("FIGHT!"));
        for (int i = 0; i < 6000 && !server.saw("MATCH OVER!"); i++) {
            server.tick(1);
        }
        assertTrue(server.saw("WINS!"), "no winner announced");
        assertTrue(server.saw(" eliminated "), "no kill announced");
        String winner = server.saw("TEAM 1 WINS!") ? "1" : "2";
        String loser = winner.equals("1") ? "2" : "1";
        assertTrue(server.saw("Team " + winner + " Kills: 1"), "winner kills not counted");
        assertTrue(server.saw("Team " + loser + " Kills: 0"));
        server.tick(199);
        assertTrue(ArenaManager.getInstance().isArenaActive(), "cleanup comes 10 s after the end");
        server.tick(1);
        assertFalse(ArenaManager.getInstance().isArenaActive());
        assertFalse(server.launcher.player.m_5833_());
        assertEquals(0, bots(server));
        assertTrue(server.launcher.player.m_20186_() < 100, "player not returned: y " + server.launcher.player.m_20186_());
    }

    @Test
    void newBotPvpWithinTenSecondsKeepsItsArena() {
        TestServer server = TestServer.start();
        server.type("/botpvp 3 vs 0");
        for (int i = 0; i < 6200 && !server.saw("MATCH OVER!"); i++) {
            server.tick(1);
        }
        server.type("/botpvp 1 vs 1");
        assertTrue(server.saw("MATCH HIGHLIGHTS") || server.saw("No key moments were recorded"), "the last match is cleaned up first");
        server.tick(210);
        assertTrue(ArenaManager.getInstance().isArenaActive() && server.launcher.player.m_5833_());
        server.type("/endmatch");
        assertTrue(server.launcher.player.m_20186_() < 100, "player not returned: y " + server.launcher.player.m_20186_());
    }

    @Test
    void j9_endMatchTerminatesBotPvpAndCleansUp() {
        TestServer server = TestServer.start();
        server.type("/botpvp 2 2 vs 2");
        server.tick(220);
        server.type("/endmatch");
        assertTrue(server.saw("MATCH TERMINATED"));
        assertTrue(server.seen().stream().anyMatch(l -> l.matches("Team 1 Survivors: \\d+")));
        assertTrue(server.saw("Team 2 Kills: "));
        assertFalse(ArenaManager.getInstance().isArenaActive());
        assertFalse(server.launcher.player.m_5833_());
        assertEquals(0, bots(server));
        assertTrue(server.launcher.player.m_20186_() < 100, "player not returned: y " + server.launcher.player.m_20186_());
    }

    @Test
    void endMatchAliasesOutsideAMatch() {
        TestServer server = TestServer.start();
        server.type("/stopmatch");
        assertTrue(server.saw("You are not in a bot vs bot match!"));
        SpectatorController.getInstance().enterFreeSpectatorMode(server.launcher.player, null);
        server.type("/endbot");
        assertTrue(server.saw("Exited Spectator Mode"));
        assertFalse(server.launcher.player.m_5833_());
    }

    @Test
    void j10_camModesDisabledCamInfoAndSuggestions() throws Exception {
        TestServer server = TestServer.start();
        server.type("/cam battle");
        assertTrue(server.saw("Camera modes are disabled!"));
        server.type("/caminfo");
        assertTrue(server.saw("===== Free Spectator Mode ====="));
        assertTrue(server.saw("/endmatch - End match & view highlights"));

        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        CommandNode<CommandSourceStack> mode = dispatcher.getRoot().getChild("cam").getChildren().iterator().next();
        List<String> suggested = mode.listSuggestions(new CommandContext<>(server.launcher.player.m_20203_(), Map.of()),
                new SuggestionsBuilder("", 0)).get().getList().stream().map(Suggestion::getText).toList();
        assertEquals(List.of("auto", "focused", "overview", "battle", "cinematic"), suggested);
    }

    @Test
    void botPvpParsingErrors() {
        TestServer server = TestServer.start();
        server.type("/botpvp 3 5");
        assertTrue(server.saw("Usage: /botpvp <team1 difficulties> vs <team2 difficulties>"));
        server.type("/botpvp 9 vs 3");
        assertTrue(server.saw("Invalid Team 1 difficulties. Use numbers 0-7."));
        server.type("/botpvp 3 vs x");
        assertTrue(server.saw("Invalid Team 2 difficulties. Use numbers 0-7."));
        server.type("/botpvp 1 vs 1 1 1 1 1 1 1 1 1 1 1");
        assertTrue(server.saw("Max 10 bots per team!"));
        assertFalse(server.saw("BOT VS BOT BATTLE"));
        assertFalse(ArenaManager.getInstance().isArenaActive());
        assertEquals(0, bots(server));
    }
}
