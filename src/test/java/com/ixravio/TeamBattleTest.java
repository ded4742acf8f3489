/*
 * Plays team battles and free-standing bots through the test server: it types commands and chat as
 * the player, ticks the world, and reads the lines shown plus the bots' targets, positions and
 * paths. Battles take "allies allyDifficulty vs enemies enemyDifficulty", as "/teambattle 4 5 vs 1
 * 0" gives 4 Master allies against 1 Easy enemy. Each test that starts a match calls endMatch so
 * the next finds no match or arena. Tests that need only new lines note the size of seen() first,
 * since saw() matches anything shown before.
 */
package com.ixravio;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.ixravio.arena.ArenaManager;
import com.ixravio.entity.BotTeam;
import com.ixravio.entity.EntityIxraVio;
import com.ixravio.entity.ModEntities;
import com.ixravio.event.BotChatCommandHandler;
import com.ixravio.match.MatchManager;
import com.ixravio.match.PvPMatch;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.phys.Vec3;

class TeamBattleTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a new TestServer, but the mod is
     * loaded only once and its managers carry over.
     */
    private final TestServer server = TestServer.start();
    private final ServerPlayer player = server.launcher.player;

    /**
     * Once the 200-tick start has passed, the fight is watched for up to 1200 ticks. On every tick
     * no ally may have the player as m_5448_(), and the loop ends when some enemy's m_21188_() is
     * one of the allies.
     */
    @Test
    void j6_teamBattleAlliesFightTheEnemies() {
        server.type("/teambattle 4 5 vs 1 0"); // at even strength the allies die without landing a hit in ~2% of runs
        assertTrue(server.saw("TEAM BATTLE") && server.saw("[Protector] Ready to fight alongside you!"));
        assertTrue(server.seen().containsAll(List.of("YOUR TEAM: You + 4 Ally Bots (Master - Adapting to Your Style)",
                "ENEMY TEAM: 1 Enemy Bots (Easy - For Beginners)")));
        List<EntityIxraVio> allies = bots(BotTeam.ALLY), enemies = bots(BotTeam.ENEMY);
        allies.forEach(ally -> assertTrue(ally.m_7755_().getString().startsWith("§a")));
        enemies.forEach(enemy -> assertTrue(enemy.m_7755_().getString().startsWith("§c")));
        PvPMatch match = MatchManager.getInstance().getMatch(player);
        assertTrue(match.getAlliedBots().containsAll(allies) && match.getBots().equals(enemies) && allies.size() == 4);
        assertTrue(player.m_150109_().f_35974_.stream().anyMatch(stack -> stack.m_41720_() instanceof SwordItem));
        server.tick(200);
        assertTrue(server.saw("FIGHT!") && fight(1200, () -> {
            allies.forEach(ally -> assertNotSame(player, ally.m_5448_()));
            return enemies.stream().anyMatch(enemy -> enemy.m_21188_() instanceof EntityIxraVio bot && allies.contains(bot));
        }), "an ally hurts an enemy bot and never targets the player");
        endMatch();
    }

    /**
     * An alias "NvM" gives N - 1 allies, the player filling the rest of the first team, and M
     * enemies: /1v1 has 0 allies and /3v3 has 2. The rejected lines show the bounds: at most 5
     * allies, at least 1 enemy, and a difficulty of at most 7.
     */
    @Test
    void teamBattleAliasShortcutsAndErrors() {
        battle("/teamvsteam 1 2 vs 1 4", 1, 1, "YOUR TEAM: You + 1 Ally Bots (Hard - Challenging)");
        battle("/1v1", 0, 1, "ENEMY TEAM: 1 Enemy Bots (Pro - Extreme Challenge)");
        battle("/1v2 0", 0, 2, "ENEMY TEAM: 2 Enemy Bots (Easy - For Beginners)");
        battle("/2v2 5", 1, 2, "YOUR TEAM: You + 1 Ally Bots (Master - Adapting to Your Style)");
        battle("/3v3", 2, 3, "YOUR TEAM: You + 2 Ally Bots (Pro - Extreme Challenge)");
        List.of("/teambattle 6 3 vs 1 3", "/teambattle 1 3 vs 0 3", "/3v3 8").forEach(server::type);
        assertTrue(server.saw("Integer must not be more than 5, found 6") && server.saw("Integer must not be more than 7, found 8"));
        assertTrue(server.saw("Integer must not be less than 1, found 0"));
        assertNull(MatchManager.getInstance().getMatch(player));
        // /1v1 spawns no allies, so an empty ally list afterwards shows that the refused /2v2
        // spawned none either.
        server.type("/1v1");
        server.type("/2v2");
        assertTrue(server.saw("You already have an active battle!") && bots(BotTeam.ALLY).isEmpty());
        endMatch();
    }

    /**
     * One of two allies is moved 150 blocks off. /dismissbots removes only the one beside the
     * player, and /regroupbots still reaches the far one. On the last round the first dismiss
     * takes the regrouped ally, the second finds none nearby, and regroup finds none at all.
     */
    @Test
    void j7_regroupWithin200DismissWithin100() {
        server.type("/teambattle 2 3 vs 1 3");
        List<EntityIxraVio> allies = bots(BotTeam.ALLY);
        allies.get(0).m_6021_(player.m_20185_() + 150, player.m_20186_(), player.m_20189_());
        server.type("/dismissbots");
        assertTrue(server.saw("[Defender] Dismissed. Good luck!") && server.saw("Dismissed 1 allied bot."));
        assertTrue(allies.get(1).m_213877_() && !allies.get(0).m_213877_() && bots(BotTeam.ENEMY).size() == 1);
        server.type("/regroupbots");
        assertTrue(server.saw("[Guardian] Regrouping!") && server.saw("Regrouped 1 allied bot."));
        assertTrue(allies.get(0).m_20270_(player) < 3.5);
        List.of("/dismissbots", "/dismissbots", "/regroupbots").forEach(server::type);
        assertTrue(allies.get(0).m_213877_() && server.saw("No allied bots nearby.") && server.saw("No allied bots found."));
        endMatch();
    }

    /**
     * After two ticks the ally has a target; hit is chosen as the other enemy, so focus can only
     * pass by changing that target.
     */
    @Test
    void j11_alliesObeyRegroupHelpRetreatAndFocus() {
        server.type("/teambattle 1 3 vs 2 3");
        server.tick(2);
        EntityIxraVio ally = bots(BotTeam.ALLY).get(0);
        EntityIxraVio hit = bots(BotTeam.ENEMY).stream().filter(enemy -> enemy != ally.m_5448_()).findFirst().get();
        ally.m_6021_(player.m_20185_(), player.m_20186_(), player.m_20189_() + 40);
        server.type("regroup");
        assertTrue(ally.m_20270_(player) < 3.5, "a far ally teleports beside the player");
        ally.m_6021_(player.m_20185_() + 5, player.m_20186_(), player.m_20189_() + 5);
        ally.m_21573_().m_26573_();
        // help and retreat only set the ally's path (its combat goals replace it in a fight): check where it leads
        server.type("help");
        assertTrue(headsFor(ally, player.m_20182_()), "help: the ally paths to the player");
        // The retreat check also requires that the path no longer leads to the player, so the path
        // left over from "help" cannot make it pass.
        Vec3 behind = player.m_20182_().m_82546_(player.m_20154_().m_82490_(5));
        server.type("retreat");
        assertTrue(headsFor(ally, behind) && !headsFor(ally, player.m_20182_()), "retreat: to 5 blocks behind the player");
        hit.m_6021_(player.m_20185_() + 2, player.m_20186_(), player.m_20189_());
        server.type("attack");
        server.type("focus");
        assertSame(hit, ally.m_5448_(), "allies target the enemy the player hit");
        endMatch();
    }

    /**
     * Each private Pattern is read by reflection. It must find its words inside a sentence,
     * including the upper-case "SOS" and "RUN", and no pattern may match words that merely contain
     * a command word, such as helpful, running or regrouping.
     */
    @Test
    void chatCommandWordsAndTheirPrecedence() throws Exception {
        String[][] cases = {{"HELP_PATTERN", "help", "SOS", "save me"}, {"HEAL_PATTERN", "heal me", "low hp", "i'm dying"},
                {"FOCUS_PATTERN", "focus", "target", "kill them"}, {"RETREAT_PATTERN", "fall back", "RUN", "back off"},
                {"ATTACK_PATTERN", "charge", "go", "engage"}, {"REGROUP_PATTERN", "regroup", "follow me", "group up"}};
        for (String[] row : cases) {
            Field field = BotChatCommandHandler.class.getDeclaredField(row[0]);
            field.setAccessible(true);
            Pattern pattern = (Pattern) field.get(null);
            for (int i = 1; i < row.length; i++) assertTrue(pattern.matcher("ok " + row[i] + "!").find(), row[i]);
            for (String word : List.of("helpful", "healthy", "targeted", "running", "good going", "regrouping", "nice weather"))
                assertFalse(pattern.matcher(word).find(), row[0] + " " + word);
        }
        // The ally starts 40 blocks out, so a regroup would show as a drop below 3.5. hurt is 2
        // blocks off when "attack" is typed and is then moved to 15 while nearest sits at 5, so
        // "charge" picks by distance and "attack this" picks hurt.
        EntityIxraVio ally = addBot(BotTeam.ALLY, 40), hurt = addBot(BotTeam.ENEMY, 2);
        server.type("attack");
        hurt.m_6021_(player.m_20185_() + 15, player.m_20186_(), player.m_20189_());
        EntityIxraVio nearest = addBot(BotTeam.ENEMY, 5);
        server.type("charge");
        assertSame(nearest, ally.m_5448_(), "attack words target the nearest enemy");
        server.type("attack this");
        assertSame(hurt, ally.m_5448_(), "'attack this' is a focus command: the enemy the player hurt");
        // "help me regroup" holds two command words and help wins, so there is no regroup
        // teleport; the plain line holds none, so the target stays on hurt.
        server.type("help me regroup");
        server.type("good game, nice weather");
        assertTrue(ally.m_20270_(player) > 30 && ally.m_5448_() == hurt, "help comes before regroup; plain chat does nothing");
        server.type("follow me");
        assertTrue(ally.m_20270_(player) < 3.5);
    }

    /**
     * Uses wall-clock time, not ticks. The chat naming all three bots is typed every 20 ms until
     * the first reply or until 6 s pass, then 20 more lines go out at once and must draw no second
     * reply.
     */
    @Test
    void oneBotAnswersChatThenWaitsFourSeconds() throws Exception {
        for (String name : List.of("Alpha", "Beta", "Gamma")) addBot(BotTeam.NONE, 3).setBotName(name);
        for (long end = System.currentTimeMillis() + 6000; replies() == 0 && System.currentTimeMillis() < end; Thread.sleep(20))
            server.type("hey Alpha Beta Gamma");
        assertEquals(1, replies(), "one named bot answers");
        for (int i = 0; i < 20; i++) server.type("hey Alpha Beta Gamma");
        assertEquals(1, replies(), "no other answer within 4 s");
    }

    /**
     * While the player's m_21223_() is at least 10, threat is made to hit the player with m_7327_
     * on each tick. threat is the enemy the ally was not already targeting, so the ally's switch
     * to it is what gets tested.
     */
    @Test
    void j19_allyTurnsOnTheEnemyHurtingTheWoundedPlayer() {
        server.type("/teambattle 1 3 vs 2 3");
        server.tick(2);
        EntityIxraVio ally = bots(BotTeam.ALLY).get(0);
        EntityIxraVio threat = bots(BotTeam.ENEMY).stream().filter(enemy -> enemy != ally.m_5448_()).findFirst().get();
        threat.m_6021_(player.m_20185_() + 3, player.m_20186_(), player.m_20189_());
        assertTrue(until(100, () -> {
            if (player.m_21223_() >= 10) threat.m_7327_(player);
            return player.m_21223_() < 10;
        }), "the enemy wounds the player");
        assertTrue(until(100, () -> ally.m_5448_() == threat), "the ally targets the enemy hurting the player");
        endMatch();
    }

    /**
     * Two allies face one Easy enemy. Once the 200-tick start has passed, one ally takes 100
     * damage, and one tick later the remaining ally must be in last stand.
     */
    @Test
    void j19_lastAllyStandingMakesItsLastStand() {
        server.type("/teambattle 2 3 vs 1 0");
        server.tick(200);
        List<EntityIxraVio> allies = bots(BotTeam.ALLY);
        assertFalse(allies.get(1).isLastStandActive());
        allies.get(0).m_6469_(new net.minecraft.world.damagesource.DamageSource(null), 100.0f);
        server.tick(1);
        assertTrue(allies.get(1).isLastStandActive());
        assertTrue(server.saw("LAST STAND ACTIVATED!"));
        endMatch();
    }

    /**
     * 700 ticks is 35 s at 20 ticks per second. Only lines after start count for the chat, while
     * the GODLIKE check scans every line, so a difficulty-3 bot must never produce one.
     */
    @Test
    void j21_botChatsToThePlayerWhileFighting() {
        server.type("/spawnpvpbot 1 3");
        EntityIxraVio bot = bots(BotTeam.NONE).get(0);
        server.tick(200);
        int start = server.seen().size();
        assertTrue(fight(700, () -> server.seen().subList(start, server.seen().size()).stream()
                .anyMatch(line -> line.startsWith("[BOT] " + bot.getBotName() + ": "))), "the bot chats within 35 s");
        assertTrue(bot.m_5448_() == player && server.seen().stream().noneMatch(line -> line.contains("GODLIKE")), "only godlike bots taunt");
        endMatch();
    }

    @Test
    void onlyGodlikeTauntsItsTargetAtCombatStart() {
        server.type("/spawnpvpbot 1 7");
        server.tick(200);
        int start = server.seen().size();
        assertTrue(fight(60, () -> server.seen().subList(start, server.seen().size()).stream()
                .anyMatch(line -> line.startsWith("[⚡ GODLIKE ⚡] "))), "the entrance taunt");
        endMatch();
    }

    /**
     * Live bots of one team inside the box m_82400_(300) makes from the player's; bots whose
     * m_213877_() is true, as dismissed ones are, are left out.
     */
    private List<EntityIxraVio> bots(BotTeam team) {
        return server.launcher.server.m_129783_().m_6443_(EntityIxraVio.class, player.m_20191_().m_82400_(300),
                bot -> bot.getBotTeam() == team && !bot.m_213877_());
    }

    private EntityIxraVio addBot(BotTeam team, double dx) {
        EntityIxraVio bot = ModEntities.PVP_BOT.get().m_20615_(server.launcher.server.m_129783_());
        bot.setTeam(team);
        bot.m_6027_(player.m_20185_() + dx, player.m_20186_(), player.m_20189_());
        server.launcher.server.m_129783_().m_7967_(bot);
        return bot;
    }

    /**
     * Ends the match after each check so that the next alias is not refused as a second battle.
     */
    private void battle(String command, int allies, int enemies, String line) {
        server.type(command);
        assertTrue(server.seen().contains(line) && bots(BotTeam.ALLY).size() == allies && bots(BotTeam.ENEMY).size() == enemies, command);
        endMatch();
    }

    // The bot's path leads toward the goal: its next node lies in the goal's direction.
    private static boolean headsFor(EntityIxraVio bot, Vec3 goal) {
        // A bot with no path fails at once; otherwise the directions to the next node and to the
        // goal, taken without height, must have m_82526_ above 0.95, under about 18 degrees apart
        // for unit vectors.
        if (!bot.m_21573_().m_26572_()) return false;
        Vec3 step = Vec3.m_82539_(bot.m_21573_().m_26570_().m_77400_()).m_82546_(bot.m_20182_()).m_82542_(1, 0, 1).m_82541_();
        return step.m_82526_(goal.m_82546_(bot.m_20182_()).m_82542_(1, 0, 1).m_82541_()) > 0.95;
    }

    private long replies() {
        return server.seen().stream().filter(line -> line.matches("\\[BOT\\] (Alpha|Beta|Gamma): .*")).count();
    }

    private boolean until(int maxTicks, BooleanSupplier condition) {
        // The condition is checked before each tick, so one already true costs no ticks, and it is
        // evaluated once more at the end, so any side effects run an extra time.
        for (int i = 0; i < maxTicks && !condition.getAsBoolean(); i++) server.tick(1);
        return condition.getAsBoolean();
    }

    // Ticks with the player kept at full health, so the match goes on, until the condition holds.
    private boolean fight(int maxTicks, BooleanSupplier condition) {
        return until(maxTicks, () -> {
            player.m_21153_(player.m_21233_());
            return condition.getAsBoolean();
        });
    }

    private void endMatch() {
        // Forfeits only when a match exists, then ticks once before the match and the arena must
        // both be gone.
        if (MatchManager.getInstance().getMatch(player) != null) server.type("/forfeit");
        server.tick(1);
        assertTrue(MatchManager.getInstance().getMatch(player) == null && !ArenaManager.getInstance().isArenaActive());
    }
}
