// Stand-in for Minecraft 1.20.1's net.minecraft.server.MinecraftServer (host class, not the mod's):
// one flat level, its players, a tick counter and the queued tasks, run as the host runs them: as soon as a tick
// leaves time to spare, which on this small world is right after the tick they were queued in, whatever their tick.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld = new ServerLevel(this);
    private final List<TickTask> tasks = new ArrayList<>();
    private int tickCount;

    public ServerLevel m_129783_() {
        return overworld;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public int m_129921_() {
        return tickCount;
    }

    public void m_6937_(TickTask task) {
        tasks.add(task);
    }

    // One server tick: START, the level's entities, END, then the queued tasks in the time to spare.
    public void tickServer() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        while (!tasks.isEmpty()) {
            tasks.remove(0).run();
        }
    }
}
