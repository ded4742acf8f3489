// Stand-in for Forge's net.minecraftforge.registries.RegistryObject (host class, not the mod's).
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Forge's, this stub lacks getId and isPresent.
 */
public final class RegistryObject<T> {
    private final ResourceLocation name;
    private volatile T value;

    RegistryObject(ResourceLocation name) {
        this.name = name;
    }

    public T get() {
        T ret = value;
        if (ret == null) {
            throw new NullPointerException("Registry Object not present: " + name);
        }
        return ret;
    }

    void updateReference(T value) {
        this.value = value;
    }
}
