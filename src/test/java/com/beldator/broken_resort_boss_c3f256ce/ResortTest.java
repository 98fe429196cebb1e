/*
 * Checks when the Broken Resort fortress is built and how its arena treats blocks and mobs
 * afterwards. Resort ticks a level past the 160-tick portal scan; blocks are then checked at
 * offsets from the altar, and the finder's messages show how often the announcement is sent.
 * Further cases cover a non-Nether level, a "cataclysm" block that moves the fortress to its
 * second spot, and the arena clearing lava and mobs while sparing guards, knights, cataclysm mobs
 * and anything outside. Each test uses its own portal x (0, 1000, 2000, 3000) so the static altar
 * sets from one test don't affect another.
 */
package com.beldator.broken_resort_boss_c3f256ce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.beldator.broken_resort_boss_c3f256ce.common.BurnedKnightEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.Test;

class ResortTest {
    private static final String RESORT_MESSAGE = "A massive Broken Resort fortress waits near your Nether portal.";

    @Test
    void fortressRisesNearAPortalOnceAndTheFinderIsTold() {
        Resort resort = new Resort(0);
        // The scan runs on the 160th tick, so after 159 ticks nothing has been announced.
        resort.tick(159);
        assertTrue(resort.player.messages.isEmpty());
        resort.tick(1);

        BlockPos altar = resort.altar;
        assertBlock(resort.level, Blocks.f_50723_, altar);
        assertBlock(resort.level, Blocks.f_50074_, altar.m_7495_());
        assertBlock(resort.level, Blocks.f_50684_, altar.m_122012_(), altar.m_122019_());
        // The lava shield ring at 17 rises 20 high; the pillars stand 13 out; the wall runs at 22.
        assertBlock(resort.level, Blocks.f_50735_, altar.m_7918_(17, 1, 10), altar.m_7918_(-10, 20, -17));
        assertBlock(resort.level, Blocks.f_50137_, altar.m_7918_(13, 1, 13), altar.m_7918_(0, 1, -13));
        assertBlock(resort.level, Blocks.f_50197_, altar.m_7918_(-22, 1, 10));
        assertEquals(List.of(RESORT_MESSAGE), resort.player.messages);

        // A second scan 160 ticks later sends no second message and builds nothing at the second
        // spot, 52 blocks west of the portal.
        resort.tick(160);
        assertEquals(List.of(RESORT_MESSAGE), resort.player.messages);
        assertBlock(resort.level, Blocks.f_50016_, resort.portal.m_7918_(-52, 0, 0));

        // After a restart the portal's resort is still known: nothing is built over the altar.
        ServerLevel restarted = resort.level.restart();
        ServerPlayer returning = restarted.addPlayer(resort.portal.m_123341_() + 2.5, 65, 0.5);
        for (int i = 0; i < 160; i++) {
            restarted.tick();
        }
        assertTrue(returning.messages.isEmpty());
        assertBlock(restarted, Blocks.f_50016_, altar.m_7494_());
    }

    @Test
    void noFortressOutsideTheNetherAndNoneOverCataclysmBlocks() {
        ModLoader.load(Dist.DEDICATED_SERVER, BrokenResortBossMod.class);
        // This level is created with Level.f_46428_ rather than the f_46429_ used elsewhere; with
        // the same floor, portal and player, no fortress appears.
        ServerLevel overworld = new ServerLevel(new MinecraftServer(), Level.f_46428_);
        overworld.fill(new BlockPos(-30, 62, -30), new BlockPos(80, 64, 30), Blocks.f_50134_);
        overworld.m_7731_(new BlockPos(0, 65, 0), Blocks.f_50142_.m_49966_(), 3);
        ServerPlayer traveller = overworld.addPlayer(2.5, 65, 0.5);
        for (int i = 0; i < 160; i++) {
            overworld.tick();
        }
        assertTrue(traveller.messages.isEmpty());
        assertBlock(overworld, Blocks.f_50016_, new BlockPos(52, 65, 0));

        // With the other mod loaded, its block inside the first spot's box moves the fortress to the
        // second spot, 52 blocks west of the portal.
        Resort resort = new Resort(1000, CataclysmMod.class);
        // Extends the floor westward under the second spot: 1000 - 52 = 948, inside 920 to 970.
        resort.level.fill(new BlockPos(920, 62, -30), new BlockPos(970, 64, 30), Blocks.f_50134_);
        // The brick at the altar's (+20, +1, +5) lies inside the first spot's box, which rules
        // that spot out.
        resort.level.m_7731_(resort.altar.m_7918_(20, 1, 5), CataclysmMod.BRICKS.get().m_49966_(), 3);
        resort.built();
        assertBlock(resort.level, Blocks.f_50016_, resort.altar);
        assertBlock(resort.level, Blocks.f_50723_, resort.portal.m_7918_(-52, 0, 0));
        assertEquals(List.of(RESORT_MESSAGE), resort.player.messages);
    }

    @Test
    void arenaDrainsLavaAndKeepsPlainMobsOut() {
        Resort resort = new Resort(2000).built();
        BlockPos altar = resort.altar;
        resort.level.m_7731_(altar.m_7918_(5, 3, 5), Blocks.f_49991_.m_49966_(), 3);
        WitherSkeleton refused = skeletonAt(resort.level, altar.m_7918_(4, 1, 0));
        // m_7967_ returns false for a skeleton 4 blocks from the altar, so plain mobs are refused
        // inside the arena; at 30 blocks out the same kind of mob is accepted.
        assertFalse(resort.level.m_7967_(refused));
        WitherSkeleton wanderer = skeletonAt(resort.level, altar.m_7918_(30, 1, 0));
        assertTrue(resort.level.m_7967_(wanderer));
        // The accepted skeleton is then moved 6.5 blocks west of the altar, so the 40 ticks below
        // have to remove a mob that walked in.
        wanderer.m_7678_(altar.m_123341_() - 6.5, 66, altar.m_123343_() + 0.5, 0.0F, 0.0F);

        resort.tick(40);
        // The lava placed at (+5, +3, +5) is gone after 40 ticks.
        assertBlock(resort.level, Blocks.f_50016_, altar.m_7918_(5, 3, 5));
        assertTrue(wanderer.m_213877_());

        // Another world opened in the same game after this one is quit has no arena there.
        resort.level.m_7654_().stop();
        ServerLevel another = new ServerLevel(new MinecraftServer(), Level.f_46429_);
        another.m_7731_(altar.m_7918_(5, 3, 5), Blocks.f_49991_.m_49966_(), 3);
        assertTrue(another.m_7967_(skeletonAt(another, altar.m_7918_(4, 1, 0))));
        for (int i = 0; i < 40; i++) {
            another.tick();
        }
        assertBlock(another, Blocks.f_49991_, altar.m_7918_(5, 3, 5));
    }

    @Test
    void guardsKnightsCataclysmMobsAndEverythingOutsideAreLeftAlone() {
        Resort resort = new Resort(3000, CataclysmMod.class).built();
        BlockPos altar = resort.altar;
        WitherSkeleton guard = skeletonAt(resort.level, altar.m_7918_(4, 1, 0));
        // Tagging with GUARD_TAG is the only difference from the refused skeleton in
        // arenaDrainsLavaAndKeepsPlainMobsOut at the same offset.
        guard.m_20049_(BurnedKnightEntity.GUARD_TAG);
        BurnedKnightEntity knight = BrokenResortBossMod.BURNED_KNIGHT.get().m_20615_(resort.level);
        knight.m_7678_(altar.m_123341_() + 0.5, 66, altar.m_123343_() - 4.5, 0.0F, 0.0F);
        WitherSkeleton cataclysmMonster = CataclysmMod.MONSTER.get().m_20615_(resort.level);
        cataclysmMonster.m_7678_(altar.m_123341_() - 3.5, 66, altar.m_123343_() + 0.5, 0.0F, 0.0F);
        WitherSkeleton outsider = skeletonAt(resort.level, altar.m_7918_(0, 1, 30));
        // Lava 25 blocks south of the altar lies outside the area being cleared.
        BlockPos outsideLava = altar.m_7918_(0, 1, 25);
        resort.level.m_7731_(outsideLava, Blocks.f_49991_.m_49966_(), 3);

        for (Mob mob : List.of(guard, knight, cataclysmMonster, outsider)) {
            // All four are accepted when they join, unlike the untagged skeleton at the same spot
            // in the previous test.
            assertTrue(resort.level.m_7967_(mob));
        }
        resort.tick(40);
        for (Mob mob : List.of(guard, knight, cataclysmMonster, outsider)) {
            // None of the four is removed after 40 ticks.
            assertFalse(mob.m_213877_());
        }
        assertBlock(resort.level, Blocks.f_49991_, outsideLava);
    }

    private static WitherSkeleton skeletonAt(ServerLevel level, BlockPos pos) {
        WitherSkeleton skeleton = EntityType.f_20497_.m_20615_(level);
        // Centres the skeleton on the block in x and z, and puts its feet at the block's y.
        skeleton.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0.0F, 0.0F);
        return skeleton;
    }

    private static void assertBlock(ServerLevel level, Block expected, BlockPos... positions) {
        for (BlockPos pos : positions) {
            // The message names the failing position, since one call can check several.
            assertTrue(level.m_8055_(pos).m_60713_(expected), "unexpected block at " + pos);
        }
    }
}
