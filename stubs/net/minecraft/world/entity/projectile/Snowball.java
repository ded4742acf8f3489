// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.Snowball (host class): no damage, only the hit.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Snowball extends Projectile {
    public Snowball(Level level, LivingEntity owner) {
        super(level, owner);
    }

    @Override
    protected double gravity() {
        return 0.03;
    }

    @Override
    protected void onHit(Vec3 location, Entity hit) {
        if (hit != null) {
            // Always 0 here; Minecraft's snowball deals 3 to a blaze.
            hit.m_6469_(new DamageSource(m_19749_()), 0.0f);
        }
    }
}
