// Stand-in for Minecraft 1.20.1's net.minecraft.server.network.ServerGamePacketListenerImpl (host class):
// the player's connection; titles, subtitles and the action bar are shown to the player.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;

/**
 * Sent packets reach no client here, unlike the game: titles, subtitles and action bars are
 * printed, and other packet types are dropped.
 */
public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void m_141995_(Packet packet) {
        if (packet instanceof ClientboundSetTitleTextPacket title) {
            player.show("[Title] " + title.text().getString());
        } else if (packet instanceof ClientboundSetSubtitleTextPacket subtitle) {
            player.show("[Subtitle] " + subtitle.text().getString());
        } else if (packet instanceof ClientboundSetActionBarTextPacket actionBar) {
            player.m_5661_(actionBar.text(), true);
        }
    }
}
