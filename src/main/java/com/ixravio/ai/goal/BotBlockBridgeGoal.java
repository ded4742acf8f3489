/*
 * Bridges toward the current target by placing inventory blocks one level down, offset toward the
 * direction taken from m_20154_, and adds forward motion after each placement. m_8036_ decides
 * entry from distance, height difference and the cell ahead. m_8056_ resets the run and switches
 * to blocks. m_8037_ either counts down a cooldown or places a block. m_8045_ keeps the goal alive
 * under a placement cap. m_8041_ resets state and switches to a melee or ranged item depending on
 * distance. placeCooldown, bridgeLength and lastPlacedPos carry state across these calls.
 */
package com.ixravio.ai.goal;

import com.ixravio.entity.EntityIxraVio;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class BotBlockBridgeGoal extends Goal {
    
    private final EntityIxraVio bot;
    /**
     * Ticks left before the next placement; while positive it also makes m_8036_ return false.
     */
    private int placeCooldown;
    private int bridgeLength;
    private BlockPos lastPlacedPos;
    
    private static final int PLACE_COOLDOWN_TICKS = 6;
    private static final int MAX_BRIDGE_LENGTH = 12;
    private static final double MIN_BRIDGE_DISTANCE = 8.0;
    
    public BotBlockBridgeGoal(EntityIxraVio bot) {
        this.bot = bot;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        this.placeCooldown = 0;
        this.bridgeLength = 0;
    }
    
    @Override
    public boolean m_8036_() {
        if (this.placeCooldown > 0 || !this.bot.isMatchActive()) {
            return false;
        }
        
        LivingEntity target = this.bot.m_5448_();
        if (target == null || !target.m_6084_()) {
            return false;
        }
        
        if (!this.bot.getInventoryManager().hasBlocks()) {
            return false;
        }
        
        double distance = this.bot.m_20270_(target);
        if (distance < MIN_BRIDGE_DISTANCE) {
            return false;
        }
        
        double yDiff = target.m_20186_() - this.bot.m_20186_();
        
        // Distance is already at least 8 here, so this branch covers 8 up to 20 with the target
        // more than 0.5 higher.
        if (yDiff > 0.5 && distance < 20.0 && distance > 5.0) {
            // Target arriba - puentear para llegar
            return this.canPlaceBlockForward();
        }
        
        // Roughly level case: more than 10 and less than 30 away, under 5 of height difference, an
        // empty cell ahead, and a random draw below 0.7. Repeated evaluations therefore trigger
        // only part of the time.
        if (distance > 10.0 && distance < 30.0 && Math.abs(yDiff) < 5.0) {
            // Puentear huecos
            return this.hasGapAhead() && this.bot.m_217043_().m_188501_() < 0.7F;
        }
        
        return false;
    }
    
    /**
     * Stops after MAX_BRIDGE_LENGTH (12) placements in one run, whatever the other conditions.
     */
    @Override
    public boolean m_8045_() {
        // Seguir activo durante el cooldown para que m_8037_ lo reduzca
        return this.bridgeLength < MAX_BRIDGE_LENGTH && (this.placeCooldown > 0 || this.m_8036_());
    }
    
    @Override
    public void m_8056_() {
        // Each run starts from zero. Clearing lastPlacedPos lets the first placement use a cell
        // from an earlier run.
        this.bridgeLength = 0;
        this.lastPlacedPos = null;
        this.bot.getInventoryManager().switchToBlocks();
    }
    
    @Override
    public void m_8037_() {
        // With PLACE_COOLDOWN_TICKS at 6, a placement is followed by six decrementing calls, so
        // placements come at most once per seven calls.
        if (this.placeCooldown > 0) {
            this.placeCooldown--;
            return;
        }
        
        LivingEntity target = this.bot.m_5448_();
        if (target == null) {
            return;
        }
        
        // Mirar hacia el target
        this.bot.m_21563_().m_24960_(target, 30.0F, 30.0F);
        
        // Colocar bloque debajo adelante
        if (this.placeBlockForward()) {
            this.placeCooldown = PLACE_COOLDOWN_TICKS;
            this.bridgeLength++;
            
            // Movimiento hacia adelante
            Vec3 forward = this.bot.m_20154_().m_82542_(0.3, 0.0, 0.3);
            // m_20154_ scaled by (0.3, 0, 0.3), which zeroes its middle component, is added to
            // m_20184_ rather than replacing it, so motion builds over successive placements.
            this.bot.m_20256_(this.bot.m_20184_().m_82549_(forward));
        }
    }
    
    @Override
    public void m_8041_() {
        // Clearing the cooldown here lets m_8036_ succeed again right after the goal stops.
        this.bridgeLength = 0;
        this.lastPlacedPos = null;
        this.placeCooldown = 0;
        
        LivingEntity target = this.bot.m_5448_();
        if (target != null) {
            double distance = this.bot.m_20270_(target);
            // Under 4 switches to the best melee weapon; otherwise it switches to a bow or
            // crossbow.
            if (distance < 4.0) {
                this.bot.getInventoryManager().switchToBestMeleeWeapon();
            } else {
                this.bot.getInventoryManager().switchToBowOrCrossbow();
            }
        }
    }
    
    private boolean canPlaceBlockForward() {
        Vec3 lookVec = this.bot.m_20154_();
        // Rounds the components, unlike the ±0.5 thresholds in placeBlockForward. A component of
        // exactly 0.5 rounds to 1 here but gives 0 there, so the two methods can test different
        // cells.
        BlockPos frontPos = this.bot.m_20183_().m_7918_(
            (int) Math.round(lookVec.f_82479_), -1, (int) Math.round(lookVec.f_82481_)
        );
        
        BlockState frontState = this.bot.m_9236_().m_8055_(frontPos);
        return frontState.m_60795_() || frontState.m_247087_();
    }
    
    private boolean placeBlockForward() {
        Vec3 lookVec = this.bot.m_20154_();
        
        // Posición del bloque adelante y debajo
        int xOff = lookVec.f_82479_ > 0.5 ? 1 : (lookVec.f_82479_ < -0.5 ? -1 : 0);
        // Each component needs a magnitude above 0.5 to shift one block. When both stay under it,
        // the cell is directly below; diagonal facing can shift both.
        int zOff = lookVec.f_82481_ > 0.5 ? 1 : (lookVec.f_82481_ < -0.5 ? -1 : 0);
        
        BlockPos placePos = this.bot.m_20183_().m_7918_(xOff, -1, zOff);
        
        // Refuses the cell placed last time, so a bot that has not moved does not try to place
        // into the same spot.
        if (placePos.equals(this.lastPlacedPos)) {
            return false;
        }
        
        // Verificar si podemos colocar
        BlockState currentState = this.bot.m_9236_().m_8055_(placePos);
        if (!currentState.m_60795_() && !currentState.m_247087_()) {
            return false;
        }
        
        // Obtener bloque del inventario
        ItemStack blockStack = this.bot.getInventoryManager().getBlocks();
        // Fails on an empty stack or a non-block item; the pattern binds blockItem for the next
        // step.
        if (blockStack.m_41619_() || !(blockStack.m_41720_() instanceof BlockItem blockItem)) {
            return false;
        }
        
        // Colocar bloque
        BlockState blockToPlace = blockItem.m_40614_().m_49966_();
        // Places the block's default state. Recording lastPlacedPos, the swing and consumption all
        // happen only when this reports success.
        boolean placed = this.bot.m_9236_().m_7731_(placePos, blockToPlace, 3);
        
        if (placed) {
            this.lastPlacedPos = placePos;
            
            // Animación de mano
            this.bot.m_21011_(InteractionHand.MAIN_HAND, true);
            
            // Consumir bloque solo en el servidor
            if (!this.bot.m_9236_().f_46443_) {
                this.bot.getInventoryManager().consumeBlock();
            }
            
            return true;
        }
        
        return false;
    }
    
    private boolean hasGapAhead() {
        Vec3 lookVec = this.bot.m_20154_();
        
        int xOff = lookVec.f_82479_ > 0.5 ? 1 : (lookVec.f_82479_ < -0.5 ? -1 : 0);
        int zOff = lookVec.f_82481_ > 0.5 ? 1 : (lookVec.f_82481_ < -0.5 ? -1 : 0);
        
        // Uses the same offsets as placeBlockForward, but only an m_60795_ state counts as a gap,
        // so states accepted through m_247087_ do not.
        BlockPos aheadPos = this.bot.m_20183_().m_7918_(xOff, -1, zOff);
        BlockState aheadState = this.bot.m_9236_().m_8055_(aheadPos);
        
        return aheadState.m_60795_(); // Hay hueco delante
    }
}
