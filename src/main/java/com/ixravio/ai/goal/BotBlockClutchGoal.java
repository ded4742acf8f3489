/*
 * Makes a single emergency block placement under the bot while it falls fast toward nearby ground.
 * m_8036_ checks the cooldown, match state, blocks in inventory, the vertical part of m_20184_,
 * m_20069_, and a downward ray to the ground. When all pass, m_8056_ makes one placement attempt
 * and starts an 18-tick cooldown, and m_8045_ returning false ends the goal right after.
 * clutchCooldown is the only state carried between calls.
 */
package com.ixravio.ai.goal;

import com.ixravio.entity.EntityIxraVio;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class BotBlockClutchGoal extends Goal {
    
    private final EntityIxraVio bot;
    /**
     * The f_82480_ component of m_20184_ must be at or below -0.4, and the ground must be more
     * than 2.5 and at most 6.0 below.
     */
    private static final double FALL_SPEED_THRESHOLD = -0.4;
    private static final double MIN_FALL_DISTANCE = 2.5;
    private static final double CLUTCH_HEIGHT = 6.0;
    private int clutchCooldown;
    
    public BotBlockClutchGoal(EntityIxraVio bot) {
        this.bot = bot;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        this.clutchCooldown = 0;
    }
    
    @Override
    public boolean m_8036_() {
        // El goal no queda activo, así que el cooldown se reduce aquí
        if (this.clutchCooldown > 0) {
            this.clutchCooldown--;
            return false;
        }
        
        if (!this.bot.isMatchActive() || this.clutchCooldown > 0) {
            return false;
        }
        
        if (!this.bot.getInventoryManager().hasBlocks()) {
            return false;
        }
        
        // Verificar si está cayendo rápido
        Vec3 velocity = this.bot.m_20184_();
        if (velocity.f_82480_ > FALL_SPEED_THRESHOLD) {
            return false;
        }
        
        // Verificar que no esté en el agua
        if (this.bot.m_20069_()) {
            return false;
        }
        
        // Calcular distancia al suelo
        double groundDistance = this.getDistanceToGround();
        // The 100.0 returned when the ray finds nothing lies outside this window, so a fall with
        // no ground within 30 blocks never triggers.
        return groundDistance > MIN_FALL_DISTANCE && groundDistance <= CLUTCH_HEIGHT;
    }
    
    @Override
    public boolean m_8045_() {
        return false;
    }
    
    @Override
    public void m_8056_() {
        // Intentar colocar bloque abajo instantáneamente
        this.placeBlockClutch();
        // The cooldown is set whether or not placement succeeded, so a failed attempt still blocks
        // retries for 18 counted calls.
        this.clutchCooldown = 18;
    }
    
    private void placeBlockClutch() {
        // Stops before rotating or placing if switching to blocks fails.
        if (!this.bot.getInventoryManager().switchToBlocks()) {
            return;
        }
        
        // Rotación instantánea hacia abajo (90 grados)
        this.bot.m_146926_(90.0F);
        
        // Obtener posición del bloque debajo
        BlockPos placePos = this.bot.m_20183_().m_7495_(); // Un bloque abajo
        
        // Verificar si ya hay un bloque
        BlockState currentState = this.bot.m_9236_().m_8055_(placePos);
        // Only m_60795_ or m_247087_ states are replaced; anything else means support is already
        // present.
        if (!currentState.m_60795_() && !currentState.m_247087_()) {
            return;
        }
        
        // Obtener bloque del inventario
        ItemStack blockStack = this.bot.getInventoryManager().getBlocks();
        if (blockStack.m_41619_() || !(blockStack.m_41720_() instanceof BlockItem blockItem)) {
            return;
        }
        
        // Colocar bloque
        BlockState blockToPlace = blockItem.m_40614_().m_49966_();
        boolean placed = this.bot.m_9236_().m_7731_(placePos, blockToPlace, 3);
        
        if (placed) {
            // Animación de mano
            this.bot.m_21011_(InteractionHand.MAIN_HAND, true);
            
            // Consumir bloque
            if (!this.bot.m_9236_().f_46443_) {
                this.bot.getInventoryManager().consumeBlock();
            }
        }
    }
    
    @Override
    public void m_8037_() {
        if (this.clutchCooldown > 0) {
            this.clutchCooldown--;
        }
    }
    
    private double getDistanceToGround() {
        Vec3 startPos = this.bot.m_20182_();
        // The ray's end point is the start offset by (0, -30, 0). It tests collision shapes,
        // ignores fluids and uses the bot as the context entity.
        Vec3 endPos = startPos.m_82520_(0.0, -30.0, 0.0);
        
        ClipContext context = new ClipContext(
            startPos, endPos,
            ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE,
            this.bot
        );
        
        BlockHitResult result = this.bot.m_9236_().m_45547_(context);
        
        if (result.m_6662_() == HitResult.Type.BLOCK) {
            // The drop is the start's f_82480_ minus the hit's. A start of 70.0 and a hit at 65.0
            // give 5.0, which is inside the clutch window.
            return startPos.f_82480_ - result.m_82450_().f_82480_;
        }
        
        return 100.0; // No hay suelo en 30 bloques
    }
}
