// Stand-in for Minecraft 1.20.1's net.minecraft.server.players.PlayerList (host class, not the mod's).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Broadcasts skip the console; Minecraft's also send them there.
 */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public void m_240416_(Component message, boolean actionBar) {
        for (ServerPlayer player : players) {
            player.m_5661_(message, actionBar);
        }
    }
}
