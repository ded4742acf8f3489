// Stand-in for Minecraft 1.20.1's net.minecraft.network.syncher.EntityDataSerializers (host class, not the mod's).
package net.minecraft.network.syncher;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>() {
    };
}
