/*
 * Checks the altar ritual. A main-hand click on the altar with the f_42409_ item starts a ritual
 * that puts the knight above the altar 90 ticks later, facing the player and saving its altar in
 * NBT. It also checks which clicks are cancelled with a message. A running ritual or any live
 * knight within 96 blocks refuses a second one. A click on another block, with the off hand, or
 * holding another item does nothing. readyAtAltar and knights are shared helpers that other tests
 * call too.
 */
package com.beldator.broken_resort_boss_c3f256ce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.beldator.broken_resort_boss_c3f256ce.common.BurnedKnightEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.Test;

class SummoningTest {
    private static final String RITUAL = "Blue fire begins circling the Broken Resort altar.";
    private static final String AWAKE = "The Burned Knight is already awake.";
    private static final String RITUAL_RUNNING = "The altar is already roaring with blue fire.";

    @Test
    void ritualSummonsTheKnightAboveTheAltarFacingThePlayer() {
        Resort resort = readyAtAltar(0);
        PlayerInteractEvent.RightClickBlock click = resort.player.rightClickBlock(InteractionHand.MAIN_HAND, resort.altar);
        // The handler cancels the click and gives SUCCESS as the result.
        assertTrue(click.isCanceled());
        assertEquals(InteractionResult.SUCCESS, click.getCancellationResult());
        assertEquals(List.of(RITUAL), resort.player.messages);

        // No knight after 89 ticks; it appears on the 90th.
        resort.tick(89);
        assertTrue(knights(resort).isEmpty());
        resort.tick(1);
        BurnedKnightEntity knight = knights(resort).get(0);
        assertEquals("Burned Knight", knight.m_7770_().getString());
        assertEquals(List.of(resort.altar.m_123341_() + 0.5, 66.0, 0.5), List.of(knight.m_20185_(), knight.m_20186_(), knight.m_20189_()));
        // The player faces yaw -90, and the knight turns the other way (90) to face back at the
        // player.
        assertEquals(-90.0F + 180.0F, knight.m_146908_());
        CompoundTag saved = knight.m_20240_(new CompoundTag());
        assertTrue(saved.m_128471_("HasSummoningAltar"));
        // The altar is stored as its packed position.
        assertEquals(resort.altar.m_121878_(), saved.m_128454_("SummoningAltar"));
    }

    @Test
    void busyAltarsAreRefusedAndOtherClicksIgnored() {
        Resort resort = readyAtAltar(1000);
        resort.player.rightClickBlock(InteractionHand.MAIN_HAND, resort.altar);
        resort.tick(10);
        // A second click 10 ticks in is still cancelled, but it only adds the running message.
        PlayerInteractEvent.RightClickBlock duringRitual = resort.player.rightClickBlock(InteractionHand.MAIN_HAND, resort.altar);
        assertTrue(duringRitual.isCanceled());
        // 10 + 80 = 90 ticks, so the first ritual ends and only one knight exists.
        resort.tick(80);
        assertEquals(List.of(RITUAL, RITUAL_RUNNING), resort.player.messages);
        assertEquals(1, knights(resort).size());

        // A live knight within 96 blocks keeps another altar from being lit, fight or not.
        Resort other = readyAtAltar(2000);
        BurnedKnightEntity wanderer = BrokenResortBossMod.BURNED_KNIGHT.get().m_20615_(other.level);
        // The knight is 27 blocks from the altar in z, inside the 96-block range and with no
        // ritual.
        wanderer.m_7678_(other.altar.m_123341_() + 0.5, 65, 27.5, 0.0F, 0.0F);
        other.level.m_7967_(wanderer);
        assertTrue(other.player.rightClickBlock(InteractionHand.MAIN_HAND, other.altar).isCanceled());
        assertEquals(List.of(AWAKE), other.player.messages);
        // Still no second knight after the full 90 ticks.
        other.tick(90);
        assertEquals(List.of(wanderer), knights(other));

        wanderer.m_146870_();
        other.player.messages.clear();
        // Each of the next three clicks misses one condition: the wrong block, the wrong hand, or
        // the wrong item in the main hand.
        BlockPos besideAltar = other.altar.m_122029_();
        assertFalse(other.player.rightClickBlock(InteractionHand.MAIN_HAND, besideAltar).isCanceled());
        assertFalse(other.player.rightClickBlock(InteractionHand.OFF_HAND, other.altar).isCanceled());
        other.player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42740_));
        assertFalse(other.player.rightClickBlock(InteractionHand.MAIN_HAND, other.altar).isCanceled());
        other.tick(90);
        // None of the ignored clicks sent a message or spawned a knight.
        assertTrue(other.player.messages.isEmpty());
        assertTrue(knights(other).isEmpty());
    }

    /** A built resort with the player three blocks west of the altar, facing it, holding the lighter. */
    static Resort readyAtAltar(int portalX) {
        Resort resort = new Resort(portalX).built();
        // Clear messages left from building, so tests can compare whole lists.
        resort.player.messages.clear();
        resort.player.m_7678_(resort.altar.m_123341_() - 2.5, 66, 0.5, -90.0F, 0.0F);
        resort.player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42409_));
        // Both hands hold the lighter, so the off-hand click shows the hand is checked, not only
        // the item.
        resort.player.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42409_));
        return resort;
    }

    static List<BurnedKnightEntity> knights(Resort resort) {
        // The box matches the 96-block range in which a live knight blocks a ritual.
        return resort.level.m_6443_(BurnedKnightEntity.class, new AABB(resort.altar).m_82400_(96.0), knight -> true);
    }
}
