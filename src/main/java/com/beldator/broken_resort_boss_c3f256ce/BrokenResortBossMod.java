/*
 * Registers the mod's one item and one entity type through two deferred registers, and wires its
 * listeners when the mod is constructed. The constructor attaches both registers to the mod event
 * bus, so the RegistryObject suppliers run only when that bus fires registration, and get() on
 * CHARRED_CREST or BURNED_KNIGHT is only valid after that. The attribute, renderer and layer
 * listeners all read BURNED_KNIGHT.get(), so they rely on that registration having run first.
 * Renderer and layer listeners are added only on the client, while BrokenResortForgeEvents is
 * subscribed on the Forge game bus.
 */
package com.beldator.broken_resort_boss_c3f256ce;

import com.beldator.broken_resort_boss_c3f256ce.client.BurnedKnightModel;
import com.beldator.broken_resort_boss_c3f256ce.client.BurnedKnightRenderer;
import com.beldator.broken_resort_boss_c3f256ce.common.BrokenResortForgeEvents;
import com.beldator.broken_resort_boss_c3f256ce.common.BurnedKnightEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

@Mod(BrokenResortBossMod.MOD_ID)
public class BrokenResortBossMod {
    public static final String MOD_ID = "broken_resort_boss_c3f256ce";
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.f_256913_, MOD_ID);
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.f_256939_, MOD_ID);
    /**
     * The supplier runs at registry time, not when the class loads, so the Item is built lazily;
     * its properties carry Rarity.RARE plus one further property call.
     */
    public static final RegistryObject<Item> CHARRED_CREST = ITEMS.register("charred_crest",
            () -> new Item(new Item.Properties().m_41497_(Rarity.RARE).m_41486_()));
    /**
     * The type is built from the BurnedKnightEntity::new factory in the MONSTER category, and the
     * string passed to the last builder call is the same as the registry name.
     */
    public static final RegistryObject<EntityType<BurnedKnightEntity>> BURNED_KNIGHT = ENTITY_TYPES.register("burned_knight",
            () -> EntityType.Builder.m_20704_(BurnedKnightEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.95F, 2.9F)
                    .m_20719_()
                    .m_20702_(10)
                    .m_20717_(2)
                    .m_20712_("burned_knight")
    );

    public BrokenResortBossMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ITEMS.register(modBus);
        ENTITY_TYPES.register(modBus);
        modBus.addListener(this::registerAttributes);
        // The double lambda means the client-only listeners, and the client classes they name, are
        // only reached when running on Dist.CLIENT; on any other side the inner block is skipped.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            modBus.addListener(BrokenResortBossMod::registerEntityRenderers);
            modBus.addListener(BrokenResortBossMod::registerLayerDefinitions);
        });
        // Registering the class instead of an instance subscribes its static @SubscribeEvent
        // methods on the game bus, which is separate from the mod bus used above.
        MinecraftForge.EVENT_BUS.register(BrokenResortForgeEvents.class);
    }

    private void registerAttributes(EntityAttributeCreationEvent event) {
        // The registered type is paired with the attribute set built by
        // createBurnedKnightAttributes.
        event.put(BURNED_KNIGHT.get(), BurnedKnightEntity.createBurnedKnightAttributes().m_22265_());
    }

    private static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(BURNED_KNIGHT.get(), BurnedKnightRenderer::new);
    }

    private static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // This is the same LAYER constant that BurnedKnightRenderer bakes its model from, so both
        // sides must keep using that one constant.
        event.registerLayerDefinition(BurnedKnightModel.LAYER, BurnedKnightModel::createBodyLayer);
    }
}
