/*
 * Chooses how a bot should get out of a trap that TrapDetector reports; it does not carry out the
 * escape. getBestEscapeMethod dispatches on the trap type and then picks by time spent in the
 * trap, by whether the bot is godlike or berserker, and by which items the inventory manager
 * reports. Callers are expected to gate attempts with canAttemptEscape and record each one with
 * markEscapeAttempt. shouldSwitchMethod then reads the per-method attempt count that
 * markEscapeAttempt keeps. The cooldown and the attempt counter are the only state shared between
 * these calls.
 */
package com.ixravio.ai;

import com.ixravio.entity.EntityIxraVio;

/**
 * Defines escape strategies for different trap types
 * Handles decision-making for how to escape traps
 */
public class EscapeStrategy {

    private final EntityIxraVio bot;
    private final TrapDetector trapDetector;
    /**
     * Holds the bot.f_19797_ value recorded at the last marked attempt. It starts at 0, so the
     * first cooldown check measures from that value.
     */
    private int lastEscapeAttempt = 0;
    private EscapeMethod currentMethod = EscapeMethod.NONE;
    /**
     * Counts consecutive marks of currentMethod and is reset when a different method is marked.
     */
    private int methodAttempts = 0;

    public enum EscapeMethod {
        NONE,

        // Ender Pearl escapes
        ENDER_PEARL_IMMEDIATE,
        ENDER_PEARL_DELAYED,
        ENDER_PEARL_TO_LAND,

        // Block-placing escapes
        TOWER_UP,
        BUILD_BRIDGE,
        BUILD_PLATFORM,

        // Water escapes
        WATER_BUCKET_MLG,
        SWIM_TO_LAND,

        // Physical escapes
        BREAK_BLOCKS,
        PATHFIND_AROUND,
        RETREAT_FROM_EDGE,

        // Desperate escapes
        SEARCH_FOR_GAP,
        PANIC_JUMP
    }

    public EscapeStrategy(EntityIxraVio bot, TrapDetector trapDetector) {
        this.bot = bot;
        this.trapDetector = trapDetector;
    }

    /**
     * Get the best escape method based on current situation
     */
    public EscapeMethod getBestEscapeMethod() {
        if (!trapDetector.isTrapped()) {
            return EscapeMethod.NONE;
        }

        TrapDetector.TrapType trapType = trapDetector.getTrapType();
        int ticksInTrap = trapDetector.getTicksInTrap();
        // Every inventory query below is guarded by this flag, so a bot without a manager only
        // gets methods that need no items.
        boolean hasInventory = bot.getInventoryManager() != null;

        // Strategy based on trap type and bot capabilities
        switch (trapType) {
            case OBSIDIAN_BOX:
                return escapeObsidianBox(ticksInTrap, hasInventory);

            case LAVA_TRAP:
                return escapeLavaTrap(ticksInTrap, hasInventory);

            case COBBLE_BOX:
                return escapeCobbleBox(ticksInTrap, hasInventory);

            case WATER_TRAP:
                return escapeWaterTrap(ticksInTrap, hasInventory);

            case HOLE:
                return escapeHole(ticksInTrap, hasInventory);

            case STUCK:
                return escapeStuck(ticksInTrap, hasInventory);

            case VOID_EDGE:
                return escapeVoidEdge(ticksInTrap, hasInventory);

            // Trap types without a branch here, such as a non-trapped type, fall back to NONE.
            default:
                return EscapeMethod.NONE;
        }
    }

    /**
     * Godlike and berserker bots take the pearl as soon as they have one. Other bots need
     * ticksInTrap above 20, so at tick 20 they still get SEARCH_FOR_GAP and at tick 21 they pearl.
     */
    private EscapeMethod escapeObsidianBox(int ticksInTrap, boolean hasInventory) {
        // Godlike/Berserker bots pearl out right away
        if (bot.isGodlike() || bot.isBerserker()) {
            if (hasInventory && bot.getInventoryManager().hasEnderPearl()) {
                return EscapeMethod.ENDER_PEARL_IMMEDIATE;
            }
        } else {
            // Normal bots pearl after a short delay
            if (ticksInTrap > 20 && hasInventory && bot.getInventoryManager().hasEnderPearl()) {
                return EscapeMethod.ENDER_PEARL_IMMEDIATE;
            }
        }

        // If no Ender Pearl, search for any gap
        return EscapeMethod.SEARCH_FOR_GAP;
    }

    /**
     * The godlike block only differs by not waiting for the pearl. If it finds no item it falls
     * through to the normal checks, which then also fail and end at PANIC_JUMP.
     */
    private EscapeMethod escapeLavaTrap(int ticksInTrap, boolean hasInventory) {
        // Priority: MLG then Pearl then Bridge
        if (bot.isGodlike() || bot.isBerserker()) {
            if (hasInventory && bot.getInventoryManager().hasWaterBucket()) {
                return EscapeMethod.WATER_BUCKET_MLG;
            }
            if (hasInventory && bot.getInventoryManager().hasEnderPearl()) {
                return EscapeMethod.ENDER_PEARL_IMMEDIATE;
            }
            if (hasInventory && bot.getInventoryManager().hasBlocks()) {
                return EscapeMethod.BUILD_BRIDGE;
            }
        }

        // Normal bot logic
        if (hasInventory && bot.getInventoryManager().hasWaterBucket()) {
            return EscapeMethod.WATER_BUCKET_MLG;
        }

        if (ticksInTrap > 20 && hasInventory && bot.getInventoryManager().hasEnderPearl()) {
            return EscapeMethod.ENDER_PEARL_IMMEDIATE;
        }

        // Bridge out
        if (hasInventory && bot.getInventoryManager().hasBlocks()) {
            return EscapeMethod.BUILD_BRIDGE;
        }

        return EscapeMethod.PANIC_JUMP;
    }

    /**
     * A godlike bot at 40 ticks with a pearl gets ENDER_PEARL_IMMEDIATE. Without a pearl it falls
     * through to the normal logic, where ticks 40 to 59 still return BREAK_BLOCKS. A normal bot at
     * 60 ticks with a pearl gets ENDER_PEARL_DELAYED.
     */
    private EscapeMethod escapeCobbleBox(int ticksInTrap, boolean hasInventory) {
        // Break out, use pearl or build up

        if (bot.isGodlike() || bot.isBerserker()) {
            // Break blocks early on
            if (ticksInTrap < 40) {
                return EscapeMethod.BREAK_BLOCKS;
            }

            // Otherwise pearl
            if (hasInventory && bot.getInventoryManager().hasEnderPearl()) {
                return EscapeMethod.ENDER_PEARL_IMMEDIATE;
            }
        }

        // Normal logic: try breaking blocks first, then pearl if available
        if (ticksInTrap < 60) {
            return EscapeMethod.BREAK_BLOCKS;
        }

        if (hasInventory && bot.getInventoryManager().hasEnderPearl()) {
            return EscapeMethod.ENDER_PEARL_DELAYED;
        }

        // Build upward
        if (hasInventory && bot.getInventoryManager().hasBlocks()) {
            return EscapeMethod.TOWER_UP;
        }

        return EscapeMethod.BREAK_BLOCKS;
    }

    /**
     * Normal bots wait past 40 ticks before bridging and past 120 before pearling. A normal bot at
     * 80 ticks holding only a pearl therefore keeps getting SWIM_TO_LAND until tick 121.
     */
    private EscapeMethod escapeWaterTrap(int ticksInTrap, boolean hasInventory) {
        // Build bridge or swim

        if (bot.isGodlike() || bot.isBerserker()) {
            if (hasInventory && bot.getInventoryManager().hasBlocks()) {
                return EscapeMethod.BUILD_BRIDGE;
            }
            if (hasInventory && bot.getInventoryManager().hasEnderPearl()) {
                return EscapeMethod.ENDER_PEARL_TO_LAND;
            }
        }

        if (ticksInTrap > 40 && hasInventory && bot.getInventoryManager().hasBlocks()) {
            return EscapeMethod.BUILD_BRIDGE;
        }

        // After 6 seconds, consider pearl
        if (ticksInTrap > 120 && hasInventory && bot.getInventoryManager().hasEnderPearl()) {
            return EscapeMethod.ENDER_PEARL_TO_LAND;
        }

        return EscapeMethod.SWIM_TO_LAND;
    }

    /**
     * Both paths prefer TOWER_UP whenever blocks are held; they differ only in pearl timing, with
     * godlike bots pearling at once and others only after 40 ticks.
     */
    private EscapeMethod escapeHole(int ticksInTrap, boolean hasInventory) {
        // Build up or pearl

        if (bot.isGodlike() || bot.isBerserker()) {
            if (hasInventory && bot.getInventoryManager().hasBlocks()) {
                return EscapeMethod.TOWER_UP;
            }
            if (hasInventory && bot.getInventoryManager().hasEnderPearl()) {
                return EscapeMethod.ENDER_PEARL_IMMEDIATE;
            }
        }

        if (hasInventory && bot.getInventoryManager().hasBlocks()) {
            return EscapeMethod.TOWER_UP;
        }

        if (ticksInTrap > 40 && hasInventory && bot.getInventoryManager().hasEnderPearl()) {
            return EscapeMethod.ENDER_PEARL_IMMEDIATE;
        }

        return EscapeMethod.BREAK_BLOCKS;
    }

    /**
     * Here even godlike bots wait more than 20 ticks before pearling. Normal bots pathfind for the
     * first 40 ticks whatever they carry. A normal bot at 50 ticks with a pearl but no blocks gets
     * BREAK_BLOCKS, because the pearl needs more than 60 ticks.
     */
    private EscapeMethod escapeStuck(int ticksInTrap, boolean hasInventory) {
        // Pearl or build a platform

        if (bot.isGodlike() || bot.isBerserker()) {
            if (ticksInTrap > 20 && hasInventory && bot.getInventoryManager().hasEnderPearl()) {
                return EscapeMethod.ENDER_PEARL_IMMEDIATE;
            }
            if (hasInventory && bot.getInventoryManager().hasBlocks()) {
                return EscapeMethod.BUILD_PLATFORM;
            }
        }

        // Try pathfinding around first
        if (ticksInTrap < 40) {
            return EscapeMethod.PATHFIND_AROUND;
        }

        if (hasInventory && bot.getInventoryManager().hasBlocks()) {
            return EscapeMethod.BUILD_PLATFORM;
        }

        if (ticksInTrap > 60 && hasInventory && bot.getInventoryManager().hasEnderPearl()) {
            return EscapeMethod.ENDER_PEARL_DELAYED;
        }

        return EscapeMethod.BREAK_BLOCKS;
    }

    private EscapeMethod escapeVoidEdge(int ticksInTrap, boolean hasInventory) {
        // MLG water or bridge

        if (bot.isGodlike() || bot.isBerserker()) {
            if (hasInventory && bot.getInventoryManager().hasBlocks()) {
                return EscapeMethod.BUILD_BRIDGE;
            }
            if (hasInventory && bot.getInventoryManager().hasEnderPearl()) {
                return EscapeMethod.ENDER_PEARL_TO_LAND;
            }
        }

        if (hasInventory && bot.getInventoryManager().hasBlocks()) {
            return EscapeMethod.BUILD_BRIDGE;
        }

        // MLG if falling
        if (bot.m_20184_().f_82480_ < -0.5 && hasInventory && bot.getInventoryManager().hasWaterBucket()) {
            return EscapeMethod.WATER_BUCKET_MLG;
        }

        return EscapeMethod.RETREAT_FROM_EDGE;
    }

    /**
     * Check if bot can attempt another escape
     */
    public boolean canAttemptEscape() {
        // Both comparisons are strict. After a mark at 100, a godlike or berserker bot may retry
        // at 106 and a normal bot at 121.
        int ticksSinceLastAttempt = bot.f_19797_ - lastEscapeAttempt;

        // Godlike/Berserker can attempt more frequently
        if (bot.isGodlike() || bot.isBerserker()) {
            return ticksSinceLastAttempt > 5; // 0.25 seconds
        }

        // Normal cooldown
        return ticksSinceLastAttempt > 20; // 1 second
    }

    /**
     * Mark that an escape attempt was made
     */
    public void markEscapeAttempt(EscapeMethod method) {
        lastEscapeAttempt = bot.f_19797_;

        // Marking the same method again keeps counting; only a different method restarts the count
        // before this attempt is added.
        if (currentMethod != method) {
            currentMethod = method;
            methodAttempts = 0;
        }

        methodAttempts++;
    }

    /**
     * Check if we should try a different escape method
     */
    public boolean shouldSwitchMethod() {
        // Try different method after more than 5 attempts (or 2 for godlike/berserker)
        int threshold = (bot.isGodlike() || bot.isBerserker()) ? 2 : 5;
        // The check is strict, so a normal bot switches after the sixth mark of one method and a
        // godlike or berserker bot after the third. This method does not reset the count; marking
        // a different method does.
        return methodAttempts > threshold;
    }
}
