/*
 * Registers one block type and one mob type under the "cataclysm" namespace through deferred
 * registers, so tests can load it next to the boss mod and place its content in a level. The
 * static RegistryObjects only resolve after the constructor has attached both registers to the mod
 * event bus and the loader has run registration.
 */
package com.beldator.broken_resort_boss_c3f256ce;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/** Another mod under the "cataclysm" id, registering one block and one mob the way mods do. */
@Mod("cataclysm")
public class CataclysmMod {
    static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.f_256747_, "cataclysm");
    static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.f_256939_, "cataclysm");
    static final RegistryObject<Block> BRICKS = BLOCKS.register("bricks", () -> new Block(true));
    /**
     * Each mob of this type is a WitherSkeleton, so tests can compare it with a plain wither
     * skeleton that differs only in its registry namespace.
     */
    static final RegistryObject<EntityType<WitherSkeleton>> MONSTER = ENTITY_TYPES.register("monster",
            () -> EntityType.Builder.m_20704_(WitherSkeleton::new, MobCategory.MONSTER).m_20712_("monster"));

    public CataclysmMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        BLOCKS.register(modBus);
        ENTITY_TYPES.register(modBus);
        // The listener gives the registered type its attributes when the loader fires attribute
        // creation, after MONSTER.get() can resolve.
        modBus.addListener((EntityAttributeCreationEvent event) -> event.put(MONSTER.get(), Monster.m_33035_().m_22265_()));
    }
}
