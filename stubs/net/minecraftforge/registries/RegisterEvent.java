// Stand-in for Forge's net.minecraftforge.registries.RegisterEvent (host class, not the mod's).
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

// Posted on each mod bus once per registry; DeferredRegisters fill their registry while it is posted
public class RegisterEvent extends Event {
    private final IForgeRegistry<?> registry;

    public RegisterEvent(IForgeRegistry<?> registry) {
        this.registry = registry;
    }

    public IForgeRegistry<?> getForgeRegistry() {
        return registry;
    }
}
