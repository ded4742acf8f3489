/*
 * Drives a spectator's camera through a bot match, one step per tick() call. Each call runs the
 * handler for the current CameraMode, which moves and aims the spectator at a chosen bot or at the
 * group's center. It then compares health with the previous call to record highlights, and ages
 * and drops old ones. The focused bot, the switch counter and the highlight list are shared across
 * modes. AUTO mode reads highlights to decide whom to follow, while setMode and setFocusedBot
 * change mode from outside.
 */
package com.ixravio.spectator;

import com.ixravio.entity.EntityIxraVio;
import com.ixravio.match.BotVsBotMatch;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

/**
 * Automatic camera controller for spectators
 * Provides cinematic camera angles like a TV broadcast
 */
public class AutoCameraController {
    private final ServerPlayer spectator;
    private final BotVsBotMatch match;

    private CameraMode mode;
    private EntityIxraVio focusedBot;
    private int ticksSinceLastSwitch;

    private final Random random = new Random();
    /**
     * Health seen on the previous detectHighlights call, keyed by bot UUID, so damage is measured
     * between consecutive calls.
     */
    private final Map<UUID, Float> lastHealthValues = new HashMap<>();
    private final List<HighlightMoment> recentHighlights = new ArrayList<>();

    public enum CameraMode {
        AUTO,           // Auto-switch based on action
        FOCUSED,        // Follow one bot
        OVERVIEW,       // See whole battle
        BATTLE_CAM,     // Close battle view
        CINEMATIC       // Dramatic angles
    }

    public AutoCameraController(ServerPlayer spectator, BotVsBotMatch match) {
        this.spectator = spectator;
        this.match = match;
        // focusedBot starts null, so AUTO moves nothing until a highlight appears or the counter
        // passes its 100–159 threshold.
        this.mode = CameraMode.AUTO;
        this.ticksSinceLastSwitch = 0;

        // Set spectator mode
        spectator.m_143403_(GameType.SPECTATOR);

        // Send welcome message
        spectator.m_213846_(Component.m_237113_("§6§l[Camera] §eAuto-camera enabled! §7/cam <mode> to change"));
    }

    /**
     * Main camera update tick
     */
    public void tick() {
        ticksSinceLastSwitch++;

        switch (mode) {
            case AUTO:
                tickAutoMode();
                break;
            case FOCUSED:
                tickFocusedMode();
                break;
            case OVERVIEW:
                tickOverviewMode();
                break;
            case BATTLE_CAM:
                tickBattleCamMode();
                break;
            case CINEMATIC:
                tickCinematicMode();
                break;
        }

        // Detect highlights
        detectHighlights();

        // Clean old highlights
        recentHighlights.removeIf(h -> h.age++ > 200); // 10 second memory
    }

    private void tickAutoMode() {
        // Auto-switch every 5-8 seconds to most interesting bot
        HighlightMoment bestHighlight = getBestRecentHighlight();

        // Only the top-ranked highlight is checked, so a younger, lower-priority one does not take
        // over while an older, higher one stays ranked first. Resetting the counter delays the
        // periodic switch until highlights stop.
        if (bestHighlight != null && bestHighlight.age < 40 && bestHighlight.bot.m_6084_()) {
            // Focus on highlight for 2 seconds
            if (bestHighlight.bot != focusedBot) {
                focusOnBot(bestHighlight.bot);
            }
            ticksSinceLastSwitch = 0;
            return;
        }

        // Switch bot periodically
        if (ticksSinceLastSwitch > 100 + random.nextInt(60)) {
            EntityIxraVio newFocus = findInterestingBot();
            if (newFocus != null) {
                focusOnBot(newFocus);
                ticksSinceLastSwitch = 0;
            }
        }

        // Keep following focused bot
        if (focusedBot != null && focusedBot.m_6084_()) {
            followBot(focusedBot, 5.0, 2.0); // 5 blocks away, 2 blocks up
        }
    }

    private void tickFocusedMode() {
        // Follow the focused bot
        if (focusedBot != null && focusedBot.m_6084_()) {
            followBot(focusedBot, 5.0, 2.0);
        } else {
            // Bot died, switch to auto
            mode = CameraMode.AUTO;
            // Falling through in the same call keeps the camera from idling for a call after the
            // bot fails the m_6084_ check.
            tickAutoMode();
        }
    }

    private void tickOverviewMode() {
        // Position camera high above arena
        List<EntityIxraVio> allBots = getAllAliveBots();

        if (allBots.isEmpty()) return;

        // Calculate center point
        double avgX = 0, avgY = 0, avgZ = 0;
        for (EntityIxraVio bot : allBots) {
            avgX += bot.m_20185_();
            avgY += bot.m_20186_();
            avgZ += bot.m_20189_();
        }
        // The list is non-empty here because of the early return, so the division is safe. For
        // example, bots at x=0 and x=10 give avgX 5, and the camera sits 15 above the average
        // height.
        avgX /= allBots.size();
        avgY /= allBots.size();
        avgZ /= allBots.size();

        // Position spectator high above
        spectator.m_6021_(avgX, avgY + 15, avgZ);
        spectator.m_146926_(60); // Look down at 60 degrees
    }

    private void tickBattleCamMode() {
        // Close-up on battles
        EntityIxraVio inCombat = findBotInCombat();

        if (inCombat != null) {
            followBot(inCombat, 6.0, 2.5);
        } else {
            // Only the mode changes here, so the camera does not move on this call, and the
            // counter is not reset, so AUTO may switch bots on its next call.
            mode = CameraMode.AUTO;
        }
    }

    private void tickCinematicMode() {
        // Orbiting camera around the focused bot

        if (ticksSinceLastSwitch > 200) { // Switch every 10 seconds
            // The counter also drives the orbit angle, so a switch restarts the orbit at angle 0.
            // After 200 calls the angle is 4 radians (about 229°), short of the roughly 314 calls
            // a full circle takes.
            EntityIxraVio newFocus = findInterestingBot();
            if (newFocus != null) {
                focusOnBot(newFocus);
                ticksSinceLastSwitch = 0;
            }
        }

        if (focusedBot != null && focusedBot.m_6084_()) {
            followBotCinematic(focusedBot, 7.0, 3.0);
        }
    }

    /**
     * Focus camera on specific bot
     */
    private void focusOnBot(EntityIxraVio bot) {
        this.focusedBot = bot;

        // Announce switch
        String botName = bot.m_5446_().getString();
        spectator.m_213846_(Component.m_237113_("§6§l[Camera] §eNow following: §f" + botName));
    }

    /**
     * Follow bot at specific distance and height
     */
    private void followBot(EntityIxraVio bot, double distance, double height) {
        Vec3 botPos = bot.m_20182_();
        Vec3 botLook = bot.m_20154_();

        // Position camera behind bot
        double offsetX = -botLook.f_82479_ * distance;
        double offsetZ = -botLook.f_82481_ * distance;

        spectator.m_6021_(
            botPos.f_82479_ + offsetX,
            botPos.f_82480_ + height,
            botPos.f_82481_ + offsetZ
        );

        // Look at bot
        Vec3 camPos = spectator.m_20182_();
        double dx = botPos.f_82479_ - camPos.f_82479_;
        double dy = botPos.f_82480_ - camPos.f_82480_;
        double dz = botPos.f_82481_ - camPos.f_82481_;

        float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
        // With a 2-block height and a 5-block horizontal gap, dy is −2 and pitch is about +21.8°.
        // For yaw, a camera with the bot due +x (dz 0) gets −90.
        float pitch = (float) (-Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * 180.0 / Math.PI);

        spectator.m_146922_(yaw);
        spectator.m_146926_(pitch);
    }

    /**
     * Cinematic follow with orbiting motion
     */
    private void followBotCinematic(EntityIxraVio bot, double distance, double height) {
        Vec3 botPos = bot.m_20182_();

        // Orbit around bot
        double angle = (ticksSinceLastSwitch * 0.02) % (Math.PI * 2);
        double offsetX = Math.cos(angle) * distance;
        double offsetZ = Math.sin(angle) * distance;

        spectator.m_6021_(
            botPos.f_82479_ + offsetX,
            botPos.f_82480_ + height,
            botPos.f_82481_ + offsetZ
        );

        // Look at bot
        Vec3 camPos = spectator.m_20182_();
        double dx = botPos.f_82479_ - camPos.f_82479_;
        double dy = botPos.f_82480_ - camPos.f_82480_;
        double dz = botPos.f_82481_ - camPos.f_82481_;

        float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
        float pitch = (float) (-Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * 180.0 / Math.PI);

        spectator.m_146922_(yaw);
        spectator.m_146926_(pitch);
    }

    /**
     * Find interesting bot to focus on
     */
    private EntityIxraVio findInterestingBot() {
        List<EntityIxraVio> allBots = getAllAliveBots();

        if (allBots.isEmpty()) return null;

        // Find bot with target (in combat)
        for (EntityIxraVio bot : allBots) {
            if (bot.m_5448_() != null) {
                return bot;
            }
        }

        // Random bot
        return allBots.get(random.nextInt(allBots.size()));
    }

    /**
     * Find bot currently in combat
     */
    private EntityIxraVio findBotInCombat() {
        List<EntityIxraVio> allBots = getAllAliveBots();

        for (EntityIxraVio bot : allBots) {
            // The bot must also be within 10 by m_20270_ of its m_5448_. The first match in team
            // order is returned.
            if (bot.m_5448_() != null && bot.m_20270_(bot.m_5448_()) < 10) {
                return bot;
            }
        }

        return null;
    }

    /**
     * Get all alive bots from match
     */
    private List<EntityIxraVio> getAllAliveBots() {
        List<EntityIxraVio> alive = new ArrayList<>();

        // A new list is built on every call, with team 1 first and null entries skipped.
        for (EntityIxraVio bot : match.getTeam1Bots()) {
            if (bot != null && bot.m_6084_()) {
                alive.add(bot);
            }
        }

        for (EntityIxraVio bot : match.getTeam2Bots()) {
            if (bot != null && bot.m_6084_()) {
                alive.add(bot);
            }
        }

        return alive;
    }

    /**
     * Detect exciting moments worth showing
     */
    private void detectHighlights() {
        for (EntityIxraVio bot : getAllAliveBots()) {
            UUID botId = bot.m_20148_();
            float currentHealth = bot.m_21223_();
            Float lastHealth = lastHealthValues.get(botId);

            // On the first sighting only the snapshot is stored, and a rise in health gives
            // negative damage.
            if (lastHealth != null) {
                // Took damage
                float damage = lastHealth - currentHealth;

                // With m_21233_ at 20, the cutoff is 6. A drop from 14 to 5 deals 9 damage and
                // leaves 5 below 6, so it records a CLUTCH with priority 3.
                if (damage > 6 && currentHealth < bot.m_21233_() * 0.3f) {
                    // Near death - CLUTCH!
                    addHighlight(bot, HighlightType.CLUTCH, 3);
                }
            }

            lastHealthValues.put(botId, currentHealth);
        }
    }

    /**
     * Add highlight moment
     */
    public void addHighlight(EntityIxraVio bot, HighlightType type, int priority) {
        // Only CLUTCH is produced inside this class. KILL and MULTI_KILL come from callers, and
        // the exhaustive switch over the enum needs no default.
        recentHighlights.add(new HighlightMoment(bot, type, priority));

        // Announce to chat
        String botName = bot.m_5446_().getString();
        String message = switch (type) {
            case KILL -> "§6§l[!] §e" + botName + " got a kill!";
            case CLUTCH -> "§c§l[!!!] §e" + botName + " clutching at low HP!";
            case MULTI_KILL -> "§6§l[!!!] §e" + botName + " is on a rampage!";
        };

        spectator.m_213846_(Component.m_237113_(message));
    }

    /**
     * Get best recent highlight
     */
    private HighlightMoment getBestRecentHighlight() {
        return recentHighlights.stream()
            .max(Comparator.comparingInt((HighlightMoment h) -> h.priority).thenComparingInt(h -> -h.age))
            .orElse(null);
    }

    private static class HighlightMoment {
        EntityIxraVio bot;
        HighlightType type;
        int priority;
        int age;

        HighlightMoment(EntityIxraVio bot, HighlightType type, int priority) {
            this.bot = bot;
            this.type = type;
            this.priority = priority;
            this.age = 0;
        }
    }

    public enum HighlightType {
        KILL, CLUTCH, MULTI_KILL
    }

    /**
     * Set camera mode (command: /cam <mode>)
     */
    public void setMode(CameraMode mode) {
        this.mode = mode;
        // Resetting the counter restarts both the periodic-switch timer and the cinematic orbit
        // angle.
        this.ticksSinceLastSwitch = 0;
        spectator.m_213846_(Component.m_237113_("§6§l[Camera] §eMode: §f" + mode.name()));
    }

    /**
     * Manual focus on a specific bot
     */
    public void setFocusedBot(EntityIxraVio bot) {
        this.focusedBot = bot;
        this.mode = CameraMode.FOCUSED;
        // The bot must be non-null because focusOnBot reads its name. If it later fails m_6084_,
        // FOCUSED mode falls back to AUTO.
        focusOnBot(bot);
    }

    public CameraMode getMode() {
        return mode;
    }
}
