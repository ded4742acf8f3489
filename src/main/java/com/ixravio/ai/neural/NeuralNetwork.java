/*
 * Implements a small fully connected network that maps 16 numeric features to probabilities over 8
 * outputs, and learns from a chosen output index plus a scalar reward. forward fills the cached
 * layer activations and the softmax output. backward reads those caches, so each backward call
 * must follow a forward call on the same input; both methods share the weight, bias and momentum
 * arrays. save writes the epoch count, running loss, weights and biases into a CompoundTag as raw
 * double bits. load rebuilds the arrays from such a tag and zeroes the momentum.
 */
package com.ixravio.ai.neural;

import java.util.Random;

import net.minecraft.nbt.CompoundTag;

/**
 * Neural network implementation with backpropagation
 * Architecture: Input(16) -> Hidden1(24) -> Hidden2(16) -> Output(8)
 * Activation: ReLU for hidden layers, Softmax for output
 */
public class NeuralNetwork {
    private static final int INPUT_SIZE = 16;
    private static final int HIDDEN1_SIZE = 24;
    private static final int HIDDEN2_SIZE = 16;
    private static final int OUTPUT_SIZE = 8; // 8 actions

    // Learning rate and momentum
    private static final double LEARNING_RATE = 0.001;
    /**
     * Each update keeps 90% of the previous step. Under a constant gradient g the step settles at
     * LEARNING_RATE / (1 - MOMENTUM) · g = 0.01 · g, ten times the plain rate.
     */
    private static final double MOMENTUM = 0.9;

    // Weights and biases
    private double[][] weightsInputHidden1;
    private double[][] weightsHidden1Hidden2;
    private double[][] weightsHidden2Output;

    private double[] biasHidden1;
    private double[] biasHidden2;
    private double[] biasOutput;

    // Momentum for weight updates
    private double[][] momentumIH1;
    private double[][] momentumH1H2;
    private double[][] momentumH2O;
    private double[] momentumBH1;
    private double[] momentumBH2;
    private double[] momentumBO;

    // Cached activations for backpropagation
    private double[] input;
    private double[] hidden1;
    private double[] hidden2;
    private double[] output;

    /**
     * trainingEpochs counts backward calls, one per sample.
     */
    private int trainingEpochs = 0;
    private double averageLoss = 0.0;

    public NeuralNetwork() {
        // initializeWeights also allocates the hidden and output caches, so forward can fill them
        // right after construction.
        initializeWeights();
        initializeMomentum();
    }

    /**
     * He initialization of weights, zeroed biases
     */
    private void initializeWeights() {
        weightsInputHidden1 = heInitialize(INPUT_SIZE, HIDDEN1_SIZE);
        weightsHidden1Hidden2 = heInitialize(HIDDEN1_SIZE, HIDDEN2_SIZE);
        weightsHidden2Output = heInitialize(HIDDEN2_SIZE, OUTPUT_SIZE);

        biasHidden1 = new double[HIDDEN1_SIZE];
        biasHidden2 = new double[HIDDEN2_SIZE];
        biasOutput = new double[OUTPUT_SIZE];

        // Initialize cached arrays
        hidden1 = new double[HIDDEN1_SIZE];
        hidden2 = new double[HIDDEN2_SIZE];
        output = new double[OUTPUT_SIZE];
    }

    private void initializeMomentum() {
        momentumIH1 = new double[INPUT_SIZE][HIDDEN1_SIZE];
        momentumH1H2 = new double[HIDDEN1_SIZE][HIDDEN2_SIZE];
        momentumH2O = new double[HIDDEN2_SIZE][OUTPUT_SIZE];
        momentumBH1 = new double[HIDDEN1_SIZE];
        momentumBH2 = new double[HIDDEN2_SIZE];
        momentumBO = new double[OUTPUT_SIZE];
    }

    /**
     * He initialization for ReLU networks
     */
    private double[][] heInitialize(int inputSize, int outputSize) {
        double[][] weights = new double[inputSize][outputSize];
        // He scaling uses stdDev = sqrt(2 / fan-in): 0.354 for the 16-wide input and hidden2
        // layers, 0.289 for the 24-wide hidden1 layer.
        double stdDev = Math.sqrt(2.0 / inputSize);
        // A fresh unseeded Random is created for each matrix, so separate networks start from
        // different weights.
        Random random = new Random();

        for (int i = 0; i < inputSize; i++) {
            for (int j = 0; j < outputSize; j++) {
                weights[i][j] = random.nextGaussian() * stdDev;
            }
        }

        return weights;
    }

    /**
     * Forward pass - compute predictions
     */
    public double[] forward(double[] inputFeatures) {
        // Only the length is checked; a null array fails here with a NullPointerException.
        if (inputFeatures.length != INPUT_SIZE) {
            throw new IllegalArgumentException("Input must be " + INPUT_SIZE + " features");
        }

        this.input = inputFeatures;

        // Input to Hidden1
        for (int i = 0; i < HIDDEN1_SIZE; i++) {
            // Each unit starts from its bias and adds the dot product of the previous layer with
            // column i of the weight matrix, then applies ReLU, so hidden values are never
            // negative.
            double sum = biasHidden1[i];
            for (int j = 0; j < INPUT_SIZE; j++) {
                sum += inputFeatures[j] * weightsInputHidden1[j][i];
            }
            hidden1[i] = relu(sum);
        }

        // Hidden1 to Hidden2
        for (int i = 0; i < HIDDEN2_SIZE; i++) {
            double sum = biasHidden2[i];
            for (int j = 0; j < HIDDEN1_SIZE; j++) {
                sum += hidden1[j] * weightsHidden1Hidden2[j][i];
            }
            hidden2[i] = relu(sum);
        }

        // Hidden2 to Output
        double[] rawOutput = new double[OUTPUT_SIZE];
        for (int i = 0; i < OUTPUT_SIZE; i++) {
            double sum = biasOutput[i];
            for (int j = 0; j < HIDDEN2_SIZE; j++) {
                sum += hidden2[j] * weightsHidden2Output[j][i];
            }
            rawOutput[i] = sum;
        }

        // Apply softmax
        output = softmax(rawOutput);
        return output;
    }

    /**
     * Backward pass - update weights using backpropagation
     */
    public void backward(int targetAction, double reward) {
        // Create target vector (one-hot encoded)
        double[] target = new double[OUTPUT_SIZE];
        // targetAction must lie in 0..7; anything else throws ArrayIndexOutOfBoundsException
        // before any weight changes.
        target[targetAction] = 1.0;

        // Compute output layer error (gradient)
        double[] outputError = new double[OUTPUT_SIZE];
        for (int i = 0; i < OUTPUT_SIZE; i++) {
            // Reward-weighted cross-entropy gradient
            outputError[i] = (output[i] - target[i]) * reward;
        }

        // Compute hidden2 error
        double[] hidden2Error = new double[HIDDEN2_SIZE];
        // Both hidden error vectors are computed before any weight is touched, so they
        // backpropagate through the pre-update weights. Interleaving the updates with this pass
        // would mix old and new weights.
        for (int i = 0; i < HIDDEN2_SIZE; i++) {
            double error = 0;
            for (int j = 0; j < OUTPUT_SIZE; j++) {
                error += outputError[j] * weightsHidden2Output[i][j];
            }
            // The derivative is taken on the post-ReLU activation, which is positive exactly when
            // the pre-activation was, so units that were off in the forward pass pass no error
            // back.
            hidden2Error[i] = error * reluDerivative(hidden2[i]);
        }

        // Compute hidden1 error
        double[] hidden1Error = new double[HIDDEN1_SIZE];
        for (int i = 0; i < HIDDEN1_SIZE; i++) {
            double error = 0;
            for (int j = 0; j < HIDDEN2_SIZE; j++) {
                error += hidden2Error[j] * weightsHidden1Hidden2[i][j];
            }
            hidden1Error[i] = error * reluDerivative(hidden1[i]);
        }

        // Update weights with momentum
        // Hidden2 to Output
        for (int i = 0; i < HIDDEN2_SIZE; i++) {
            for (int j = 0; j < OUTPUT_SIZE; j++) {
                // Weight gradient is the sending activation times the receiving error, so a hidden
                // unit that output zero gives zero gradient to all its outgoing weights.
                double gradient = hidden2[i] * outputError[j];
                // Momentum step: velocity = 0.9 · velocity - 0.001 · gradient, then the weight
                // moves by the velocity.
                momentumH2O[i][j] = MOMENTUM * momentumH2O[i][j] - LEARNING_RATE * gradient;
                weightsHidden2Output[i][j] += momentumH2O[i][j];
            }
        }

        // Output bias
        for (int i = 0; i < OUTPUT_SIZE; i++) {
            momentumBO[i] = MOMENTUM * momentumBO[i] - LEARNING_RATE * outputError[i];
            biasOutput[i] += momentumBO[i];
        }

        // Hidden1 to Hidden2
        for (int i = 0; i < HIDDEN1_SIZE; i++) {
            for (int j = 0; j < HIDDEN2_SIZE; j++) {
                double gradient = hidden1[i] * hidden2Error[j];
                momentumH1H2[i][j] = MOMENTUM * momentumH1H2[i][j] - LEARNING_RATE * gradient;
                weightsHidden1Hidden2[i][j] += momentumH1H2[i][j];
            }
        }

        // Hidden2 bias
        for (int i = 0; i < HIDDEN2_SIZE; i++) {
            momentumBH2[i] = MOMENTUM * momentumBH2[i] - LEARNING_RATE * hidden2Error[i];
            biasHidden2[i] += momentumBH2[i];
        }

        // Input to Hidden1
        for (int i = 0; i < INPUT_SIZE; i++) {
            for (int j = 0; j < HIDDEN1_SIZE; j++) {
                double gradient = input[i] * hidden1Error[j];
                momentumIH1[i][j] = MOMENTUM * momentumIH1[i][j] - LEARNING_RATE * gradient;
                weightsInputHidden1[i][j] += momentumIH1[i][j];
            }
        }

        // Hidden1 bias
        for (int i = 0; i < HIDDEN1_SIZE; i++) {
            momentumBH1[i] = MOMENTUM * momentumBH1[i] - LEARNING_RATE * hidden1Error[i];
            biasHidden1[i] += momentumBH1[i];
        }

        trainingEpochs++;
        // updateLoss reads output from the preceding forward, so the recorded loss reflects the
        // prediction made before this update.
        updateLoss(targetAction);
    }

    /**
     * Update running average loss
     */
    private void updateLoss(int targetAction) {
        // Cross-entropy of the target probability, clamped at 1e-7 so that a zero probability
        // gives at most about 16.12 instead of infinity.
        double loss = -Math.log(Math.max(output[targetAction], 1e-7));
        // Exponential moving average with weight 0.01 per sample, starting from 0, so early values
        // read low: a first loss of 2.0 yields 0.02.
        averageLoss = 0.99 * averageLoss + 0.01 * loss;
    }

    private double relu(double x) {
        return Math.max(0, x);
    }

    private double reluDerivative(double x) {
        return x > 0 ? 1 : 0;
    }

    private double[] softmax(double[] x) {
        // Find max for numerical stability
        double max = Double.NEGATIVE_INFINITY;
        for (double v : x)
            if (v > max)
                max = v;

        double sum = 0;
        double[] result = new double[x.length];
        for (int i = 0; i < x.length; i++) {
            result[i] = Math.exp(x[i] - max);
            sum += result[i];
        }
        for (int i = 0; i < x.length; i++) {
            result[i] /= sum;
        }
        return result;
    }

    public int getTrainingEpochs() {
        return trainingEpochs;
    }

    public double getAverageLoss() {
        return averageLoss;
    }

    // ==================== PERSISTENCE ====================

    /**
     * Save network to NBT, storing doubles as raw long bits
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();

        // Key names written here must match those read back in load.
        tag.m_128405_("epochs", trainingEpochs);
        tag.m_128347_("avgLoss", averageLoss);

        // Save dimensions
        tag.m_128385_("weightsIH1Dims", new int[] { INPUT_SIZE, HIDDEN1_SIZE });
        saveDoubleArrayAsLongs(tag, "weightsIH1", flatten(weightsInputHidden1));

        tag.m_128385_("weightsH1H2Dims", new int[] { HIDDEN1_SIZE, HIDDEN2_SIZE });
        saveDoubleArrayAsLongs(tag, "weightsH1H2", flatten(weightsHidden1Hidden2));

        tag.m_128385_("weightsH2ODims", new int[] { HIDDEN2_SIZE, OUTPUT_SIZE });
        saveDoubleArrayAsLongs(tag, "weightsH2O", flatten(weightsHidden2Output));

        saveDoubleArrayAsLongs(tag, "biasH1", biasHidden1);
        saveDoubleArrayAsLongs(tag, "biasH2", biasHidden2);
        saveDoubleArrayAsLongs(tag, "biasO", biasOutput);

        return tag;
    }

    private void saveDoubleArrayAsLongs(CompoundTag tag, String key, double[] values) {
        long[] longs = new long[values.length];
        for (int i = 0; i < values.length; i++) {
            // Raw bit patterns round-trip every double exactly, including negative zero and NaN
            // payloads.
            longs[i] = Double.doubleToRawLongBits(values[i]);
        }
        tag.m_128388_(key, longs);
    }

    private double[] loadDoubleArrayFromLongs(CompoundTag tag, String key) {
        // The resulting length follows whatever the tag holds; load reshapes weight arrays with
        // unflatten and uses bias arrays as they come.
        long[] longs = tag.m_128467_(key);
        double[] doubles = new double[longs.length];
        for (int i = 0; i < longs.length; i++) {
            doubles[i] = Double.longBitsToDouble(longs[i]);
        }
        return doubles;
    }

    /**
     * Load network from NBT
     */
    public void load(CompoundTag tag) {
        trainingEpochs = tag.m_128451_("epochs");
        averageLoss = tag.m_128459_("avgLoss");

        // Load weights into fixed dimensions
        weightsInputHidden1 = unflatten(loadDoubleArrayFromLongs(tag, "weightsIH1"), INPUT_SIZE, HIDDEN1_SIZE);
        weightsHidden1Hidden2 = unflatten(loadDoubleArrayFromLongs(tag, "weightsH1H2"), HIDDEN1_SIZE, HIDDEN2_SIZE);
        weightsHidden2Output = unflatten(loadDoubleArrayFromLongs(tag, "weightsH2O"), HIDDEN2_SIZE, OUTPUT_SIZE);

        biasHidden1 = loadDoubleArrayFromLongs(tag, "biasH1");
        biasHidden2 = loadDoubleArrayFromLongs(tag, "biasH2");
        biasOutput = loadDoubleArrayFromLongs(tag, "biasO");

        // Reinitialize momentum
        initializeMomentum();
    }

    private double[] flatten(double[][] matrix) {
        int rows = matrix.length;
        // The column count comes from row 0, so the matrix needs at least one row and equal-length
        // rows. Storage is row-major: element [i][j] of a 16×24 matrix lands at i · 24 + j.
        int cols = matrix[0].length;
        double[] flat = new double[rows * cols];
        for (int i = 0; i < rows; i++) {
            System.arraycopy(matrix[i], 0, flat, i * cols, cols);
        }
        return flat;
    }

    private double[][] unflatten(double[] flat, int rows, int cols) {
        double[][] matrix = new double[rows][cols];
        for (int i = 0; i < rows; i++) {
            // System.arraycopy throws IndexOutOfBoundsException if flat holds fewer than rows ·
            // cols values; values beyond that count are ignored.
            System.arraycopy(flat, i * cols, matrix[i], 0, cols);
        }
        return matrix;
    }
}
