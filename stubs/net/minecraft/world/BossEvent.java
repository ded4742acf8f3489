// Stand-in for Minecraft 1.20.1's net.minecraft.world.BossEvent (host class, not the mod's).
package net.minecraft.world;

import net.minecraft.network.chat.Component;

/**
 * Boss bar data, lacking the game's id and several colours and overlays.
 */
public abstract class BossEvent {
    protected Component name;
    protected float progress;
    protected BossEvent.BossBarColor color;
    protected BossEvent.BossBarOverlay overlay;

    public BossEvent(Component name, BossEvent.BossBarColor color, BossEvent.BossBarOverlay overlay) {
        this.name = name;
        this.progress = 1.0F;
        this.color = color;
        this.overlay = overlay;
    }

    public void m_6456_(Component name) {
        this.name = name;
    }

    public void m_142711_(float progress) {
        this.progress = progress;
    }

    public void m_6451_(BossEvent.BossBarColor color) {
        this.color = color;
    }

    public enum BossBarColor {
        BLUE,
        RED,
        YELLOW,
        WHITE
    }

    public enum BossBarOverlay {
        PROGRESS
    }
}
