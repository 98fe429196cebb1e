package com.beldator.broken_resort_boss_c3f256ce.example;

import com.beldator.broken_resort_boss_c3f256ce.BrokenResortBossMod;
import com.beldator.broken_resort_boss_c3f256ce.common.BurnedKnightEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/**
 * A few scripted minutes of a single-player game: the loader loads the mod, a player stands by a
 * Nether portal until the Broken Resort rises, walks to its altar and lights it, and the Burned
 * Knight is summoned.
 */
public final class Start {
    private Start() {
    }

    public static void main(String[] args) {
        ModLoader.load(Dist.CLIENT, BrokenResortBossMod.class);
        ServerLevel nether = new ServerLevel(new MinecraftServer(), Level.f_46429_);
        nether.fill(new BlockPos(-30, 62, -30), new BlockPos(80, 64, 30), Blocks.f_50134_);
        nether.m_7731_(new BlockPos(0, 65, 0), Blocks.f_50142_.m_49966_(), 3);
        ServerPlayer player = nether.addPlayer(2.5, 65, 0.5);

        // The mod looks for portals near players every 160 ticks (8 seconds).
        tick(nether, 160);

        // The altar stands at the centre of the resort's arena; the player walks up beside it.
        BlockPos altar = new BlockPos(52, 65, 0);
        player.m_7678_(altar.m_123341_() - 3.5, 66, altar.m_123343_() + 0.5, -90.0F, 0.0F);
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42409_));
        player.rightClickBlock(InteractionHand.MAIN_HAND, altar);
        // The ritual takes 90 ticks.
        tick(nether, 90);

        System.out.println("The player was told:");
        player.messages.forEach(message -> System.out.println("  " + message));
        for (BurnedKnightEntity knight : nether.m_6443_(BurnedKnightEntity.class, new AABB(altar).m_82400_(8.0), knight -> true)) {
            System.out.printf("%s stands at (%.1f, %.1f, %.1f) facing yaw %.0f with %.0f/%.0f health%n",
                    knight.m_7770_().getString(), knight.m_20185_(), knight.m_20186_(), knight.m_20189_(),
                    knight.m_146908_(), knight.m_21223_(), knight.m_21233_());
        }
    }

    private static void tick(ServerLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.tick();
        }
    }
}
