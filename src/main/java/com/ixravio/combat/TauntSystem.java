/*
 * Sends taunt messages from a godlike bot to a player target when combat events happen, and spawns
 * a particle burst at the bot each time. Each public taunt method first checks that the bot is
 * godlike. Most then check a shared cooldown, and some roll a random chance. The method then picks
 * a random line from one fixed array and hands it to sendGodlikeTaunt, which messages the player
 * and spawns the particles. Cooldowns only count down when tick() is called, so the owner must
 * call it regularly or taunting stops for good after the first one.
 */
package com.ixravio.combat;

import com.ixravio.entity.EntityIxraVio;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

public class TauntSystem {
    
    /**
     * Owning bot: supplies the godlike check, the random source, the world and the position used
     * for particles.
     */
    private final EntityIxraVio bot;
    /**
     * Random source taken once from the bot at construction; every chance roll, line pick and
     * particle angle draws from it.
     */
    private final RandomSource random;
    /**
     * General cooldown, counted in tick() calls, shared by every taunt except kill taunts; a value
     * above zero blocks the taunt methods that check it.
     */
    private int tauntCooldown = 0;
    /**
     * Separate cooldown checked and set only by tauntKill, so kill taunts can fire while the
     * general cooldown is running and do not extend it.
     */
    private int killTauntCooldown = 0;
    
    // ===== GODLIKE ONLY TAUNTS =====
    
    private static final String[] GODLIKE_ENTRANCE_TAUNTS = {
        "§4§l§kI§r §4§lYOU DARE CHALLENGE ME?§r §4§l§kI§r",
        "§4§l§kI§r §4§lANOTHER SOUL FOR MY COLLECTION§r §4§l§kI§r",
        "§4§l§kI§r §4§lYOU WILL KNOW SUFFERING§r §4§l§kI§r",
        "§4§l§kI§r §4§lI'VE BEEN WAITING FOR THIS§r §4§l§kI§r",
        "§4§l§kI§r §4§lPREPARE TO MEET YOUR END§r §4§l§kI§r",
        "§4§l§kI§r §4§lYOU CANNOT ESCAPE WHAT IS COMING§r §4§l§kI§r",
        "§4§l§kI§r §4§lI AM THE STORM THAT IS APPROACHING§r §4§l§kI§r",
        "§4§l§kI§r §4§lYOUR FATE WAS SEALED THE MOMENT YOU SPAWNED ME§r §4§l§kI§r"
    };
    
    /**
     * Line pools: each method indexes its own array with a random value bounded by that array's
     * length, so lines can be added or removed freely as long as no array is left empty.
     */
    private static final String[] GODLIKE_HIT_TAUNTS = {
        "§4§lFEEL THAT?",
        "§4§lTOO SLOW, MORTAL.",
        "§4§lPATHETIC.",
        "§4§lIS THAT ALL THE RESISTANCE YOU CAN MUSTER?",
        "§4§lYOU'RE ALREADY DEAD. YOU JUST DON'T KNOW IT.",
        "§4§lEVERY HIT BRINGS YOU CLOSER TO THE VOID.",
        "§4§lDO YOU FEEL YOUR HP DRAINING?",
        "§4§lI COULD DO THIS WITH MY EYES CLOSED."
    };
    
    private static final String[] GODLIKE_COMBO_TAUNTS = {
        "§4§l§kI§r §4§lUNSTOPPABLE!§r §4§l§kI§r",
        "§4§lCOMBO'D INTO OBLIVION!",
        "§4§lYOU CAN'T ESCAPE MY CHAINS!",
        "§4§lDANCE, PUPPET!",
        "§4§lSEE? RESISTANCE IS FUTILE.",
        "§4§l§kI§r §4§lPERFECT EXECUTION§r §4§l§kI§r",
        "§4§lLOCKED DOWN. NOWHERE TO RUN.",
        "§4§lLIKE A FLY CAUGHT IN A WEB."
    };
    
    private static final String[] GODLIKE_FINISHING_TAUNTS = {
        "§4§l§kI§r §4§lYOUR END IS HERE!§r §4§l§kI§r",
        "§4§lSAY YOUR LAST WORDS.",
        "§4§lTHIS ENDS NOW.",
        "§4§lKNEEL BEFORE OBLIVION.",
        "§4§lDO YOU SEE THE DARKNESS CLOSING IN?",
        "§4§l§kI§r §4§lGAME. SET. MATCH.§r §4§l§kI§r",
        "§4§lFINISHING BLOW INCOMING.",
        "§4§lMERCY? I DON'T KNOW THAT WORD.",
        "§4§lYOU FOUGHT WELL. IT WASN'T ENOUGH.",
        "§4§l§kI§r §4§lDEATH COMES FOR YOU§r §4§l§kI§r"
    };
    
    private static final String[] GODLIKE_WOUNDED_TAUNTS = {
        "§4§l§kI§r §4§lYOU DARE WOUND ME?!§r §4§l§kI§r",
        "§4§lIMPRESSIVE... BUT INSUFFICIENT.",
        "§4§lYOU'LL REGRET MAKING ME BLEED.",
        "§4§lNOW YOU'VE MADE ME ANGRY.",
        "§4§l§kI§r §4§lBERSERKER MODE... ENGAGED§r §4§l§kI§r",
        "§4§lIS THAT HOPE I SEE IN YOUR EYES? PATHETIC.",
        "§4§lPAIN ONLY MAKES ME STRONGER.",
        "§4§lYOU THINK DAMAGE MATTERS? I AM INFINITE.",
        "§4§lTHAT ACTUALLY HURT. YOU'LL PAY FOR IT TENFOLD."
    };
    
    private static final String[] GODLIKE_DODGE_TAUNTS = {
        "§4§lPATHETIC AIM.",
        "§4§lI SAW THAT COMING FROM A MILE AWAY.",
        "§4§lTRY AGAIN. AND AGAIN. YOU'LL NEVER HIT ME.",
        "§4§lWAS THAT SUPPOSED TO CONNECT?",
        "§4§l§kI§r §4§lNOT EVEN CLOSE§r §4§l§kI§r",
        "§4§lYOU SWING LIKE A ZOMBIE.",
        "§4§lI DODGED THAT ON INSTINCT ALONE.",
        "§4§lYOUR ATTACKS ARE LIKE WHISPERS IN THE WIND."
    };
    
    private static final String[] GODLIKE_KILL_TAUNTS = {
        "§4§l§kI§r §4§lBOW BEFORE THE GODLIKE!§r §4§l§kI§r",
        "§4§l§kI§r §4§lANOTHER ONE FALLS§r §4§l§kI§r",
        "§4§lAS EXPECTED. PERFECTION PREVAILS.",
        "§4§lDID YOU REALLY THINK YOU HAD A CHANCE?",
        "§4§l§kI§r §4§lFLAWLESS VICTORY§r §4§l§kI§r",
        "§4§lCOME BACK WHEN YOU'VE GOTTEN STRONGER. YOU WON'T.",
        "§4§lYOU WERE MERE PRACTICE.",
        "§4§l§kI§r §4§lI AM INEVITABLE. I AM ETERNAL.§r §4§l§kI§r",
        "§4§lREST NOW. YOUR SUFFERING IS OVER... FOR NOW.",
        "§4§lIS THAT RAGE I SEE? GOOD. COME AGAIN."
    };
    
    private static final String[] GODLIKE_WTAP_TAUNTS = {
        "§4§lW-TAPPED!",
        "§4§lFEEL THAT KNOCKBACK?",
        "§4§lFLYING LESSONS ARE FREE TODAY.",
        "§4§lSENT YOU TO THE STRATOSPHERE."
    };
    
    private static final String[] GODLIKE_STAP_TAUNTS = {
        "§4§lS-TAPPED. TOO EASY.",
        "§4§lDODGED AND COUNTERED.",
        "§4§lYOUR TIMING IS AMATEUR HOUR.",
        "§4§lREAD YOU LIKE A BOOK."
    };
    
    private static final String[] GODLIKE_CRIT_TAUNTS = {
        "§4§l§kI§r §4§lCRITICAL DEVASTATION§r §4§l§kI§r",
        "§4§lPERFECT CRIT. AS ALWAYS.",
        "§4§lDID THAT HURT? GOOD.",
        "§4§lSKILL DIFF."
    };
    
    private static final String[] GODLIKE_PEARL_TAUNTS = {
        "§4§lYOU CAN'T RUN FROM ME.",
        "§4§lDISTANCE MEANS NOTHING.",
        "§4§l§kI§r §4§lI AM EVERYWHERE§r §4§l§kI§r"
    };
    
    private static final String[] GODLIKE_CHASE_TAUNTS = {
        "§4§lRUNNING? HOW PREDICTABLE.",
        "§4§lTHERE IS NO ESCAPE.",
        "§4§l§kI§r §4§lYOU CANNOT OUTRUN FATE§r §4§l§kI§r",
        "§4§lCOWARDICE WON'T SAVE YOU.",
        "§4§lTHE HUNT MAKES IT MORE FUN.",
        "§4§lRUN, LITTLE MOUSE. I ENJOY THE CHASE."
    };
    
    /**
     * Used by tauntBerserker, which skips the cooldown check, so these lines always go out for a
     * godlike bot with a server player target.
     */
    private static final String[] BERSERKER_TAUNTS = {
        "§4§l§kI§r §4§lENOUGH GAMES. TIME TO END THIS!§r §4§l§kI§r",
        "§4§l§kI§r §4§lYOU'VE AWAKENED SOMETHING TERRIBLE§r §4§l§kI§r",
        "§4§l§kI§r §4§lBERSERKER RAGE... UNLIMITED POWER!§r §4§l§kI§r",
        "§4§l§kI§r §4§lNOW YOU FACE MY TRUE FORM§r §4§l§kI§r"
    };
    
    private static final String[] GODLIKE_MULTI_KILL_TAUNTS = {
        "§4§l§kI§r §4§lIS THAT ALL YOU'VE GOT? SEND MORE!§r §4§l§kI§r",
        "§4§lNUMBERS MEAN NOTHING AGAINST PERFECTION.",
        "§4§l§kI§r §4§lI COULD TAKE ON A HUNDRED OF YOU§r §4§l§kI§r",
        "§4§lONE DOWN. WHO'S NEXT?"
    };

    /**
     * Holds the bot reference and takes its random source.
     */
    public TauntSystem(EntityIxraVio bot) {
        this.bot = bot;
        this.random = bot.m_217043_();
    }
    
    /**
     * Decrements both cooldowns by one per call and stops at zero; for example, after a combo
     * taunt sets 120, the next general taunt needs 120 more calls.
     */
    public void tick() {
        if (tauntCooldown > 0) tauntCooldown--;
        if (killTauntCooldown > 0) killTauntCooldown--;
    }

    /**
     * The only gate shared by all taunts: a bot that is not godlike never taunts and never changes
     * either cooldown.
     */
    private boolean canTaunt() {
        return bot.isGodlike();
    }

    /**
     * Ignores the current cooldown and always overwrites it with 200, so an entrance taunt also
     * silences other taunts for 200 ticks even if a shorter cooldown was running.
     */
    public void tauntCombatStart(Player target) {
        if (!canTaunt()) return;
        // Targets that are not ServerPlayer instances get nothing, and the cooldown is left
        // untouched, so a later call can still fire.
        if (target instanceof ServerPlayer serverPlayer) {
            String taunt = GODLIKE_ENTRANCE_TAUNTS[random.m_188503_(GODLIKE_ENTRANCE_TAUNTS.length)];
            sendGodlikeTaunt(serverPlayer, taunt);
            tauntCooldown = 200;
        }
    }

    /**
     * On a hit dealt, only random draws at or below 0.25 go on; a draw of 0.3 returns early
     * without setting the cooldown.
     */
    public void tauntDamageDealt(Player target) {
        if (!canTaunt()) return;
        if (tauntCooldown > 0) return;
        if (random.m_188501_() > 0.25f) return;
        
        if (target instanceof ServerPlayer serverPlayer) {
            String taunt = GODLIKE_HIT_TAUNTS[random.m_188503_(GODLIKE_HIT_TAUNTS.length)];
            sendGodlikeTaunt(serverPlayer, taunt);
            tauntCooldown = 140;
        }
    }

    /**
     * Has no random roll: every combo call made while the cooldown is zero sends a line.
     */
    public void tauntCombo(Player target) {
        if (!canTaunt()) return;
        if (tauntCooldown > 0) return;
        
        if (target instanceof ServerPlayer serverPlayer) {
            String taunt = GODLIKE_COMBO_TAUNTS[random.m_188503_(GODLIKE_COMBO_TAUNTS.length)];
            sendGodlikeTaunt(serverPlayer, taunt);
            tauntCooldown = 120;
        }
    }

    /**
     * Passes on draws at or below 0.5 and sets the shortest general cooldown, 100, together with
     * the W-tap and S-tap taunts.
     */
    public void tauntTargetLowHealth(Player target) {
        if (!canTaunt()) return;
        if (tauntCooldown > 0) return;
        if (random.m_188501_() > 0.5f) return;
        
        if (target instanceof ServerPlayer serverPlayer) {
            String taunt = GODLIKE_FINISHING_TAUNTS[random.m_188503_(GODLIKE_FINISHING_TAUNTS.length)];
            sendGodlikeTaunt(serverPlayer, taunt);
            tauntCooldown = 100;
        }
    }

    /**
     * Has no chance roll and sets 180, one of the longer cooldowns, which keeps this taunt from
     * being followed quickly by hit or dodge lines.
     */
    public void tauntBotLowHealth(Player target) {
        if (!canTaunt()) return;
        if (tauntCooldown > 0) return;
        
        if (target instanceof ServerPlayer serverPlayer) {
            String taunt = GODLIKE_WOUNDED_TAUNTS[random.m_188503_(GODLIKE_WOUNDED_TAUNTS.length)];
            sendGodlikeTaunt(serverPlayer, taunt);
            tauntCooldown = 180;
        }
    }

    /**
     * Dodge lines pass on draws at or below 0.35.
     */
    public void tauntDodge(Player target) {
        if (!canTaunt()) return;
        if (tauntCooldown > 0) return;
        if (random.m_188501_() > 0.35f) return;
        
        if (target instanceof ServerPlayer serverPlayer) {
            String taunt = GODLIKE_DODGE_TAUNTS[random.m_188503_(GODLIKE_DODGE_TAUNTS.length)];
            sendGodlikeTaunt(serverPlayer, taunt);
            tauntCooldown = 120;
        }
    }

    /**
     * Uses only killTauntCooldown, so a pending general cooldown does not stop it; after firing,
     * another kill taunt needs 400 tick() calls.
     */
    public void tauntKill(Player target) {
        if (!canTaunt()) return;
        if (killTauntCooldown > 0) return;
        
        if (target instanceof ServerPlayer serverPlayer) {
            String taunt = GODLIKE_KILL_TAUNTS[random.m_188503_(GODLIKE_KILL_TAUNTS.length)];
            sendGodlikeTaunt(serverPlayer, taunt);
            killTauntCooldown = 400;
        }
    }

    /**
     * W-tap and S-tap share the same 0.4 threshold and 100 cooldown, and each one blocks the other
     * through the shared field.
     */
    public void tauntWTap(Player target) {
        if (!canTaunt()) return;
        if (tauntCooldown > 0) return;
        if (random.m_188501_() > 0.4f) return;
        
        if (target instanceof ServerPlayer serverPlayer) {
            String taunt = GODLIKE_WTAP_TAUNTS[random.m_188503_(GODLIKE_WTAP_TAUNTS.length)];
            sendGodlikeTaunt(serverPlayer, taunt);
            tauntCooldown = 100;
        }
    }

    public void tauntSTap(Player target) {
        if (!canTaunt()) return;
        if (tauntCooldown > 0) return;
        if (random.m_188501_() > 0.4f) return;
        
        if (target instanceof ServerPlayer serverPlayer) {
            String taunt = GODLIKE_STAP_TAUNTS[random.m_188503_(GODLIKE_STAP_TAUNTS.length)];
            sendGodlikeTaunt(serverPlayer, taunt);
            tauntCooldown = 100;
        }
    }

    /**
     * Critical hits pass on draws at or below 0.30 and set a 120 cooldown.
     */
    public void tauntCritical(Player target) {
        if (!canTaunt()) return;
        if (tauntCooldown > 0) return;
        if (random.m_188501_() > 0.30f) return;
        
        if (target instanceof ServerPlayer serverPlayer) {
            String taunt = GODLIKE_CRIT_TAUNTS[random.m_188503_(GODLIKE_CRIT_TAUNTS.length)];
            sendGodlikeTaunt(serverPlayer, taunt);
            tauntCooldown = 120;
        }
    }

    /**
     * No chance roll, so each pearl event with the cooldown at zero taunts.
     */
    public void tauntPearl(Player target) {
        if (!canTaunt()) return;
        if (tauntCooldown > 0) return;
        
        if (target instanceof ServerPlayer serverPlayer) {
            String taunt = GODLIKE_PEARL_TAUNTS[random.m_188503_(GODLIKE_PEARL_TAUNTS.length)];
            sendGodlikeTaunt(serverPlayer, taunt);
            tauntCooldown = 140;
        }
    }

    /**
     * Passes on half the range of draws, at or below 0.50, but sets 200, so a successful chase
     * taunt locks out the other general taunts for as long as an entrance taunt does.
     */
    public void tauntChase(Player target) {
        if (!canTaunt()) return;
        if (tauntCooldown > 0) return;
        if (random.m_188501_() > 0.50f) return;
        
        if (target instanceof ServerPlayer serverPlayer) {
            String taunt = GODLIKE_CHASE_TAUNTS[random.m_188503_(GODLIKE_CHASE_TAUNTS.length)];
            sendGodlikeTaunt(serverPlayer, taunt);
            tauntCooldown = 200;
        }
    }

    /**
     * Like the entrance taunt, it skips the cooldown check and forces the cooldown to 200.
     */
    public void tauntBerserker(Player target) {
        if (!canTaunt()) return;
        if (target instanceof ServerPlayer serverPlayer) {
            String taunt = BERSERKER_TAUNTS[random.m_188503_(BERSERKER_TAUNTS.length)];
            sendGodlikeTaunt(serverPlayer, taunt);
            tauntCooldown = 200;
        }
    }

    /**
     * Unlike tauntKill, this checks and sets the general cooldown rather than killTauntCooldown.
     */
    public void tauntMultiKill(Player target) {
        if (!canTaunt()) return;
        if (tauntCooldown > 0) return;
        
        if (target instanceof ServerPlayer serverPlayer) {
            String taunt = GODLIKE_MULTI_KILL_TAUNTS[random.m_188503_(GODLIKE_MULTI_KILL_TAUNTS.length)];
            sendGodlikeTaunt(serverPlayer, taunt);
            tauntCooldown = 200;
        }
    }

    /**
     * Sends the taunt twice: first with the bracketed label prefix, then bare with the flag true.
     * Particles follow only when the bot's level is a ServerLevel.
     */
    private void sendGodlikeTaunt(ServerPlayer player, String taunt) {
        String botName = "§4§l⚡ GODLIKE ⚡";
        
        player.m_213846_(Component.m_237113_("§8[" + botName + "§8] §r" + taunt));
        player.m_5661_(Component.m_237113_(taunt), true);
        
        if (bot.m_9236_() instanceof ServerLevel serverLevel) {
            spawnGodlikeTauntParticles(serverLevel);
        }
    }
    
    /**
     * The burst is centred 1.5 blocks above the bot's position. The ring's 12 emit points each get
     * a random angle, so they are not evenly spaced and can bunch together.
     */
    private void spawnGodlikeTauntParticles(ServerLevel level) {
        double x = bot.m_20185_();
        double y = bot.m_20186_() + 1.5;
        double z = bot.m_20189_();
        
        // Ring of particles around the bot's head
        for (int i = 0; i < 12; i++) {
            // A random fraction of a full circle; an angle of π/2 gives an offset of (0, 1), so
            // the point sits one block away along z.
            double angle = random.m_188500_() * Math.PI * 2;
            double radius = 1.0;
            double xOff = Math.cos(angle) * radius;
            double zOff = Math.sin(angle) * radius;
            // Each ring point spawns 2 particles with a small spread (0.1 horizontal, 0.2
            // vertical), keeping the ring outline tight.
            level.m_8767_(ParticleTypes.f_123745_, x + xOff, y, z + zOff, 2, 0.1, 0.2, 0.1, 0.05);
        }
        
        // Two central bursts, 0.5 and 0.3 above the ring height, with wider spreads than the ring.
        level.m_8767_(ParticleTypes.f_123755_, x, y + 0.5, z, 5, 0.3, 0.3, 0.3, 0.02);
        level.m_8767_(ParticleTypes.f_123809_, x, y + 0.3, z, 8, 0.5, 0.5, 0.5, 0.1);
    }
}
