package com.beldator.broken_resort_boss_c3f256ce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import com.beldator.broken_resort_boss_c3f256ce.common.BurnedKnightEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class PersistenceTest {
    private static final List<String> INTS = List.of("TransformationTicks", "LeapCooldown", "PhaseOneMoveCooldown",
            "PhaseTwoMoveCooldown", "SpecialAttack", "SpecialTicks", "ComboStep", "UltimateCooldown");
    private static final List<String> FLAGS = List.of("RoaringPhase", "ChargingPhase", "GuardsCalled", "HasSummoningAltar");
    private static final List<String> DEFAULTED = List.of("PhaseOneMoveCooldown", "PhaseTwoMoveCooldown", "UltimateCooldown");

    @Test
    void roaringKnightMidAttackComesBackFromItsSave() {
        Resort resort = new Resort(0).built();
        BurnedKnightEntity knight = resort.summon();
        knight.m_6469_(knight.m_269291_().m_269075_(resort.player), 1500.0F);
        resort.tick(1);
        // The transformation waits for its tagged guards, so they are killed first.
        for (WitherSkeleton guard : resort.level.m_6443_(WitherSkeleton.class, new AABB(resort.altar).m_82400_(16),
                g -> g.m_19880_().contains(BurnedKnightEntity.GUARD_TAG))) {
            guard.m_6469_(guard.m_269291_().m_269341_(), 1000.0F);
        }
        // Saved once a roaring move has run at least one tick, so the attack and its tick are live.
        CompoundTag tag = new CompoundTag();
        for (int i = 0; i < 600 && knight.m_20240_(tag).m_128451_("SpecialTicks") == 0; i++) {
            resort.tick(1);
        }
        assertTrue(tag.m_128471_("RoaringPhase"));
        assertNotEquals(0, tag.m_128451_("SpecialAttack"));
        assertEquals(resort.altar.m_121878_(), tag.m_128454_("SummoningAltar"));

        BurnedKnightEntity loaded = load(resort, tag);
        CompoundTag again = loaded.m_20240_(new CompoundTag());
        INTS.forEach(key -> assertEquals(tag.m_128451_(key), again.m_128451_(key), key));
        FLAGS.forEach(key -> assertEquals(tag.m_128471_(key), again.m_128471_(key), key));
        assertEquals(tag.m_128454_("SummoningAltar"), again.m_128454_("SummoningAltar"));
        assertTrue(loaded.isRoaringPhase());
        // A fresh knight has the phase-one stats; only the load can raise them.
        assertEquals(22.0D, loaded.m_21051_(Attributes.f_22281_).m_22135_());
        assertEquals(20.0D, loaded.m_21051_(Attributes.f_22284_).m_22135_());
        assertTrue(loaded.m_6844_(EquipmentSlot.MAINHAND).m_150930_(Items.f_42393_));
        assertTrue(loaded.m_6844_(EquipmentSlot.OFFHAND).m_150930_(Items.f_42740_));

        // A tag from before these timers were saved must not read them as 0.
        DEFAULTED.forEach(tag::m_128473_);
        CompoundTag defaults = load(resort, tag).m_20240_(new CompoundTag());
        assertEquals(List.of(38, 46, 240), DEFAULTED.stream().map(defaults::m_128451_).toList());
    }

    @Test
    void completedAndResortAltarsComeBackAfterARestart() {
        Resort resort = new Resort(400).built();
        BurnedKnightEntity knight = resort.summon();
        knight.m_6469_(knight.m_269291_().m_269075_(resort.player), 5000.0F);
        resort.tick(BurnedKnightEntity.DEATH_ANIMATION_TICKS);
        // A save while the crest floats clears the dirty mark, so the pickup has to set it again.
        resort.level.restart();
        // Standing on the altar puts the player against the crest floating 2.25 above it.
        BlockPos altar = resort.altar;
        resort.player.m_6021_(altar.m_123341_() + 0.5, 66, 0.5);
        resort.tick(1);

        ServerLevel restarted = resort.level.restart();
        ServerPlayer player = restarted.addPlayer(altar.m_123341_() - 3.5, 66, 0.5);
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42409_));
        player.rightClickBlock(InteractionHand.MAIN_HAND, altar);
        assertEquals(List.of("The Burned Knight has already fallen at this altar."), player.messages);

        // A second portal by the player raises another resort; saving again must still write the
        // altars the restarted level read back.
        restarted.m_7731_(new BlockPos(430, 65, 0), Blocks.f_50142_.m_49966_(), 3);
        for (int i = 0; i < 160; i++) {
            restarted.tick();
        }
        CompoundTag state = restarted.m_8895_().save().get("broken_resort_boss_state");
        assertEquals(Set.of(altar.m_121878_(), new BlockPos(378, 65, 0).m_121878_()), longs(state.m_128467_("ResortAltars")));
        assertEquals(Set.of(altar.m_121878_()), longs(state.m_128467_("CompletedAltars")));
    }

    private static Set<Long> longs(long[] values) {
        return java.util.Arrays.stream(values).boxed().collect(java.util.stream.Collectors.toSet());
    }

    private static BurnedKnightEntity load(Resort resort, CompoundTag tag) {
        BurnedKnightEntity knight = BrokenResortBossMod.BURNED_KNIGHT.get().m_20615_(resort.level);
        knight.m_20258_(tag);
        return knight;
    }
}
