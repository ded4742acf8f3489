package com.ixravio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ixravio.ai.neural.NeuralNetwork;
import com.ixravio.arena.ArenaManager;
import com.ixravio.config.BotConfig.DifficultyPreset;
import com.ixravio.entity.BotTeam;
import com.ixravio.entity.EntityIxraVio;
import com.ixravio.entity.ModEntities;
import com.ixravio.inventory.BotInventoryManager;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

class BotBehaviourTest {
    private static final AABB WORLD = new AABB(-300, 0, -300, 300, 400, 300);

    /** A bot made, placed and given its loadout the way /spawnpvpbot does. */
    private static EntityIxraVio spawn(TestServer server, int difficulty, double x, double y, double z) {
        ServerLevel level = server.launcher.server.m_129783_();
        EntityIxraVio bot = ModEntities.PVP_BOT.get().m_20615_(level);
        bot.m_6027_(x, y, z);
        bot.applyDifficultyPreset(DifficultyPreset.fromLevel(difficulty));
        bot.m_6518_(level, level.m_6436_(bot.m_20183_()), MobSpawnType.COMMAND, null, null);
        level.m_7967_(bot);
        return bot;
    }

    private static ItemStack[] hotbar(EntityIxraVio bot) throws ReflectiveOperationException {
        Field hotbar = BotInventoryManager.class.getDeclaredField("hotbar");
        hotbar.setAccessible(true);
        return (ItemStack[]) hotbar.get(bot.getInventoryManager());
    }

    @Test
    void j16_botTargetsPlayerLandsMeleeHitsAndCombosOnlyFromHard() {
        int[] maxCombo = new int[2];
        int[] difficulties = {0, 2};
        for (int i = 0; i < 2; i++) {
            TestServer server = TestServer.start();
            ServerPlayer player = server.launcher.player;
            EntityIxraVio bot = spawn(server, difficulties[i], 6.5, Level.GROUND_Y, 0.5);
            boolean targeted = false, hurt = false;
            for (int t = 0; t < 600 && (!hurt || maxCombo[i] < 2); t++) {
                server.tick(1);
                targeted |= bot.m_5448_() == player;
                hurt |= player.m_21223_() < player.m_21233_();
                maxCombo[i] = Math.max(maxCombo[i], bot.getComboCounter());
            }
            assertTrue(targeted && hurt, "difficulty " + difficulties[i] + " never hurt the player");
        }
        assertEquals(0, maxCombo[0], "Easy has no combos");
        assertTrue(maxCombo[1] >= 2, "Hard chains combos");
    }

    @Test
    void j17_fallingBotWaterBucketsBelowItAndFarBotShootsArrows() throws Exception {
        TestServer server = TestServer.start();
        ServerLevel level = server.launcher.server.m_129783_();
        EntityIxraVio faller = spawn(server, 1, 40.5, Level.GROUND_Y + 26, 40.5);
        hotbar(faller)[8] = new ItemStack(Items.f_42447_); // no loadout carries a water bucket
        BlockPos below = null;
        for (int t = 0; t < 60 && faller.hasWaterBucket(); t++) {
            below = faller.m_20183_().m_7495_();
            server.tick(1);
        }
        assertFalse(faller.hasWaterBucket());
        assertTrue(level.m_8055_(below).m_60713_(Blocks.f_49990_) && below.m_123342_() > Level.GROUND_Y, "water below, mid-air");

        TestServer far = TestServer.start();
        ServerPlayer player = far.launcher.player;
        EntityIxraVio archer = spawn(far, 1, 20.5, Level.GROUND_Y, 0.5);
        ServerLevel farLevel = far.launcher.server.m_129783_();
        boolean shot = false;
        for (int t = 0; t < 300 && player.m_21223_() == player.m_21233_(); t++) {
            far.tick(1);
            shot |= !farLevel.m_6443_(AbstractArrow.class, WORLD, arrow -> true).isEmpty();
        }
        assertTrue(shot && player.m_21223_() < player.m_21233_() && archer.m_20270_(player) > 4, "shot from beyond melee reach");
    }

    @Test
    void j17_everyBowShotIsFullyDrawn() {
        TestServer server = TestServer.start();
        ServerLevel level = server.launcher.server.m_129783_();
        spawn(server, 1, 12.5, Level.GROUND_Y, 0.5);
        List<AbstractArrow> arrows = new ArrayList<>();
        for (int t = 0; t < 300 && arrows.size() < 3; t++) {
            server.tick(1);
            server.launcher.player.m_21153_(20.0f);
            for (AbstractArrow arrow : level.m_6443_(AbstractArrow.class, WORLD, arrow -> !arrows.contains(arrow))) {
                arrows.add(arrow);
                assertTrue(arrow.m_20184_().m_82553_() > 2.5, "shot " + arrows.size() + " drawn fully");
            }
        }
        assertEquals(3, arrows.size());
    }

    @Test
    void j17_hurtBotPlacesWaterThenPicksItUpAgain() throws Exception {
        TestServer server = TestServer.start();
        EntityIxraVio bot = spawn(server, 1, 3.5, Level.GROUND_Y, 0.5);
        ItemStack[] hotbar = hotbar(bot);
        hotbar[8] = new ItemStack(Items.f_42447_);
        hotbar[4] = hotbar[7] = ItemStack.f_41583_; // nothing to heal with
        bot.m_21153_(10.0f);
        boolean placed = false;
        for (int t = 0; t < 300 && !(placed && bot.hasWaterBucket()); t++) {
            server.tick(1);
            placed |= !bot.hasWaterBucket();
        }
        assertTrue(placed && bot.hasWaterBucket(), "water placed, then picked up");
    }

    @Test
    void j18_hurtBotHealsWithItsSplashPotions() {
        TestServer server = TestServer.start();
        EntityIxraVio bot = spawn(server, 1, 6.5, Level.GROUND_Y, 0.5);
        bot.m_21153_(5.0f);
        float before = 0;
        for (int t = 0; t < 200 && bot.getInventoryManager().getHealingPotion().m_41613_() == 3; t++) {
            before = bot.m_21223_();
            server.tick(1);
        }
        server.tick(10); // the potion breaks at its feet
        assertTrue(bot.getInventoryManager().getHealingPotion().m_41613_() < 3 && bot.m_21223_() > before);
    }

    @Test
    void j18_healthyBotFightingOnFlatGroundBuildsNoTower() throws Exception {
        TestServer server = TestServer.start();
        EntityIxraVio bot = spawn(server, 1, 6.5, Level.GROUND_Y, 0.5);
        for (int t = 0; t < 600; t++) {
            server.tick(1);
            server.launcher.player.m_21153_(20.0f);
        }
        assertEquals(64, hotbar(bot)[3].m_41613_(), "no block placed");
    }

    @Test
    void j18_botWithOnlyPotionsLeftStillFightsAboveSixtyPercent() throws Exception {
        TestServer server = TestServer.start();
        ServerPlayer player = server.launcher.player;
        EntityIxraVio bot = spawn(server, 1, 6.5, Level.GROUND_Y, 0.5);
        hotbar(bot)[4] = ItemStack.f_41583_; // its golden apples eaten
        for (int t = 0; t < 150; t++) { // past the first 5 s of the fight
            server.tick(1);
            player.m_21153_(20.0f);
        }
        bot.m_21153_(13.0f);
        for (int t = 0; t < 300 && player.m_21223_() == player.m_21233_(); t++) server.tick(1);
        assertTrue(player.m_21223_() < player.m_21233_());
    }

    @Test
    void j18_botLongInDeepWaterBuildsItselfAFloor() {
        TestServer server = TestServer.start();
        ServerLevel level = server.launcher.server.m_129783_();
        for (int x = 130; x <= 170; x++) { // a deep lake far from the player, its shore out of reach
            for (int z = -20; z <= 20; z++) {
                for (int y = Level.GROUND_Y - 6; y < Level.GROUND_Y; y++) level.m_7731_(new BlockPos(x, y, z), Blocks.f_49990_.m_49966_(), 3);
            }
        }
        EntityIxraVio bot = spawn(server, 1, 150.5, Level.GROUND_Y - 1, 0.5);
        for (int t = 0; t < 400 && !level.m_8055_(bot.m_20183_().m_7495_()).m_60713_(Blocks.f_50652_); t++) server.tick(1);
        assertTrue(level.m_8055_(bot.m_20183_().m_7495_()).m_60713_(Blocks.f_50652_), "cobblestone under it");
    }

    @Test
    void j20_godlikeEntranceThenBerserkerBelow45Percent() {
        TestServer server = TestServer.start();
        ServerPlayer player = server.launcher.player;
        server.type("/spawnpvpbot 1 7");
        assertTrue(server.saw("[Title] ||| ⚡ THE GODLIKE ⚡ |||"));
        server.tick(1);
        assertTrue(server.launcher.server.m_129783_().m_45976_(LightningBolt.class, WORLD).size() < 5, "the strikes are staggered");
        assertFalse(server.saw("A GODLIKE WARRIOR HAS DESCENDED"), "the bot speaks after 3 seconds");
        EntityIxraVio bot = server.launcher.server.m_129783_().m_6443_(EntityIxraVio.class, WORLD, b -> true).get(0);
        assertTrue(bot.isGodlike() && bot.m_7755_().getString().contains("THE GODLIKE"));
        for (int t = 0; t < 600 && bot.m_5448_() != player; t++) server.tick(1);
        assertTrue(server.saw("A GODLIKE WARRIOR HAS DESCENDED") && server.saw("FIGHT!"));
        assertFalse(bot.isBerserker());
        bot.m_21153_(bot.m_21233_() * 0.4f);
        server.tick(25);
        assertTrue(bot.isBerserker() && bot.m_7755_().getString().contains("BERSERKER GODLIKE"));
        assertTrue(server.saw("THE GODLIKE HAS ENTERED BERSERKER MODE") && server.saw("BERSERKER RAGE ACTIVATED"));
        server.type("/forfeit");
        assertFalse(ArenaManager.getInstance().isArenaActive());
    }

    @Test
    void j22_expertBotsNetworkDecidesAndLearnsMediumDoesNot() {
        TestServer server = TestServer.start();
        EntityIxraVio expert = spawn(server, 4, 5.5, Level.GROUND_Y, 0.5);
        server.tick(100);
        int decisions = expert.getNeuralAI().getDecisionsMade();
        int epochs = expert.getNeuralAI().getNetwork().getTrainingEpochs();
        assertTrue(decisions > 0 && epochs > 0);
        server.tick(100);
        assertTrue(expert.getNeuralAI().getDecisionsMade() > decisions && expert.getNeuralAI().getNetwork().getTrainingEpochs() > epochs);

        TestServer other = TestServer.start(); // alone: bots of no team fight each other
        EntityIxraVio medium = spawn(other, 1, 5.5, Level.GROUND_Y, 0.5);
        boolean fought = false;
        for (int t = 0; t < 200; t++) {
            other.tick(1);
            fought |= medium.m_5448_() == other.launcher.player;
        }
        assertTrue(fought && !medium.getNeuralAI().shouldUseNeuralAI());
        assertEquals(0, medium.getNeuralAI().getDecisionsMade() + medium.getNeuralAI().getNetwork().getTrainingEpochs());
    }

    @Test
    void j23_settingsTeamLastStandAndNetworkRoundTripThroughNbt() {
        TestServer server = TestServer.start();
        EntityIxraVio bot = spawn(server, 5, 5.5, Level.GROUND_Y, 0.5);
        bot.setGodlike(true);
        bot.m_21153_(bot.m_21233_() * 0.4f);
        server.tick(60);
        bot.setTeam(BotTeam.ALLY);
        bot.activateLastStand();
        CompoundTag tag = bot.m_20240_(new CompoundTag());
        EntityIxraVio loaded = ModEntities.PVP_BOT.get().m_20615_(server.launcher.server.m_129783_());
        loaded.m_20258_(tag);
        assertEquals(DifficultyPreset.MASTER.reactionTimeMs, loaded.getReactionTimeMs());
        assertEquals(bot.getAccuracyModifier(), loaded.getAccuracyModifier());
        assertEquals(bot.getAggressionLevel(), loaded.getAggressionLevel());
        assertTrue(loaded.canUseCombos() && loaded.canCancelAnimations() && loaded.hasAdaptiveLearning());
        assertTrue(loaded.getBotTeam() == BotTeam.ALLY && loaded.isLastStandActive());
        assertTrue(loaded.getDifficultyLevel() == 5 && loaded.isGodlike() && loaded.isBerserker());
        assertTrue(bot.getNeuralAI().getNetwork().getTrainingEpochs() > 0);
        assertEquals(bot.getNeuralAI().getNetwork().getTrainingEpochs(), loaded.getNeuralAI().getNetwork().getTrainingEpochs());
        assertEquals(bot.getNeuralAI().getDecisionsMade(), loaded.getNeuralAI().getDecisionsMade());
    }

    @Test
    void difficultyPresetFromLevelKeepsBoundsAndGodlikeAtSeven() {
        for (int level = 0; level <= 7; level++) {
            assertEquals(level, DifficultyPreset.fromLevel(level).level);
        }
        assertEquals(DifficultyPreset.GODLIKE, DifficultyPreset.fromLevel(7));
        assertTrue(DifficultyPreset.fromLevel(-1) == DifficultyPreset.MEDIUM && DifficultyPreset.fromLevel(8) == DifficultyPreset.MEDIUM);
    }

    @Test
    void botTeamHostilityAllianceAndNames() {
        assertTrue(BotTeam.NONE.isHostileTo(BotTeam.NONE) && BotTeam.ALLY.isHostileTo(BotTeam.NONE));
        assertTrue(BotTeam.TEAM_1.isHostileTo(BotTeam.TEAM_2) && BotTeam.ENEMY.isHostileTo(BotTeam.ALLY));
        assertFalse(BotTeam.TEAM_1.isHostileTo(BotTeam.TEAM_1) || BotTeam.ALLY.isHostileTo(BotTeam.TEAM_1));
        assertTrue(BotTeam.TEAM_2.isAllyOf(BotTeam.TEAM_2));
        assertFalse(BotTeam.NONE.isAllyOf(BotTeam.NONE) || BotTeam.ALLY.isAllyOf(BotTeam.ENEMY));
        assertTrue(BotTeam.fromName("team_1") == BotTeam.TEAM_1 && BotTeam.fromName("nobody") == BotTeam.NONE);

        TestServer server = TestServer.start(); // the bot's own target rule follows the teams
        EntityIxraVio[] bots = new EntityIxraVio[3];
        for (int i = 0; i < 3; i++) {
            bots[i] = ModEntities.PVP_BOT.get().m_20615_(server.launcher.server.m_129783_());
            bots[i].setTeam(i == 1 ? BotTeam.TEAM_2 : BotTeam.TEAM_1);
        }
        assertTrue(bots[0].m_6779_(bots[1]));
        assertFalse(bots[0].m_6779_(bots[2]) || bots[0].m_6779_(server.launcher.player));
    }

    @Test
    void neuralNetworkSaveLoadKeepsItsOutput() {
        NeuralNetwork network = new NeuralNetwork();
        double[] input = new double[16];
        for (int i = 0; i < input.length; i++) input[i] = i / 16.0;
        for (int i = 0; i < 5; i++) {
            network.forward(input);
            network.backward(i % 8, 1.0);
        }
        double[] expected = network.forward(input).clone();
        NeuralNetwork loaded = new NeuralNetwork();
        loaded.load(network.save());
        assertEquals(5, loaded.getTrainingEpochs());
        assertArrayEquals(expected, loaded.forward(input), 1e-12);
        assertArrayEquals(expected, loaded.forward(input), 1e-12);
    }
}
