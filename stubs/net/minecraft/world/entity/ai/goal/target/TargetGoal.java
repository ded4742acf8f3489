// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.goal.target.TargetGoal (host class, not the mod's).
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

import org.jetbrains.annotations.Nullable;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    @Nullable
    protected LivingEntity targetMob;
    protected int unseenMemoryTicks = 60;
    private int unseenTicks;

    // Navigation here goes in a straight line, so any target is taken as reachable (mustReach).
    public TargetGoal(Mob mob, boolean mustSee, boolean mustReach) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) {
            target = targetMob;
        }
        // Minecraft also stops when the target is on the mob's team, but this stub doesn't check
        // teams.
        if (target == null || !mob.m_6779_(target)) {
            return false;
        }
        double followDistance = this.getFollowDistance();
        if (mob.m_20280_(target) > followDistance * followDistance) {
            return false;
        }
        if (mustSee) {
            if (mob.m_21574_().m_148306_(target)) {
                unseenTicks = 0;
            } else if (++unseenTicks > this.m_183277_(unseenMemoryTicks)) {
                return false;
            }
        }
        mob.m_6710_(target);
        return true;
    }

    protected double getFollowDistance() {
        return mob.m_21133_(Attributes.f_22277_);
    }

    @Override
    public void m_8056_() {
        unseenTicks = 0;
    }

    @Override
    public void m_8041_() {
        mob.m_6710_(null);
        targetMob = null;
    }

    protected boolean m_26150_(@Nullable LivingEntity target, TargetingConditions conditions) {
        if (target == null || !conditions.m_26885_(mob, target)) {
            return false;
        }
        return mob.m_21444_(target.m_20183_());
    }
}
