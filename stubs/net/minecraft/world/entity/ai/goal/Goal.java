// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.goal.Goal (host class, not the mod's).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean m_8036_();

    public boolean m_8045_() {
        return this.m_8036_();
    }

    public boolean m_6767_() {
        return true;
    }

    public void m_8056_() {
    }

    public void m_8041_() {
    }

    // Goals that say no here are ticked only on the selector's full ticks (every other tick).
    public boolean m_183429_() {
        return false;
    }

    public void m_8037_() {
    }

    public void m_7021_(EnumSet<Flag> newFlags) {
        this.flags.clear();
        this.flags.addAll(newFlags);
    }

    public EnumSet<Flag> m_7684_() {
        return this.flags;
    }

    // A delay in ticks, halved for goals that are only ticked every other tick.
    protected int m_183277_(int ticks) {
        return this.m_183429_() ? ticks : (ticks + 1) / 2;
    }

    public enum Flag {
        MOVE,
        LOOK,
        JUMP,
        TARGET
    }
}
