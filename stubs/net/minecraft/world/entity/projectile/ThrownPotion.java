// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.ThrownPotion (host class):
// the instant health of its potion contents heals the living within four blocks of where it breaks.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ThrownPotion extends Projectile {
    private ItemStack item = ItemStack.f_41583_;

    public ThrownPotion(Level level, LivingEntity owner) {
        super(level, owner);
    }

    public void m_37446_(ItemStack item) {
        this.item = item;
    }

    @Override
    protected double gravity() {
        return 0.05;
    }

    @Override
    protected void onHit(Vec3 location, Entity hit) {
        AABB area = new AABB(location.f_82479_ - 4, location.f_82480_ - 2, location.f_82481_ - 4,
                location.f_82479_ + 4, location.f_82480_ + 2, location.f_82481_ + 4);
        // Full heal across the whole box here; the host lessens it with distance.
        for (LivingEntity living : this.m_9236_().m_45976_(LivingEntity.class, area)) {
            living.m_5634_(item.getPotion().getHealAmount());
        }
    }
}
