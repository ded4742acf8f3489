// Stand-in for Forge's net.minecraftforge.registries.IForgeRegistry (host class, not the mod's).
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    void register(ResourceLocation key, V value);

    // null when nothing is registered under the key
    V getValue(ResourceLocation key);

    // null when the value is not registered
    ResourceLocation getKey(V value);
}
