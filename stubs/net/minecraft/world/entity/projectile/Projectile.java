// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.projectile.Projectile (host class, not the mod's):
// flies with its velocity and gravity, and acts on the first entity or block it meets.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private final LivingEntity owner;

    protected Projectile(Level level, LivingEntity owner) {
        super(null, level);
        this.owner = owner;
        this.m_6034_(owner.m_20185_(), owner.m_20188_() - 0.1, owner.m_20189_());
    }

    public LivingEntity m_19749_() {
        return owner;
    }

    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 direction = new Vec3(x, y, z).m_82541_();
        Vec3 spread = new Vec3(this.f_19796_.m_188583_(), this.f_19796_.m_188583_(), this.f_19796_.m_188583_())
                .m_82490_(0.0075 * inaccuracy);
        this.m_20256_(direction.m_82549_(spread).m_82490_(velocity));
    }

    protected abstract double gravity();

    protected abstract void onHit(Vec3 location, Entity hit);

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 from = this.m_20182_();
        Vec3 to = from.m_82549_(this.m_20184_());
        BlockHitResult block = this.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (block.m_6662_() == HitResult.Type.BLOCK) {
            to = block.m_82450_();
        }
        Vec3 step = to.m_82546_(from);
        int samples = Math.max(1, (int) Math.ceil(step.m_82553_() / 0.25));
        for (int i = 1; i <= samples; i++) {
            Vec3 point = from.m_82549_(step.m_82490_((double) i / samples));
            for (LivingEntity target : this.m_9236_().m_45976_(LivingEntity.class, this.m_20191_().m_82400_(step.m_82553_() + 1))) {
                // The owner is skipped only by age here, and only living entities are hit;
                // Minecraft waits until the projectile has left the owner's box and hits other
                // entities too.
                if ((target != owner || this.f_19797_ > 5) && target.m_6084_() && target.m_20191_().m_82400_(0.3).m_82390_(point)) {
                    onHit(point, target);
                    this.m_146870_();
                    return;
                }
            }
        }
        // A 200-tick age also ends the flight as a miss; Minecraft's projectiles have no such
        // limit in the air.
        if (block.m_6662_() == HitResult.Type.BLOCK || this.f_19797_ > 200) {
            onHit(to, null);
            this.m_146870_();
            return;
        }
        this.m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        Vec3 v = this.m_20184_();
        this.m_20334_(v.f_82479_ * 0.99, v.f_82480_ * 0.99 - gravity(), v.f_82481_ * 0.99);
    }

    @Override
    protected float height() {
        return 0.25f;
    }

    @Override
    protected float width() {
        return 0.25f;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }
}
