// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.AbstractArrow (host class, not the mod's).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Vanishes on a block hit and keeps a 0.25 box; a Minecraft arrow sticks in the block and is 0.5
 * wide.
 */
public class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;
    private boolean critArrow;

    public AbstractArrow(Level level, LivingEntity owner) {
        super(level, owner);
    }

    public void m_36781_(double baseDamage) {
        this.baseDamage = baseDamage;
    }

    public void m_36762_(boolean critArrow) {
        this.critArrow = critArrow;
    }

    @Override
    protected double gravity() {
        return 0.05;
    }

    // Damage grows with speed; a critical arrow adds a random bonus.
    @Override
    protected void onHit(Vec3 location, Entity hit) {
        if (hit == null) {
            return;
        }
        int damage = (int) Math.ceil(this.m_20184_().m_82553_() * baseDamage);
        if (critArrow) {
            damage += this.f_19796_.m_188503_(damage / 2 + 2);
        }
        hit.m_6469_(new DamageSource(m_19749_()), damage);
    }
}
