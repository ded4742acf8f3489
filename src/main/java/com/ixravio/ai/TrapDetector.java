/*
 * Classifies what kind of confinement the bot is in and how long it has lasted, and proposes
 * nearby escape spots. tick runs detectTraps first, which tests the position from m_20183_ against
 * a fixed list of checks and records the first match through setTrap or clearTrap. It then runs
 * trackMovement, which updates the low-movement counter that the STUCK check reads on the
 * following tick. Callers read the result through isTrapped, getTrapType, getTicksInTrap,
 * getTrapCenter and getTrapSeverity. findSafeEscapePosition scans outward rings using the same
 * isSafePosition test.
 */
package com.ixravio.ai;

import com.ixravio.entity.EntityIxraVio;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class TrapDetector {

    private final EntityIxraVio bot;
    private final Level level;
    
    /**
     * Trap type from the latest tick. ticksInTrap counts consecutive ticks in that same type, and
     * trapCenter is the position where that type was first seen.
     */
    private TrapType currentTrap = TrapType.NONE;
    private int ticksInTrap = 0;
    private BlockPos trapCenter = null;
    
    /**
     * Coordinates sampled at the end of the previous trackMovement call. The constructor seeds
     * them so the first tick measures from the reading taken at construction rather than from
     * zero.
     */
    private double lastX, lastY, lastZ;
    /**
     * Consecutive ticks with movement under 0.05; any larger step resets it to zero.
     */
    private int stuckTicks = 0;
    
    public TrapDetector(EntityIxraVio bot) {
        this.bot = bot;
        this.level = bot.m_9236_();
        this.lastX = bot.m_20185_();
        this.lastY = bot.m_20186_();
        this.lastZ = bot.m_20189_();
    }
    
    /**
     * Detection runs before tracking, so isStuck sees stuckTicks as it stood after the previous
     * tick.
     */
    public void tick() {
        detectTraps();
        trackMovement();
    }
    
    private void detectTraps() {
        BlockPos botPos = bot.m_20183_();
        
        // The checks form a priority list and the first true one wins, so reordering them changes
        // which type is reported when several hold at once.
        if (isInObsidianBox(botPos)) {
            setTrap(TrapType.OBSIDIAN_BOX, botPos);
        } else if (isInCobbleBox(botPos)) {
            setTrap(TrapType.COBBLE_BOX, botPos);
        } else if (isInHole(botPos)) {
            setTrap(TrapType.HOLE, botPos);
        } else if (isInWaterTrap(botPos)) {
            setTrap(TrapType.WATER_TRAP, botPos);
        } else if (isInLavaTrap(botPos)) {
            setTrap(TrapType.LAVA_TRAP, botPos);
        } else if (isStuck(botPos)) {
            setTrap(TrapType.STUCK, botPos);
        } else if (isOnEdge(botPos)) {
            setTrap(TrapType.VOID_EDGE, botPos);
        } else {
            clearTrap();
        }
    }
    
    private void trackMovement() {
        double dx = bot.m_20185_() - lastX;
        double dy = bot.m_20186_() - lastY;
        double dz = bot.m_20189_() - lastZ;
        
        // Straight-line distance between samples. For example, a step of (0.03, 0, 0.04) gives
        // exactly 0.05, which is not under the threshold and resets the counter.
        double movement = Math.sqrt(dx * dx + dy * dy + dz * dz);
        
        if (movement < 0.05) {
            stuckTicks++;
        } else {
            stuckTicks = 0;
        }
        
        lastX = bot.m_20185_();
        lastY = bot.m_20186_();
        lastZ = bot.m_20189_();
    }
    
    private boolean isInObsidianBox(BlockPos pos) {
        int obsidianCount = 0;
        
        // Direction.values() yields the six neighbours; five of the six must be the compared
        // block, which leaves at most one gap.
        for (Direction dir : Direction.values()) {
            BlockPos checkPos = pos.m_121945_(dir);
            if (level.m_8055_(checkPos).m_60734_() == Blocks.f_50080_) {
                obsidianCount++;
            }
        }
        
        return obsidianCount >= 5;
    }
    
    private boolean isInCobbleBox(BlockPos pos) {
        int solidCount = 0;
        
        for (Direction dir : Direction.values()) {
            BlockPos checkPos = pos.m_121945_(dir);
            BlockState state = level.m_8055_(checkPos);
            // A neighbour counts when m_60815_ is true and m_60795_ is false. Four of six suffice,
            // so this test is looser than the five-of-six test before it.
            if (state.m_60815_() && !state.m_60795_()) {
                solidCount++;
            }
        }
        
        return solidCount >= 4;
    }
    
    private boolean isInHole(BlockPos pos) {
        int blockedSides = 0;
        
        // Only these four neighbouring positions are tested, and three blocked out of four marks a
        // hole. isSafePosition rejects on the same count, so a spot it accepts fails this check.
        if (level.m_8055_(pos.m_122012_()).m_60815_()) blockedSides++;
        if (level.m_8055_(pos.m_122019_()).m_60815_()) blockedSides++;
        if (level.m_8055_(pos.m_122029_()).m_60815_()) blockedSides++;
        if (level.m_8055_(pos.m_122024_()).m_60815_()) blockedSides++;
        
        return blockedSides >= 3;
    }
    
    private boolean isInWaterTrap(BlockPos pos) {
        // Returns early, before scanning 25 blocks, when m_20069_ is false.
        if (!bot.m_20069_()) return false;
        
        int waterCount = 0;
        // A 5 by 5 square at the bot's own height: 25 positions, of which more than 15, so at
        // least 16, must match the compared block.
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                BlockPos checkPos = pos.m_7918_(x, 0, z);
                if (level.m_8055_(checkPos).m_60734_() == Blocks.f_49990_) {
                    waterCount++;
                }
            }
        }
        
        return waterCount > 15 && bot.m_20069_();
    }
    
    private boolean isInLavaTrap(BlockPos pos) {
        // A 3 by 3 by 3 cube that includes the bot's own block. It returns on the first match, so
        // one matching block anywhere among the 27 is enough.
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    BlockPos checkPos = pos.m_7918_(x, y, z);
                    if (level.m_8055_(checkPos).m_60734_() == Blocks.f_49991_) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    private boolean isStuck(BlockPos pos) {
        // Needs more than 60 consecutive low-movement ticks and a non-null m_5448_; without the
        // latter, standing still never counts.
        return stuckTicks > 60 && bot.m_5448_() != null;
    }
    
    private boolean isOnEdge(BlockPos pos) {
        // For each of the nine columns starting one level below the bot, up to ten positions are
        // read via m_6625_. One column where every read has m_60795_ true is enough to report an
        // edge.
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                BlockPos checkPos = pos.m_7918_(x, -1, z);
                boolean foundGround = false;
                for (int y = 0; y < 10; y++) {
                    if (!level.m_8055_(checkPos.m_6625_(y)).m_60795_()) {
                        foundGround = true;
                        break;
                    }
                }
                if (!foundGround) return true;
            }
        }
        return false;
    }
    
    private void setTrap(TrapType type, BlockPos center) {
        // Changing type, including between two trap types, restarts the counter and moves the
        // centre. Staying in one type only counts up and leaves trapCenter where it began, even if
        // the bot moves.
        if (this.currentTrap != type) {
            this.currentTrap = type;
            this.trapCenter = center;
            this.ticksInTrap = 0;
        } else {
            this.ticksInTrap++;
        }
    }
    
    private void clearTrap() {
        if (this.currentTrap != TrapType.NONE) {
            this.currentTrap = TrapType.NONE;
            this.ticksInTrap = 0;
            this.trapCenter = null;
        }
    }
    
    public BlockPos findSafeEscapePosition() {
        BlockPos botPos = bot.m_20183_();
        
        // Rings at radius 3, 6, 9, 12, 15 and 18 (21 exceeds 20), each with twelve 30-degree steps
        // and eleven heights per point. That is at most 792 isSafePosition calls, nearest ring
        // first, and the method returns null when none passes.
        for (int radius = 3; radius <= 20; radius += 3) {
            for (int angle = 0; angle < 360; angle += 30) {
                double rad = Math.toRadians(angle);
                // The casts truncate toward zero. At radius 3 and 30 degrees, cos gives 2.598 and
                // sin gives 1.5, so the offset is (2, 0, 1).
                int x = (int) (Math.cos(rad) * radius);
                int z = (int) (Math.sin(rad) * radius);
                
                BlockPos checkPos = botPos.m_7918_(x, 0, z);
                
                for (int y = -5; y <= 5; y++) {
                    BlockPos testPos = checkPos.m_7918_(0, y, 0);
                    if (isSafePosition(testPos)) {
                        return testPos;
                    }
                }
            }
        }
        
        return null;
    }
    
    public boolean isSafePosition(BlockPos pos) {
        // Requires m_60815_ below, and m_60795_ both at the position and above it.
        if (!level.m_8055_(pos.m_7495_()).m_60815_()) return false;
        if (!level.m_8055_(pos).m_60795_()) return false;
        if (!level.m_8055_(pos.m_7494_()).m_60795_()) return false;
        
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                // The 3 by 3 area at the same height, the position itself included, must not hold
                // the block constant that isInLavaTrap tests.
                if (level.m_8055_(pos.m_7918_(x, 0, z)).m_60734_() == Blocks.f_49991_) {
                    return false;
                }
            }
        }
        
        int blockedSides = 0;
        if (level.m_8055_(pos.m_122012_()).m_60815_()) blockedSides++;
        if (level.m_8055_(pos.m_122019_()).m_60815_()) blockedSides++;
        if (level.m_8055_(pos.m_122029_()).m_60815_()) blockedSides++;
        if (level.m_8055_(pos.m_122024_()).m_60815_()) blockedSides++;
        
        return blockedSides < 3;
    }
    
    public boolean isTrapped() {
        return currentTrap != TrapType.NONE;
    }
    
    public TrapType getTrapType() {
        return currentTrap;
    }
    
    public int getTicksInTrap() {
        return ticksInTrap;
    }
    
    public BlockPos getTrapCenter() {
        return trapCenter;
    }
    
    public int getStuckTicks() {
        return stuckTicks;
    }
    
    public double getTrapSeverity() {
        double severity = 0.0;
        
        switch (currentTrap) {
            case OBSIDIAN_BOX -> severity = 1.0;
            case LAVA_TRAP -> severity = 0.95;
            case COBBLE_BOX -> severity = 0.8;
            case WATER_TRAP -> severity = 0.7;
            case HOLE -> severity = 0.6;
            case STUCK -> severity = 0.5;
            case VOID_EDGE -> severity = 0.4;
            case NONE -> severity = 0.0;
        }
        
        // Time adds up to 0.3, reaching the full amount at 100 ticks. For example, HOLE at 50
        // ticks gives 0.6 + 0.5 * 0.3 = 0.75, while OBSIDIAN_BOX stays capped at 1.0.
        double timeFactor = Math.min(1.0, ticksInTrap / 100.0);
        return Math.min(1.0, severity + timeFactor * 0.3);
    }
    
    public enum TrapType {
        NONE,
        OBSIDIAN_BOX,
        COBBLE_BOX,
        HOLE,
        WATER_TRAP,
        LAVA_TRAP,
        STUCK,
        VOID_EDGE;
    }
}
