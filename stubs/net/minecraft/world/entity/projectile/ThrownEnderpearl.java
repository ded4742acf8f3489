// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.ThrownEnderpearl (host class):
// where it lands, its owner is moved.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ThrownEnderpearl extends Projectile {
    public ThrownEnderpearl(Level level, LivingEntity owner) {
        super(level, owner);
    }

    @Override
    protected double gravity() {
        return 0.03;
    }

    @Override
    protected void onHit(Vec3 location, Entity hit) {
        if (m_19749_().m_6084_()) {
            // No fall damage follows here; Minecraft hurts a player owner by 5 on teleport.
            m_19749_().m_6021_(location.f_82479_, location.f_82480_, location.f_82481_);
        }
    }
}
