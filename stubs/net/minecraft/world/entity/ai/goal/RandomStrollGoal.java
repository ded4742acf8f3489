// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.goal.RandomStrollGoal (host class, not the mod's).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;

public class RandomStrollGoal extends Goal {
    private static final int INTERVAL = 120;
    private static final int HORIZONTAL_RANGE = 10;

    protected final PathfinderMob f_25725_;
    private final double speedModifier;
    private double wantedX;
    private double wantedY;
    private double wantedZ;

    public RandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this.f_25725_ = mob;
        this.speedModifier = speedModifier;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (f_25725_.m_217043_().m_188503_(this.m_183277_(INTERVAL)) != 0) {
            return false;
        }
        // A random spot on the mob's level within range, inside its home restriction.
        for (int attempt = 0; attempt < 10; attempt++) {
            int dx = f_25725_.m_217043_().m_188503_(2 * HORIZONTAL_RANGE + 1) - HORIZONTAL_RANGE;
            int dz = f_25725_.m_217043_().m_188503_(2 * HORIZONTAL_RANGE + 1) - HORIZONTAL_RANGE;
            BlockPos pos = f_25725_.m_20183_();
            // The stub keeps the mob's own block Y, where Minecraft picks a spot up to 7 blocks up
            // or down that the mob can path to.
            BlockPos wanted = new BlockPos(pos.m_123341_() + dx, pos.m_123342_(), pos.m_123343_() + dz);
            if (f_25725_.m_21444_(wanted)) {
                wantedX = wanted.m_123341_() + 0.5;
                wantedY = wanted.m_123342_();
                wantedZ = wanted.m_123343_() + 0.5;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_8045_() {
        return !f_25725_.m_21573_().m_26571_();
    }

    @Override
    public void m_8056_() {
        f_25725_.m_21573_().m_26519_(wantedX, wantedY, wantedZ, speedModifier);
    }

    @Override
    public void m_8041_() {
        f_25725_.m_21573_().m_26573_();
    }
}
