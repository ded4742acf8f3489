// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.Entity (host class, not the mod's).
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps position, motion, fire and identity in plain fields, steps fire each tick, and moves
 * against single blocks rather than the game's box collisions.
 */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final EntityType<?> type;
    private final Level level;
    private final int id = NEXT_ID.incrementAndGet();
    private UUID uuid;
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean onGround;
    private boolean removed;
    private boolean sprinting, swimming, glowing, customNameVisible;
    private int remainingFireTicks;
    private int airSupply = 300;
    private Component customName;
    public double f_19790_, f_19791_, f_19792_;
    public boolean f_19812_;
    public boolean f_19864_;
    public int f_19797_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    protected final SynchedEntityData f_19804_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = UUID.randomUUID();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
    }

    protected void m_8097_() {
    }

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    // Host save and load: position and identity, then the entity's own data.
    public CompoundTag m_20240_(CompoundTag tag) {
        // Writes X, Y and Z as separate doubles and UUID as a string, where the game saves a Pos
        // list and an int-array UUID.
        tag.m_128347_("X", x);
        tag.m_128347_("Y", y);
        tag.m_128347_("Z", z);
        tag.m_128359_("UUID", uuid.toString());
        this.m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        this.m_6034_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"));
        if (tag.m_128441_("UUID")) {
            this.uuid = UUID.fromString(tag.m_128461_("UUID"));
        }
        this.m_7378_(tag);
    }

    public void m_8119_() {
        this.f_19790_ = x;
        this.f_19791_ = y;
        this.f_19792_ = z;
        this.f_19797_++;
        // Lava at the feet sets on fire and burns; water puts the fire out.
        if (level.m_8055_(m_20183_()).m_60713_(Blocks.f_49991_)) {
            remainingFireTicks = 300;
            m_6469_(new DamageSource(null), 4.0f);
        } else if (m_20069_()) {
            remainingFireTicks = 0;
        } else if (remainingFireTicks > 0 && --remainingFireTicks % 20 == 0) {
            m_6469_(new DamageSource(null), 1.0f);
        }
    }

    // Host movement: moves by the delta against the level's solid blocks.
    protected void move(Vec3 delta) {
        // Only the blocks in the entity's centre column are tested: at the feet and, for entities
        // taller than one block, one above. The game collides the whole bounding box.
        double nx = x + delta.f_82479_;
        double nz = z + delta.f_82481_;
        if (blocked(nx, y, z)) {
            nx = x;
        }
        if (blocked(nx, y, nz)) {
            nz = z;
        }
        double ny = y + delta.f_82480_;
        onGround = false;
        for (int by = Mth.m_14107_(y); delta.f_82480_ < 0 && by >= Mth.m_14107_(ny); by--) {
            if (solid(Mth.m_14107_(nx), by, Mth.m_14107_(nz))) {
                ny = by + 1.0;
                onGround = true;
                deltaMovement = new Vec3(deltaMovement.f_82479_, 0, deltaMovement.f_82481_);
                break;
            }
        }
        if (delta.f_82480_ > 0 && solid(Mth.m_14107_(nx), Mth.m_14107_(ny + height()), Mth.m_14107_(nz))) {
            ny = y;
            deltaMovement = new Vec3(deltaMovement.f_82479_, 0, deltaMovement.f_82481_);
        } else if (delta.f_82480_ == 0 && solid(Mth.m_14107_(nx), Mth.m_14107_(ny - 0.01), Mth.m_14107_(nz))) {
            onGround = true;
        }
        x = nx;
        y = ny;
        z = nz;
    }

    private boolean blocked(double px, double py, double pz) {
        return solid(Mth.m_14107_(px), Mth.m_14107_(py + 0.01), Mth.m_14107_(pz))
                || (height() > 1.0 && solid(Mth.m_14107_(px), Mth.m_14107_(py + 1.01), Mth.m_14107_(pz)));
    }

    private boolean solid(int bx, int by, int bz) {
        return level.m_8055_(new BlockPos(bx, by, bz)).m_60815_();
    }

    protected float height() {
        return type == null ? 1.8f : type.height;
    }

    protected float width() {
        return type == null ? 0.6f : type.width;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public Level m_9236_() {
        return level;
    }

    public MinecraftServer m_20194_() {
        return level.m_7654_();
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public double m_20227_(double scale) {
        return y + height() * scale;
    }

    public float m_20192_() {
        return height() * 0.85f;
    }

    public double m_20188_() {
        return y + m_20192_();
    }

    public Vec3 m_146892_() {
        return new Vec3(x, m_20188_(), z);
    }

    public BlockPos m_20183_() {
        return new BlockPos(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
    }

    public AABB m_20191_() {
        double w = width() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + height(), z + w);
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_20219_(Vec3 pos) {
        m_6027_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public void m_6027_(double x, double y, double z) {
        m_6034_(x, y, z);
        this.f_19790_ = x;
        this.f_19791_ = y;
        this.f_19792_ = z;
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6027_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void m_6021_(double x, double y, double z) {
        m_6027_(x, y, z);
        this.f_19864_ = true;
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        this.deltaMovement = new Vec3(x, y, z);
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    public Vec3 m_20154_() {
        float pitch = xRot * ((float) Math.PI / 180F);
        float yaw = -yRot * ((float) Math.PI / 180F);
        float cosPitch = Mth.m_14089_(pitch);
        return new Vec3(Mth.m_14031_(yaw) * cosPitch, -Mth.m_14031_(pitch), Mth.m_14089_(yaw) * cosPitch);
    }

    public boolean m_20096_() {
        return onGround;
    }

    /**
     * Water counts only as a water block at the feet, where the game measures fluid height across
     * the box.
     */
    public boolean m_20069_() {
        BlockState feet = level.m_8055_(m_20183_());
        return feet.m_60713_(Blocks.f_49990_);
    }

    public boolean m_5842_() {
        BlockPos eye = new BlockPos(Mth.m_14107_(x), Mth.m_14107_(m_20188_()), Mth.m_14107_(z));
        return level.m_8055_(eye).m_60713_(Blocks.f_49990_);
    }

    public boolean m_6060_() {
        return remainingFireTicks > 0;
    }

    public void m_20095_() {
        this.remainingFireTicks = 0;
    }

    public int m_20146_() {
        return airSupply;
    }

    public int m_6062_() {
        return 300;
    }

    public void m_20301_(int air) {
        this.airSupply = air;
    }

    public boolean m_20142_() {
        return sprinting;
    }

    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public void m_20282_(boolean swimming) {
        this.swimming = swimming;
    }

    public boolean m_146915_(boolean glowing) {
        this.glowing = glowing;
        return glowing;
    }

    public double m_20275_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public boolean m_6084_() {
        return !removed;
    }

    public boolean m_213877_() {
        return removed;
    }

    public void m_146870_() {
        this.removed = true;
    }

    public boolean m_5833_() {
        return false;
    }

    public void m_6593_(Component name) {
        this.customName = name;
    }

    public boolean m_8077_() {
        return customName != null;
    }

    public Component m_7770_() {
        return customName;
    }

    public void m_20340_(boolean visible) {
        this.customNameVisible = visible;
    }

    public Component m_7755_() {
        return customName != null ? customName : Component.m_237113_(type == null ? "entity" : type.name);
    }

    public Component m_5446_() {
        return m_7755_();
    }

    public void m_213846_(Component message) {
    }
}
