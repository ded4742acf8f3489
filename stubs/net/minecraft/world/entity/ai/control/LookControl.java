// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.control.LookControl (host class, not the mod's).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

// Turns the mob (yaw and pitch) toward the point it was last asked to look at.
public class LookControl {
    private static final float DEFAULT_Y_MAX = 10.0F;
    private static final float DEFAULT_X_MAX = 40.0F;

    protected final Mob mob;
    private double wantedX;
    private double wantedY;
    private double wantedZ;
    private float yMaxRotSpeed;
    private float xMaxRotAngle;
    // A look request holds for two ticks, so goals ticked every other tick keep looking.
    private int lookAtCooldown;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void m_24946_(double x, double y, double z) {
        this.m_24950_(x, y, z, DEFAULT_Y_MAX, DEFAULT_X_MAX);
    }

    public void m_24960_(Entity entity, float yMax, float xMax) {
        this.m_24950_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), yMax, xMax);
    }

    public void m_24950_(double x, double y, double z, float yMax, float xMax) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        yMaxRotSpeed = yMax;
        xMaxRotAngle = xMax;
        lookAtCooldown = 2;
    }

    // Host: called once per mob tick, after the move control.
    public void tick() {
        if (lookAtCooldown <= 0) {
            return;
        }
        lookAtCooldown--;
        double dx = wantedX - mob.m_20185_();
        double dy = wantedY - mob.m_20188_();
        double dz = wantedZ - mob.m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal > 1.0E-5) {
            float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
            mob.m_146922_(turn(mob.m_146908_(), yaw, yMaxRotSpeed));
        }
        if (horizontal > 1.0E-5 || Math.abs(dy) > 1.0E-5) {
            float pitch = (float) -Math.toDegrees(Math.atan2(dy, horizontal));
            mob.m_146926_(turn(mob.m_146909_(), pitch, xMaxRotAngle));
        }
    }

    // Turns an angle in degrees toward another by at most max degrees, the short way round.
    static float turn(float from, float to, float max) {
        float diff = (to - from) % 360.0F;
        if (diff >= 180.0F) {
            diff -= 360.0F;
        } else if (diff < -180.0F) {
            diff += 360.0F;
        }
        return from + Math.max(-max, Math.min(max, diff));
    }
}
