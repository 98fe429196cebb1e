// Stand-in for Minecraft's ServerPlayer: a player on the server with its advancements, the boss bars
// shown to it, and the host's part of a right click on a block.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayer extends Player {
    /** The boss bars this player's client shows. */
    public final Set<ServerBossEvent> bossBars = new LinkedHashSet<>();
    private final PlayerAdvancements advancements = new PlayerAdvancements();

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    public PlayerAdvancements m_8960_() {
        return this.advancements;
    }

    /** The game posts this before the block or the held item act; it returns the event as handled. */
    public PlayerInteractEvent.RightClickBlock rightClickBlock(InteractionHand hand, BlockPos pos) {
        EquipmentSlot slot = hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(this, hand, this.m_6844_(slot), new BlockHitResult(pos));
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }
}
