/*
 * A pathfinding mob that acts as a combat bot. The constructor builds helper units that each get a
 * reference to this entity, reads difficulty settings from BotConfig, and creates an AI cache
 * sized by the resulting level when caching is on. On the server side, the per-tick override
 * drives those helpers, counts how long a target has been held in combatTicks, and runs a stuck
 * check every 40 combat ticks. When the synced godlike flag is set, that tick also adds aura
 * particles, a one-time berserker switch and a delayed teleport chase. Team values decide which
 * players and other bots are accepted as targets, and settings, team, flags and name round-trip
 * through a CompoundTag under fixed keys.
 */
package com.ixravio.entity;

import com.ixravio.IxraVioMod;
import com.ixravio.ai.BotDecisionUnit;
import com.ixravio.ai.EscapeStrategy;
import com.ixravio.ai.TrapDetector;
import com.ixravio.ai.cache.BotAICache;
import com.ixravio.ai.goal.BotBlockBridgeGoal;
import com.ixravio.ai.goal.BotBlockClutchGoal;
import com.ixravio.ai.goal.BotBlockTowerGoal;
import com.ixravio.ai.goal.BotCombatStrafingGoal;
import com.ixravio.ai.goal.BotDefensiveBuildGoal;
import com.ixravio.ai.goal.BotDefensiveWallGoal;
import com.ixravio.ai.goal.BotEnderPearlGoal;
import com.ixravio.ai.goal.BotFakeHealGoal;
import com.ixravio.ai.goal.BotFakeRetreatGoal;
import com.ixravio.ai.goal.BotFishingRodGoal;
import com.ixravio.ai.goal.BotFocusFireGoal;
import com.ixravio.ai.goal.BotFollowTeammateGoal;
import com.ixravio.ai.goal.BotGoldenAppleGoal;
import com.ixravio.ai.goal.BotHotbarManagementGoal;
import com.ixravio.ai.goal.BotHurtByTargetGoal;
import com.ixravio.ai.goal.BotLavaBucketGoal;
import com.ixravio.ai.goal.BotLookAtPlayerGoal;
import com.ixravio.ai.goal.BotMeleeAttackGoal;
import com.ixravio.ai.goal.BotNearestAttackablePlayerGoal;
import com.ixravio.ai.goal.BotPredictiveMovementGoal;
import com.ixravio.ai.goal.BotProjectileGoal;
import com.ixravio.ai.goal.BotProtectPlayerGoal;
import com.ixravio.ai.goal.BotRandomLookAroundGoal;
import com.ixravio.ai.goal.BotRangedAttackGoal;
import com.ixravio.ai.goal.BotSelfHealGoal;
import com.ixravio.ai.goal.BotShieldBlockGoal;
import com.ixravio.ai.goal.BotTargetSelectorGoal;
import com.ixravio.ai.goal.BotWaterBucketGoal;
import com.ixravio.ai.goal.BotWaterAvoidingRandomStrollGoal;
import com.ixravio.ai.goal.BotWaterEscapeGoal;
import com.ixravio.ai.neural.NeuralAIController;
import com.ixravio.combat.BotChatSystem;
import com.ixravio.combat.TauntSystem;
import com.ixravio.config.BotConfig;
import com.ixravio.inventory.BotInventoryManager;
import com.ixravio.util.TickScheduler;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * State falls into three groups: the two synced flags, the helper units built once in the
 * constructor, and plain fields. Only the plain fields listed in the save override survive a
 * reload.
 */
public class EntityIxraVio extends PathfinderMob {

    /**
     * Both flags are defined against this class with the same serializer. They get their default
     * of false in the data-definition override and are always read and written through f_19804_.
     */
    private static final EntityDataAccessor<Boolean> IS_GODLIKE =
            SynchedEntityData.m_135353_(EntityIxraVio.class, EntityDataSerializers.f_135035_);
    /**
     * Set to true only by activateBerserkerMode. It can also be restored from the "Berserker" key
     * on load, which skips that method's effects.
     */
    private static final EntityDataAccessor<Boolean> IS_BERSERKER =
            SynchedEntityData.m_135353_(EntityIxraVio.class, EntityDataSerializers.f_135035_);

    private final BotInventoryManager inventoryManager;
    private final TrapDetector trapDetector;
    private final EscapeStrategy escapeStrategy;
    private final BotDecisionUnit decisionUnit;
    private final TauntSystem tauntSystem;
    private final BotChatSystem botChatSystem;
    private final NeuralAIController neuralAI;
    /**
     * Not final, because applyDifficultyPreset replaces it whenever caching is enabled. It stays
     * null if ENABLE_AI_CACHING was off at construction and no preset ran with caching on, so
     * callers of getAICache can receive null.
     */
    private BotAICache aiCache;

    /**
     * Drops by one per server tick in the tick override and stops at 0. getAttackStrengthScale
     * reports 1.0 only while it is 0 or below.
     */
    private int attackCooldown = 0;
    /**
     * Counts consecutive server ticks with a non-null target and returns to 0 on the first tick
     * without one. A value of 1 therefore marks the first tick of a fight, and the taunt, chat and
     * stuck-check intervals are all measured on it.
     */
    private int combatTicks = 0;
    /**
     * Comes out of loadDifficultySettings as 0 to 4. applyDifficultyPreset or the
     * "DifficultyLevel" key can set any int. getDifficulty names 0 to 7, and chat calls in the
     * damage and respect paths run only at 6 or below.
     */
    private int difficultyLevel = 1;
    private int reactionTimeMs;
    private float accuracyModifier;
    private float aggressionLevel;
    private boolean enableCombos;
    private boolean enableAnimationCanceling;
    private boolean enableAdaptiveLearning;
    private int weaponSwitchSpeed;
    private int comboCounter = 0;
    private int lastAttackTick = 0;
    private boolean matchActive = true;
    private BotTeam team = BotTeam.NONE;
    private boolean lastStandActive = false;
    private String botName = "Bot";
    private int skinVariant = 0;
    /**
     * Counts stuck checks in a row that found too little progress. Thresholds of 3 and 5 trigger
     * the ender pearl flag and block placement. It resets when the bot moved 0.5 or more, or when
     * a check is not counted as a failure.
     */
    private int stuckCheckFailures = 0;
    /**
     * Set to 40 by the stuck check and decremented once per server tick. shouldForceEnderPearl
     * reads it as true while it is above 0, and clearForceEnderPearl zeroes it early.
     */
    private int forceEnderPearlTicks = 0;
    /**
     * Starts at a constant Vec3, not at the spawn point. It is also not reset between fights, so
     * the first check of a fight measures from wherever the last check left it.
     */
    private Vec3 stuckCheckPos = Vec3.f_82478_;
    /**
     * Keyed by player UUID and filled lazily by getPlayerPattern. Nothing writes it in the save
     * override, so learned patterns are lost when the entity is reloaded.
     */
    private Map<UUID, PlayerPattern> learnedPatterns = new HashMap<>();

    /**
     * Each helper receives this entity before the difficulty fields are loaded. Any helper that
     * reads settings while being constructed sees the field initial values, such as
     * difficultyLevel 1.
     */
    public EntityIxraVio(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
        this.inventoryManager = new BotInventoryManager(this);
        this.decisionUnit = new BotDecisionUnit(this);
        this.tauntSystem = new TauntSystem(this);
        this.botChatSystem = new BotChatSystem(this);
        this.trapDetector = new TrapDetector(this);
        // EscapeStrategy is given the trapDetector instance, so the detector has to be assigned on
        // the line before. Swapping the two lines would pass null.
        this.escapeStrategy = new EscapeStrategy(this, trapDetector);
        this.neuralAI = new NeuralAIController(this);
        this.loadDifficultySettings();
        // This runs after loadDifficultySettings so the cache gets the level computed from
        // reaction time instead of the initial 1.
        if (BotConfig.ENABLE_AI_CACHING.get()) {
            this.aiCache = new BotAICache(difficultyLevel);
        }
        this.m_21553_(true);
        this.m_21530_();
        this.f_21364_ = 0;
    }

    /**
     * Rejects null, the entity itself, and a target for which m_6084_ is false. A Player is
     * rejected when m_7500_ or m_5833_ holds, or when this bot is ALLY, TEAM_1 or TEAM_2; any
     * other team accepts the player. Another bot is judged through the BotTeam relations, and
     * every other entity falls through to the superclass.
     */
    @Override
    public boolean m_6779_(LivingEntity target) {
        if (target == null || !target.m_6084_() || target == this) return false;
        if (target instanceof Player player) {
            if (player.m_7500_() || player.m_5833_()) return false;
            if (this.team == BotTeam.ALLY || this.team == BotTeam.TEAM_1 || this.team == BotTeam.TEAM_2) return false;
            return true;
        }
        if (target instanceof EntityIxraVio otherBot) {
            // The ALLY case is checked before isAllyOf and isHostileTo, so an ALLY bot accepts
            // only ENEMY bots whatever those relations say.
            if (this.team == BotTeam.ALLY) return otherBot.getBotTeam() == BotTeam.ENEMY;
            if (this.team.isAllyOf(otherBot.getBotTeam())) return false;
            return this.team.isHostileTo(otherBot.getBotTeam());
        }
        return super.m_6779_(target);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(IS_GODLIKE, false);
        this.f_19804_.m_135372_(IS_BERSERKER, false);
    }

    /**
     * With true, the method also replaces the name with a fixed formatted component and calls
     * m_146915_ and m_20340_ with true. With false, only the flag is cleared, and the godlike name
     * and the other calls are left in place.
     */
    public void setGodlike(boolean godlike) {
        this.f_19804_.m_135381_(IS_GODLIKE, godlike);
        if (godlike) {
            this.m_146915_(true);
            this.m_6593_(Component.m_237113_("§4§l§k||§r §4§lTHE GODLIKE§r §4§l§k||§r"));
            this.m_20340_(true);
        }
    }

    public boolean isGodlike() {
        return this.f_19804_.m_135370_(IS_GODLIKE);
    }

    public boolean isBerserker() {
        return this.f_19804_.m_135370_(IS_BERSERKER);
    }

    public BotTeam getBotTeam() {
        return this.team;
    }

    /**
     * Stores the team read by the targeting override. For ALLY it also calls m_146915_(true), the
     * same call setGodlike makes, and a later change of team does not reverse it. The other teams
     * are only stored.
     */
    public void setTeam(BotTeam team) {
        this.team = team;
        if (team == BotTeam.ALLY) {
            this.m_146915_(true);
        } else if (team == BotTeam.ENEMY) {
        }
    }

    public boolean isLastStandActive() {
        return lastStandActive;
    }

    /**
     * Runs at most once, because the flag is checked and set, and only for an ALLY bot. Each
     * player in the server level with m_20270_ below 50 gets a message carrying the current
     * display name, and 30 particles appear one block above the bot. The flag is read back only
     * through isLastStandActive and the "LastStand" key.
     */
    public void activateLastStand() {
        if (!this.lastStandActive && this.team == BotTeam.ALLY) {
            this.lastStandActive = true;
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                for (Player player : serverLevel.m_6907_()) {
                    if (player.m_20270_(this) < 50) {
                        player.m_213846_(Component.m_237113_("§6§l[" + this.m_5446_().getString() + "] §c§lLAST STAND ACTIVATED! §6+50% DAMAGE!"));
                    }
                }
                Vec3 pos = this.m_20182_();
                serverLevel.m_8767_(ParticleTypes.f_123744_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 30, 0.5, 1.0, 0.5, 0.1);
            }
        }
    }

    public String getBotName() {
        return botName;
    }

    /**
     * Stores the plain name used as the fallback display name and also sets it as the custom name
     * with m_20340_(true). Later name changes by setGodlike or berserker mode do not touch
     * botName.
     */
    public void setBotName(String name) {
        this.botName = name;
        this.m_6593_(Component.m_237113_(name));
        this.m_20340_(true);
    }

    public int getSkinVariant() {
        return skinVariant;
    }

    /**
     * Clamps to 0..7, so 9 becomes 7 and -2 becomes 0. The load override assigns "SkinVariant"
     * directly, without this clamp.
     */
    public void setSkinVariant(int variant) {
        this.skinVariant = Math.max(0, Math.min(7, variant));
    }

    @Override
    public Component m_7755_() {
        return this.m_8077_() ? this.m_7770_() : Component.m_237113_(botName);
    }

    /**
     * A one-shot switch: the early return plus setting the flag first means repeated calls from
     * the tick override do nothing after the first. The effects need a ServerLevel, but the name
     * change at the end runs regardless.
     */
    private void activateBerserkerMode() {
        if (isBerserker()) return;

        this.f_19804_.m_135381_(IS_BERSERKER, true);

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            Vec3 pos = this.m_20182_();

            for (int i = 0; i < 5; i++) {
                // Five bolts spawn at the bot's exact position, each passed through m_20874_(true)
                // before being added. A null result from m_20615_ skips that bolt without
                // affecting the rest.
                LightningBolt lightning = EntityType.f_20465_.m_20615_(serverLevel);
                if (lightning != null) {
                    lightning.m_6027_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
                    lightning.m_20874_(true);
                    serverLevel.m_7967_(lightning);
                }
            }

            serverLevel.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_11894_, SoundSource.HOSTILE, 2.0f, 0.3f);
            serverLevel.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_11913_, SoundSource.HOSTILE, 2.0f, 0.8f);

            for (int i = 0; i < 100; i++) {
                // Each of the 100 iterations picks a random angle and a radius of 2 plus 3 times a
                // second draw. A draw of 0.5 gives 3.5 blocks, so the particles fill a ring around
                // the bot at one block up.
                double angle = this.f_19796_.m_188500_() * Math.PI * 2;
                double radius = 2.0 + this.f_19796_.m_188500_() * 3.0;
                double xOff = Math.cos(angle) * radius;
                double zOff = Math.sin(angle) * radius;
                serverLevel.m_8767_(ParticleTypes.f_123756_, pos.f_82479_ + xOff, pos.f_82480_ + 1.0, pos.f_82481_ + zOff, 2, 0.1, 0.3, 0.1, 0.1);
                serverLevel.m_8767_(ParticleTypes.f_123745_, pos.f_82479_ + xOff, pos.f_82480_ + 1.0, pos.f_82481_ + zOff, 3, 0.2, 0.5, 0.2, 0.15);
            }

            // Messages go out only when the current target is a ServerPlayer. A mob target, or no
            // target, gets the effects but no text.
            if (this.m_5448_() instanceof ServerPlayer player) {
                player.m_213846_(Component.m_237113_(
                        "\n§8§l==============================\n" +
                                "§c§l⚠ THE GODLIKE HAS ENTERED BERSERKER MODE ⚠\n" +
                                "§8§l==============================\n"
                ));
                player.m_5661_(Component.m_237113_("§4§l⚠ BERSERKER RAGE ACTIVATED ⚠"), true);

                String[] berserkerTaunts = {
                        "§4§lYOU'VE MADE A GRAVE MISTAKE.",
                        "§c§lNOW YOU FACE MY TRUE POWER!",
                        "§4§lYOUR HOPE ENDS HERE.",
                        "§c§lENOUGH GAMES. TIME TO END THIS!"
                };
                // The index comes from m_188503_ with the array length as its bound, so one of the
                // four lines is chosen. The chosen line and the player are captured by the lambda
                // below.
                String taunt = berserkerTaunts[this.f_19796_.m_188503_(berserkerTaunts.length)];
                // The follow-up taunt is queued through TickScheduler for 20 ticks after the
                // server's current tick count from m_129921_. It is sent when that TickTask runs,
                // even if the bot has died by then.
                TickScheduler.schedule(new TickTask(serverLevel.m_7654_().m_129921_() + 20,
                        () -> player.m_213846_(Component.m_237113_("\n§8[§4§lGODLIKE§8] " + taunt + "\n"))
                ));
            }
        }

        this.m_6593_(Component.m_237113_("§4§l§k||§r §4§l⚠ BERSERKER GODLIKE ⚠§r §4§l§k||§r"));
        this.m_20340_(true);
    }

    @Override
    public boolean m_6060_() {
        return this.isGodlike() || this.isBerserker() || super.m_6060_();
    }

    /**
     * Starts from the Monster attribute builder and passes six attribute values through m_22268_.
     * Spawning code uses the returned builder for this entity type.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22281_, 1.0)
                .m_22268_(Attributes.f_22284_, 0.0)
                .m_22268_(Attributes.f_22277_, 128.0)
                .m_22268_(Attributes.f_22278_, 0.0);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new BotWaterEscapeGoal(this));
        this.f_21345_.m_25352_(0, new BotGoldenAppleGoal(this));
        this.f_21345_.m_25352_(0, new BotSelfHealGoal(this));
        this.f_21345_.m_25352_(0, new BotEnderPearlGoal(this));
        this.f_21345_.m_25352_(0, new BotBlockClutchGoal(this));
        this.f_21345_.m_25352_(0, new BotWaterBucketGoal(this));

        this.f_21345_.m_25352_(1, new BotMeleeAttackGoal(this, 1.2D, false));
        this.f_21345_.m_25352_(1, new BotRangedAttackGoal(this, 1.2D, 20, 15.0f));

        // ENABLE_FAKE_HEALING and ENABLE_FAKE_RETREAT are read once, when goals are registered.
        // Changing either setting later only affects bots created afterwards.
        if (BotConfig.ENABLE_FAKE_HEALING.get()) {
            this.f_21345_.m_25352_(1, new BotFakeHealGoal(this));
        }

        this.f_21345_.m_25352_(2, new BotFishingRodGoal(this));
        this.f_21345_.m_25352_(2, new BotProjectileGoal(this));
        this.f_21345_.m_25352_(2, new BotLavaBucketGoal(this));

        this.f_21345_.m_25352_(2, new BotShieldBlockGoal(this));

        this.f_21345_.m_25352_(3, new BotCombatStrafingGoal(this, 1.0D));
        this.f_21345_.m_25352_(3, new BotBlockTowerGoal(this));
        this.f_21345_.m_25352_(3, new BotDefensiveWallGoal(this));

        if (BotConfig.ENABLE_FAKE_RETREAT.get()) {
            this.f_21345_.m_25352_(3, new BotFakeRetreatGoal(this));
        }

        this.f_21345_.m_25352_(4, new BotPredictiveMovementGoal(this));
        this.f_21345_.m_25352_(4, new BotBlockBridgeGoal(this));
        this.f_21345_.m_25352_(5, new BotHotbarManagementGoal(this));
        this.f_21345_.m_25352_(6, new BotDefensiveBuildGoal(this));

        this.f_21345_.m_25352_(7, new BotWaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(8, new BotLookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(9, new BotRandomLookAroundGoal(this));

        // These three are registered after the idle goals but carry numbers 1, 2 and 5. Where they
        // appear in this method does not decide the number they are given.
        this.f_21345_.m_25352_(1, new BotProtectPlayerGoal(this));
        this.f_21345_.m_25352_(2, new BotFocusFireGoal(this));
        this.f_21345_.m_25352_(5, new BotFollowTeammateGoal(this));

        this.f_21346_.m_25352_(1, new BotHurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new BotTargetSelectorGoal(this));
        this.f_21346_.m_25352_(3, new BotNearestAttackablePlayerGoal(this));
    }

    /**
     * Calls the superclass first, then does everything else only when f_46443_ is false on the
     * level. The godlike effects come before the helper ticks, and the helper ticks come before
     * the combat counter, cooldown and water handling.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();

        if (!this.m_9236_().f_46443_) {
            // The aura runs only on even values of f_19797_. Any modulus check inside
            // spawnGodlikeAura therefore fires only on ticks that are also even.
            if (isGodlike() && f_19797_ % 2 == 0) {
                spawnGodlikeAura();
            }

            // The switch fires once m_21223_ falls below 45% of m_21233_. With m_21233_ at 20,
            // that means once it goes under 9. The isBerserker test keeps it to a single
            // activation.
            if (isGodlike() && !isBerserker() && this.m_21223_() < this.m_21233_() * 0.45f) {
                activateBerserkerMode();
            }

            if (isGodlike() && this.m_5448_() instanceof ServerPlayer player) {
                double distance = this.m_20270_(player);
                float playerHealthPercent = player.m_21223_() / player.m_21233_();

                // All three conditions must hold on a tick that is a multiple of 100: a
                // ServerPlayer target more than 50 away, with a health ratio below 0.35. At 10 of
                // 40 the ratio is 0.25, which qualifies, but at 50 away exactly the distance check
                // fails.
                if (distance > 50 && playerHealthPercent < 0.35f) {
                    if (f_19797_ % 100 == 0) {
                        teleportChasePlayer(player);
                    }
                }
            }

            // While godlike with any target, m_6858_(true) is applied whenever m_20142_ is false
            // and m_20096_ is true. The ambient sound is tried every 80 ticks and plays only when
            // the draw from m_188501_ is below 0.3.
            if (isGodlike() && this.m_5448_() != null) {
                if (!this.m_20142_() && this.m_20096_()) {
                    this.m_6858_(true);
                }
                if (f_19797_ % 80 == 0 && f_19796_.m_188501_() < 0.3f) {
                    this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                            SoundEvents.f_11894_, SoundSource.HOSTILE, 0.5f, 0.6f);
                }
            }

            // The decision unit is evaluated every server tick even without a target. The neural
            // controller is asked to decide and act only when a target exists, and both calls
            // receive the same target.
            decisionUnit.evaluateSituation();
            if (this.m_5448_() != null && neuralAI.shouldUseNeuralAI()) {
                neuralAI.executeAction(neuralAI.decideAction(this.m_5448_()), this.m_5448_());
            }
            trapDetector.tick();
            tauntSystem.tick();
            botChatSystem.tick();

            if (this.m_5448_() != null) {
                combatTicks++;

                // Because combatTicks returns to 0 whenever the target is null, the value 1 fires
                // this opening taunt once per fight. It fires only if the first target is a
                // Player.
                if (combatTicks == 1 && this.m_5448_() instanceof Player player) {
                    tauntSystem.tauntCombatStart(player);
                }

                if (this.m_5448_() instanceof Player player) {
                    float playerHealthPercent = player.m_21223_() / player.m_21233_();
                    float botHealthPercent = this.m_21223_() / this.m_21233_();

                    // The target's ratio is checked every 80 combat ticks and the bot's own every
                    // 100. With the same target and both below 0.3, both taunts land together at
                    // tick 400.
                    if (playerHealthPercent < 0.3f && combatTicks % 80 == 0) {
                        tauntSystem.tauntTargetLowHealth(player);
                    }

                    if (botHealthPercent < 0.3f && combatTicks % 100 == 0) {
                        tauntSystem.tauntBotLowHealth(player);
                    }

                    // This fires only on the exact tick 200 of a fight, at difficulty 6 or below,
                    // with a Player target. If the target at that moment is not a Player, the call
                    // is skipped for the rest of the fight.
                    if (difficultyLevel <= 6 && combatTicks == 200) {
                        botChatSystem.onRespectEnemy();
                    }
                }

                // Periodically check whether the bot has barely moved and try to get it unstuck
                if (combatTicks % 40 == 0) {
                    // The distance is the square root of m_82531_, measured from the position
                    // saved at the previous check. The save happens before the test, so each check
                    // covers the last 40 combat ticks, apart from the first check of a fight as
                    // noted on the field.
                    double distMoved = Math.sqrt(this.m_20182_().m_82531_(stuckCheckPos.f_82479_, stuckCheckPos.f_82480_, stuckCheckPos.f_82481_));
                    stuckCheckPos = this.m_20182_();
                    if (distMoved < 0.5 && this.m_5448_() != null) {
                        double distToTarget = this.m_20270_(this.m_5448_());
                        // In water the failure count goes up immediately. On the ground, 0.6 is
                        // added to vertical velocity and f_19812_ is set. In the air, horizontal
                        // velocity is halved and vertical is kept. In every case, m_21573_ then
                        // gets m_26573_ followed by m_5624_ toward the target at 1.5.
                        if (this.m_20069_()) {
                            stuckCheckFailures++;
                        } else if (this.m_20096_()) {
                            this.m_20256_(this.m_20184_().m_82520_(0, 0.6, 0));
                            this.f_19812_ = true;
                        } else {
                            this.m_20256_(this.m_20184_().m_82542_(0.5, 1.0, 0.5));
                        }
                        this.m_21573_().m_26573_();
                        this.m_21573_().m_5624_(this.m_5448_(), 1.5);

                        // A failure counts only when the bot moved under 0.2 and the target is
                        // more than 5 away. Otherwise the count resets to 0. In water a single
                        // check can add two: moving 0.1 with the target 8 away takes the count
                        // from 1 to 3.
                        if (distMoved < 0.2 && distToTarget > 5.0) {
                            stuckCheckFailures++;
                        } else {
                            stuckCheckFailures = 0;
                        }

                        // This is re-armed on every check that still has 3 or more failures. Since
                        // the counter is decremented later in this same tick, it reaches 0 just
                        // before the next check 40 combat ticks later.
                        if (stuckCheckFailures >= 3 && inventoryManager.hasEnderPearl()) {
                            forceEnderPearlTicks = 40;
                        }

                        // At 5 failures, one block state is placed under the bot with flag 3, but
                        // only when m_60795_ is true for the state already there. The inventory
                        // check only asks whether blocks exist, and nothing here removes one.
                        if (stuckCheckFailures >= 5 && inventoryManager.hasBlocks()) {
                            BlockPos belowPos = this.m_20183_().m_7495_();
                            if (this.m_9236_().m_8055_(belowPos).m_60795_()) {
                                this.m_9236_().m_7731_(belowPos, Blocks.f_50652_.m_49966_(), 3);
                            }
                        }
                    } else {
                        // Moving 0.5 or more since the last check clears the count, so failures
                        // must come from back-to-back checks to accumulate.
                        stuckCheckFailures = 0;
                    }
                }
            } else {
                // Only combatTicks resets here. stuckCheckFailures and stuckCheckPos carry over
                // into the next fight.
                combatTicks = 0;
            }

            if (attackCooldown > 0) attackCooldown--;
            inventoryManager.tick();

            if (forceEnderPearlTicks > 0) forceEnderPearlTicks--;

            // While both m_20069_ and m_5842_ hold, 0.08 is added to vertical velocity every tick,
            // on top of whatever the goals do.
            if (this.m_20069_() && this.m_5842_()) {
                this.m_20256_(this.m_20184_().m_82520_(0, 0.08, 0));
            }

            // Outside water, m_20146_ rises by 4 each server tick for as long as it is below
            // m_6062_.
            if (!this.m_20069_() && this.m_20146_() < this.m_6062_()) {
                this.m_20301_(this.m_20146_() + 4);
            }
        }
    }

    /**
     * m_20282_ simply mirrors m_20069_ on every call. m_6858_ is set true beyond a distance value
     * of 16 or when m_21223_ is below 6, and false under 4. Between 4 and 16 the previous state is
     * kept. Every 20 ticks, m_5624_ toward the target is reissued at 1.2 when m_26571_ holds or
     * m_26572_ does not.
     */
    @Override
    public void m_8107_() {
        super.m_8107_();
        if (this.m_20069_()) {
            this.m_20282_(true);
        } else {
            this.m_20282_(false);
        }
        if (this.m_5448_() != null) {
            double distanceToTarget = this.m_20280_(this.m_5448_());
            if (distanceToTarget > 16.0 || this.m_21223_() < 6.0F) {
                this.m_6858_(true);
            } else if (distanceToTarget < 4.0) {
                this.m_6858_(false);
            }
        }
        if (f_19797_ % 20 == 0) {
            if (this.m_5448_() != null) {
                if (this.m_21573_().m_26571_() || !this.m_21573_().m_26572_()) {
                    this.m_21573_().m_5624_(this.m_5448_(), 1.2D);
                }
            }
        }
    }

    @Nullable
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, @Nullable SpawnGroupData spawnData, @Nullable CompoundTag tag) {
        inventoryManager.initializeStartingInventory();
        return super.m_6518_(level, difficulty, spawnType, spawnData, tag);
    }

    /**
     * Called only on even ticks, so the f_19797_ % 5 branch fires on multiples of 10 and the % 3
     * branches on multiples of 6. Berserker mode adds two random points with radius 0.5 plus half
     * a draw.
     */
    private void spawnGodlikeAura() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            Vec3 pos = this.m_20182_();
            if (isBerserker()) {
                for (int i = 0; i < 2; i++) {
                    double angle = this.f_19796_.m_188500_() * Math.PI * 2;
                    double radius = 0.5 + this.f_19796_.m_188500_() * 0.5;
                    double xOff = Math.cos(angle) * radius;
                    double zOff = Math.sin(angle) * radius;
                    serverLevel.m_8767_(ParticleTypes.f_123756_, pos.f_82479_ + xOff, pos.f_82480_ + 0.5, pos.f_82481_ + zOff, 1, 0.1, 0.2, 0.1, 0.05);
                    serverLevel.m_8767_(ParticleTypes.f_123744_, pos.f_82479_ + xOff, pos.f_82480_ + 0.8, pos.f_82481_ + zOff, 2, 0.1, 0.3, 0.1, 0.05);
                }
                if (f_19797_ % 3 == 0) {
                    serverLevel.m_8767_(ParticleTypes.f_123755_, pos.f_82479_, pos.f_82480_ + 1.5, pos.f_82481_, 1, 0.2, 0.3, 0.2, 0.02);
                }
            }

            // Three particles sit 120 degrees apart on a 0.8 ring whose angle advances 0.1 radian
            // per tick. At tick 10 they are at 1.0, about 3.09 and about 5.19 radians.
            double angle = (f_19797_ * 0.1) % (Math.PI * 2);
            double radius = 0.8;
            for (int i = 0; i < 3; i++) {
                double offsetAngle = angle + (i * Math.PI * 2 / 3);
                double xOff = Math.cos(offsetAngle) * radius;
                double zOff = Math.sin(offsetAngle) * radius;
                serverLevel.m_8767_(ParticleTypes.f_123745_, pos.f_82479_ + xOff, pos.f_82480_ + 0.5, pos.f_82481_ + zOff, 1, 0.05, 0.1, 0.05, 0.01);
            }

            if (f_19797_ % 5 == 0) {
                serverLevel.m_8767_(ParticleTypes.f_123799_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 2, 0.3, 0.3, 0.3, 0.02);
            }

            if (f_19797_ % 3 == 0) {
                serverLevel.m_8767_(ParticleTypes.f_123746_, pos.f_82479_ + (this.f_19796_.m_188500_() - 0.5) * 0.5, pos.f_82480_ + 0.1, pos.f_82481_ + (this.f_19796_.m_188500_() - 0.5) * 0.5, 1, 0, 0.1, 0, 0.05);
            }
        }
    }

    /**
     * Draws 30 points evenly spaced at radius 2, which puts them 12 degrees apart. It also draws a
     * column of 15 bursts 0.5 apart, from the feet up to 7 blocks, and 20 random points at radius
     * 1.5. Only teleportChasePlayer calls it.
     */
    private void spawnSpeakingAura() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            Vec3 pos = this.m_20182_();

            for (int i = 0; i < 30; i++) {
                double angle = (Math.PI * 2) * i / 30;
                double radius = 2.0;
                double xOff = Math.cos(angle) * radius;
                double zOff = Math.sin(angle) * radius;

                serverLevel.m_8767_(ParticleTypes.f_123745_,
                        pos.f_82479_ + xOff, pos.f_82480_ + 1.0, pos.f_82481_ + zOff,
                        3, 0.1, 0.3, 0.1, 0.05);

                serverLevel.m_8767_(ParticleTypes.f_123810_,
                        pos.f_82479_ + xOff, pos.f_82480_ + 1.5, pos.f_82481_ + zOff,
                        1, 0.0, 0.2, 0.0, 0.02);
            }

            for (int y = 0; y < 15; y++) {
                serverLevel.m_8767_(ParticleTypes.f_123809_,
                        pos.f_82479_, pos.f_82480_ + y * 0.5, pos.f_82481_,
                        5, 0.3, 0.0, 0.3, 0.01);
            }

            for (int i = 0; i < 20; i++) {
                double angle = this.f_19796_.m_188500_() * Math.PI * 2;
                double radius = 1.5;
                double xOff = Math.cos(angle) * radius;
                double zOff = Math.sin(angle) * radius;

                serverLevel.m_8767_(ParticleTypes.f_123755_,
                        pos.f_82479_ + xOff, pos.f_82480_ + 0.5, pos.f_82481_ + zOff,
                        1, 0.1, 0.2, 0.1, 0.02);
            }
        }
    }

    /**
     * All sounds, messages and the speaking aura happen at once, while the move itself is queued
     * 15 ticks later. groundPos is captured now, so a player who runs during those 15 ticks finds
     * the bot landing at the old spot.
     */
    private void teleportChasePlayer(ServerPlayer player) {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            Vec3 playerPos = player.m_20182_();
            Vec3 playerLook = player.m_20154_();

            // The point is 3 times the x and z of playerLook, added to the player's position with
            // y unchanged. If that vector has little horizontal length, for example when looking
            // straight up, the point lands almost on the player.
            Vec3 teleportPos = playerPos.m_82520_(playerLook.f_82479_ * 3, 0, playerLook.f_82481_ * 3);

            // The casts to int truncate toward zero, so an x of -2.7 becomes -2, not -3. The y
            // comes from the WORLD_SURFACE heightmap at those truncated coordinates.
            BlockPos groundPos = new BlockPos(
                    (int) teleportPos.f_82479_,
                    serverLevel.m_6924_(Heightmap.Types.WORLD_SURFACE, (int) teleportPos.f_82479_, (int) teleportPos.f_82481_),
                    (int) teleportPos.f_82481_
            );

            spawnSpeakingAura();
            serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_11894_, SoundSource.HOSTILE, 2.0f, 0.3f);
            serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_215762_, SoundSource.HOSTILE, 1.5f, 0.5f);

            player.m_213846_(Component.m_237113_(
                    "\n§8§l==============================\n" +
                            "§8[§4§lGODLIKE§8] §4§lThere is no escape.\n" +
                            "§8§l==============================\n"
            ));
            player.m_5661_(Component.m_237113_("§4§l⚡ THE GODLIKE TELEPORTS BEFORE YOU ⚡"), true);

            TickScheduler.schedule(new TickTask(
                    serverLevel.m_7654_().m_129921_() + 15,
                    () -> {
                        for (int i = 0; i < 3; i++) {
                            LightningBolt lightning = EntityType.f_20465_.m_20615_(serverLevel);
                            if (lightning != null) {
                                // The bolts strike the block's corner coordinates, while the bot
                                // lands at the block centre, 0.5 further in x and z and one block
                                // higher.
                                lightning.m_6027_(groundPos.m_123341_(), groundPos.m_123342_(), groundPos.m_123343_());
                                lightning.m_20874_(true);
                                serverLevel.m_7967_(lightning);
                            }
                        }

                        serverLevel.m_6263_(null, groundPos.m_123341_(), groundPos.m_123342_(), groundPos.m_123343_(),
                                SoundEvents.f_12090_, SoundSource.WEATHER, 2.5f, 1.0f);

                        this.m_6021_(groundPos.m_123341_() + 0.5, groundPos.m_123342_() + 1, groundPos.m_123343_() + 0.5);
                        // The yaw is set to the player's m_146908_ plus 180, read when the task
                        // runs rather than when it was scheduled.
                        this.m_146922_(player.m_146908_() + 180);

                        Vec3 botPos = this.m_20182_();

                        for (int i = 0; i < 50; i++) {
                            double angle = this.f_19796_.m_188500_() * Math.PI * 2;
                            double radius = this.f_19796_.m_188500_() * 2.5;
                            double xOff = Math.cos(angle) * radius;
                            double zOff = Math.sin(angle) * radius;

                            serverLevel.m_8767_(ParticleTypes.f_123744_,
                                    botPos.f_82479_ + xOff, botPos.f_82480_ + 0.5, botPos.f_82481_ + zOff,
                                    3, 0.1, 0.3, 0.1, 0.1);

                            serverLevel.m_8767_(ParticleTypes.f_123756_,
                                    botPos.f_82479_ + xOff, botPos.f_82480_ + 0.3, botPos.f_82481_ + zOff,
                                    1, 0.0, 0.1, 0.0, 0.0);

                            serverLevel.m_8767_(ParticleTypes.f_123745_,
                                    botPos.f_82479_ + xOff, botPos.f_82480_ + 1.0, botPos.f_82481_ + zOff,
                                    2, 0.2, 0.4, 0.2, 0.05);
                        }

                        serverLevel.m_6263_(null, botPos.f_82479_, botPos.f_82480_, botPos.f_82481_,
                                SoundEvents.f_11913_, SoundSource.HOSTILE, 1.5f, 0.8f);
                        serverLevel.m_6263_(null, botPos.f_82479_, botPos.f_82480_, botPos.f_82481_,
                                SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0f, 0.5f);
                    }
            ));
        }
    }

    /**
     * Reads seven config values and derives difficultyLevel from the reaction time alone. For
     * example, 75 ms falls in the 100 band and gives 2, and anything above 200 gives 0. This path
     * never produces 5 to 7, which only a preset or a saved "DifficultyLevel" can set.
     */
    private void loadDifficultySettings() {
        this.reactionTimeMs = BotConfig.REACTION_TIME_MS.get();
        this.accuracyModifier = BotConfig.ACCURACY_MODIFIER.get().floatValue();
        this.aggressionLevel = BotConfig.AGGRESSION_LEVEL.get().floatValue();
        this.enableCombos = BotConfig.ENABLE_COMBO_ATTACKS.get();
        this.enableAnimationCanceling = BotConfig.ENABLE_ANIMATION_CANCELING.get();
        this.enableAdaptiveLearning = BotConfig.ENABLE_ADAPTIVE_LEARNING.get();
        this.weaponSwitchSpeed = BotConfig.WEAPON_SWITCH_SPEED.get();

        // Faster reaction times map to higher difficulty levels
        if (reactionTimeMs <= 10) difficultyLevel = 4;
        else if (reactionTimeMs <= 50) difficultyLevel = 3;
        else if (reactionTimeMs <= 100) difficultyLevel = 2;
        else if (reactionTimeMs <= 200) difficultyLevel = 1;
        else difficultyLevel = 0;
    }

    /**
     * Overwrites all eight tuning fields, including the level, directly from the preset, without
     * going through the reaction-time mapping. The cache is rebuilt only if caching is enabled
     * now; if it is disabled, any earlier cache stays with its old level.
     */
    public void applyDifficultyPreset(BotConfig.DifficultyPreset preset) {
        this.difficultyLevel = preset.level;
        this.reactionTimeMs = preset.reactionTimeMs;
        this.accuracyModifier = (float) preset.accuracy;
        this.aggressionLevel = (float) preset.aggression;
        this.enableCombos = preset.combos;
        this.enableAnimationCanceling = preset.animationCancel;
        this.enableAdaptiveLearning = preset.adaptiveLearning;
        this.weaponSwitchSpeed = preset.switchSpeed;

        if (BotConfig.ENABLE_AI_CACHING.get()) {
            this.aiCache = new BotAICache(difficultyLevel);
        }
        IxraVioMod.LOGGER.info("Applied {} difficulty preset to bot {}", preset.displayName, this.m_19879_());
    }

    public BotInventoryManager getInventoryManager() { return inventoryManager; }
    public BotDecisionUnit getDecisionUnit() { return decisionUnit; }
    public TauntSystem getTauntSystem() { return tauntSystem; }
    public BotChatSystem getBotChatSystem() { return botChatSystem; }
    public TrapDetector getTrapDetector() { return trapDetector; }
    public EscapeStrategy getEscapeStrategy() { return escapeStrategy; }
    public NeuralAIController getNeuralAI() { return neuralAI; }
    public BotAICache getAICache() { return aiCache; }
    public int getDifficultyLevel() { return difficultyLevel; }

    /**
     * Levels 0 to 7 map to fixed labels. Any other value, negative or above 7, is reported as
     * "MEDIUM", the same label as 1.
     */
    public String getDifficulty() {
        String s;
        switch (difficultyLevel) {
            case 0: s = "EASY"; break;
            case 1: s = "MEDIUM"; break;
            case 2: s = "HARD"; break;
            case 3: s = "PRO"; break;
            case 4: s = "EXPERT"; break;
            case 5: s = "MASTER"; break;
            case 6: s = "LEGEND"; break;
            case 7: s = "GODLIKE"; break;
            default: s = "MEDIUM"; break;
        }
        return s;
    }

    /**
     * adjustTicks is ignored. The result is 1.0 when attackCooldown is 0 or less and 0.0
     * otherwise, with nothing in between.
     */
    public float getAttackStrengthScale(float adjustTicks) {
        return attackCooldown <= 0 ? 1.0f : 0.0f;
    }

    public int getBlockCount() { return inventoryManager.getBlockCount(); }
    public boolean hasEnderPearls() { return inventoryManager.hasEnderPearl(); }
    public boolean hasWaterBucket() { return inventoryManager.hasWaterBucket(); }
    public boolean hasLavaBucket() { return inventoryManager.hasLavaBucket(); }
    public boolean hasFishingRod() { return inventoryManager.hasFishingRod(); }
    public boolean hasGoldenApple() { return inventoryManager.hasGoldenApple(); }
    public boolean hasEffects() { return !this.m_21220_().isEmpty(); }
    public int getAttackCooldown() { return attackCooldown; }
    public void setAttackCooldown(int cooldown) { this.attackCooldown = cooldown; }
    public int getCombatTicks() { return combatTicks; }
    public int getReactionTimeMs() { return reactionTimeMs; }
    public float getAccuracyModifier() { return accuracyModifier; }
    public float getAggressionLevel() { return aggressionLevel; }
    public boolean isInCombat() { return combatTicks > 0; }
    public boolean canUseCombos() { return enableCombos; }
    public boolean canCancelAnimations() { return enableAnimationCanceling; }
    public boolean hasAdaptiveLearning() { return enableAdaptiveLearning; }
    public int getWeaponSwitchSpeed() { return weaponSwitchSpeed; }
    public int getComboCounter() { return comboCounter; }
    public void incrementCombo() { this.comboCounter++; }
    public void resetCombo() { this.comboCounter = 0; }
    public int getLastAttackTick() { return lastAttackTick; }
    public void setLastAttackTick(int tick) { this.lastAttackTick = tick; }

    /**
     * Creates a fresh pattern on first lookup and returns the same object afterwards, so callers
     * update it in place.
     */
    public PlayerPattern getPlayerPattern(UUID playerId) {
        return learnedPatterns.computeIfAbsent(playerId, k -> new PlayerPattern());
    }

    public boolean isMatchActive() { return matchActive; }
    public void setMatchActive(boolean active) { this.matchActive = active; }
    /**
     * The window lasts until the counter ticks down to 0 or clearForceEnderPearl is called.
     */
    public boolean shouldForceEnderPearl() { return forceEnderPearlTicks > 0; }
    public void clearForceEnderPearl() { this.forceEnderPearlTicks = 0; }

    /**
     * The superclass decides whether damage landed. Every reaction below runs only when it
     * returned true and f_46443_ is false. Godlike bots add a sound and 18 particles. Below 30% of
     * m_21233_, a taunt plays only when a draw is under 0.15 and m_7639_ of the source is a
     * ServerPlayer.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean wasHurt = super.m_6469_(source, amount);
        if (wasHurt && !this.m_9236_().f_46443_) {
            if (isGodlike() && this.m_9236_() instanceof ServerLevel serverLevel) {
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        SoundEvents.f_11895_, SoundSource.HOSTILE, 1.0f, 0.6f);
                Vec3 pos = this.m_20182_();
                serverLevel.m_8767_(ParticleTypes.f_123745_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 10, 0.3, 0.5, 0.3, 0.1);
                serverLevel.m_8767_(ParticleTypes.f_123799_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 8, 0.4, 0.6, 0.4, 0.05);

                if (this.m_21223_() < this.m_21233_() * 0.3f && f_19796_.m_188501_() < 0.15f) {
                    String[] taunts = {"§4§oYou'll need more than that...", "§c§oPathetic.", "§4§oIs that your best?", "§c§l*laughs menacingly*"};
                    String taunt = taunts[f_19796_.m_188503_(taunts.length)];
                    if (source.m_7639_() instanceof ServerPlayer player) {
                        player.m_5661_(Component.m_237113_("§8[§4GODLIKE§8] " + taunt), true);
                    }
                }
            }
            // The decision unit and the neural controller hear about every landed hit, godlike or
            // not. The neural controller gets the raw amount passed in.
            decisionUnit.onTakeDamage();
            neuralAI.recordDamageTaken(amount);
            if (difficultyLevel <= 6) {
                botChatSystem.onTakingDamage();
            }
        }
        return wasHurt;
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("ReactionTime")) {
            reactionTimeMs = tag.m_128451_("ReactionTime");
        }
        if (tag.m_128441_("Accuracy")) {
            accuracyModifier = tag.m_128457_("Accuracy");
        }
        if (tag.m_128441_("Aggression")) {
            aggressionLevel = tag.m_128457_("Aggression");
        }
        if (tag.m_128441_("EnableCombos")) {
            enableCombos = tag.m_128471_("EnableCombos");
        }
        if (tag.m_128441_("EnableAnimCancel")) {
            enableAnimationCanceling = tag.m_128471_("EnableAnimCancel");
        }
        if (tag.m_128441_("EnableAdaptive")) {
            enableAdaptiveLearning = tag.m_128471_("EnableAdaptive");
        }
        if (tag.m_128441_("Team")) {
            // The team is stored by enum name in the save override and turned back into a value
            // through BotTeam.fromName.
            team = BotTeam.fromName(tag.m_128461_("Team"));
        }
        if (tag.m_128441_("LastStand")) {
            lastStandActive = tag.m_128471_("LastStand");
        }
        if (tag.m_128441_("NeuralAI")) {
            neuralAI.load(tag.m_128469_("NeuralAI"));
        }
        if (tag.m_128441_("DifficultyLevel")) {
            difficultyLevel = tag.m_128451_("DifficultyLevel");
        }
        if (tag.m_128441_("WeaponSwitchSpeed")) {
            weaponSwitchSpeed = tag.m_128451_("WeaponSwitchSpeed");
        }
        if (tag.m_128441_("Godlike")) {
            this.f_19804_.m_135381_(IS_GODLIKE, tag.m_128471_("Godlike"));
        }
        if (tag.m_128441_("Berserker")) {
            this.f_19804_.m_135381_(IS_BERSERKER, tag.m_128471_("Berserker"));
        }
        if (tag.m_128441_("BotName")) {
            botName = tag.m_128461_("BotName");
        }
        if (tag.m_128441_("SkinVariant")) {
            skinVariant = tag.m_128451_("SkinVariant");
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("ReactionTime", reactionTimeMs);
        tag.m_128350_("Accuracy", accuracyModifier);
        tag.m_128350_("Aggression", aggressionLevel);
        tag.m_128379_("EnableCombos", enableCombos);
        tag.m_128379_("EnableAnimCancel", enableAnimationCanceling);
        tag.m_128379_("EnableAdaptive", enableAdaptiveLearning);
        tag.m_128359_("Team", team.name());
        tag.m_128379_("LastStand", lastStandActive);
        tag.m_128365_("NeuralAI", neuralAI.save());
        tag.m_128405_("DifficultyLevel", difficultyLevel);
        tag.m_128405_("WeaponSwitchSpeed", weaponSwitchSpeed);
        tag.m_128379_("Godlike", isGodlike());
        tag.m_128379_("Berserker", isBerserker());
        tag.m_128359_("BotName", botName);
        tag.m_128405_("SkinVariant", skinVariant);
    }

    /**
     * Tracks one player's hit and miss counts, a running mean of the distances passed to either
     * record method, and a strafe direction that the class only stores.
     */
    public static class PlayerPattern {
        private int totalHits = 0;
        private int totalMisses = 0;
        private double averageDistance = 0;
        /**
         * Starts at 1. The setter stores any int, so callers decide what the values mean.
         */
        private int strafeDirection = 1;

        public void recordHit(double distance) {
            totalHits++;
            updateAverageDistance(distance);
        }

        public void recordMiss(double distance) {
            totalMisses++;
            updateAverageDistance(distance);
        }

        /**
         * Called right after a counter is incremented, so total is at least 1 and the division is
         * always defined. From a mean of 4.0 over three samples, a new 8.0 gives (4.0 * 3 + 8.0) /
         * 4 = 5.0.
         */
        private void updateAverageDistance(double distance) {
            int total = totalHits + totalMisses;
            averageDistance = (averageDistance * (total - 1) + distance) / total;
        }

        public double getHitRate() {
            int total = totalHits + totalMisses;
            // With no hits or misses recorded, the rate is 0.5 instead of a division by zero.
            // Three hits and one miss give 0.75.
            return total > 0 ? (double) totalHits / total : 0.5;
        }

        public double getAverageDistance() {
            return averageDistance;
        }

        public int getStrafeDirection() {
            return strafeDirection;
        }

        public void setStrafeDirection(int direction) {
            this.strafeDirection = direction;
        }
    }
}
