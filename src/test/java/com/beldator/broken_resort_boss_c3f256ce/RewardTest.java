/*
 * Checks what follows a Burned Knight's death. The advancement criterion goes to players near the
 * altar and to the killer, but not to spectators. A crest floats above a beaten altar and comes
 * back on an 80-tick pass if it is removed, and until it is claimed that altar refuses a new
 * ritual. Touching the crest records the altar as completed and lights the eight pillars. A knight
 * with no altar drops the crest unless its loot flag is set. Each test builds its resort at its
 * own portal x (1000, 2000, 3000).
 */
package com.beldator.broken_resort_boss_c3f256ce;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.beldator.broken_resort_boss_c3f256ce.common.BurnedKnightEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class RewardTest {
    /**
     * The advancement and criterion that each rewarded player must have done.
     */
    private static final ResourceLocation TRIAL = new ResourceLocation(BrokenResortBossMod.MOD_ID, "nether/trial_by_fire");
    private static final String CRITERION = "defeated_burned_knight";
    /**
     * The last message a player gets when clicking an altar whose knight is already beaten,
     * whether or not its crest has been claimed.
     */
    private static final String FALLEN = "The Burned Knight has already fallen at this altar.";

    @Test
    void killingAnAltarKnightRewardsNearbyPlayersAndOffersTheCrest() {
        Resort r = new Resort(1000).built();
        BurnedKnightEntity knight = r.summon();
        // The killer stands beyond the 72-block reward box, so only the killer rule credits them.
        r.player.m_6021_(1000 - 25.5, 65, 0.5);
        ServerPlayer near = r.level.addPlayer(1000 - 15.5, 65, 0.5);
        ServerPlayer spectator = r.level.addPlayer(1000 + 2.5, 65, 4.5);
        spectator.setSpectator(true);

        // 2000 is the knight's full health (the roaring test raises health to 55 % of 2000), so
        // this one hit kills it.
        assertTrue(knight.m_6469_(knight.m_269291_().m_269075_(r.player), 2000.0F));

        assertTrue(r.player.m_8960_().isDone(TRIAL, CRITERION));
        assertTrue(near.m_8960_().isDone(TRIAL, CRITERION));
        assertFalse(spectator.m_8960_().isDone(TRIAL, CRITERION));
        // 77 ticks plus the 1 below make the 78 the dying knight lasts before it is removed.
        r.tick(77);
        // Not even a source that bypasses invulnerability reaches a dying knight.
        assertFalse(knight.m_6469_(knight.m_269291_().m_269341_(), 5.0F));
        assertFalse(knight.m_213877_());
        r.tick(1);
        assertEquals(Entity.RemovalReason.KILLED, knight.m_146911_());

        // While the crest is on offer the block above the altar stays f_50084_; once the crest is
        // claimed it becomes f_50016_.
        assertTrue(r.level.m_8055_(r.altar.m_7494_()).m_60713_(Blocks.f_50084_));
        List<ItemEntity> crests = crests(r.level, new AABB(r.altar).m_82400_(8));
        assertEquals(1, crests.size());
        ItemEntity crest = crests.get(0);
        // 78 ticks after the offering the crest still hovers where it was put: it does not fall.
        assertEquals(List.of(r.altar.m_123341_() + 0.5, r.altar.m_123342_() + 2.25, r.altar.m_123343_() + 0.5),
                List.of(crest.m_20185_(), crest.m_20186_(), crest.m_20189_()));
        // The crest carries its altar as the packed long of the altar position.
        assertEquals(r.altar.m_121878_(), crest.getPersistentData().m_128454_("BrokenResortCrestAltar"));

        // Remove the crest, then stop one tick short of a game time divisible by 80. For example,
        // at time 157 the loop runs until 159, because 160 % 80 == 0.
        crest.m_146870_();
        while ((r.level.m_46467_() + 1) % 80 != 0) {
            r.level.tick();
        }
        // Nothing has restored it before the pass.
        assertTrue(crests(r.level, new AABB(r.altar).m_82400_(8)).isEmpty());
        // This tick reaches the multiple of 80, and exactly one crest is put back.
        r.level.tick();
        assertEquals(1, crests(r.level, new AABB(r.altar).m_82400_(8)).size());

        // Until its crest is taken, the beaten altar lights no second ritual.
        r.player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42409_));
        r.player.rightClickBlock(InteractionHand.MAIN_HAND, r.altar);
        // 90 ticks covers the ritual delay measured in SummoningTest, so a knight would have
        // appeared if the ritual had started.
        r.tick(90);
        assertEquals(FALLEN, r.player.messages.get(r.player.messages.size() - 1));
        assertTrue(r.level.m_6443_(BurnedKnightEntity.class, new AABB(r.altar).m_82400_(8), k -> true).isEmpty());
    }

    @Test
    void aKnightWithoutAnAltarDropsTheCrestUnlessLootIsDisabled() {
        // The resort is not built, so these knights have no summoning altar.
        Resort r = new Resort(2000);
        // The two knights are 20 blocks apart, so each drop box (its bounding box grown by 1)
        // holds only its own drops.
        BurnedKnightEntity free = knightAt(r, 2010.5);
        BurnedKnightEntity noLoot = knightAt(r, 2030.5);
        noLoot.getPersistentData().m_128379_("PlaDailyBossDisableMobLoot", true);

        noLoot.m_6469_(noLoot.m_269291_().m_269075_(r.player), 2000.0F);
        // The flag suppresses loot, not the reward.
        assertTrue(r.player.m_8960_().isDone(TRIAL, CRITERION));
        free.m_6469_(free.m_269291_().m_269075_(r.player), 2000.0F);

        // The free knight leaves exactly one crest.
        assertEquals(1, crests(r.level, free.m_20191_().m_82400_(1)).size());
        // Not even another item is left by the flagged knight.
        assertTrue(r.level.m_6443_(ItemEntity.class, noLoot.m_20191_().m_82400_(1), e -> true).isEmpty());
    }

    @Test
    void touchingTheCrestClaimsItCompletesTheAltarAndLightsThePillars() {
        Resort r = new Resort(3000).built();
        BurnedKnightEntity knight = r.summon();
        knight.m_6469_(knight.m_269291_().m_269075_(r.player), 2000.0F);
        // After 78 ticks the knight is gone and the crest floats over the altar.
        r.tick(78);
        // The world as saved now, with the crest still on offer, gives the full-inventory case its own crest.
        ServerLevel saved = r.level.restart();
        // No pillar is lit before the crest is claimed.
        assertEquals(0, litPillars(r.level, r.altar));

        // Standing next to the altar puts the player inside the floating crest's pickup range for
        // the next tick.
        r.player.m_6021_(r.altar.m_123341_() + 1.5, 66, r.altar.m_123343_() + 1.5);
        r.tick(1);

        assertTrue(crests(r.level, new AABB(r.altar).m_82400_(8)).isEmpty());
        // Had the pickup not been cancelled, the host would have added the floating stack as a second one.
        assertEquals(1, r.player.m_150109_().m_18947_(BrokenResortBossMod.CHARRED_CREST.get()));
        // The completed altar is written to the saved state as its packed position.
        assertArrayEquals(new long[] {r.altar.m_121878_()},
                r.level.m_8895_().save().get("broken_resort_boss_state").m_128467_("CompletedAltars"));
        assertTrue(r.level.m_8055_(r.altar.m_7494_()).m_60713_(Blocks.f_50016_));
        assertEquals(8, litPillars(r.level, r.altar));
        r.player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42409_));
        r.player.rightClickBlock(InteractionHand.MAIN_HAND, r.altar);
        assertEquals(FALLEN, r.player.messages.get(r.player.messages.size() - 1));

        ServerPlayer full = saved.addPlayer(r.altar.m_123341_() + 1.5, 66, r.altar.m_123343_() + 1.5);
        // 36 stacks of 64 fill every main inventory slot, so no crest can be added.
        for (int i = 0; i < 36; i++) {
            ItemStack stack = new ItemStack(Items.f_42393_);
            stack.m_41764_(64);
            full.m_150109_().m_36054_(stack);
        }
        // The crest comes back on the next 80-tick pass and can be taken 30 ticks later.
        for (int i = 0; i < 200 && saved.m_8055_(r.altar.m_7494_()).m_60713_(Blocks.f_50084_); i++) {
            saved.tick();
        }
        assertTrue(saved.m_8055_(r.altar.m_7494_()).m_60713_(Blocks.f_50016_));
        // Even with no room, the altar is marked done and the block cleared, but the crest stays
        // out of the inventory.
        assertEquals(0, full.m_150109_().m_18947_(BrokenResortBossMod.CHARRED_CREST.get()));
        // The crest is left as an item inside the full player's bounding box.
        assertEquals(1, crests(saved, full.m_20191_()).size());
    }

    private static BurnedKnightEntity knightAt(Resort r, double x) {
        // Creates a knight at y 65, z 0.5 with no altar, because it is added to the level directly
        // and not summoned.
        BurnedKnightEntity knight = BrokenResortBossMod.BURNED_KNIGHT.get().m_20615_(r.level);
        knight.m_6021_(x, 65, 0.5);
        r.level.m_7967_(knight);
        return knight;
    }

    private static List<ItemEntity> crests(ServerLevel level, AABB box) {
        // Only item entities whose stack is the crest are counted.
        return level.m_6443_(ItemEntity.class, box, e -> e.m_32055_().m_150930_(BrokenResortBossMod.CHARRED_CREST.get()));
    }

    /** Counts the eight arena pillars (13 from the altar) whose first block above the solid column is the light. */
    private static int litPillars(ServerLevel level, BlockPos altar) {
        int lit = 0;
        // Four corners and four edge midpoints, each 13 blocks from the altar on each non-zero
        // axis.
        for (int[] p : new int[][] {{-13, -13}, {13, -13}, {-13, 13}, {13, 13}, {-13, 0}, {13, 0}, {0, -13}, {0, 13}}) {
            BlockPos top = altar.m_7918_(p[0], 1, p[1]);
            // Climb until the first block that fails m_60804_, which is the top of the column.
            while (level.m_8055_(top).m_60804_(level, top)) {
                top = top.m_7494_();
            }
            lit += level.m_8055_(top).m_60713_(Blocks.f_50684_) ? 1 : 0;
        }
        return lit;
    }
}
