package com.ixravio.util;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Combat calculation utilities
 */
public class CombatUtils {
    
    /**
     * Check if bot is looking at target
     */
    public static boolean isLookingAt(LivingEntity bot, LivingEntity target, double maxAngle) {
        Vec3 lookVec = bot.m_20154_();
        Vec3 toTarget = target.m_20182_().m_82546_(bot.m_20182_()).m_82541_();
        
        // maxAngle is a threshold on this dot product, not an angle; a larger value demands closer
        // alignment.
        double dot = lookVec.m_82526_(toTarget);
        return dot > maxAngle; // 1.0 = perfect aim
    }
    
    /**
     * Get optimal attack distance
     */
    public static double getOptimalAttackDistance(LivingEntity bot) {
        // Melee: close range
        return 3.0;
    }
    
    /**
     * Predict target movement for projectile aiming
     */
    public static Vec3 predictImpactPoint(LivingEntity bot, LivingEntity target, double projectileSpeed) {
        Vec3 targetPos = target.m_20182_();
        Vec3 targetVelocity = target.m_20184_();
        
        double distance = bot.m_20270_(target);
        // Example: distance 12 at speed 3 gives 4, so the target is projected 4 velocity steps
        // ahead. A speed of 0 makes this infinite.
        double timeToHit = distance / projectileSpeed;
        
        // Predict where target will be
        return targetPos.m_82549_(targetVelocity.m_82490_(timeToHit));
    }
    
    /**
     * Check if position is safe; currently every position counts as safe
     */
    public static boolean isSafePosition(LivingEntity bot, Vec3 pos) {
        return true;
    }
    
    /**
     * Calculate threat level (0.0 = safe, 1.0 = dangerous)
     */
    public static double calculateThreatLevel(LivingEntity bot, LivingEntity target) {
        double threat = 0.0;
        
        // Distance factor
        double distance = bot.m_20270_(target);
        // Worked example: distance 4 adds 0.6, full health adds 0.3 and armor 5 adds 0.1, reaching
        // the 1.0 cap. At distance 10 or farther, distance adds nothing.
        threat += (10.0 - Math.min(distance, 10.0)) * 0.1;
        
        // Health factor
        float targetHealth = target.m_21223_() / target.m_21233_();
        threat += targetHealth * 0.3;
        
        // Armor factor
        int armor = target.m_21230_();
        threat += armor * 0.02;
        
        return Math.min(threat, 1.0);
    }
}
