/*
 * Loads the mod once for the client and once for a dedicated server and checks what each load
 * leaves behind. The client load must register the crest item and the knight type with their
 * properties, give a new knight full health, and add the knight renderer and model layer.
 * FORGE_EVENTS is shared by both tests, so the common handler class must listen to exactly these
 * six event types on either side. The boss-bar overlay class must listen only on the client, and
 * only to boss-bar progress events.
 */
package com.beldator.broken_resort_boss_c3f256ce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import com.beldator.broken_resort_boss_c3f256ce.client.BurnedKnightBossBarOverlay;
import com.beldator.broken_resort_boss_c3f256ce.client.BurnedKnightModel;
import com.beldator.broken_resort_boss_c3f256ce.client.BurnedKnightRenderer;
import com.beldator.broken_resort_boss_c3f256ce.common.BrokenResortForgeEvents;
import com.beldator.broken_resort_boss_c3f256ce.common.BurnedKnightEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class LoadingTest {
    /**
     * Both tests compare Set.copyOf of the handler's event list with this set, so order and
     * duplicates in that list are ignored.
     */
    private static final Set<Class<?>> FORGE_EVENTS = Set.of(TickEvent.LevelTickEvent.class, EntityJoinLevelEvent.class,
            LivingDeathEvent.class, PlayerInteractEvent.RightClickBlock.class, EntityItemPickupEvent.class,
            ServerStoppedEvent.class);

    @Test
    void clientLoadRegistersContentAttributesRenderingAndHandlers() {
        ModLoader loader = ModLoader.load(Dist.CLIENT, BrokenResortBossMod.class);

        Item crest = BrokenResortBossMod.CHARRED_CREST.get();
        assertEquals(Rarity.RARE, crest.m_41460_(new ItemStack(crest)));
        assertTrue(crest.m_41475_());
        EntityType<BurnedKnightEntity> type = BrokenResortBossMod.BURNED_KNIGHT.get();
        assertEquals(new ResourceLocation(BrokenResortBossMod.MOD_ID, "burned_knight"), ForgeRegistries.ENTITY_TYPES.getKey(type));
        // List.equals compares boxed values, so the first two getters must return floats and the
        // last two ints; a Float 10.0 would not equal Integer 10.
        assertEquals(List.of(0.95F, 2.9F, 10, 2), List.of(type.m_20678_(), type.m_20679_(), type.m_20681_(), type.m_20682_()));
        assertTrue(type.m_20672_());

        BurnedKnightEntity knight = type.m_20615_(new ServerLevel(new MinecraftServer(), Level.f_46429_));
        // A new knight starts at its 2000 maximum health, before any damage or phase change.
        assertEquals(2000.0F, knight.m_21233_());
        assertEquals(2000.0F, knight.m_21223_());

        assertInstanceOf(BurnedKnightRenderer.class, loader.renderers.get(type));
        assertTrue(loader.layerDefinitions.containsKey(BurnedKnightModel.LAYER));
        EventBus forgeBus = (EventBus) MinecraftForge.EVENT_BUS;
        assertEquals(FORGE_EVENTS, Set.copyOf(forgeBus.eventTypesOf(BrokenResortForgeEvents.class)));
        // The overlay is compared as a list, so it must subscribe to exactly one event type.
        assertEquals(List.of(CustomizeGuiOverlayEvent.BossEventProgress.class), forgeBus.eventTypesOf(BurnedKnightBossBarOverlay.class));
    }

    @Test
    void dedicatedServerLoadLeavesOutTheClientParts() {
        ModLoader loader = ModLoader.load(Dist.DEDICATED_SERVER, BrokenResortBossMod.class);

        // Without the client side, no renderer providers or layer definitions are registered.
        assertTrue(loader.rendererProviders.isEmpty());
        assertTrue(loader.layerDefinitions.isEmpty());
        EventBus forgeBus = (EventBus) MinecraftForge.EVENT_BUS;
        assertEquals(FORGE_EVENTS, Set.copyOf(forgeBus.eventTypesOf(BrokenResortForgeEvents.class)));
        // On a dedicated server the overlay class has no subscriptions, while the common handlers
        // keep all six.
        assertTrue(forgeBus.eventTypesOf(BurnedKnightBossBarOverlay.class).isEmpty());
    }
}
