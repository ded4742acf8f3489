/*
 * Keeps one shared arena record: where the arena was built, in which level, and whether one is
 * active, plus the position and view angles each player had before entering. createArena removes
 * any earlier arena and records the caller's position. It then builds the structure through
 * ArenaStructure at y 200 and places the player at its first spawn point. removeArena clears the
 * blocks, returns the recorded players and resets the state, and the remaining methods answer
 * queries against the stored center.
 */
package com.ixravio.arena;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class ArenaManager {
    /**
     * Created on the first getInstance call; every caller shares the stored center, level and
     * saved positions.
     */
    private static ArenaManager instance;

    private BlockPos arenaCenter = null;
    private ServerLevel arenaLevel = null;
    private boolean arenaActive = false;

    private final Map<UUID, Vec3> originalPositions = new HashMap<>();
    private final Map<UUID, Float> originalYaw = new HashMap<>();
    private final Map<UUID, Float> originalPitch = new HashMap<>();

    private ArenaManager() {
    }

    public static ArenaManager getInstance() {
        if (instance == null) {
            instance = new ArenaManager();
        }
        return instance;
    }

    /**
     * Create arena at height 200 above the player's location
     */
    public BlockPos createArena(ServerLevel level, ServerPlayer player) {
        if (arenaActive) {
            // Removal runs before the new save because removeArena clears every saved position. In
            // the reverse order, the player's pre-arena spot would be lost.
            removeArena();
        }

        savePlayerPosition(player);

        BlockPos playerPos = player.m_20183_();
        // Only y is replaced, so the arena sits over the player's x and z whatever their current
        // height.
        BlockPos arenaLocation = new BlockPos(playerPos.m_123341_(), 200, playerPos.m_123343_());

        arenaCenter = ArenaStructure.generateArena(level, arenaLocation);
        arenaLevel = level;
        arenaActive = true;

        BlockPos spawnPos = ArenaStructure.getSpawnPosition(arenaCenter, 0);
        // Adding 0.5 to x and z targets the middle of the spawn block; 90.0f and 0.0f are passed
        // as yaw and pitch.
        player.m_8999_(level,
                spawnPos.m_123341_() + 0.5,
                spawnPos.m_123342_(),
                spawnPos.m_123343_() + 0.5,
                90.0f, 0.0f);

        return arenaCenter;
    }

    public void removeArena() {
        if (!arenaActive || arenaCenter == null || arenaLevel == null) {
            return;
        }

        ArenaStructure.removeArena(arenaLevel, arenaCenter);

        // teleportPlayerBack leaves players without a saved entry where they are. The maps are
        // then cleared, so entries for players absent from this list are discarded too.
        for (ServerPlayer player : arenaLevel.m_7654_().m_6846_().m_11314_()) {
            teleportPlayerBack(player);
        }

        originalPositions.clear();
        originalYaw.clear();
        originalPitch.clear();

        arenaCenter = null;
        arenaLevel = null;
        arenaActive = false;
    }

    public void savePlayerPosition(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        // A second save for the same player overwrites the first, so only the latest position is
        // kept.
        originalPositions.put(playerId, player.m_20182_());
        originalYaw.put(playerId, player.m_146908_());
        originalPitch.put(playerId, player.m_146909_());
    }

    public void teleportPlayerBack(ServerPlayer player) {
        UUID playerId = player.m_20148_();

        if (originalPositions.containsKey(playerId)) {
            Vec3 originalPos = originalPositions.get(playerId);
            // Yaw and pitch fall back to 0 if no angle was recorded for this player.
            float yaw = originalYaw.getOrDefault(playerId, 0.0f);
            float pitch = originalPitch.getOrDefault(playerId, 0.0f);

            player.m_6021_(originalPos.f_82479_, originalPos.f_82480_, originalPos.f_82481_);
            player.m_146922_(yaw);
            player.m_146926_(pitch);

            // Entries are removed after use, so a repeated call for the same player does nothing.
            originalPositions.remove(playerId);
            originalYaw.remove(playerId);
            originalPitch.remove(playerId);
        }
    }

    public boolean checkArenaBoundary(ServerPlayer player) {
        if (!arenaActive || arenaCenter == null)
            return false;

        BlockPos playerPos = player.m_20183_();

        // Outside the bounds, a vector from the player toward the center with y set to 0 is passed
        // through m_82541_, scaled by 0.5 and handed to m_20256_, and f_19864_ is set. Only this
        // case returns true.
        if (!ArenaStructure.isWithinArena(arenaCenter, playerPos)) {
            Vec3 toCenter = new Vec3(
                    arenaCenter.m_123341_() - player.m_20185_(),
                    0,
                    arenaCenter.m_123343_() - player.m_20189_()).m_82541_();
            player.m_20256_(toCenter.m_82490_(0.5));
            player.f_19864_ = true;
            return true;
        }
        return false;
    }

    public BlockPos getBotSpawnPosition(int botIndex) {
        // Defaults to the team placed on the positive x side.
        return getBotSpawnPosition(false, botIndex);
    }

    /**
     * Spawns bots in rows of five on opposite sides of the arena,
     * each further row set back from the center.
     */
    public BlockPos getBotSpawnPosition(boolean teamOne, int botIndex) {
        if (arenaCenter == null)
            return BlockPos.f_121853_;

        int columns = 5;
        int laneSpacing = 4;
        int rowSpacing = 5;
        // Negative indices are treated as 0. Example: botIndex 7 on team one gives row 1 and
        // column 2, so the z offset is -8 + 2 · 4 = 0 and the x offset is -12 - 5 = -17.
        int row = Math.max(0, botIndex) / columns;
        int column = Math.max(0, botIndex) % columns;

        // zStart = -(4 · 4) / 2 = -8, so the five lanes sit at z -8, -4, 0, 4 and 8, centered on
        // the arena axis.
        int zStart = -((columns - 1) * laneSpacing) / 2;
        int zOffset = zStart + (column * laneSpacing);
        int baseX = teamOne ? -12 : 12;
        // Each row sits 5 blocks further from the center. Rows 0 to 3 (indices 0 to 19) stay
        // within |x| ≤ 27, inside the walls at 29 and 30.
        int depthOffset = row * rowSpacing;
        int xOffset = teamOne ? baseX - depthOffset : baseX + depthOffset;

        return arenaCenter.m_7918_(xOffset, 1, zOffset);
    }

    /**
     * Position for spectators, 10 blocks above the arena center.
     */
    public BlockPos getSpectatorPosition() {
        if (arenaCenter == null)
            return BlockPos.f_121853_;
        // The ceiling is 20 blocks above the center, so this point sits midway up the enclosed
        // space.
        return arenaCenter.m_6630_(10);
    }

    // Getters
    public boolean isArenaActive() {
        return arenaActive;
    }

    public BlockPos getArenaCenter() {
        return arenaCenter;
    }

    public ServerLevel getArenaLevel() {
        return arenaLevel;
    }
}
