package com.ixravio.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.TickTask;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Runs delayed tasks on the server thread once the server reaches their tick.
 * The server runs a queued TickTask as soon as it has time to spare, whatever its tick, so delayed effects wait here.
 */
@Mod.EventBusSubscriber(modid = "pvpbotmod", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TickScheduler {
    private static final List<TickTask> tasks = new ArrayList<>();

    public static void schedule(TickTask task) {
        tasks.add(task);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            int tick = event.getServer().m_129921_();
            List<TickTask> due = new ArrayList<>();
            tasks.removeIf(task -> task.m_136254_() <= tick && due.add(task));
            due.forEach(TickTask::run);
        }
    }
}
