// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal (host class, not the mod's).
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

import org.jetbrains.annotations.Nullable;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval;
    @Nullable
    protected LivingEntity f_26050_;
    protected TargetingConditions targetConditions;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee,
                                       boolean mustReach, @Nullable Predicate<LivingEntity> targetPredicate) {
        super(mob, mustSee, mustReach);
        this.targetType = targetType;
        this.randomInterval = this.m_183277_(randomInterval);
        this.targetConditions = TargetingConditions.m_148352_().m_26883_(this.getFollowDistance()).m_26888_(targetPredicate);
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (randomInterval > 0 && mob.m_217043_().m_188503_(randomInterval) != 0) {
            return false;
        }
        this.findTarget();
        return f_26050_ != null;
    }

    protected void findTarget() {
        double range = this.getFollowDistance();
        f_26050_ = null;
        double best = Double.MAX_VALUE;
        // The box grows by the range in every direction, where Minecraft's grows only 4 blocks
        // vertically and measures distance from the mob's eye height.
        for (T candidate : mob.m_9236_().m_6443_(targetType, mob.m_20191_().m_82400_(range),
                e -> targetConditions.m_26885_(mob, e))) {
            double distance = mob.m_20280_(candidate);
            if (distance < best) {
                best = distance;
                f_26050_ = candidate;
            }
        }
    }

    @Override
    public void m_8056_() {
        mob.m_6710_(f_26050_);
        super.m_8056_();
    }
}
