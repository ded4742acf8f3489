package com.ixravio.ai.neural;

import com.ixravio.entity.EntityIxraVio;

import java.util.Random;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Neural AI controller for adaptive PvP combat.
 *
 * - Epsilon decay interval based on difficulty
 * - Action masking: prevents invalid actions (e.g., BUILD_UP when no blocks)
 * - Multi-signal reward function: combines damage, positioning, health advantage and combos
 * - Experience replay: learns from stored experiences periodically
 * - Combat state tracking: remembers recent hits for reward attribution
 */
public class NeuralAIController {

    private final NeuralNetwork network;
    private final EntityIxraVio bot;
    /**
     * Decays by 0.995 per interval down to 0.05. Reaching the floor from 0.3 takes about 358
     * decays: roughly 7160 decisions at interval 20 and 35800 at interval 100.
     */
    private double epsilon = 0.3;
    private static final double EPSILON_DECAY = 0.995;
    private static final double MIN_EPSILON = 0.05;

    // Action state
    private double[] lastFeatures;
    /**
     * -1 means there is no pending action to learn from.
     */
    private int lastAction = -1;
    private double lastBotHealth;
    private double lastTargetHealth;
    private Vec3 lastBotPos;
    private Vec3 lastTargetPos;

    private final Random random = new Random();
    private int decisionsMade = 0;
    private int explorationDecisions = 0;
    private int exploitationDecisions = 0;

    // Combat state tracking
    private int[] recentActions = new int[8]; // ring buffer of recent actions
    private int recentActionIndex = 0;
    private float recentDamageDealt = 0;
    private float recentDamageTaken = 0;
    private int successfulHits = 0;
    private int missedAttacks = 0;

    // Experience replay buffer
    private static final int REPLAY_BUFFER_SIZE = 32;
    /**
     * This is a circular buffer. replayCount caps at REPLAY_BUFFER_SIZE and bounds sampling, while
     * replayIndex wraps.
     */
    private double[][] replayFeatures = new double[REPLAY_BUFFER_SIZE][];
    private int[] replayActions = new int[REPLAY_BUFFER_SIZE];
    private double[] replayRewards = new double[REPLAY_BUFFER_SIZE];
    private int replayIndex = 0;
    private int replayCount = 0;

    public NeuralAIController(EntityIxraVio bot) {
        this.bot = bot;
        this.network = new NeuralNetwork();
    }

    /**
     * Decide which action to take using epsilon-greedy policy with action masking.
     */
    public int decideAction(LivingEntity target) {
        // Returns -1 without touching the stored state, and executeAction ignores -1.
        if (target == null || !target.m_6084_()) return -1;

        double[] features = CombatFeatureExtractor.extractFeatures(bot, target);

        // Learn from last action if available
        if (lastAction != -1 && lastFeatures != null) {
            // Learning must happen before the last* fields are overwritten below, because it
            // compares them with the current state.
            learnFromLastAction(target);
        }

        // Epsilon-greedy action selection with action masking
        int action;
        if (random.nextDouble() < epsilon) {
            action = selectRandomValidAction(target);
            explorationDecisions++;
        } else {
            double[] actionProbabilities = network.forward(features);
            boolean[] validActions = getValidActionMask(target);
            action = selectBestValidAction(actionProbabilities, validActions);
            exploitationDecisions++;
        }

        // Store for next update
        lastFeatures = features;
        lastAction = action;
        lastBotHealth = bot.m_21223_();
        lastTargetHealth = target.m_21223_();
        lastBotPos = bot.m_20182_();
        lastTargetPos = target.m_20182_();

        // Track recent actions (ring buffer)
        recentActions[recentActionIndex] = action;
        recentActionIndex = (recentActionIndex + 1) % recentActions.length;

        decisionsMade++;

        // Epsilon decay interval based on difficulty
        int decayInterval = getDifficultyDecayInterval();
        // decisionsMade is incremented first, so the first decay happens exactly at the interval,
        // never at decision 0.
        if (decisionsMade % decayInterval == 0) {
            epsilon = Math.max(MIN_EPSILON, epsilon * EPSILON_DECAY);
        }

        return action;
    }

    /**
     * Multi-signal reward learning: combines immediate outcome with positioning and timing signals.
     */
    private void learnFromLastAction(LivingEntity target) {
        // The forward result is discarded. The call pairs backward with the stored features
        // instead of whatever input was forwarded last. The record* methods follow the same
        // pattern.
        double reward = calculateMultiSignalReward(target);

        // Forward pass to get current outputs
        network.forward(lastFeatures);

        // Backward pass with reward signal
        network.backward(lastAction, reward);

        // Store experience in replay buffer
        replayFeatures[replayIndex] = lastFeatures.clone();
        replayActions[replayIndex] = lastAction;
        replayRewards[replayIndex] = reward;
        replayIndex = (replayIndex + 1) % REPLAY_BUFFER_SIZE;
        if (replayCount < REPLAY_BUFFER_SIZE) replayCount++;

        // Experience replay every 10 decisions
        if (decisionsMade % 10 == 0 && replayCount > 4) {
            performExperienceReplay();
        }
    }

    /**
     * Multi-signal reward calculation that accounts for:
     * - Damage dealt/taken (primary)
     * - Distance to optimal range (2.5-4.0 blocks)
     * - Health advantage over the target
     * - Combo continuation bonus
     * - Recently recorded damage dealt
     */
    private double calculateMultiSignalReward(LivingEntity target) {
        double reward = 0;

        // 1. Primary damage signal
        double damageDone = lastTargetHealth - target.m_21223_();
        // Only a loss of target health counts; a target that heals is not penalised here.
        if (damageDone > 0) {
            reward += damageDone * 0.4;
        }

        double damageTaken = lastBotHealth - bot.m_21223_();
        if (damageTaken > 0) {
            reward -= damageTaken * 0.5;
        } else if (damageTaken == 0 && lastAction >= 2 && lastAction <= 4) {
            // Small reward for defensive actions that avoid damage
            reward += 0.15;
        }

        // 2. Optimal range signal (2.5-4.0 blocks is sweet spot for melee)
        if (lastBotPos != null && lastTargetPos != null) {
            double prevDist = lastBotPos.m_82554_(lastTargetPos);
            double currDist = bot.m_20182_().m_82554_(target.m_20182_());
            boolean wasInRange = prevDist >= 2.5 && prevDist <= 4.0;
            boolean isInRange = currDist >= 2.5 && currDist <= 4.0;

            if (!wasInRange && isInRange) {
                reward += 0.2; // Moved into optimal range
            } else if (wasInRange && !isInRange) {
                reward -= 0.1; // Moved out of optimal range
            }
        }

        // 3. Health advantage signal (being healthier than opponent is good)
        double healthAdvantage = (bot.m_21223_() / bot.m_21233_()) -
                                 (target.m_21223_() / target.m_21233_());
        // The advantage lies in -1..1, so this term contributes at most plus or minus 0.1.
        reward += healthAdvantage * 0.1;

        // 4. Combo bonus
        if (bot.getComboCounter() >= 3) {
            reward += 0.2;
        }

        // 5. Damage efficiency bonus (did a successful hit recently?)
        if (recentDamageDealt > 0) {
            // This consumes the same counter as getRecentDamageDealt, so whichever reads it first
            // takes the damage.
            reward += recentDamageDealt * 0.3;
            recentDamageDealt = 0; // Reset
        }

        // Clamp reward
        return Math.max(-1.5, Math.min(1.5, reward));
    }

    /**
     * Experience replay: re-learn from randomly sampled stored experiences.
     */
    private void performExperienceReplay() {
        // Samples with replacement. Indices below replayCount are always filled, because the
        // buffer fills upward from 0.
        int batchSize = Math.min(4, replayCount);
        for (int i = 0; i < batchSize; i++) {
            int idx = random.nextInt(replayCount);
            if (replayFeatures[idx] != null) {
                network.forward(replayFeatures[idx]);
                // Slightly weaker reward for replay (already learned once)
                network.backward(replayActions[idx], replayRewards[idx] * 0.5);
            }
        }
    }

    /**
     * Generate action mask: marks which actions are possible given current state.
     */
    private boolean[] getValidActionMask(LivingEntity target) {
        boolean[] valid = new boolean[8];
        double distance = bot.m_20270_(target);

        valid[0] = distance < 6.0; // ATTACK_AGGRESSIVE — needs to be reachable
        valid[1] = distance < 6.0; // ATTACK_DEFENSIVE — same
        valid[2] = true;           // STRAFE_LEFT — always possible
        valid[3] = true;           // STRAFE_RIGHT — always possible
        valid[4] = distance < 10.0; // RETREAT — only when the target is near
        valid[5] = bot.getBlockCount() > 0; // BUILD_UP — blocks only
        valid[6] = true;           // USE_ITEM — always possible
        valid[7] = distance < 5.0 && bot.canUseCombos(); // COMBO_ATTACK — needs combos available and range

        return valid;
    }

    /**
     * Select a random valid action.
     */
    private int selectRandomValidAction(LivingEntity target) {
        boolean[] valid = getValidActionMask(target);
        int[] validIndices = new int[8];
        int count = 0;
        for (int i = 0; i < 8; i++) {
            if (valid[i]) validIndices[count++] = i;
        }
        // Slots 2, 3 and 6 are always valid, so count is at least 3 and this fallback is never
        // reached.
        if (count == 0) return 0; // Fallback to attack
        return validIndices[random.nextInt(count)];
    }

    /**
     * Select the best valid action according to neural network.
     */
    private int selectBestValidAction(double[] probabilities, boolean[] validActions) {
        // Try to pick from top probable valid actions
        if (random.nextDouble() < 0.85) {
            // High probability: pick the highest valid action
            int bestAction = -1;
            // Starts below any non-negative output, so the first valid action always wins.
            double maxProb = -1;
            for (int i = 0; i < probabilities.length; i++) {
                if (validActions[i] && probabilities[i] > maxProb) {
                    maxProb = probabilities[i];
                    bestAction = i;
                }
            }
            return bestAction >= 0 ? bestAction : 0;
        } else {
            // Low probability: roulette wheel among valid actions
            double sum = 0;
            for (int i = 0; i < probabilities.length; i++) {
                if (validActions[i]) sum += probabilities[i];
            }
            // Guards against dividing the wheel by a zero or negative total.
            if (sum <= 0) return 0;
            double randomValue = random.nextDouble() * sum;
            double cumulative = 0;
            for (int i = 0; i < probabilities.length; i++) {
                if (!validActions[i]) continue;
                cumulative += probabilities[i];
                if (randomValue <= cumulative) return i;
            }
            // Reached only if rounding leaves randomValue just above the final cumulative sum.
            return 0;
        }
    }

    /**
     * Execute the chosen action.
     */
    public void executeAction(int action, LivingEntity target) {
        // Indices with no case, including -1, do nothing.
        switch (action) {
            case 0: executeAggressiveAttack(target); break;
            case 1: executeDefensiveAttack(target); break;
            case 2: executeStrafeLeft(target); break;
            case 3: executeStrafeRight(target); break;
            case 4: executeRetreat(target); break;
            case 5: executeBuildUp(); break;
            case 6: executeUseItem(target); break;
            case 7: executeComboAttack(target); break;
        }
    }

    private void executeAggressiveAttack(LivingEntity target) {
        bot.m_6858_(true);
        bot.m_21573_().m_5624_(target, 1.25);
    }

    private void executeDefensiveAttack(LivingEntity target) {
        bot.m_6858_(false);
        bot.m_21573_().m_5624_(target, 0.85); // Slower, more controlled approach
    }

    private void executeStrafeLeft(LivingEntity target) {
        bot.m_21566_().m_24988_(0.4f, -0.6f);
    }

    private void executeStrafeRight(LivingEntity target) {
        bot.m_21566_().m_24988_(0.4f, 0.6f);
    }

    private void executeRetreat(LivingEntity target) {
        bot.m_21573_().m_26573_();
        Vec3 away = bot.m_20182_().m_82546_(target.m_20182_()).m_82541_();

        // Back off and push the bot horizontally away from the target
        bot.m_21566_().m_24988_(-0.8f, 0.0f);
        // Horizontal speed is set to 0.3 along the away direction, and the vertical component is
        // kept.
        bot.m_20334_(away.f_82479_ * 0.3, bot.m_20184_().f_82480_, away.f_82481_ * 0.3);
        bot.f_19812_ = true;
    }

    private void executeBuildUp() {
    }

    private void executeUseItem(LivingEntity target) {
    }

    private void executeComboAttack(LivingEntity target) {
        // Sprint toward the target for a combo
        bot.m_6858_(true);
        bot.m_21573_().m_5624_(target, 1.35); // Faster for combos
    }

    /**
     * Check if bot should use neural AI for this difficulty.
     */
    public boolean shouldUseNeuralAI() {
        String difficulty = bot.getDifficulty();
        return switch (difficulty) {
            case "EASY", "MEDIUM" -> false;
            // HARD needs more than 100 epochs, while PRO needs only more than 50. Unknown
            // difficulty names never use the network.
            case "HARD" -> network.getTrainingEpochs() > 100;
            case "PRO" -> network.getTrainingEpochs() > 50;
            case "EXPERT", "MASTER", "LEGEND", "GODLIKE" -> true;
            default -> false;
        };
    }

    /**
     * Dynamic epsilon decay interval based on difficulty.
     * Higher difficulties decay faster (more exploitation sooner).
     */
    private int getDifficultyDecayInterval() {
        String difficulty = bot.getDifficulty();
        // Smaller intervals mean faster decay. Any unlisted difficulty uses 100.
        return switch (difficulty) {
            case "GODLIKE" -> 20;
            case "LEGEND" -> 40;
            case "MASTER" -> 60;
            case "EXPERT" -> 80;
            default -> 100;
        };
    }

    /**
     * Record successful damage dealt (for reward tracking).
     */
    public void recordDamageDealt(float damage) {
        this.recentDamageDealt += damage;
        this.successfulHits++;

        // Immediate positive reinforcement: strengthen the last action's weights
        if (lastAction >= 0 && lastFeatures != null) {
            // Unclamped, unlike the other reward paths. For example, 4 damage gives 2.0.
            double reward = damage * 0.5;
            network.forward(lastFeatures);
            network.backward(lastAction, reward);
        }
    }

    /**
     * Record damage taken (for penalty tracking).
     */
    public void recordDamageTaken(float damage) {
        this.recentDamageTaken += damage;

        // Immediate negative reinforcement
        if (lastAction >= 0 && lastFeatures != null) {
            // 4 damage gives -1.6, also unclamped.
            double penalty = -damage * 0.4;
            network.forward(lastFeatures);
            network.backward(lastAction, penalty);
        }
    }

    /**
     * Record a missed attack (swipe but no hit).
     */
    public void recordMissedAttack() {
        this.missedAttacks++;
        if (lastAction >= 0 && lastFeatures != null) {
            // Mild negative for missing
            network.forward(lastFeatures);
            network.backward(lastAction, -0.15);
        }
    }

    /**
     * Get accumulated damage since last query (and reset).
     */
    public float getRecentDamageDealt() {
        // Reading this resets the counter, so it competes with reward step 5 for the same damage.
        float dmg = this.recentDamageDealt;
        this.recentDamageDealt = 0;
        return dmg;
    }

    /**
     * Get learning progress (0-100%).
     * Based on training epochs and average loss.
     */
    public int getLearningProgress() {
        // The epoch half reaches 100 at 1000 epochs. Example: 500 epochs with loss 0.4 gives (50 +
        // 80) / 2 = 65.
        int epochProgress = Math.min(100, (network.getTrainingEpochs() * 100) / 1000);
        // Any average loss of 2 or more contributes 0.
        double lossProgress = Math.max(0, 100 - (network.getAverageLoss() * 50));
        return (int)((epochProgress + lossProgress) / 2);
    }

    /**
     * Get AI statistics for debugging.
     */
    public String getStatistics() {
        double explorationRate = decisionsMade > 0 ? (explorationDecisions * 100.0) / decisionsMade : 0;
        double hitRate = (successfulHits + missedAttacks) > 0
                ? (successfulHits * 100.0) / (successfulHits + missedAttacks) : 0;
        return String.format(
            "Neural AI Stats:\n" +
            "  Decisions: %d\n" +
            "  Exploration: %.1f%%\n" +
            "  Epsilon: %.3f\n" +
            "  Hit Rate: %.1f%%\n" +
            "  Training Epochs: %d\n" +
            "  Average Loss: %.4f\n" +
            "  Replay Buffer: %d/%d\n" +
            "  Learning Progress: %d%%",
            decisionsMade,
            explorationRate,
            epsilon,
            hitRate,
            network.getTrainingEpochs(),
            network.getAverageLoss(),
            replayCount, REPLAY_BUFFER_SIZE,
            getLearningProgress()
        );
    }

    /**
     * Save neural network to NBT.
     */
    public CompoundTag save() {
        // The replay buffer, pending action and recent damage are not saved. After loading,
        // learning restarts without a previous step.
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("network", network.save());
        tag.m_128347_("epsilon", epsilon);
        tag.m_128405_("decisions", decisionsMade);
        tag.m_128405_("exploration", explorationDecisions);
        tag.m_128405_("exploitation", exploitationDecisions);
        tag.m_128405_("hits", successfulHits);
        tag.m_128405_("misses", missedAttacks);
        return tag;
    }

    /**
     * Load neural network from NBT.
     */
    public void load(CompoundTag tag) {
        if (tag.m_128441_("network")) {
            network.load(tag.m_128469_("network"));
        }
        // The loaded epsilon is not re-clamped to MIN_EPSILON.
        epsilon = tag.m_128459_("epsilon");
        decisionsMade = tag.m_128451_("decisions");
        explorationDecisions = tag.m_128451_("exploration");
        exploitationDecisions = tag.m_128451_("exploitation");
        successfulHits = tag.m_128451_("hits");
        missedAttacks = tag.m_128451_("misses");
    }

    /**
     * Reset AI learning (for new game).
     */
    public void resetLearning() {
        // Network weights are left untouched, so epoch-based gates in shouldUseNeuralAI stay as
        // they were. Old replay entries remain in the arrays but are unreachable until
        // overwritten, because sampling is bounded by replayCount.
        epsilon = 0.3;
        decisionsMade = 0;
        explorationDecisions = 0;
        exploitationDecisions = 0;
        successfulHits = 0;
        missedAttacks = 0;
        lastAction = -1;
        lastFeatures = null;
        recentDamageDealt = 0;
        recentDamageTaken = 0;
        replayIndex = 0;
        replayCount = 0;
    }

    public NeuralNetwork getNetwork() { return network; }
    public double getEpsilon() { return epsilon; }
    public int getDecisionsMade() { return decisionsMade; }
}
