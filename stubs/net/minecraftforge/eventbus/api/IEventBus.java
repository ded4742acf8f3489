// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus (host class, not the mod's).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    // An object: its public non-static @SubscribeEvent methods; a Class: its public static ones
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> consumer);

    // Returns true when the event was canceled
    boolean post(Event event);
}
