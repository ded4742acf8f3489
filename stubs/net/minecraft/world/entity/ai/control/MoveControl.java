// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.control.MoveControl (host class, not the mod's).
package net.minecraft.world.entity.ai.control;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// Sets the mob's horizontal velocity directly; what is asked holds for the next tick only.
public class MoveControl {
    private static final float MAX_TURN = 90.0F;

    protected final Mob mob;
    private Operation operation = Operation.WAIT;
    private double wantedX;
    private double wantedY;
    private double wantedZ;
    private double speedModifier;
    private float strafeForwards;
    private float strafeRight;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void m_6849_(double x, double y, double z, double speed) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        speedModifier = speed;
        operation = Operation.MOVE_TO;
    }

    public void m_24988_(float forward, float sideways) {
        strafeForwards = forward;
        strafeRight = sideways;
        operation = Operation.STRAFE;
    }

    // Host: called once per mob tick, after the navigation and before the look control.
    public void tick() {
        Operation current = operation;
        operation = Operation.WAIT;
        double speed = mob.m_21133_(Attributes.f_22279_);
        Vec3 velocity = mob.m_20184_();

        if (current == Operation.MOVE_TO) {
            double dx = wantedX - mob.m_20185_();
            double dz = wantedZ - mob.m_20189_();
            double distance = Math.sqrt(dx * dx + dz * dz);
            if (distance < 1.0E-4) {
                mob.m_20334_(0.0, velocity.f_82480_, 0.0);
                return;
            }
            double dirX = dx / distance;
            double dirZ = dz / distance;
            float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
            mob.m_146922_(LookControl.turn(mob.m_146908_(), yaw, MAX_TURN));
            double step = Math.min(speed * speedModifier, distance);
            // Writes the horizontal velocity outright, unlike Minecraft's MoveControl, which sets
            // the mob's speed and forward input and lets its travel step move it, so momentum and
            // friction don't apply here.
            mob.m_20334_(dirX * step, velocity.f_82480_, dirZ * step);
            if (blockedAhead(dirX, dirZ)) {
                mob.m_21569_().m_24901_();
            }
        } else if (current == Operation.STRAFE) {
            float forward = strafeForwards;
            float sideways = strafeRight;
            float length = (float) Math.sqrt(forward * forward + sideways * sideways);
            if (length > 1.0F) {
                forward /= length;
                sideways /= length;
            }
            double yawRad = Math.toRadians(mob.m_146908_());
            double sin = Math.sin(yawRad);
            double cos = Math.cos(yawRad);
            // Minecraft also scales strafing by the last speed modifier and drops the strafe when
            // the spot it leads to is not walkable; this stub does neither.
            double vx = (sideways * cos - forward * sin) * speed;
            double vz = (forward * cos + sideways * sin) * speed;
            mob.m_20334_(vx, velocity.f_82480_, vz);
        }
    }

    // A solid block at the lower half of the body just ahead, with room above it to jump onto.
    private boolean blockedAhead(double dirX, double dirZ) {
        Level level = mob.m_9236_();
        double x = mob.m_20185_() + dirX * 0.6;
        double z = mob.m_20189_() + dirZ * 0.6;
        BlockPos front = new BlockPos((int) Math.floor(x), (int) Math.floor(mob.m_20186_() + 0.5), (int) Math.floor(z));
        BlockPos above = new BlockPos(front.m_123341_(), front.m_123342_() + 1, front.m_123343_());
        return level.m_8055_(front).m_60815_() && !level.m_8055_(above).m_60815_();
    }

    private enum Operation {
        WAIT,
        MOVE_TO,
        STRAFE
    }
}
