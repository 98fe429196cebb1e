package com.beldator.broken_resort_boss_c3f256ce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.BooleanSupplier;

import com.beldator.broken_resort_boss_c3f256ce.common.BurnedKnightEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/**
 * The transformation, the roaring phase and a lost attempt. Each test has its own portal x, since
 * the mod keeps altars in static sets.
 */
class RoaringFightTest {
    @Test
    void halfHealthCallsGuardsChargesAndTurnsTheArenaToLava() {
        Resort resort = new Resort(0).built();
        BurnedKnightEntity knight = this.summon(resort);
        ServerPlayer player = resort.player;
        BlockPos altar = resort.altar;
        // Where it walked after the player (the stand-in finds no paths): off the later safe ground.
        knight.m_6021_(altar.m_123341_() + 3.5, altar.m_123342_() + 1, altar.m_123343_() + 3.5);

        // Exactly half is enough, and the change waits for the knight's own next tick.
        knight.m_6469_(knight.m_269291_().m_269075_(player), 1000.0F);
        assertFalse(knight.isChargingPhase());
        resort.tick(1);
        assertTrue(knight.isChargingPhase());
        assertEquals("Burned Knight Charging", knight.m_7770_().getString());
        List<WitherSkeleton> guards = this.guards(resort);
        assertEquals(5, guards.size());
        for (WitherSkeleton guard : guards) {
            assertEquals(3.5, Math.sqrt(guard.m_20280_(knight)), 1.0E-6);
        }

        // Charging swallows a player's hit; only a source that bypasses invulnerability gets through.
        assertFalse(knight.m_6469_(knight.m_269291_().m_269075_(player), 300.0F));
        assertTrue(knight.m_6469_(knight.m_269291_().m_269341_(), 100.0F));
        assertEquals(900.0F, knight.m_21223_());

        // Past the 120 ticks a live guard still holds the charge, and the knight neither moves nor attacks.
        var before = knight.m_20182_();
        float playerHealth = player.m_21223_();
        resort.tick(130);
        guards.subList(1, 5).forEach(this::kill);
        resort.tick(1);
        assertTrue(knight.isChargingPhase());
        assertNull(knight.m_5448_());
        assertEquals(0.0D, knight.m_20182_().m_82546_(before).m_82556_());
        assertEquals(playerHealth, player.m_21223_());

        this.kill(guards.get(0));
        resort.tick(1);
        assertTrue(knight.isRoaringPhase());
        assertEquals("Roaring Knight", knight.m_7770_().getString());
        assertEquals(List.of(22.0D, 20.0D, 0.92D, 0.34D), List.of(knight.m_21051_(Attributes.f_22281_).m_22135_(),
                knight.m_21051_(Attributes.f_22284_).m_22135_(), knight.m_21051_(Attributes.f_22278_).m_22135_(),
                knight.m_21051_(Attributes.f_22279_).m_22135_()));
        // 900 is raised to 55 % of 2000.
        assertEquals(1100.0F, knight.m_21223_());
        for (int x = -14; x <= 14; x++) {
            for (int z = -14; z <= 14; z++) {
                BlockPos floor = altar.m_7918_(x, 0, z);
                assertEquals(safe(x, z), !resort.level.m_8055_(floor).m_60795_(), floor::toString);
                assertEquals(!safe(x, z), resort.level.m_8055_(floor.m_7495_()).m_60713_(Blocks.f_49991_), floor::toString);
            }
        }
        // The player stood over what is now lava at (5, 5).
        assertTrue(this.onSafeTile(resort, player));
        assertTrue(this.atCentre(resort, knight));

        // The bar is refreshed on the knight's next tick.
        resort.tick(1);
        var bar = player.bossBars.iterator().next();
        assertEquals("Roaring Knight", bar.m_18861_().getString());
        assertEquals(BossEvent.BossBarColor.PURPLE, bar.m_18862_());
    }

    @Test
    void roaringKnightBlocksRescuesAndRingsTheArenaWithFire() {
        Resort resort = new Resort(1000).built();
        BurnedKnightEntity knight = this.roaring(resort);
        long roared = resort.level.m_46467_();
        ServerPlayer player = resort.player;
        BlockPos altar = resort.altar;

        // It blocks for 24 ticks after the change, so 100 becomes 25.
        knight.m_6469_(knight.m_269291_().m_269075_(player), 100.0F);
        assertEquals(1075.0F, knight.m_21223_());

        // The rescue runs every 5 ticks: out of the lava (which set it alight), onto safe ground, put out.
        player.m_6021_(altar.m_123341_() + 5.5, altar.m_123342_() - 1, altar.m_123343_() + 7.5);
        player.m_20254_(8);
        this.tickUntil(resort, 5, () -> this.onSafeTile(resort, player));
        assertFalse(player.m_6060_());
        knight.m_6021_(altar.m_123341_() + 6.5, altar.m_123342_() + 1, altar.m_123343_() + 6.5);
        this.tickUntil(resort, 5, () -> this.atCentre(resort, knight));

        // Against the player it leaps, charges (molten trail) and slams (cracked floor); after its 240 ticks the ring of
        // fire grows to radius 14 in 90 more and hardens the cross out there.
        BlockPos edge = altar.m_7918_(14, 0, 0);
        assertTrue(resort.level.m_8055_(edge).m_60795_());
        long hardened = 0;
        boolean leapt = false;
        for (int i = 0; i < 4000 && (hardened == 0 || !leapt || !this.placed(resort, Blocks.f_50450_) || !this.placed(resort, Blocks.f_50736_)); i++) {
            resort.tick(1);
            // Its leap flies at the player; the infernal leap only lifts it straight up.
            var motion = knight.m_20184_();
            leapt |= knight.m_20186_() > altar.m_123342_() + 2.0D && Math.abs(motion.f_82479_) + Math.abs(motion.f_82481_) > 0.1D;
            if (hardened == 0 && resort.level.m_8055_(edge).m_60713_(Blocks.f_50730_)) {
                hardened = resort.level.m_46467_();
            }
        }
        assertTrue(leapt);
        assertTrue(this.placed(resort, Blocks.f_50450_));
        assertTrue(this.placed(resort, Blocks.f_50736_));
        assertTrue(hardened - roared >= 330);
        for (BlockPos arm : List.of(altar.m_7918_(-14, 0, 0), altar.m_7918_(0, 0, 14), altar.m_7918_(0, 0, -14))) {
            assertTrue(resort.level.m_8055_(arm).m_60713_(Blocks.f_50730_), arm::toString);
        }
    }

    @Test
    void dyingInTheRoaringArenaResetsItForAnotherAttempt() {
        Resort resort = new Resort(2000).built();
        BurnedKnightEntity knight = this.roaring(resort);
        ServerLevel level = resort.level;
        BlockPos altar = resort.altar;
        // A guard that wandered off during the charge is back (the host's summon stands in for it),
        // lava was poured above the floor, and a second player watches from the edge.
        WitherSkeleton guard = EntityType.f_20497_.m_20615_(level);
        guard.m_20049_(BurnedKnightEntity.GUARD_TAG);
        guard.m_7678_(altar.m_123341_() + 10.5, altar.m_123342_() + 1, altar.m_123343_() + 10.5, 0.0F, 0.0F);
        level.m_7967_(guard);
        level.m_7731_(altar.m_7918_(5, 2, 5), Blocks.f_49991_.m_49966_(), 3);
        ServerPlayer watcher = level.addPlayer(altar.m_123341_() + 20.5, altar.m_123342_() + 1, altar.m_123343_() + 0.5);

        resort.player.m_6469_(resort.player.m_269291_().m_269341_(), 2.0E6F);

        for (BlockPos cell : BlockPos.m_121940_(altar.m_7918_(-14, -1, -14), altar.m_7918_(14, 0, 14))) {
            assertFalse(level.m_8055_(cell).m_60795_() || level.m_8055_(cell).m_60713_(Blocks.f_49991_), cell::toString);
        }
        assertTrue(level.m_8055_(altar).m_60713_(Blocks.f_50723_) && level.m_8055_(altar.m_7495_()).m_60713_(Blocks.f_50074_));
        assertTrue(level.m_8055_(altar.m_122012_()).m_60713_(Blocks.f_50684_) && level.m_8055_(altar.m_122019_()).m_60713_(Blocks.f_50684_));
        assertTrue(level.m_8055_(altar.m_7918_(5, 2, 5)).m_60795_());
        assertTrue(knight.m_213877_() && guard.m_213877_());
        String reset = "The Broken Resort arena resets for another phase one attempt.";
        assertTrue(watcher.messages.contains(reset) && resort.player.messages.contains(reset));

        // The fight slot is free again: the watcher can light the altar at once.
        watcher.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42409_));
        watcher.rightClickBlock(InteractionHand.MAIN_HAND, altar);
        assertEquals("Blue fire begins circling the Broken Resort altar.", watcher.messages.get(watcher.messages.size() - 1));
    }

    /** The game's summon at the resort's altar, lit by the player standing inside the arena at (5, 5). */
    private BurnedKnightEntity summon(Resort resort) {
        BlockPos altar = resort.altar;
        resort.player.m_6021_(altar.m_123341_() + 5.5, altar.m_123342_() + 1, altar.m_123343_() + 5.5);
        return resort.summon();
    }

    /** Summoned, hit to half health, charged past its 120 ticks, guards killed: roaring from here. */
    private BurnedKnightEntity roaring(Resort resort) {
        BurnedKnightEntity knight = this.summon(resort);
        knight.m_6469_(knight.m_269291_().m_269075_(resort.player), 1000.0F);
        resort.tick(121);
        this.guards(resort).forEach(this::kill);
        resort.tick(1);
        assertTrue(knight.isRoaringPhase());
        return knight;
    }

    private List<WitherSkeleton> guards(Resort resort) {
        return resort.level.m_6443_(WitherSkeleton.class, new AABB(resort.altar).m_82400_(20),
                guard -> guard.m_6084_() && guard.m_19880_().contains(BurnedKnightEntity.GUARD_TAG));
    }

    private void kill(WitherSkeleton guard) {
        guard.m_6469_(guard.m_269291_().m_269341_(), 100.0F);
    }

    private void tickUntil(Resort resort, int ticks, BooleanSupplier done) {
        for (int i = 0; i < ticks && !done.getAsBoolean(); i++) {
            resort.tick(1);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The roaring arena's safe ground: centre, the two walkways and the four corner islands. */
    private static boolean safe(int x, int z) {
        int ax = Math.abs(x);
        int az = Math.abs(z);
        return ax <= 2 && az <= 2 || ax <= 1 && az <= 12 || az <= 1 && ax <= 12 || ax >= 9 && ax <= 11 && az >= 9 && az <= 11;
    }

    private boolean onSafeTile(Resort resort, Entity entity) {
        BlockPos feet = entity.m_20183_();
        return feet.m_123342_() == resort.altar.m_123342_() + 1
                && safe(feet.m_123341_() - resort.altar.m_123341_(), feet.m_123343_() - resort.altar.m_123343_());
    }

    private boolean atCentre(Resort resort, Entity entity) {
        return entity.m_20185_() == resort.altar.m_123341_() + 0.5D && entity.m_20189_() == resort.altar.m_123343_() + 0.5D
                && entity.m_20186_() == resort.altar.m_123342_() + 1.0D;
    }

    /** Whether a move left that block in the arena's floor. */
    private boolean placed(Resort resort, Block block) {
        for (BlockPos floor : BlockPos.m_121940_(resort.altar.m_7918_(-14, 0, -14), resort.altar.m_7918_(14, 0, 14))) {
            if (resort.level.m_8055_(floor).m_60713_(block)) {
                return true;
            }
        }
        return false;
    }
}
