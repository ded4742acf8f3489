// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerBossEvent (host class, not the mod's).
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossEvent.BossBarColor color, BossEvent.BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    public void m_6543_(ServerPlayer player) {
        // Only records the player; vanilla also sends the bar to a player while it is visible.
        players.add(player);
    }

    public void m_7706_() {
        players.clear();
    }
}
