package com.ixravio.ai.goal;

import com.ixravio.entity.EntityIxraVio;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/**
 * Allows the bot to use bows and crossbows
 */
public class BotRangedAttackGoal extends Goal {

    private final EntityIxraVio bot;
    private final double speedModifier;
    private int attackIntervalMin;
    private final float attackRadiusSqr;
    /**
     * -1 means no shot is scheduled; the tick method then arms a full interval and restarts the
     * draw.
     */
    private int attackTime = -1;
    private int seeTime;
    private boolean strafingClockwise;
    private boolean strafingBackwards;
    /**
     * -1 means not strafing; from 0 upward it counts in-range ticks since the last direction roll.
     */
    private int strafingTime = -1;
    private int bowDrawTicks = 0;
    // How attack works:
    // 1-Bot begins drawing bow
    // 2-Draw ticks are counted until the attack interval runs out
    // 3-Bot fires arrow with predicted trajectory
    private boolean isDrawing = false;
    /**
     * Draw ticks for full power; getDrawPower clamps the fraction at 1, so extra ticks add
     * nothing.
     */
    private static final int FULL_DRAW_TICKS = 20;

    public BotRangedAttackGoal(EntityIxraVio bot, double speedModifier, int attackInterval, float attackRadius) {
        this.bot = bot;
        this.speedModifier = speedModifier;
        this.attackIntervalMin = attackInterval;
        // Stored squared to compare directly with squared distances; e.g. radius 15 gives 225.
        this.attackRadiusSqr = attackRadius * attackRadius;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (!bot.isMatchActive()) return false;

        LivingEntity target = bot.m_5448_();
        if (target == null || !target.m_6084_()) return false;
        if (!bot.m_6779_(target)) return false;

        // Dont shoot if we dont have a bow
        if(!bot.getInventoryManager().hasBowOrCrossbow())
            return false;

        // Decision unit may decline to use ranged
        if (!bot.getDecisionUnit().shouldRangedAttack()) return false;

        // Both bounds are exclusive; 16.0 is 4 squared, so the goal doesn't start at 4 blocks or
        // closer.
        double distanceSqr = bot.m_20280_(target);
        // Use bow beyond 4 blocks and within the attack radius
        return distanceSqr > 16.0D && distanceSqr < this.attackRadiusSqr;
    }

    @Override
    public boolean m_8045_() {
        return m_8036_() || !bot.m_21573_().m_26571_();
    }

    @Override
    public void m_8056_() {
        super.m_8056_();
        // Load the bot's starting values
        this.bot.m_21561_(true);
        this.bowDrawTicks = 0;
        this.isDrawing = false;
    }

    @Override
    public void m_8041_() {
        super.m_8041_();
        // Clean up bot states
        this.bot.m_21561_(false);
        this.seeTime = 0;
        this.attackTime = -1;
        this.bowDrawTicks = 0;
        // attackTime back to -1 so the next run arms a full interval instead of resuming an old
        // countdown.
        this.isDrawing = false;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = this.bot.m_5448_();
        if (target == null) return;

        double distanceSqr = this.bot.m_20280_(target);
        boolean hasLineOfSight = this.bot.m_21574_().m_148306_(target);

        // Track how long the target has been in sight
        if (hasLineOfSight) {
            // seeTime counts consecutive ticks in sight; one tick without sight resets it to 0.
            this.seeTime++;
        } else {
            this.seeTime = 0;
        }

        // Keep proper distance
        if (distanceSqr > this.attackRadiusSqr || this.seeTime < 5) {
            // Closes in while out of range or until sight has held 5 ticks; strafingTime -1 turns
            // strafing off below.
            this.bot.m_21573_().m_5624_(target, this.speedModifier);
            this.strafingTime = -1;
        } else {
            this.bot.m_21573_().m_26573_();
            // In range with steady sight, strafingTime climbs from -1 toward the 15-tick reroll.
            this.strafingTime++;
        }

        // Strafe
        if (this.strafingTime >= 15) {
            // Every 15 ticks there is a 35% chance to flip side and 30% to flip forward/back.
            if (this.bot.m_217043_().m_188501_() < 0.35D) {
                this.strafingClockwise = !this.strafingClockwise;
            }
            if (this.bot.m_217043_().m_188501_() < 0.3D) {
                this.strafingBackwards = !this.strafingBackwards;
            }
            this.strafingTime = 0;
        }

        if (this.strafingTime > -1) {
            // Keeps a distance band: past 75% of the squared radius it moves in, under 25% it
            // backs off; with 225 that is 168.75 and 56.25.
            if (distanceSqr > this.attackRadiusSqr * 0.75F) {
                this.strafingBackwards = false;
            } else if (distanceSqr < this.attackRadiusSqr * 0.25F) {
                this.strafingBackwards = true;
            }

            this.bot.m_21566_().m_24988_(this.strafingBackwards ? -0.5F : 0.5F,
                    this.strafingClockwise ? 0.5F : -0.5F);
            this.bot.m_21391_(target, 180.0F, 90.0F);
        } else {
            this.bot.m_21563_().m_24960_(target, 180.0F, 90.0F);
        }

        if (this.isDrawing) {
            // bowDrawTicks only grows while drawing and feeds getDrawPower when the shot fires.
            this.bowDrawTicks++;
        }

        // Fire when the bot is ready
        if (--this.attackTime == 0) {
            // Without sight the shot is skipped and attackTime stays 0; next tick it drops to -1
            // and the branch below re-arms a full interval with the draw reset.
            if (!hasLineOfSight) return;

            float accuracy = this.bot.getAccuracyModifier();
            performRangedAttack(target, accuracy);
            // The next shot comes after attackIntervalMin ticks; bowDrawTicks is zeroed only if
            // performRangedAttack got as far as firing.
            this.attackTime = this.attackIntervalMin;
            this.isDrawing = true;
        } else if (this.attackTime < 0) {
            // Reached on the first tick after start and after a skipped shot.
            this.attackTime = this.attackIntervalMin;
            this.isDrawing = true;
            this.bowDrawTicks = 0;
        }
    }

    protected void performRangedAttack(LivingEntity target, float accuracy) {
        // Every early return leaves the draw state untouched, so bowDrawTicks keeps counting.
        if (!bot.m_6779_(target)) return;

        // Grab our weapon
        ItemStack rangedWeapon = this.bot.getInventoryManager().switchToBowOrCrossbow();

        if (rangedWeapon.m_41619_()) return;

        // Reaction time delay
        int reactionDelay = this.bot.getReactionTimeMs() / 50;
        // Milliseconds over 50 give ticks, and the skip chance is ticks out of 20: 250 ms gives 5,
        // so 25% of shots are skipped; 1000 ms or more skips every shot.
        if (reactionDelay > 0 && this.bot.m_217043_().m_188503_(20) < reactionDelay) {
            return; // Skip this shot due to reaction time limitation
        }

        // Calculate flight time for prediction
        double distance = this.bot.m_20270_(target);
        Vec3 targetVelocity = target.m_20184_();

        // Estimate arrow flight time (simplified)
        float arrowSpeed = getArrowSpeed(rangedWeapon);
        // Treats arrowSpeed as blocks per tick; 20 blocks at 3.0 gives 20 / 60 ≈ 0.33 s.
        double flightTime = distance / (arrowSpeed * 20.0); // In seconds

        // Apply adaptive hit rate multiplier if pattern learning is enabled
        double hitRateMultiplier = 1.0;
        if (bot.hasAdaptiveLearning() && target instanceof Player) {
            EntityIxraVio.PlayerPattern pattern = bot.getPlayerPattern(target.m_20148_());
            double hitRate = pattern.getHitRate();

            // Adjust prediction based on past hit accuracy
            if (hitRate < 0.3) {
                // Bot is missing too much, predict more aggressively
                hitRateMultiplier = 1.4;
            } else if (hitRate < 0.5) {
                // Moderate accuracy, slightly more prediction
                hitRateMultiplier = 1.2;
            } else if (hitRate > 0.7) {
                // Good accuracy, less prediction needed
                hitRateMultiplier = 0.85;
            }

            // Adjust based on target's average distance pattern
            if (pattern.getAverageDistance() > 0) {
                // Flight time scales with how far the target is versus its usual distance; 30
                // against an average of 10 gives 3, capped to 2.0.
                double distanceRatio = distance / pattern.getAverageDistance();
                // Scale flight time by the ratio, clamped to 0.5..2.0
                flightTime *= Math.max(0.5, Math.min(2.0, distanceRatio));
            }
        }

        // Predict target position
        Vec3 predictedPos = new Vec3(
                target.m_20185_(),
                target.m_20227_(0.6),
                target.m_20189_()
        );
        // Lead is velocity per tick times flight ticks, scaled by accuracy and the multiplier; 0.2
        // per tick, 10 ticks, 0.8 and 1.2 give 1.92 blocks.
        predictedPos = predictedPos.m_82520_(
                targetVelocity.f_82479_ * flightTime * 20.0 * accuracy * hitRateMultiplier,
                targetVelocity.f_82480_ * flightTime * 20.0 * accuracy * hitRateMultiplier,
                targetVelocity.f_82481_ * flightTime * 20.0 * accuracy * hitRateMultiplier
        );

        // Apply gravity compensation
        double gravity = 0.05; // Arrow gravity
        // Drop is 0.5·g·t² with t in ticks; 10 ticks gives 0.5·0.05·100 = 2.5, and 60% of that,
        // 1.5 blocks, raises the aim point.
        double drop = gravity * (flightTime * 20.0) * (flightTime * 20.0) * 0.5;
        predictedPos = predictedPos.m_82520_(0, drop * 0.6, 0); // Compensate 60%

        // Normalized so the jitter below has the same scale at any distance.
        Vec3 aimDirection = predictedPos.m_82546_(this.bot.m_146892_()).m_82541_();

        // Apply inaccuracy based on difficulty
        double inaccuracy = (1.0 - accuracy) * 0.05;

        // Godlike bots have very little
        if (this.bot.canCancelAnimations()) {
            // Accuracy 0.6 gives (1 - 0.6) · 0.05 = 0.02 spread, cut here to 0.004.
            inaccuracy *= 0.2;
        }

        // Each axis shifts by at most half the inaccuracy (vertical 70% of that) before
        // renormalizing.
        aimDirection = aimDirection.m_82520_(
                (bot.m_217043_().m_188500_() - 0.5) * inaccuracy,
                (bot.m_217043_().m_188500_() - 0.5) * inaccuracy * 0.7,
                (bot.m_217043_().m_188500_() - 0.5) * inaccuracy
        ).m_82541_();

        // Fire the weapon
        if (rangedWeapon.m_41720_() instanceof BowItem) {
            // Read before the reset below, since power comes from bowDrawTicks.
            float power = getDrawPower();
            shootArrow(target, aimDirection, power);
        } else if (rangedWeapon.m_41720_() instanceof CrossbowItem) {
            shootCrossbowBolt(target, aimDirection);
        }

        // Swing main hand and reset draw state
        bot.m_6674_(InteractionHand.MAIN_HAND);
        this.isDrawing = false;
        this.bowDrawTicks = 0;
    }

    private float getArrowSpeed(ItemStack weapon) {
        if (weapon.m_41720_() instanceof CrossbowItem) {
            return 3.15F; // Full crossbow bolt speed
        }
        // Bow speed is calculated based on draw time
        return getDrawPower();
    }

    private float getDrawPower() {
        // Calculate power based on draw ticks
        float drawFraction = Math.min(1.0F, (float) bowDrawTicks / FULL_DRAW_TICKS);
        // Quadratic curve: 20 ticks gives fraction 1 and 3.0, while 12 ticks or fewer stay under
        // the 1.6 floor and fire at 1.6.
        float power = (drawFraction * drawFraction + drawFraction * 2.0F) / 3.0F;
        return Math.max(1.6F, Math.min(power * 3.0F, 3.0F)); // Min 1.6, Max 3.0
    }

    private boolean shootArrow(LivingEntity target, Vec3 direction, float power) {
        // Create arrow item stack
        ItemStack arrowStack = new ItemStack(Items.f_42412_);

        // Create and fire arrow
        AbstractArrow arrow = ProjectileUtil.m_37300_(
                this.bot,
                arrowStack,
                power
        );

        // Set velocity
        arrow.m_6686_(
                direction.f_82479_,
                direction.f_82480_,
                direction.f_82481_,
                power,
                0.0F
        );

        // Apply damage (scaled to balance-value)
        double baseDamage = 2.0;
        // Damage stays 2.0 whatever the draw power.
        arrow.m_36781_(baseDamage);

        // Critical arrow at near-full power
        if (power >= 2.8F) {
            // 2.8 needs a fraction of about 0.95, i.e. 19 or more draw ticks.
            arrow.m_36762_(true);
        }

        // Spawn arrow
        this.bot.m_9236_().m_7967_(arrow);

        return true;
    }

    private boolean shootCrossbowBolt(LivingEntity target, Vec3 direction) {
        // Create arrow item stack (used for crossbow bolts too)
        ItemStack arrowStack = new ItemStack(Items.f_42412_);

        // Create and fire crossbow bolt
        AbstractArrow bolt = ProjectileUtil.m_37300_(
                this.bot,
                arrowStack,
                3.15F // Full crossbow power
        );

        // Set velocity
        bolt.m_6686_(
                direction.f_82479_,
                direction.f_82480_,
                direction.f_82481_,
                3.15F,
                0.0F // No spread
        );

        // Apply damage
        bolt.m_36781_(2.0);

        // Crossbow bolts are never critical
        bolt.m_36762_(false);

        // Spawn bolt
        this.bot.m_9236_().m_7967_(bolt);

        return true;
    }
}
