// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistries (host class, not the mod's).
package net.minecraftforge.registries;

import net.minecraft.world.entity.EntityType;

public class ForgeRegistries {
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>("minecraft:entity_type");
}
