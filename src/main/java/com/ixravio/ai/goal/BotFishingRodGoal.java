package com.ixravio.ai.goal;

import com.ixravio.ai.BotDecisionUnit;
import com.ixravio.entity.EntityIxraVio;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Fishing Rod Goal - Advanced combo feature
 * 
 * Sequence: Cast Rod -> Hook Enemy -> Pull -> Switch to Weapon -> Combo Attack!
 * 
 * Requirements:
 * - Fishing Rod in inventory
 * - Enemy within 3-10 blocks
 * - Decision unit picks the rod action
 * 
 * Execution phases:
 * 1. CAST: Throw fishing rod
 * 2. HOOK: Wait for enemy hook
 * 3. PULL: Reel in to pull enemy toward bot
 * 4. SWITCH: Change to melee weapon
 * 5. COMBO: Chase the enemy for a short time
 */
public class BotFishingRodGoal extends Goal {
    private final EntityIxraVio bot;
    private LivingEntity target;
    
    /**
     * Per-attempt tick budget: set to 60 at start and reduced by one per tick. Reaching 0 stops
     * the attempt in any state.
     */
    private int rodCooldown = 0;
    /**
     * Counted down only on calls to m_8036_, before the decision unit is asked.
     */
    private int globalCooldown = 0;
    
    private enum RodState {
        IDLE,
        SWITCHING_TO_ROD,
        THROWING,
        WAITING_FOR_HOOK,
        REELING,
        SWITCHING_TO_WEAPON,
        COMBO_ATTACK
    }
    private RodState state = RodState.IDLE;
    private int stateTimer = 0;
    private int hookFlightTicks = 0;
    private static final int MAX_HOOK_FLIGHT = 15;
    
    public BotFishingRodGoal(EntityIxraVio bot) {
        this.bot = bot;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }
    
    @Override
    public boolean m_8036_() {
        if (!bot.isMatchActive()) return false;
        
        // Check global cooldown
        if (globalCooldown > 0) {
            globalCooldown--;
            return false;
        }
        
        // Check if decision unit suggests rod action
        BotDecisionUnit.BotAction action = bot.getDecisionUnit().getOptimalAction();
        if (action != BotDecisionUnit.BotAction.USE_FISHING_ROD) return false;
        
        target = bot.m_5448_();
        if (target == null || !target.m_6084_()) return false;
        
        // Check if rod is available
        if (!bot.getInventoryManager().hasFishingRod()) return false;
        
        // Check distance - best at 3-10
        double distance = bot.m_20270_(target);
        // Both ends are inclusive.
        return distance >= 3 && distance <= 10;
    }
    
    @Override
    public boolean m_8045_() {
        // After m_8041_, state is IDLE, rodCooldown is 0 and target is null, so this returns
        // false.
        return target != null && target.m_6084_() && 
               (state != RodState.IDLE || rodCooldown > 0);
    }
    
    @Override
    public void m_8056_() {
        state = RodState.SWITCHING_TO_ROD;
        stateTimer = 0;
        hookFlightTicks = 0;
        // All phases share these 60 ticks, so a long hook wait leaves less time for the combo.
        rodCooldown = 60; // 3 seconds max
    }
    
    @Override
    public void m_8037_() {
        if (target == null || !target.m_6084_()) {
            this.m_8041_();
            return;
        }
        
        // Look at target constantly
        bot.m_21563_().m_24960_(target, 180, 90);
        
        rodCooldown--;
        stateTimer++;
        
        // Checked before the state switch, so the tick that uses up the budget does no state work.
        if (rodCooldown <= 0) {
            m_8041_();
            return;
        }
        
        // Read once per tick before the switch. REELING measures again on its own.
        double distance = bot.m_20270_(target);
        
        switch (state) {
            case SWITCHING_TO_ROD:
                // Switching and advancing happen on the same tick. stateTimer is 1 on the next
                // tick, so THROWING swings on the second tick after this one.
                if (bot.getInventoryManager().switchToFishingRod()) {
                    state = RodState.THROWING;
                    stateTimer = 0;
                } else {
                    m_8041_(); // No rod
                }
                break;
                
            case THROWING:
                // Wait 2 ticks for item switch animation
                if (stateTimer >= 2) {
                    // Swing the rod
                    ItemStack rodStack = bot.m_21205_();
                    // Stops if the main hand does not hold a rod by now, instead of swinging
                    // another item.
                    if (rodStack.m_41720_() instanceof FishingRodItem) {
                        bot.m_21011_(InteractionHand.MAIN_HAND, true);
                        state = RodState.WAITING_FOR_HOOK;
                        stateTimer = 0;
                        hookFlightTicks = 0;
                    } else {
                        m_8041_();
                    }
                }
                break;
                
            case WAITING_FOR_HOOK:
                // Track how long hook has been flying
                hookFlightTicks++;
                
                // Estimate hook flight time based on distance
                int expectedFlightTicks = (int)(distance / 1.5); // velocity ~1.5 blocks/tick
                // Recomputed every tick from the current distance: 9 blocks gives 6 ticks, and 3
                // blocks gives 2, which is raised to 3.
                expectedFlightTicks = Math.max(3, Math.min(expectedFlightTicks, MAX_HOOK_FLIGHT));
                
                if (hookFlightTicks >= expectedFlightTicks) {
                    // Assume hook likely attached at this point
                    state = RodState.REELING;
                    stateTimer = 0;
                }
                
                // Fallback if the hook has been flying too long
                if (hookFlightTicks > MAX_HOOK_FLIGHT) {
                    state = RodState.REELING; // Try reeling anyway (may catch)
                    stateTimer = 0;
                }
                
                // Move toward target while waiting
                if (distance > 3.5) {
                    bot.m_21573_().m_5624_(target, 1.15);
                    bot.m_6858_(true);
                }
                break;
                
            case REELING:
                // Swing again to reel
                bot.m_21011_(InteractionHand.MAIN_HAND, true);
                
                // If player pulled, they'll be close-ish
                if (target != null && bot.m_20270_(target) < 10) {
                    // Apply velocity toward bot to approximate pulling
                    Vec3 pullDir = bot.m_20182_().m_82546_(target.m_20182_()).m_82541_();
                    double pullStrength = 0.4;
                    target.m_20256_(
                        target.m_20184_().m_82520_(
                            pullDir.f_82479_ * pullStrength, 
                            0.15, 
                            pullDir.f_82481_ * pullStrength
                        )
                    );
                    target.f_19864_ = true;
                }
                
                state = RodState.SWITCHING_TO_WEAPON;
                stateTimer = 0;
                break;
                
            case SWITCHING_TO_WEAPON:
                // REELING leaves stateTimer at 0 and each tick increments it first, so this state
                // passes on its first tick and the switch is called once.
                bot.getInventoryManager().switchToBestMeleeWeapon();
                if (stateTimer >= 1) { // 1 tick delay
                    state = RodState.COMBO_ATTACK;
                    stateTimer = 0;
                }
                break;
                
            case COMBO_ATTACK:
                // Aggressively chase target
                if (distance > 1.5) {
                    bot.m_21573_().m_5624_(target, 1.3);
                    bot.m_6858_(true);
                }
                
                // End combo after 10 ticks
                if (stateTimer >= 10) {
                    // The combo ends on its 10th tick, unless the 60-tick budget runs out first.
                    m_8041_();
                }
                break;
                
            default:
                m_8041_();
                break;
        }
    }
    
    @Override
    public void m_8041_() {
        // Switch back to best weapon
        bot.getInventoryManager().switchToBestMeleeWeapon();
        
        state = RodState.IDLE;
        // Zeroing this and clearing target makes m_8045_ return false.
        rodCooldown = 0;
        hookFlightTicks = 0;
        stateTimer = 0;
        target = null;
        
        // Set global cooldown
        globalCooldown = 40 + bot.m_217043_().m_188503_(40); // 2-4 seconds
    }
}
