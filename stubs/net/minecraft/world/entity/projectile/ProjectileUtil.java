// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.ProjectileUtil (host class, not the mod's).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    public static AbstractArrow m_37300_(LivingEntity shooter, ItemStack arrow, float power) {
        return new AbstractArrow(shooter.m_9236_(), shooter);
    }
}
