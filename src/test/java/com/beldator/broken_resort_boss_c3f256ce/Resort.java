package com.beldator.broken_resort_boss_c3f256ce;

import com.beldator.broken_resort_boss_c3f256ce.common.BurnedKnightEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/**
 * The mod loaded on a server, a Nether level with a netherrack floor (top at y 64), a portal and a
 * sturdy player beside it. The mod keeps altars in static sets, so each test passes its own portal x.
 */
final class Resort {
    final ServerLevel level = new ServerLevel(new MinecraftServer(), Level.f_46429_);
    final ServerPlayer player;
    final BlockPos portal;
    /** Where the resort puts the altar: the first spot, 52 blocks east of the portal, on the floor. */
    final BlockPos altar;

    Resort(int portalX, Class<?>... otherMods) {
        Class<?>[] mods = java.util.Arrays.copyOf(otherMods, otherMods.length + 1);
        mods[otherMods.length] = BrokenResortBossMod.class;
        ModLoader.load(Dist.DEDICATED_SERVER, mods);
        this.level.fill(new BlockPos(portalX - 30, 62, -30), new BlockPos(portalX + 80, 64, 30), Blocks.f_50134_);
        this.portal = new BlockPos(portalX, 65, 0);
        this.level.m_7731_(this.portal, Blocks.f_50142_.m_49966_(), 3);
        this.player = this.level.addPlayer(portalX + 2.5, 65, 0.5);
        this.player.m_21051_(Attributes.f_22276_).m_22100_(1.0E6);
        this.player.m_21153_(1.0E6F);
        this.altar = new BlockPos(portalX + 52, 65, 0);
    }

    /** Ticks the level until the 160-tick portal scan has built the resort. */
    Resort built() {
        this.tick(160);
        return this;
    }

    /** The game's summoning: the player lights the altar holding the lighter, then the 90-tick ritual. */
    BurnedKnightEntity summon() {
        this.player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42409_));
        this.player.rightClickBlock(InteractionHand.MAIN_HAND, this.altar);
        this.tick(90);
        return this.level.m_6443_(BurnedKnightEntity.class, new AABB(this.altar).m_82400_(8.0), knight -> true).get(0);
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            this.level.tick();
        }
    }
}
