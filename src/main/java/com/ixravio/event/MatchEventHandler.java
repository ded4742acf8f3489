package com.ixravio.event;

import com.ixravio.arena.ArenaManager;
import com.ixravio.camera.RecordingManager;
import com.ixravio.entity.BotTeam;
import com.ixravio.match.MatchManager;
import com.ixravio.spectator.SpectatorController;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles server-side events for match management
 */
@Mod.EventBusSubscriber(modid = "pvpbotmod", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MatchEventHandler {

    @SubscribeEvent
    public static void onServerTick(net.minecraftforge.event.TickEvent.ServerTickEvent event) {
        // Only the END phase acts, so matches and mob cleanup run once per tick rather than twice.
        if (event.phase == net.minecraftforge.event.TickEvent.Phase.END) {
            MatchManager.getInstance().tickMatches();
            
            // Remove hostile non-bot mobs from the arena every tick
            removeArenaMobs(event.getServer());
        }
    }
    
    /**
     * Remove hostile non-bot mobs from the arena to prevent them from interfering
     */
    private static void removeArenaMobs(net.minecraft.server.MinecraftServer server) {
        // Only remove mobs if arena is active
        if (!ArenaManager.getInstance().isArenaActive()) {
            return;
        }
        
        net.minecraft.core.BlockPos center = ArenaManager.getInstance().getArenaCenter();
        ServerLevel level = ArenaManager.getInstance().getArenaLevel();
        
        // The arena can report active while lacking a center or level; in that case nothing is
        // cleared.
        if (center == null || level == null) {
            return;
        }
        
        // Check for mobs around the arena (within 40 blocks)
        net.minecraft.world.phys.AABB arenaArea = new net.minecraft.world.phys.AABB(center)
            .m_82400_(40);
        
        // Find all mobs in the arena
        java.util.List<net.minecraft.world.entity.Mob> mobs = level.m_45976_(
            net.minecraft.world.entity.Mob.class, 
            arenaArea
        );
        
        // Remove hostile mobs that are NOT bots
        for (net.minecraft.world.entity.Mob mob : mobs) {
            // Skip PvPBots
            if (mob instanceof com.ixravio.entity.EntityIxraVio) {
                // Bots are skipped before the Monster test, so a bot is never discarded here even
                // if its class counts as a Monster.
                continue;
            }
            
            // Only remove hostile/monster mobs
            if (mob instanceof net.minecraft.world.entity.monster.Monster) {
                // Only Monster subclasses are removed; other mobs inside the area stay.
                mob.m_146870_();
            }
        }
    }

    /**
     * Prevent spectators from breaking blocks
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player) {
            if (SpectatorController.getInstance().isSpectating(player)) {
                event.setCanceled(true);
            }
        }
    }
    
    /**
     * Prevent spectators from placing blocks
     */
    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (SpectatorController.getInstance().isSpectating(player)) {
                event.setCanceled(true);
            }
        }
    }
    
    /**
     * Handle damage events while the arena is active
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim == null) return;
        
        // Only handle while the arena is active
        if (!ArenaManager.getInstance().isArenaActive()) return;
        
        // Prevent friendly fire between allies
        if (isFriendlyFire(victim, event.getSource().m_7639_())) {
            event.setCanceled(true);
            return;
        }
        
        // Get attacker from damage source (safely handle null case)
        LivingEntity attacker = null;
        if (event.getSource().m_7639_() instanceof LivingEntity) {
            attacker = (LivingEntity) event.getSource().m_7639_();
        }
        
        // Check if critical (simple threshold)
        boolean isCritical = event.getAmount() > 6.0f;
        
        // Notify recording manager
        RecordingManager.getInstance().onEntityDamaged(victim, attacker, event.getAmount(), isCritical);
    }
    
    /**
     * Check if damage is between allied entities
     */
    private static boolean isFriendlyFire(LivingEntity victim, net.minecraft.world.entity.Entity sourceEntity) {
        // A null or non-living source, such as environmental damage, never counts as friendly
        // fire.
        if (!(sourceEntity instanceof LivingEntity)) return false;
        
        LivingEntity attacker = (LivingEntity) sourceEntity;
        
        // Check bot vs bot
        if (attacker instanceof com.ixravio.entity.EntityIxraVio attackerBot) {
            // Bot against bot defers to isAllyOf, so enemy bots may still hurt each other.
            if (victim instanceof com.ixravio.entity.EntityIxraVio victimBot) {
                // Allow if enemies, prevent if allies
                return attackerBot.getBotTeam().isAllyOf(victimBot.getBotTeam());
            }
        }
        
        // Check player vs bot (players shouldn't hurt allied bots)
        if (attacker instanceof net.minecraft.server.level.ServerPlayer) {
            if (victim instanceof com.ixravio.entity.EntityIxraVio victimBot) {
                return victimBot.getBotTeam() == BotTeam.ALLY;
            }
        }
        
        // Allied bots shouldn't hurt players
        if (attacker instanceof com.ixravio.entity.EntityIxraVio attackerBot) {
            if (victim instanceof net.minecraft.server.level.ServerPlayer) {
                return attackerBot.getBotTeam() == BotTeam.ALLY;
            }
        }
        
        // Player against player, and enemy bots against players, are always let through.
        return false;
    }
    
    /**
     * Handle death events while the arena is active
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim == null) return;
        
        // Only handle while the arena is active
        if (!ArenaManager.getInstance().isArenaActive()) return;
        
        // Safely get killer (can be null if env damage, etc.)
        LivingEntity killer = null;
        // The killer stays null when no living source exists, and the recording manager is told
        // anyway.
        if (event.getSource().m_7639_() instanceof LivingEntity) {
            killer = (LivingEntity) event.getSource().m_7639_();
        }
        
        // Notify recording manager
        RecordingManager.getInstance().onEntityKilled(victim, killer);

        // Count the kill in the bot-vs-bot match the victim fights in
        if (victim instanceof com.ixravio.entity.EntityIxraVio victimBot && killer instanceof com.ixravio.entity.EntityIxraVio killerBot) {
            // A kill is counted only when both victim and killer are bots. A null match means the
            // victim is in no bot-vs-bot match, and the kill is dropped.
            com.ixravio.match.BotVsBotMatch match = MatchManager.getInstance().getBotVsBotMatch(victimBot);
            if (match != null) {
                match.recordKill(killerBot, victimBot);
            }
        }
    }
}
