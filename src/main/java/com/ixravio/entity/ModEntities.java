/*
 * Declares the mod's entity types in a deferred register for the pvpbotmod namespace, with one bot
 * type built from EntityIxraVio's constructor in the CREATURE category, and supplies that type's
 * attributes from EntityIxraVio.createAttributes when Forge fires attribute creation.
 */
package com.ixravio.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEntities {
    
    public static final DeferredRegister<EntityType<?>> ENTITIES = 
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "pvpbotmod");

    public static final RegistryObject<EntityType<EntityIxraVio>> PVP_BOT = 
            ENTITIES.register("pvp_bot", 
                    () -> EntityType.Builder.m_20704_(EntityIxraVio::new, MobCategory.CREATURE)
                            .m_20699_(0.6f, 1.8f)
                            .m_20702_(10)
                            .m_20717_(3)
                            .m_20712_("pvp_bot"));

    /**
     * PVP_BOT.get() resolves only once ENTITIES has been registered and its entries created, so
     * this handler relies on running after entity registration.
     */
    public static void registerEntityAttributes(EntityAttributeCreationEvent event) {
        event.put(PVP_BOT.get(), EntityIxraVio.createAttributes().m_22265_());
    }
}
