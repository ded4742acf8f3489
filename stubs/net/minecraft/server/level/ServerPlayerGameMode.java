// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerPlayerGameMode (host class, not the mod's).
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private GameType gameType = GameType.SURVIVAL;

    public GameType m_9290_() {
        return gameType;
    }

    void set(GameType gameType) {
        this.gameType = gameType;
    }
}
