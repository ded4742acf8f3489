// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.goal.LookAtPlayerGoal (host class, not the mod's).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

import org.jetbrains.annotations.Nullable;

public class LookAtPlayerGoal extends Goal {
    protected final Mob f_25512_;
    private final Class<? extends LivingEntity> lookAtType;
    private final float lookDistance;
    /**
     * The probability is fixed at 0.02 in this stub, while Minecraft also has a constructor that
     * takes it.
     */
    private final float probability = 0.02F;
    private final TargetingConditions lookAtContext;
    @Nullable
    private LivingEntity lookAt;
    private int lookTime;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this.f_25512_ = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
        this.lookAtContext = TargetingConditions.m_148353_().m_26883_(lookDistance);
        this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (f_25512_.m_217043_().m_188501_() >= probability) {
            return false;
        }
        if (f_25512_.m_5448_() != null) {
            lookAt = f_25512_.m_5448_();
        } else {
            lookAt = null;
            double best = Double.MAX_VALUE;
            // The search box grows by lookDistance in every direction, where Minecraft's grows
            // only 3 blocks vertically.
            for (LivingEntity candidate : f_25512_.m_9236_().m_6443_(lookAtType,
                    f_25512_.m_20191_().m_82400_(lookDistance), e -> lookAtContext.m_26885_(f_25512_, e))) {
                double distance = f_25512_.m_20280_(candidate);
                if (distance < best) {
                    best = distance;
                    lookAt = candidate;
                }
            }
        }
        return lookAt != null;
    }

    @Override
    public boolean m_8045_() {
        return lookAt != null && lookAt.m_6084_()
                && f_25512_.m_20280_(lookAt) <= (double) (lookDistance * lookDistance)
                && lookTime > 0;
    }

    @Override
    public void m_8056_() {
        lookTime = this.m_183277_(40 + f_25512_.m_217043_().m_188503_(40));
    }

    @Override
    public void m_8041_() {
        lookAt = null;
    }

    @Override
    public void m_8037_() {
        if (lookAt != null && lookAt.m_6084_()) {
            f_25512_.m_21563_().m_24946_(lookAt.m_20185_(), lookAt.m_20188_(), lookAt.m_20189_());
            lookTime--;
        }
    }
}
