package com.ixravio.spectator;

import com.ixravio.entity.EntityIxraVio;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

/**
 * Controls spectator mode for players watching bot vs bot
 */
public class SpectatorController {
    private static final SpectatorController INSTANCE = new SpectatorController();

    /**
     * A key in this map is what isSpectating checks, and both maps gain and lose entries together.
     */
    private Map<UUID, GameType> originalGameModes = new HashMap<>();
    private Map<UUID, Vec3> originalPositions = new HashMap<>();

    private SpectatorController() {}

    public static SpectatorController getInstance() {
        return INSTANCE;
    }

    /**
     * Enter spectator mode for a player
     */
    public void enterSpectatorMode(ServerPlayer player, Vec3 spectatePosition) {
        UUID playerId = player.m_20148_();

        // Store original state
        if (!originalGameModes.containsKey(playerId)) {
            // Only the first entry is kept, so a repeated enter, or a switch to
            // enterFreeSpectatorMode, cannot overwrite the saved state with SPECTATOR and the
            // spectating position.
            originalGameModes.put(playerId, player.f_8941_.m_9290_());
            originalPositions.put(playerId, player.m_20182_());
        }

        // Enter spectator mode
        player.m_143403_(GameType.SPECTATOR);

        // Teleport to spectate position
        if (spectatePosition != null) {
            // This places the player 15 above the given point, while the free mode uses the point
            // as is.
            player.m_6021_(spectatePosition.f_82479_, spectatePosition.f_82480_ + 15, spectatePosition.f_82481_);
        }

        player.m_213846_(Component.m_237113_("§e§lSpectator Mode Enabled"));
        player.m_213846_(Component.m_237113_("§7You are now spectating the bot vs bot match"));
        player.m_213846_(Component.m_237113_("§7Use §e/endmatch §7to exit spectator mode"));
    }

    /**
     * Exit spectator mode and restore original state
     */
    public void exitSpectatorMode(ServerPlayer player) {
        UUID playerId = player.m_20148_();

        // Restore game mode
        GameType originalMode = originalGameModes.remove(playerId);
        if (originalMode != null) {
            player.m_143403_(originalMode);
        } else {
            // With no saved state, for example when enter was never called, the player lands in
            // SURVIVAL.
            player.m_143403_(GameType.SURVIVAL);
        }

        // Restore position
        Vec3 originalPos = originalPositions.remove(playerId);
        // Without a saved position the player stays where they are.
        if (originalPos != null) {
            player.m_6021_(originalPos.f_82479_, originalPos.f_82480_, originalPos.f_82481_);
        }

        player.m_213846_(Component.m_237113_("§e§lSpectator Mode Disabled"));
        player.m_213846_(Component.m_237113_("§7You have been returned to your original position"));
    }

    /**
     * Check if player is in spectator mode
     */
    public boolean isSpectating(ServerPlayer player) {
        // This reflects the saved state only, not the player's current game type.
        return originalGameModes.containsKey(player.m_20148_());
    }

    /**
     * Set camera to follow a specific bot (for cinematic camera)
     */
    public void spectateBot(ServerPlayer player, EntityIxraVio bot) {
        // This does nothing and sends no message unless the player's current game type is
        // SPECTATOR.
        if (player.f_8941_.m_9290_() == GameType.SPECTATOR) {
            // Spectators can use another entity as their camera
            player.m_9213_(bot);
            player.m_213846_(Component.m_237113_("§eNow spectating: §r" + bot.getBotName()));
        }
    }

    /**
     * Reset camera to player's own view
     */
    public void resetCamera(ServerPlayer player) {
        // Unlike spectateBot, this runs whatever the player's game type is.
        player.m_9213_(player);
        player.m_213846_(Component.m_237113_("§eCamera reset to your view"));
    }

    /**
     * Enter free spectator mode (can freely fly around and watch)
     */
    public void enterFreeSpectatorMode(ServerPlayer player, Vec3 spectatePosition) {
        UUID playerId = player.m_20148_();

        // Store original state
        if (!originalGameModes.containsKey(playerId)) {
            originalGameModes.put(playerId, player.f_8941_.m_9290_());
            originalPositions.put(playerId, player.m_20182_());
        }

        // Enter spectator mode (free-fly)
        player.m_143403_(GameType.SPECTATOR);

        // Teleport to the given position
        if (spectatePosition != null) {
            player.m_6021_(spectatePosition.f_82479_, spectatePosition.f_82480_, spectatePosition.f_82481_);
        }

        // Reset camera to player (not following specific bot)
        player.m_9213_(player);

        player.m_213846_(Component.m_237113_("§e§l===== FREE SPECTATOR MODE ====="));
        player.m_213846_(Component.m_237113_("§a+ You can move freely in the arena"));
        player.m_213846_(Component.m_237113_("§a+ Fly around to watch from any angle"));
        player.m_213846_(Component.m_237113_("§a+ 4 cameras are recording key moments"));
        player.m_213846_(Component.m_237113_("§c- You cannot interfere with the match"));
        player.m_213846_(Component.m_237113_("§7Use §e/endmatch §7to end and view highlights"));
        player.m_213846_(Component.m_237113_("§e================================"));
    }
}
