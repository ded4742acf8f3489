// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.LivingEntity (host class, not the mod's).
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Runs health, hurt, knockback, shield use and death for living entities, with attributes from the
 * default table and death settled at once.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;
    private boolean jumping;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private float lastHurt;
    private int invulnerableTime;
    private int swingTime;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    public int f_20916_;
    public boolean f_20911_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        this.health = this.m_21233_();
    }

    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22278_, 0.0)
                .m_22268_(Attributes.f_22279_, 0.7)
                .m_22268_(Attributes.f_22284_, 0.0);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (dead) {
            return;
        }
        this.m_8107_();
        if (f_20916_ > 0) f_20916_--;
        if (invulnerableTime > 0) invulnerableTime--;
        if (f_20911_ && ++swingTime >= 6) {
            f_20911_ = false;
            swingTime = 0;
        }
        if (m_6117_() && --useItemRemaining <= 0 && !(useItem.m_41720_() instanceof ShieldItem)) {
            completeUsingItem();
        }
    }

    // Movement each tick: jump, the mob's own AI, then travel with gravity and drag.
    public void m_8107_() {
        if (jumping && this.m_20096_()) {
            this.m_6135_();
        }
        this.m_6140_();
        this.move(this.m_20184_());
        Vec3 v = this.m_20184_();
        if (this.m_20069_()) {
            this.m_20334_(v.f_82479_ * 0.8, (v.f_82480_ - 0.02) * 0.8, v.f_82481_ * 0.8);
        } else {
            double friction = this.m_20096_() ? 0.546 : 0.91;
            this.m_20334_(v.f_82479_ * friction, (v.f_82480_ - 0.08) * 0.98, v.f_82481_ * friction);
        }
    }

    protected void m_6140_() {
    }

    public void m_6862_(boolean jumping) {
        this.jumping = jumping;
    }

    protected void m_6135_() {
        Vec3 v = this.m_20184_();
        double boostX = 0, boostZ = 0;
        if (this.m_20142_()) {
            float yaw = this.m_146908_() * ((float) Math.PI / 180F);
            boostX = -Math.sin(yaw) * 0.2;
            boostZ = Math.cos(yaw) * 0.2;
        }
        this.m_20334_(v.f_82479_ + boostX, 0.42, v.f_82481_ + boostZ);
        this.f_19812_ = true;
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = m_21051_(attribute);
        return instance == null ? 0.0 : instance.m_22135_();
    }

    public float m_21223_() {
        return health;
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0f, Math.min(health, m_21233_()));
    }

    public void m_5634_(float amount) {
        if (health > 0) {
            m_21153_(health + amount);
        }
    }

    public int m_21230_() {
        return (int) m_21133_(Attributes.f_22284_);
    }

    @Override
    public boolean m_6084_() {
        return !this.m_213877_() && health > 0;
    }

    public boolean m_21224_() {
        return health <= 0;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        if (this.m_9236_().f_46443_ || dead || health <= 0) {
            return false;
        }
        if (invulnerableTime > 10 && amount <= lastHurt) {
            return false;
        }
        Entity attacker = source.m_7639_();
        // A raised shield blocks the whole hit whenever the attacker is in front. An axe held by
        // the attacker just ends the shield use, unlike the game's cooldown.
        if (m_21254_() && attacker != null && blocksFrom(attacker)) {
            if (attacker instanceof LivingEntity living && living.m_21205_().m_41720_() instanceof AxeItem) {
                this.m_5810_();
            }
            return false;
        }
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }
        amount = event.getAmount();
        float dealt = invulnerableTime > 10 ? amount - lastHurt : amount;
        lastHurt = amount;
        invulnerableTime = 20;
        f_20916_ = 10;
        // Armour, enchantments and effects do not reduce the damage here, unlike the game.
        m_21153_(health - dealt);
        if (attacker instanceof LivingEntity living) {
            this.lastHurtByMob = living;
            this.lastHurtByMobTimestamp = this.f_19797_;
            this.m_147240_(0.4, attacker.m_20185_() - this.m_20185_(), attacker.m_20189_() - this.m_20189_());
        }
        if (health <= 0) {
            this.m_6667_(source);
        }
        return true;
    }

    private boolean blocksFrom(Entity attacker) {
        Vec3 toAttacker = attacker.m_20182_().m_82546_(this.m_20182_()).m_82541_();
        return toAttacker.m_82526_(this.m_20154_()) > 0.0;
    }

    public void m_6667_(DamageSource source) {
        if (dead || MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            // When the death event is cancelled, health is lifted to at least 1; the game leaves
            // health as it was.
            if (!dead) health = Math.max(health, 1.0f);
            return;
        }
        dead = true;
        this.onDeath();
    }

    // What happens once dead: a mob is removed; a player waits to respawn.
    protected void onDeath() {
        // A mob goes at once, with none of the game's 20-tick death animation or drops.
        this.m_146870_();
    }

    protected boolean isDead() {
        return dead;
    }

    protected void respawn() {
        dead = false;
        health = m_21233_();
    }

    public void m_147240_(double strength, double dx, double dz) {
        strength *= 1.0 - m_21133_(Attributes.f_22278_);
        if (strength <= 0) {
            return;
        }
        this.f_19812_ = true;
        Vec3 push = new Vec3(dx, 0, dz).m_82541_().m_82490_(strength);
        Vec3 v = this.m_20184_();
        this.m_20334_(v.f_82479_ / 2 - push.f_82479_,
                this.m_20096_() ? Math.min(0.4, v.f_82480_ / 2 + strength) : v.f_82480_,
                v.f_82481_ / 2 - push.f_82481_);
    }

    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    public int m_21213_() {
        return lastHurtByMobTimestamp;
    }

    public boolean m_6779_(LivingEntity target) {
        if (target instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return false;
        }
        return target.m_6084_();
    }

    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != this.m_9236_()) {
            return false;
        }
        Vec3 from = this.m_146892_();
        Vec3 to = other.m_146892_();
        if (from.m_82554_(to) > 128.0) {
            return false;
        }
        return this.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .m_6662_() == HitResult.Type.MISS;
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    public ItemStack m_21206_() {
        return m_21120_(InteractionHand.OFF_HAND);
    }

    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        this.f_20911_ = true;
        this.swingTime = 0;
    }

    public void m_6674_(InteractionHand hand) {
        m_21011_(hand, false);
    }

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) {
            return;
        }
        this.useItem = stack;
        this.useItemRemaining = stack.m_41779_();
    }

    public boolean m_6117_() {
        return !useItem.m_41619_();
    }

    public void m_5810_() {
        this.useItem = ItemStack.f_41583_;
        this.useItemRemaining = 0;
    }

    public boolean m_21254_() {
        return m_6117_() && useItem.m_41720_() instanceof ShieldItem;
    }

    private void completeUsingItem() {
        ItemStack stack = useItem;
        m_5810_();
        stack.m_41671_(this.m_9236_(), this);
    }

    // No effects are applied in this stand-in.
    public Collection<String> m_21220_() {
        return Collections.emptyList();
    }

    public RandomSource m_217043_() {
        return this.f_19796_;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) {
            this.health = tag.m_128457_("Health");
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", health);
    }
}
