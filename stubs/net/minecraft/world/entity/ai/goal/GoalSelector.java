// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.goal.GoalSelector (host class, not the mod's).
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();
    private final Map<Goal.Flag, Entry> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private int tickCount;

    public void m_25352_(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
    }

    // Host: the goals added, for looking at a mob's AI from outside.
    public List<Goal> goals() {
        return goals.stream().map(entry -> entry.goal).toList();
    }

    // Host: called once per mob tick. Every other tick: stop goals that can't continue, start usable
    // goals whose flags are free or held by an interruptable lower-priority goal (stopped), tick all
    // running goals. On the ticks between, only running goals that need every tick are ticked.
    public void tick() {
        boolean fullTick = tickCount++ % 2 == 0;
        if (fullTick) {
            for (Entry entry : goals) {
                if (entry.running && !entry.goal.m_8045_()) {
                    entry.stop();
                }
            }
            lockedFlags.values().removeIf(entry -> !entry.running);

            for (Entry entry : goals) {
                if (!entry.running && flagsAvailableTo(entry) && entry.goal.m_8036_()) {
                    for (Goal.Flag flag : entry.goal.m_7684_()) {
                        Entry holder = lockedFlags.put(flag, entry);
                        if (holder != null && holder.running) {
                            holder.stop();
                        }
                    }
                    entry.running = true;
                    entry.goal.m_8056_();
                }
            }
        }

        for (Entry entry : goals) {
            if (entry.running && (fullTick || entry.goal.m_183429_())) {
                entry.goal.m_8037_();
            }
        }
    }

    private boolean flagsAvailableTo(Entry entry) {
        for (Goal.Flag flag : entry.goal.m_7684_()) {
            Entry holder = lockedFlags.get(flag);
            if (holder != null && holder.running && !(holder.goal.m_6767_() && entry.priority < holder.priority)) {
                return false;
            }
        }
        return true;
    }

    private static class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        void stop() {
            if (running) {
                running = false;
                goal.m_8041_();
            }
        }
    }
}
