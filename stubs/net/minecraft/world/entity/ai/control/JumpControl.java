// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.control.JumpControl (host class, not the mod's).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class JumpControl {
    private final Mob mob;
    private boolean jump;

    public JumpControl(Mob mob) {
        this.mob = mob;
    }

    public void m_24901_() {
        jump = true;
    }

    // Host: called once per mob tick, after the look control; the mob jumps in its next move if on ground.
    public void tick() {
        mob.m_6862_(jump);
        jump = false;
    }
}
