/*
 * Builds and tears down a square, walled and roofed enclosure of radius 30 and height 20 around a
 * center block, and answers spawn and bounds queries about it. generateArena fills the volume
 * above the floor with the clearing block, then lays the floor, walls and ceiling, decorations and
 * lights in that order. Later steps overwrite earlier ones where they overlap. removeArena scans
 * the same volume and replaces only blocks of the six material types. All positions are offsets
 * from the center, whose y is the floor level.
 */
package com.ixravio.arena;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ArenaStructure {

    /**
     * The square spans -30..30 on x and z (61 blocks across) and y 0..20 relative to the center.
     */
    private static final int ARENA_RADIUS = 30;
    private static final int ARENA_HEIGHT = 20;

    // Block materials
    private static final BlockState FLOOR = Blocks.f_50333_.m_49966_();
    private static final BlockState FLOOR_ACCENT = Blocks.f_50282_.m_49966_();
    private static final BlockState WALL = Blocks.f_50375_.m_49966_();
    private static final BlockState PILLAR = Blocks.f_50283_.m_49966_();
    private static final BlockState LIGHT = Blocks.f_50386_.m_49966_();
    private static final BlockState DECORATION = Blocks.f_50214_.m_49966_();

    /**
     * Generate PVP arena structure at the specified center position
     */
    public static BlockPos generateArena(ServerLevel level, BlockPos center) {
        // The build steps and the caller both use this new BlockPos made from the center's
        // coordinates.
        BlockPos arenaCenter = new BlockPos(center.m_123341_(), center.m_123342_(), center.m_123343_());

        // Clearing must come first so it does not erase later blocks. addLighting runs last so its
        // floor lights replace floor blocks already placed.
        clearArenaSpace(level, arenaCenter);
        buildArenaFloor(level, arenaCenter);
        buildArenaBoundaries(level, arenaCenter);
        buildDecorations(level, arenaCenter);
        addLighting(level, arenaCenter);

        return arenaCenter;
    }

    /**
     * Remove arena structure
     */
    public static void removeArena(ServerLevel level, BlockPos center) {
        for (int x = -ARENA_RADIUS; x <= ARENA_RADIUS; x++) {
            for (int z = -ARENA_RADIUS; z <= ARENA_RADIUS; z++) {
                // Scans all 61 × 61 × 21 = 78,141 positions. Blocks are matched by type alone, so
                // blocks of these types that were in the volume before the build are removed as
                // well. Whatever clearArenaSpace overwrote is not restored.
                for (int y = 0; y <= ARENA_HEIGHT; y++) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    BlockState state = level.m_8055_(pos);

                    if (isArenaBlock(state)) {
                        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                    }
                }
            }
        }
    }

    private static void clearArenaSpace(ServerLevel level, BlockPos center) {
        for (int x = -ARENA_RADIUS; x <= ARENA_RADIUS; x++) {
            for (int z = -ARENA_RADIUS; z <= ARENA_RADIUS; z++) {
                // y starts at 1, leaving the floor layer to buildArenaFloor, which overwrites all
                // of y 0.
                for (int y = 1; y <= ARENA_HEIGHT; y++) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
    }

    private static void buildArenaFloor(ServerLevel level, BlockPos center) {
        for (int x = -ARENA_RADIUS; x <= ARENA_RADIUS; x++) {
            for (int z = -ARENA_RADIUS; z <= ARENA_RADIUS; z++) {
                BlockPos pos = center.m_7918_(x, 0, z);

                // Grid of accent lines every 4 blocks
                boolean isAccent = (Math.abs(x) % 4 == 0) || (Math.abs(z) % 4 == 0);

                // Center circle decoration
                double distanceFromCenter = Math.sqrt(x * x + z * z);

                // The checks are ordered: within 3 gives the decoration disc, above 3 up to 4 the
                // accent ring, and only then the grid. So (0, 2), at distance 2, is decoration
                // even though x = 0 lies on the grid.
                if (distanceFromCenter <= 3) {
                    level.m_7731_(pos, DECORATION, 3);
                } else if (distanceFromCenter <= 4) {
                    level.m_7731_(pos, FLOOR_ACCENT, 3);
                } else if (isAccent) {
                    level.m_7731_(pos, FLOOR_ACCENT, 3);
                } else {
                    level.m_7731_(pos, FLOOR, 3);
                }
            }
        }
    }

    private static void buildArenaBoundaries(ServerLevel level, BlockPos center) {
        // Build walls, 2 blocks thick
        for (int y = 1; y <= ARENA_HEIGHT; y++) {
            for (int x = -ARENA_RADIUS; x <= ARENA_RADIUS; x++) {
                // North and South walls
                level.m_7731_(center.m_7918_(x, y, -ARENA_RADIUS), WALL, 3);
                level.m_7731_(center.m_7918_(x, y, ARENA_RADIUS), WALL, 3);
                level.m_7731_(center.m_7918_(x, y, -ARENA_RADIUS + 1), WALL, 3);
                level.m_7731_(center.m_7918_(x, y, ARENA_RADIUS - 1), WALL, 3);
            }

            for (int z = -ARENA_RADIUS; z <= ARENA_RADIUS; z++) {
                // East and West walls
                level.m_7731_(center.m_7918_(-ARENA_RADIUS, y, z), WALL, 3);
                level.m_7731_(center.m_7918_(ARENA_RADIUS, y, z), WALL, 3);
                level.m_7731_(center.m_7918_(-ARENA_RADIUS + 1, y, z), WALL, 3);
                level.m_7731_(center.m_7918_(ARENA_RADIUS - 1, y, z), WALL, 3);
            }
        }

        // Build ceiling
        for (int x = -ARENA_RADIUS; x <= ARENA_RADIUS; x++) {
            for (int z = -ARENA_RADIUS; z <= ARENA_RADIUS; z++) {
                level.m_7731_(center.m_7918_(x, ARENA_HEIGHT, z), WALL, 3);
            }
        }
    }

    private static void buildDecorations(ServerLevel level, BlockPos center) {
        // Pillars at corners
        int[] corners = { -ARENA_RADIUS + 2, ARENA_RADIUS - 2 };

        for (int x : corners) {
            for (int z : corners) {
                for (int y = 1; y <= 5; y++) {
                    level.m_7731_(center.m_7918_(x, y, z), PILLAR, 3);
                }
                // Accent block on top
                level.m_7731_(center.m_7918_(x, 6, z), FLOOR_ACCENT, 3);
            }
        }

        // Short lit pillars at cardinal points
        int mid = ARENA_RADIUS - 5;
        BlockPos[] midpoints = {
                center.m_7918_(0, 1, mid),
                center.m_7918_(0, 1, -mid),
                center.m_7918_(mid, 1, 0),
                center.m_7918_(-mid, 1, 0),
        };

        for (BlockPos pos : midpoints) {
            level.m_7731_(pos, PILLAR, 3);
            level.m_7731_(pos.m_7494_(), PILLAR, 3);
            level.m_7731_(pos.m_6630_(2), LIGHT, 3);
        }
    }

    private static void addLighting(ServerLevel level, BlockPos center) {
        // Ceiling lights on a 10-block grid
        for (int x = -25; x <= 25; x += 10) {
            for (int z = -25; z <= 25; z += 10) {
                level.m_7731_(center.m_7918_(x, ARENA_HEIGHT - 1, z), LIGHT, 3);
                // Floor lights near the corners
                if (Math.abs(x) > 15 && Math.abs(z) > 15) {
                    level.m_7731_(center.m_7918_(x, 0, z), LIGHT, 3);
                }
            }
        }
    }

    private static boolean isArenaBlock(BlockState state) {
        return state.m_60713_(Blocks.f_50333_) ||
                state.m_60713_(Blocks.f_50282_) ||
                state.m_60713_(Blocks.f_50375_) ||
                state.m_60713_(Blocks.f_50283_) ||
                state.m_60713_(Blocks.f_50386_) ||
                state.m_60713_(Blocks.f_50214_);
    }

    /**
     * Get spawn positions for up to 4 bots
     */
    public static BlockPos getSpawnPosition(BlockPos arenaCenter, int index) {
        // Indices 0 to 3 sit 12 blocks out along the four axes, one block above the floor; any
        // other index returns the point one block above the center disc.
        int offset = 12;

        switch (index) {
            case 0:
                return arenaCenter.m_7918_(-offset, 1, 0);
            case 1:
                return arenaCenter.m_7918_(offset, 1, 0);
            case 2:
                return arenaCenter.m_7918_(0, 1, -offset);
            case 3:
                return arenaCenter.m_7918_(0, 1, offset);
            default:
                return arenaCenter.m_7918_(0, 1, 0);
        }
    }

    public static boolean isWithinArena(BlockPos arenaCenter, BlockPos pos) {
        int dx = Math.abs(pos.m_123341_() - arenaCenter.m_123341_());
        int dz = Math.abs(pos.m_123343_() - arenaCenter.m_123343_());
        int dy = pos.m_123342_() - arenaCenter.m_123342_();

        // Horizontal bounds are strict, so the inner wall ring at 29 counts as inside and the
        // outer ring at 30 as outside; vertically, offsets 0 through 20 are inside. Example:
        // offset (29, 5, 0) is within, while (30, 5, 0) is not.
        return dx < ARENA_RADIUS && dz < ARENA_RADIUS && dy >= 0 && dy <= ARENA_HEIGHT;
    }

    public static int getArenaRadius() {
        return ARENA_RADIUS;
    }

    public static int getArenaHeight() {
        return ARENA_HEIGHT;
    }
}
