/*
 * Drives a summoned knight through its first phase against one player. The first test checks the
 * boss bar and who sees it, the choice of target, and a combo whose third landed hit leaves fire
 * around the player. The second test checks a hit on a player 5.5 blocks away, a period when
 * player hits do no damage, and removal once the player leaves. Both start from
 * SummoningTest.readyAtAltar with different portal x values, and the player is moved back beside
 * the knight each tick so its distance stays fixed.
 */
package com.beldator.broken_resort_boss_c3f256ce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldator.broken_resort_boss_c3f256ce.common.BurnedKnightEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class PhaseOneTest {
    @Test
    void knightShowsItsBarTargetsTheNearestPlayerAndLandsItsCombo() {
        Resort resort = SummoningTest.readyAtAltar(0);
        // With the altar at portal x + 52, this player stands 40 blocks west of it; the empty bar
        // set below shows the bar is not sent that far out.
        ServerPlayer onlooker = resort.level.addPlayer(resort.altar.m_123341_() - 39.5, 65, 0.5);
        BurnedKnightEntity knight = resort.summon();
        resort.player.m_7678_(knight.m_20185_() + 1.5, 66, knight.m_20189_(), 90.0F, 0.0F);
        resort.tick(1);

        ServerBossEvent bar = resort.player.bossBars.iterator().next();
        assertEquals("Burned Knight", bar.m_18861_().getString());
        assertEquals(BossEvent.BossBarColor.RED, bar.m_18862_());
        assertTrue(onlooker.bossBars.isEmpty());
        assertSame(resort.player, knight.m_5448_());
        assertTrue(resort.player.m_6060_());

        // The player stands its ground; the third landed hit is the heavy slam with its fire patch.
        for (int tick = 0; tick < 41; tick++) {
            resort.player.m_7678_(knight.m_20185_() + 1.5, 66, knight.m_20189_(), 90.0F, 0.0F);
            resort.tick(1);
        }
        BlockPos feet = resort.player.m_20183_();
        int fire = 0;
        for (BlockPos pos : BlockPos.m_121940_(feet.m_7918_(-1, 0, -1), feet.m_7918_(1, 0, 1))) {
            fire += resort.level.m_8055_(pos).m_60713_(Blocks.f_50084_) ? 1 : 0;
        }
        // All nine blocks of the 3 by 3 square at the player's feet must match.
        assertEquals(9, fire);
        // The bar's progress tracks the knight's health fraction, taken after the hits.
        assertEquals(knight.m_21223_() / knight.m_21233_(), bar.m_142717_());
    }

    @Test
    void movesChargeProtectionAndDespawnWithoutChallengers() {
        Resort resort = SummoningTest.readyAtAltar(1000);
        BurnedKnightEntity knight = resort.summon();
        resort.player.m_7678_(knight.m_20185_() + 5.5, 66, knight.m_20189_(), 90.0F, 0.0F);
        float health = resort.player.m_21223_();
        int ticks = 0;
        // The health check comes first, so the loop stops on the first damage; ticks++ < 68 caps
        // the wait at 68 ticks.
        while (resort.player.m_21223_() == health && ticks++ < 68) {
            resort.tick(1);
        }
        assertTrue(resort.player.m_21223_() < health);

        DamageSource playerHit = knight.m_269291_().m_269075_(resort.player);
        ticks = 0;
        // Loops up to 1000 ticks until m_6673_ reports true for a player hit, then checks that
        // such a hit returns false and leaves health unchanged.
        while (!knight.m_6673_(playerHit) && ticks++ < 1000) {
            resort.player.m_7678_(knight.m_20185_() + 5.5, 66, knight.m_20189_(), 90.0F, 0.0F);
            resort.tick(1);
        }
        float knightHealth = knight.m_21223_();
        assertFalse(knight.m_6469_(playerHit, 50.0F));
        assertEquals(knightHealth, knight.m_21223_());

        resort.player.m_7678_(knight.m_20185_() + 100.5, 66, knight.m_20189_(), 90.0F, 0.0F);
        // 299 ticks after the player moves 100 blocks away the knight is still present; the next
        // tick removes it and clears the player's boss bar.
        resort.tick(299);
        assertFalse(knight.m_213877_());
        resort.tick(1);
        assertTrue(knight.m_213877_());
        assertTrue(resort.player.bossBars.isEmpty());
    }

}
