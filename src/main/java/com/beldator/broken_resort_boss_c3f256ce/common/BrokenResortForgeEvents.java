/*
 * Runs a boss-arena feature from server events in one dimension, skipping client levels. Every 160
 * ticks it looks for a portal block near each player and, at most once per chunk, builds a walled
 * fortress with a central altar 52 blocks away. Using a certain item on an altar starts a 90-tick
 * ritual that spawns a Burned Knight, and the public methods below run the fight's later stages:
 * lava islands and rescues, reset on defeat, and a crest offering that ends when the crest is
 * picked up. State is split between static sets keyed by packed positions and a per-level
 * SavedData, and many checks consult both.
 */
package com.beldator.broken_resort_boss_c3f256ce.common;

import com.beldator.broken_resort_boss_c3f256ce.BrokenResortBossMod;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Holder of static handlers and helpers only; the private constructor keeps it from being
 * instantiated.
 */
public final class BrokenResortForgeEvents {
    private static final int FORTRESS_RADIUS = 22;
    private static final int INNER_ARENA_RADIUS = 14;
    private static final int CLEAR_HEIGHT = 12;
    private static final int PORTAL_SEARCH_RADIUS = 20;
    /**
     * 22 + 14 + 16 = 52 blocks, the distance from the portal at which each candidate fortress
     * centre is tried, along an axis or on both axes for a diagonal.
     */
    private static final int PORTAL_FORTRESS_OFFSET = FORTRESS_RADIUS + INNER_ARENA_RADIUS + 16;
    /**
     * Length of a summon ritual in ticks. At 0.018 blocks per tick, the particle ring rises 1.62
     * blocks before the knight appears.
     */
    private static final int RITUAL_TICKS = 90;
    /**
     * Arena drain and mob sweep run on game ticks divisible by 40.
     */
    private static final int ARENA_MAINTENANCE_INTERVAL = 40;
    /**
     * 14 + 3 = 17: the half-width of the lava shield ring and of the arena protection box.
     */
    private static final int ARENA_PROTECTION_RADIUS = INNER_ARENA_RADIUS + 3;
    /**
     * Height of the shield walls and of the protection box. Draining covers layers 1 to 19 above
     * the altar.
     */
    private static final int LAVA_DRAIN_HEIGHT = 20;
    /**
     * PORTAL_RESORTS holds chunk keys. The other sets hold altar position longs. None of the
     * static sets is saved, and onServerStopped empties them all.
     */
    private static final Set<Long> PORTAL_RESORTS = new HashSet<>();
    private static final Set<Long> ALTARS = new HashSet<>();
    private static final Set<Long> ACTIVE_ALTAR_FIGHTS = new HashSet<>();
    private static final Set<Long> ROARING_ALTARS = new HashSet<>();
    private static final Set<Long> PENDING_CREST_ALTARS = new HashSet<>();
    private static final List<SummonRitual> ACTIVE_RITUALS = new ArrayList<>();
    /**
     * Entity tag set on every spawned floating crest; hasFloatingCrest searches for it.
     */
    private static final String FLOATING_CREST_TAG = "broken_resort_floating_charred_crest";
    /**
     * Persistent-data key that stores the packed altar position on a crest entity, so a pickup can
     * be traced back to its altar.
     */
    private static final String CREST_ALTAR_KEY = "BrokenResortCrestAltar";
    private static final ResourceLocation TRIAL_BY_FIRE_ADVANCEMENT = new ResourceLocation(BrokenResortBossMod.MOD_ID,
            "nether/trial_by_fire");
    /**
     * The criterion granted inside the trial-by-fire advancement.
     */
    private static final String TRIAL_BY_FIRE_CRITERION = "defeated_burned_knight";

    private BrokenResortForgeEvents() {
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Work runs only in the END phase, so once per tick, and only for the one server dimension
        // the feature lives in.
        if (event.phase != TickEvent.Phase.END || event.level.m_5776_()
                || event.level.m_46472_() != Level.f_46429_) {
            return;
        }

        ServerLevel world = (ServerLevel) event.level;
        // Rituals, crest offerings and roaring-phase safety advance every tick; each helper
        // throttles itself further where needed.
        tickRituals(world);
        tickCrestOfferings(world);
        tickKnownRoaringArenaSafety(world);

        // Example: at game time 320 both this check (320 % 40) and the portal scan (320 % 160)
        // pass; at 360 only maintenance runs.
        if (world.m_46467_() % ARENA_MAINTENANCE_INTERVAL == 0L) {
            maintainKnownArenas(world);
        }

        if (world.m_46467_() % 160L != 0L) {
            return;
        }

        // Each scan covers 41 x 17 x 41 = 28,577 positions per player, which is why it only runs
        // every 160 ticks.
        for (ServerPlayer player : world.m_6907_()) {
            BlockPos portal = findNearbyPortal(world, player.m_20183_());
            if (portal == null) {
                continue;
            }

            // Keys are per chunk, so two portals in one chunk share one resort. Example: block x =
            // -1 gives chunk -1 via the arithmetic shift.
            long key = chunkKey(portal.m_123341_() >> 4, portal.m_123343_() >> 4);
            BrokenResortState state = getState(world);
            if (PORTAL_RESORTS.contains(key) || state.portalResorts.contains(key)) {
                continue;
            }

            // The chunk is recorded in memory before a spot is searched, so a chunk with no valid
            // spot is not retried until the sets are cleared on server stop; only a successful
            // build is saved.
            PORTAL_RESORTS.add(key);
            BlockPos origin = findPortalResortSpot(world, portal);
            if (origin != null) {
                buildBrokenResort(world, origin);
                // A chunk that got its resort stays marked in saved state, so no restart builds a
                // second one over the first.
                state.portalResorts.add(key);
                state.m_77762_();
                player.m_5661_(Component.m_237113_("A massive Broken Resort fortress waits near your Nether portal."), true);
                // Returning here caps a scan at one new fortress, even when several players stand
                // near different portals.
                return;
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The sets outlive the server, so a world opened next in the same game would otherwise
        // inherit this one's arenas, fights and rituals. What a world needs again is in its saved
        // data.
        PORTAL_RESORTS.clear();
        ALTARS.clear();
        ACTIVE_ALTAR_FIGHTS.clear();
        ROARING_ALTARS.clear();
        PENDING_CREST_ALTARS.clear();
        ACTIVE_RITUALS.clear();
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_() || event.getLevel().m_46472_() != Level.f_46429_) {
            return;
        }

        Entity entity = event.getEntity();
        ServerLevel world = (ServerLevel) event.getLevel();
        if (shouldRemoveFromArena(entity) && isInsideKnownArena(world, entity.m_20183_())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || player.m_9236_().m_5776_()
                || player.m_9236_().m_46472_() != Level.f_46429_) {
            return;
        }

        ServerLevel world = (ServerLevel) player.m_9236_();
        // The copy is iterated because both the stale-entry removal below and
        // resetLostRoaringAttempt remove from ROARING_ALTARS during the loop.
        for (long altarKey : new ArrayList<>(ROARING_ALTARS)) {
            // A roaring entry whose fight has ended is stale and is dropped here instead of being
            // reset.
            if (!ACTIVE_ALTAR_FIGHTS.contains(altarKey)) {
                ROARING_ALTARS.remove(altarKey);
                continue;
            }

            BlockPos altar = BlockPos.m_122022_(altarKey);
            // The inner arena box grown by 2 horizontally and 4 vertically, so a death just
            // outside the floor or in the lava below still counts.
            if (innerArenaBox(altar).m_82377_(2.0, 4.0, 2.0)
                    .m_82393_(player.m_20185_(), player.m_20186_(), player.m_20189_())) {
                resetLostRoaringAttempt(world, altarKey);
                // Only the first matching altar is reset per death.
                return;
            }
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().m_5776_() || event.getHand() != InteractionHand.MAIN_HAND
                || event.getLevel().m_46472_() != Level.f_46429_) {
            return;
        }

        if (!event.getItemStack().m_150930_(Items.f_42409_)) {
            return;
        }

        // The block hit is used, not the player's position, so the altar must be clicked directly.
        BlockPos pos = event.getHitVec().m_82425_();
        if (!isBrokenResortAltar(event.getLevel(), pos)) {
            return;
        }

        ServerLevel world = (ServerLevel) event.getLevel();
        // These checks must stay in this order: a completed altar, or one whose crest still waits
        // to be taken, is refused before any fight or ritual check. A live knight within 96
        // blocks also blocks a new summon, even one from another altar.
        if (isAltarCompleted(world, pos) || getState(world).pendingCrestAltars.contains(pos.m_121878_())) {
            event.getEntity().m_5661_(Component.m_237113_("The Burned Knight has already fallen at this altar."), true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }

        // When a ritual starts, the fight flag and the ritual are added together. A flag with no
        // ritual therefore means the knight is already out. During a ritual this test fails and
        // the next check gives the ritual message, unless a living knight is within 96 blocks.
        if ((isFightActive(pos) && !isRitualActive(pos)) || !world.m_6443_(BurnedKnightEntity.class,
                new AABB(pos).m_82400_(96.0), LivingEntity::m_6084_).isEmpty()) {
            event.getEntity().m_5661_(Component.m_237113_("The Burned Knight is already awake."), true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }

        if (isRitualActive(pos)) {
            event.getEntity().m_5661_(Component.m_237113_("The altar is already roaring with blue fire."), true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }

        // The fight flag stays until the fight is cleared, completed, turned into a crest offering
        // or reset, or until the spawn fails.
        ACTIVE_ALTAR_FIGHTS.add(pos.m_121878_());
        // Adding 180 degrees reverses the player's yaw, so the knight that appears later faces
        // back toward where the player was looking from.
        ACTIVE_RITUALS.add(new SummonRitual(pos.m_7949_(), event.getEntity().m_146908_() + 180.0F));

        world.m_5594_(null, pos, SoundEvents.f_11942_, SoundSource.BLOCKS, 1.0F, 0.55F);
        world.m_5594_(null, pos, SoundEvents.f_215772_, SoundSource.HOSTILE, 1.5F, 0.8F);
        event.getEntity().m_5661_(Component.m_237113_("Blue fire begins circling the Broken Resort altar."), false);

        // Denying both block and item use, as well as cancelling, keeps both the altar block's own
        // interaction and the item's normal use from running.
        event.setUseBlock(Event.Result.DENY);
        event.setUseItem(Event.Result.DENY);
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onItemPickup(EntityItemPickupEvent event) {
        if (event.getEntity().m_9236_().m_5776_() || event.getEntity().m_9236_().m_46472_() != Level.f_46429_) {
            return;
        }

        ItemEntity item = event.getItem();
        // Only crests that still carry an altar key take this path. An ordinary crest item, or one
        // whose key was removed below, is picked up normally.
        if (!item.m_32055_().m_150930_(BrokenResortBossMod.CHARRED_CREST.get())
                || !item.getPersistentData().m_128441_(CREST_ALTAR_KEY)) {
            return;
        }

        ServerLevel world = (ServerLevel) event.getEntity().m_9236_();
        long altarKey = item.getPersistentData().m_128454_(CREST_ALTAR_KEY);
        BrokenResortState state = getState(world);

        // The normal pickup is always cancelled, so a linked crest is never merged into the
        // inventory as is.
        event.setCanceled(true);
        // The altar is already finished, so this extra crest entity is discarded and the player
        // gets nothing.
        if (state.completedAltars.contains(altarKey)) {
            item.m_146870_();
            return;
        }

        // A one-item copy is granted, whatever count the entity held.
        ItemStack claimed = item.m_32055_().m_41777_();
        claimed.m_41764_(1);

        // Removing the key and tag before discarding keeps this entity from matching the crest
        // search or this handler again.
        item.getPersistentData().m_128473_(CREST_ALTAR_KEY);
        item.m_20137_(FLOATING_CREST_TAG);
        item.m_146870_();

        // If the first call returns false, the copy goes through the second call, so the crest is
        // not lost.
        if (!event.getEntity().m_150109_().m_36054_(claimed)) {
            event.getEntity().m_36176_(claimed, false);
        }

        // Runs after the item is handed over, moving the altar from pending to completed.
        completeCrestOffering(world, altarKey);
    }

    /**
     * Advances every ritual one tick. Ticks are incremented before animating, so the animation
     * sees 1 to 90 and the ritual ends on its 90th tick.
     */
    private static void tickRituals(ServerLevel world) {
        Iterator<SummonRitual> iterator = ACTIVE_RITUALS.iterator();
        while (iterator.hasNext()) {
            SummonRitual ritual = iterator.next();
            ritual.ticks++;
            animateRitual(world, ritual);

            if (ritual.ticks >= RITUAL_TICKS) {
                // If the altar was completed while the ritual ran, no knight spawns and only the
                // fight flag is released.
                if (isAltarCompleted(world, ritual.altar)) {
                    ACTIVE_ALTAR_FIGHTS.remove(ritual.altar.m_121878_());
                } else {
                    spawnBurnedKnight(world, ritual.altar, ritual.yaw);
                }
                // The iterator's remove is used because ACTIVE_RITUALS is being iterated.
                iterator.remove();
            }
        }
    }

    /**
     * Draws ten particles on a rotating ring above the altar that rises and pulses as the ritual
     * progresses.
     */
    private static void animateRitual(ServerLevel world, SummonRitual ritual) {
        BlockPos spawn = ritual.altar.m_7494_();
        double centerX = spawn.m_123341_() + 0.5;
        double centerY = spawn.m_123342_() + 0.25 + ritual.ticks * 0.018;
        double centerZ = spawn.m_123343_() + 0.5;
        // The radius swings between 0.95 and 1.45 blocks.
        double radius = 1.2 + Math.sin(ritual.ticks * 0.18) * 0.25;

        for (int i = 0; i < 10; i++) {
            // The ten points are 36 degrees apart, and the whole ring turns 0.22 radians per tick.
            double angle = ritual.ticks * 0.22 + i * Math.PI * 2.0 / 10.0;
            double x = centerX + Math.cos(angle) * radius;
            double z = centerZ + Math.sin(angle) * radius;
            double y = centerY + Math.sin(angle * 2.0) * 0.18;
            world.m_8767_(ParticleTypes.f_123745_, x, y, z, 1, 0.02, 0.02, 0.02, 0.01);
            // The second particle type is added only on every third tick.
            if (ritual.ticks % 3 == 0) {
                world.m_8767_(ParticleTypes.f_175830_, x, y + 0.15, z, 1, 0.03, 0.03, 0.03, 0.02);
            }
        }

        if (ritual.ticks % 18 == 0) {
            // Plays on ticks 18, 36, 54, 72 and 90, with pitch rising from 0.658 to 1.09 (0.55 +
            // 90 x 0.006).
            world.m_5594_(null, ritual.altar, SoundEvents.f_12376_, SoundSource.HOSTILE,
                    0.8F, 0.55F + ritual.ticks * 0.006F);
        }
    }

    /**
     * Linear scan with BlockPos equality. The list only holds rituals not yet finished, so it
     * stays short.
     */
    private static boolean isRitualActive(BlockPos altar) {
        for (SummonRitual ritual : ACTIVE_RITUALS) {
            if (ritual.altar.equals(altar)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isFightActive(BlockPos altar) {
        return ACTIVE_ALTAR_FIGHTS.contains(altar.m_121878_());
    }

    /**
     * Releases only the in-memory flags and writes no saved data, so the altar can be summoned
     * again.
     */
    public static void clearActiveFight(long altarKey) {
        ACTIVE_ALTAR_FIGHTS.remove(altarKey);
        ROARING_ALTARS.remove(altarKey);
    }

    /**
     * Marks the altar finished in saved data. The set's add returns false for a duplicate, so the
     * state is only marked changed the first time.
     */
    public static void completeAltar(ServerLevel world, long altarKey) {
        ACTIVE_ALTAR_FIGHTS.remove(altarKey);
        ROARING_ALTARS.remove(altarKey);
        BrokenResortState state = getState(world);
        if (state.completedAltars.add(altarKey)) {
            state.m_77762_();
        }
    }

    /**
     * Ends the fight for this altar and starts its crest offering. Being pending in saved data
     * also blocks new summons there and lets tickCrestOfferings resume the offering after a
     * restart.
     */
    public static void beginCrestOffering(ServerLevel world, long altarKey, BlockPos bossPos) {
        ACTIVE_ALTAR_FIGHTS.remove(altarKey);
        PENDING_CREST_ALTARS.add(altarKey);
        BrokenResortState state = getState(world);
        if (state.pendingCrestAltars.add(altarKey)) {
            state.m_77762_();
        }

        BlockPos altar = BlockPos.m_122022_(altarKey);
        // The block placed above the altar is the same one animateCrestOffering keeps in place and
        // completeCrestOffering removes.
        world.m_7731_(altar.m_7494_(), Blocks.f_50084_.m_49966_(), 3);
        spawnFloatingCrest(world, altar);

        world.m_8767_(ParticleTypes.f_123745_, altar.m_123341_() + 0.5, altar.m_123342_() + 1.15,
                altar.m_123343_() + 0.5, 120, 1.2, 0.8, 1.2, 0.08);
        world.m_8767_(ParticleTypes.f_175830_, bossPos.m_123341_() + 0.5, bossPos.m_123342_() + 1.0,
                bossPos.m_123343_() + 0.5, 70, 1.0, 1.2, 1.0, 0.1);
        world.m_5594_(null, altar, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.2F, 1.65F);
    }

    /**
     * Grants the criterion to the killer, if it is a player, and to the players in a wide box
     * around the boss that pass the filter. The set keeps the killer from being counted twice.
     */
    public static void awardTrialByFire(ServerLevel world, Entity boss, Entity source) {
        Advancement advancement = world.m_7654_()
                .m_129889_()
                .m_136041_(TRIAL_BY_FIRE_ADVANCEMENT);
        // If the advancement is not loaded, nothing is granted and nothing is reported.
        if (advancement == null) {
            return;
        }

        Set<ServerPlayer> players = new HashSet<>();
        if (source instanceof ServerPlayer serverPlayer) {
            players.add(serverPlayer);
        }

        // The boss's box grown by 72 horizontally and 24 vertically.
        AABB rewardArea = boss.m_20191_().m_82377_(72.0, 24.0, 72.0);
        players.addAll(world.m_6443_(ServerPlayer.class, rewardArea, candidate -> !candidate.m_5833_()));

        for (ServerPlayer player : players) {
            player.m_8960_().m_135988_(advancement, TRIAL_BY_FIRE_CRITERION);
        }
    }

    /**
     * Starts the lava phase. The floor is reshaped before players are moved so that the safe tiles
     * they are moved to already exist.
     */
    public static void beginRoaringArenaPhase(ServerLevel world, long altarKey) {
        BlockPos altar = BlockPos.m_122022_(altarKey);
        // Registering the altar puts it under per-tick player rescue in
        // tickKnownRoaringArenaSafety.
        ROARING_ALTARS.add(altarKey);
        shapeArenaForRoaringPhase(world, altar);
        teleportPlayersToRoaringSafeGround(world, altar);
        world.m_8767_(ParticleTypes.f_123756_, altar.m_123341_() + 0.5, altar.m_123342_() + 0.2,
                altar.m_123343_() + 0.5, 90, 6.5, 0.35, 6.5, 0.08);
        world.m_8767_(ParticleTypes.f_123745_, altar.m_123341_() + 0.5, altar.m_123342_() + 0.9,
                altar.m_123343_() + 0.5, 140, 5.5, 0.8, 5.5, 0.09);
        world.m_5594_(null, altar, SoundEvents.f_11913_, SoundSource.BLOCKS, 1.0F, 0.55F);
        world.m_5594_(null, altar, SoundEvents.f_11726_, SoundSource.BLOCKS, 1.2F, 0.65F);
    }

    /**
     * Sends the knight to the centre tile, which ensureRoaringSafeTile makes solid with two clear
     * blocks above, after stopping its navigation and zeroing its motion so it does not keep
     * moving toward the lava.
     */
    public static void moveRoaringBossToCenter(ServerLevel world, long altarKey, BurnedKnightEntity knight) {
        BlockPos altar = BlockPos.m_122022_(altarKey);
        BlockPos center = ensureRoaringSafeTile(world, altar, 0, 0);
        knight.m_21573_().m_26573_();
        knight.m_20334_(0.0, 0.0, 0.0);
        // Placed 1.0 above the altar block's position, so it stands on top of that block.
        knight.m_7678_(center.m_123341_() + 0.5, center.m_123342_() + 1.0, center.m_123343_() + 0.5,
                knight.m_146908_(), knight.m_146909_());
        knight.f_19812_ = true;
    }

    /**
     * Called with the knight on every fifth game tick. It rescues the knight and then the players.
     */
    public static void tickRoaringArenaSafety(ServerLevel world, long altarKey, BurnedKnightEntity knight) {
        if (world.m_46467_() % 5L != 0L) {
            return;
        }

        BlockPos altar = BlockPos.m_122022_(altarKey);
        // Re-adding keeps the altar registered even if the level-tick pass pruned it or the sets
        // were cleared.
        ROARING_ALTARS.add(altarKey);

        if (needsBossRescue(world, altar, knight)) {
            moveRoaringBossToCenter(world, altarKey, knight);
            world.m_8767_(ParticleTypes.f_123745_, knight.m_20185_(), knight.m_20227_(0.5), knight.m_20189_(),
                    32, 0.35, 0.55, 0.35, 0.04);
        }

        rescuePlayersFromRoaringLava(world, altar);
    }

    /**
     * Undoes a failed lava phase: releases the altar's flags, rebuilds the floor, removes the
     * knight and guards, then notifies nearby players.
     */
    private static void resetLostRoaringAttempt(ServerLevel world, long altarKey) {
        BlockPos altar = BlockPos.m_122022_(altarKey);
        ACTIVE_ALTAR_FIGHTS.remove(altarKey);
        ROARING_ALTARS.remove(altarKey);
        restoreArenaForPhaseOne(world, altar);
        clearFailedFightEntities(world, altar);

        world.m_8767_(ParticleTypes.f_123745_, altar.m_123341_() + 0.5, altar.m_123342_() + 0.8,
                altar.m_123343_() + 0.5, 120, 5.5, 0.8, 5.5, 0.08);
        world.m_5594_(null, altar, SoundEvents.f_12377_.m_203334_(), SoundSource.BLOCKS, 1.0F, 0.55F);

        // The notice reaches players within the inner box grown by 8 on every side.
        AABB noticeArea = innerArenaBox(altar).m_82377_(8.0, 8.0, 8.0);
        for (ServerPlayer nearby : world.m_6443_(ServerPlayer.class, noticeArea, player -> !player.m_5833_())) {
            nearby.m_5661_(Component.m_237113_("The Broken Resort arena resets for another phase one attempt."), true);
        }
    }

    /**
     * Rebuilds the full 29 x 29 = 841 tile floor and the layer below it, with the altar at the
     * centre, its two z neighbours in one block and its two x neighbours in another, matching
     * buildBrokenResort's altar pattern.
     */
    private static void restoreArenaForPhaseOne(ServerLevel world, BlockPos altar) {
        for (int x = -INNER_ARENA_RADIUS; x <= INNER_ARENA_RADIUS; x++) {
            for (int z = -INNER_ARENA_RADIUS; z <= INNER_ARENA_RADIUS; z++) {
                BlockPos floor = altar.m_7918_(x, 0, z);
                if (x == 0 && z == 0) {
                    world.m_7731_(floor.m_7495_(), Blocks.f_50074_.m_49966_(), 3);
                    world.m_7731_(floor, Blocks.f_50723_.m_49966_(), 3);
                } else if (x == 0 && Math.abs(z) == 1) {
                    world.m_7731_(floor.m_7495_(), Blocks.f_50730_.m_49966_(), 3);
                    world.m_7731_(floor, Blocks.f_50684_.m_49966_(), 3);
                } else if (z == 0 && Math.abs(x) == 1) {
                    world.m_7731_(floor.m_7495_(), Blocks.f_50730_.m_49966_(), 3);
                    world.m_7731_(floor, Blocks.f_50730_.m_49966_(), 3);
                } else {
                    world.m_7731_(floor.m_7495_(), Blocks.f_50730_.m_49966_(), 3);
                    world.m_7731_(floor, Blocks.f_50735_.m_49966_(), 3);
                }
                // Lava left in the pits can flow above the rebuilt floor, so it is removed tile by
                // tile.
                clearPhaseTwoAirspace(world, floor);
            }
        }
    }

    /**
     * Only lava is removed; solid blocks above the floor stay.
     */
    private static void clearPhaseTwoAirspace(ServerLevel world, BlockPos floor) {
        BlockPos head = floor.m_7494_();
        // This clears lava from the three blocks above the floor tile.
        for (int y = 0; y < 3; y++) {
            BlockPos pos = head.m_6630_(y);
            if (world.m_6425_(pos).m_205070_(FluidTags.f_13132_)) {
                world.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            }
        }
    }

    /**
     * Removes every living knight and every mob with the guard tag from the arena box grown by 4,
     * so a retry starts with no leftover enemies.
     */
    private static void clearFailedFightEntities(ServerLevel world, BlockPos altar) {
        AABB arena = arenaBox(altar).m_82377_(4.0, 4.0, 4.0);
        for (BurnedKnightEntity knight : world.m_6443_(BurnedKnightEntity.class, arena, Entity::m_6084_)) {
            knight.m_142687_(Entity.RemovalReason.DISCARDED);
        }
        for (Mob mob : world.m_6443_(Mob.class, arena, guard -> guard.m_19880_().contains(BurnedKnightEntity.GUARD_TAG))) {
            mob.m_142687_(Entity.RemovalReason.DISCARDED);
        }
    }

    /**
     * Turns every unsafe tile into a one-deep pit with lava below the floor level and air at it,
     * and patches safe tiles that hold air or lava.
     */
    private static void shapeArenaForRoaringPhase(ServerLevel world, BlockPos altar) {
        for (int x = -INNER_ARENA_RADIUS; x <= INNER_ARENA_RADIUS; x++) {
            for (int z = -INNER_ARENA_RADIUS; z <= INNER_ARENA_RADIUS; z++) {
                BlockPos floor = altar.m_7918_(x, 0, z);

                if (isRoaringPhaseSafeArenaTile(x, z)) {
                    if (world.m_8055_(floor).m_60795_() || world.m_6425_(floor).m_205070_(FluidTags.f_13132_)) {
                        world.m_7731_(floor, Blocks.f_50735_.m_49966_(), 3);
                    }
                    continue;
                }

                BlockPos lava = floor.m_7495_();
                world.m_7731_(lava, Blocks.f_49991_.m_49966_(), 3);
                world.m_7731_(floor, Blocks.f_50016_.m_49966_(), 3);

                // Particles mark roughly one tile in five. Example: x = 1, z = 2 gives 31 + 34 =
                // 65, and 65 mod 5 = 0, so that tile gets them.
                if (Math.floorMod(x * 31 + z * 17, 5) == 0) {
                    world.m_8767_(ParticleTypes.f_123762_, floor.m_123341_() + 0.5, floor.m_123342_() + 0.2,
                            floor.m_123343_() + 0.5, 4, 0.25, 0.12, 0.25, 0.02);
                }
            }
        }
    }

    // Safe ground: the centre platform, the two cross walkways and four corner islands.
    private static boolean isRoaringPhaseSafeArenaTile(int x, int z) {
        int ax = Math.abs(x);
        int az = Math.abs(z);

        // The 5 x 5 centre platform.
        if (ax <= 2 && az <= 2) {
            return true;
        }

        // The walkways are three tiles wide and reach 12 out; tiles at 13 and 14 are pit.
        if (ax <= 1 && az <= 12) {
            return true;
        }

        if (az <= 1 && ax <= 12) {
            return true;
        }

        // The corner islands are 3 x 3, centred at (±10, ±10). Example: (10, 11) gives 0 and 1, so
        // safe; (5, 5) fits no rule, so unsafe.
        return Math.abs(ax - 10) <= 1 && Math.abs(az - 10) <= 1;
    }

    /**
     * Player rescue for every roaring altar every fifth tick, independent of the knight, and
     * pruning of altars whose fight has ended.
     */
    private static void tickKnownRoaringArenaSafety(ServerLevel world) {
        if (ROARING_ALTARS.isEmpty() || world.m_46467_() % 5L != 0L) {
            return;
        }

        Iterator<Long> iterator = ROARING_ALTARS.iterator();
        while (iterator.hasNext()) {
            long altarKey = iterator.next();
            if (!ACTIVE_ALTAR_FIGHTS.contains(altarKey)) {
                iterator.remove();
                continue;
            }

            rescuePlayersFromRoaringLava(world, BlockPos.m_122022_(altarKey));
        }
    }

    private static void teleportPlayersToRoaringSafeGround(ServerLevel world, BlockPos altar) {
        // The inner box grown by 2 on each axis, so players standing just outside the floor are
        // moved in too.
        AABB arena = innerArenaBox(altar).m_82377_(2.0, 2.0, 2.0);
        for (ServerPlayer player : world.m_6443_(ServerPlayer.class, arena,
                candidate -> candidate.m_6084_() && !candidate.m_5833_())) {
            BlockPos safe = findNearestRoaringSafeTile(world, altar, player.m_20183_());
            teleportPlayerToSafeTile(world, player, safe);
        }
    }

    private static void rescuePlayersFromRoaringLava(ServerLevel world, BlockPos altar) {
        // The query box is taller than the inner box so falling players are found, but
        // needsPlayerRescue still requires the inner box itself.
        AABB arena = innerArenaBox(altar).m_82377_(2.0, 5.0, 2.0);
        for (ServerPlayer player : world.m_6443_(ServerPlayer.class, arena,
                candidate -> candidate.m_6084_() && !candidate.m_5833_())) {
            if (!needsPlayerRescue(world, altar, player)) {
                continue;
            }

            BlockPos safe = findNearestRoaringSafeTile(world, altar, player.m_20183_());
            teleportPlayerToSafeTile(world, player, safe);
            player.m_20095_();
            // The effects play at the player's new position, after the teleport.
            world.m_8767_(ParticleTypes.f_123745_, player.m_20185_(), player.m_20227_(0.5), player.m_20189_(),
                    24, 0.3, 0.55, 0.3, 0.04);
            world.m_5594_(null, player.m_20183_(), SoundEvents.f_11937_,
                    SoundSource.PLAYERS, 0.7F, 1.25F);
        }
    }

    /**
     * A player inside the inner box is rescued when the flag says so, when lava is at or below the
     * feet, or when they drop below the floor level. Example: altar at y = 64, standing on the
     * floor is y = 65.0; in a pit the player is near 63 to 64, below 64.35.
     */
    private static boolean needsPlayerRescue(ServerLevel world, BlockPos altar, ServerPlayer player) {
        BlockPos feet = player.m_20183_();
        if (!innerArenaBox(altar).m_82393_(player.m_20185_(), player.m_20186_(), player.m_20189_())) {
            return false;
        }

        return player.m_20077_()
                || world.m_6425_(feet).m_205070_(FluidTags.f_13132_)
                || world.m_6425_(feet.m_7495_()).m_205070_(FluidTags.f_13132_)
                || player.m_20186_() < altar.m_123342_() + 0.35;
    }

    /**
     * Like the player test, but the knight is also rescued when it stands on any unsafe tile, and
     * there is no box check. Example: relative (20, 0) fits no safe rule, so a knight that leaves
     * the arena is pulled back.
     */
    private static boolean needsBossRescue(ServerLevel world, BlockPos altar, BurnedKnightEntity knight) {
        BlockPos feet = knight.m_20183_();
        int relX = feet.m_123341_() - altar.m_123341_();
        int relZ = feet.m_123343_() - altar.m_123343_();

        return knight.m_20077_()
                || world.m_6425_(feet).m_205070_(FluidTags.f_13132_)
                || world.m_6425_(feet.m_7495_()).m_205070_(FluidTags.f_13132_)
                || !isRoaringPhaseSafeArenaTile(relX, relZ)
                || knight.m_20186_() < altar.m_123342_() + 0.35;
    }

    /**
     * Puts the player in the tile's centre, 0.05 above its top face, with a small upward velocity
     * set first.
     */
    private static void teleportPlayerToSafeTile(ServerLevel world, ServerPlayer player, BlockPos safeFloor) {
        double x = safeFloor.m_123341_() + 0.5;
        double y = safeFloor.m_123342_() + 1.05;
        double z = safeFloor.m_123343_() + 0.5;
        player.m_20334_(0.0, 0.35, 0.0);
        player.m_6021_(x, y, z);
        player.f_19864_ = true;
    }

    /**
     * Finds the safe tile with the smallest squared distance to the player's position clamped into
     * the arena. Ties keep the first tile in x-then-z order, since only a strictly smaller
     * distance replaces the best.
     */
    private static BlockPos findNearestRoaringSafeTile(ServerLevel world, BlockPos altar, BlockPos from) {
        int relX = Mth.m_14045_(from.m_123341_() - altar.m_123341_(), -INNER_ARENA_RADIUS, INNER_ARENA_RADIUS);
        int relZ = Mth.m_14045_(from.m_123343_() - altar.m_123343_(), -INNER_ARENA_RADIUS, INNER_ARENA_RADIUS);
        // The centre is the fallback and is patched first. Every tile that becomes a new best is
        // patched too, not only the final one.
        BlockPos best = ensureRoaringSafeTile(world, altar, 0, 0);
        int bestDistance = Integer.MAX_VALUE;

        for (int x = -INNER_ARENA_RADIUS; x <= INNER_ARENA_RADIUS; x++) {
            for (int z = -INNER_ARENA_RADIUS; z <= INNER_ARENA_RADIUS; z++) {
                if (!isRoaringPhaseSafeArenaTile(x, z)) {
                    continue;
                }

                // Example: player at relative (5, 6). Walkway tile (1, 6) gives 16; (5, 1),
                // platform (2, 2) and island (9, 9) each give 25, so (1, 6) wins.
                int distance = (x - relX) * (x - relX) + (z - relZ) * (z - relZ);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = ensureRoaringSafeTile(world, altar, x, z);
                }
            }
        }

        return best;
    }

    /**
     * Makes one tile standable and returns the floor position, one below where an entity will
     * stand.
     */
    private static BlockPos ensureRoaringSafeTile(ServerLevel world, BlockPos altar, int relX, int relZ) {
        BlockPos floor = altar.m_7918_(relX, 0, relZ);
        if (world.m_8055_(floor).m_60795_() || world.m_6425_(floor).m_205070_(FluidTags.f_13132_)) {
            world.m_7731_(floor, Blocks.f_50735_.m_49966_(), 3);
        }

        BlockPos head = floor.m_7494_();
        // Together, the next four checks leave both blocks above the floor as air, whether they
        // held a solid block or lava.
        if (!world.m_8055_(head).m_60795_() && !world.m_6425_(head).m_205070_(FluidTags.f_13132_)) {
            world.m_7731_(head, Blocks.f_50016_.m_49966_(), 3);
        }

        if (!world.m_8055_(head.m_7494_()).m_60795_() && !world.m_6425_(head.m_7494_()).m_205070_(FluidTags.f_13132_)) {
            world.m_7731_(head.m_7494_(), Blocks.f_50016_.m_49966_(), 3);
        }

        if (world.m_6425_(head).m_205070_(FluidTags.f_13132_)) {
            world.m_7731_(head, Blocks.f_50016_.m_49966_(), 3);
        }

        if (world.m_6425_(head.m_7494_()).m_205070_(FluidTags.f_13132_)) {
            world.m_7731_(head.m_7494_(), Blocks.f_50016_.m_49966_(), 3);
        }

        return floor;
    }

    /**
     * Covers the 29 x 29 columns around the altar, from 2 below to 12 above it; the max corner is
     * +15 because AABB bounds are continuous and columns are whole blocks.
     */
    private static AABB innerArenaBox(BlockPos altar) {
        return new AABB(
                altar.m_123341_() - INNER_ARENA_RADIUS, altar.m_123342_() - 2, altar.m_123343_() - INNER_ARENA_RADIUS,
                altar.m_123341_() + INNER_ARENA_RADIUS + 1, altar.m_123342_() + 12, altar.m_123343_() + INNER_ARENA_RADIUS + 1
        );
    }

    /**
     * Moves the altar from pending to completed in saved data, marking the state changed once when
     * either set actually changed.
     */
    private static void completeCrestOffering(ServerLevel world, long altarKey) {
        PENDING_CREST_ALTARS.remove(altarKey);
        BrokenResortState state = getState(world);
        boolean changed = state.pendingCrestAltars.remove(altarKey);
        changed |= state.completedAltars.add(altarKey);
        if (changed) {
            state.m_77762_();
        }

        BlockPos altar = BlockPos.m_122022_(altarKey);
        // The offering block is removed only if it is still there, so something else placed at
        // that spot is left alone.
        if (world.m_8055_(altar.m_7494_()).m_60713_(Blocks.f_50084_)) {
            world.m_7731_(altar.m_7494_(), Blocks.f_50016_.m_49966_(), 3);
        }

        lightArenaPillars(world, altar);
        world.m_8767_(ParticleTypes.f_123747_, altar.m_123341_() + 0.5, altar.m_123342_() + 1.2,
                altar.m_123343_() + 0.5, 2, 0.2, 0.2, 0.2, 0.0);
        world.m_8767_(ParticleTypes.f_123745_, altar.m_123341_() + 0.5, altar.m_123342_() + 1.0,
                altar.m_123343_() + 0.5, 90, 1.1, 0.65, 1.1, 0.06);
        world.m_5594_(null, altar, SoundEvents.f_12377_.m_203334_(), SoundSource.BLOCKS, 1.0F, 0.65F);
    }

    /**
     * Runs every tick. Saved pending altars are copied into memory, so an offering resumes after a
     * restart even though the static set was cleared.
     */
    private static void tickCrestOfferings(ServerLevel world) {
        BrokenResortState state = getState(world);
        if (!state.pendingCrestAltars.isEmpty()) {
            PENDING_CREST_ALTARS.addAll(state.pendingCrestAltars);
        }

        Iterator<Long> iterator = PENDING_CREST_ALTARS.iterator();
        while (iterator.hasNext()) {
            long altarKey = iterator.next();
            // A completed altar leaves the pending loop here, which ends its animation.
            if (state.completedAltars.contains(altarKey)) {
                iterator.remove();
                continue;
            }

            BlockPos altar = BlockPos.m_122022_(altarKey);
            animateCrestOffering(world, altar);

            // Every 80 ticks a crest is spawned again if none linked to this altar is found, so a
            // lost or despawned crest comes back.
            if (world.m_46467_() % 80L == 0L && !hasFloatingCrest(world, altarKey)) {
                spawnFloatingCrest(world, altar);
            }
        }
    }

    /**
     * Keeps the offering block above the altar and draws a ring of sixteen particles above it,
     * driven by game time rather than by a counter.
     */
    private static void animateCrestOffering(ServerLevel world, BlockPos altar) {
        if (!world.m_8055_(altar.m_7494_()).m_60713_(Blocks.f_50084_)) {
            world.m_7731_(altar.m_7494_(), Blocks.f_50084_.m_49966_(), 3);
        }

        long time = world.m_46467_();
        double centerX = altar.m_123341_() + 0.5;
        double centerY = altar.m_123342_() + 1.45;
        double centerZ = altar.m_123343_() + 0.5;

        for (int i = 0; i < 16; i++) {
            // Points are 22.5 degrees apart and the ring turns 0.12 radians per tick. The radius
            // swings between 2.02 and 2.38.
            double angle = time * 0.12 + i * Math.PI * 2.0 / 16.0;
            double radius = 2.2 + Math.sin((time + i * 5) * 0.08) * 0.18;
            double x = centerX + Math.cos(angle) * radius;
            double z = centerZ + Math.sin(angle) * radius;
            double y = centerY + Math.sin(angle * 3.0) * 0.22;
            world.m_8767_(ParticleTypes.f_123745_, x, y, z, 1, 0.02, 0.03, 0.02, 0.01);
            if ((time + i) % 3L == 0L) {
                world.m_8767_(ParticleTypes.f_175830_, x, y + 0.12, z, 1, 0.03, 0.04, 0.03, 0.02);
            }
        }

        // The sound plays on every game tick divisible by 26.
        if (time % 26L == 0L) {
            world.m_5594_(null, altar, SoundEvents.f_12404_, SoundSource.BLOCKS, 0.55F, 1.4F);
        }
    }

    /**
     * Spawns one crest item 2.25 blocks above the altar. The tag and the altar key written here
     * are what hasFloatingCrest and onItemPickup match on.
     */
    private static void spawnFloatingCrest(ServerLevel world, BlockPos altar) {
        ItemStack stack = new ItemStack(BrokenResortBossMod.CHARRED_CREST.get());
        ItemEntity crest = new ItemEntity(world, altar.m_123341_() + 0.5, altar.m_123342_() + 2.25,
                altar.m_123343_() + 0.5, stack);
        crest.m_20242_(true);
        crest.m_20334_(0.0, 0.0, 0.0);
        crest.m_32010_(30);
        crest.m_149678_();
        crest.m_146915_(true);
        crest.m_20049_(FLOATING_CREST_TAG);
        crest.getPersistentData().m_128356_(CREST_ALTAR_KEY, altar.m_121878_());
        world.m_7967_(crest);
    }

    private static boolean hasFloatingCrest(ServerLevel world, long altarKey) {
        // Searches 5 blocks horizontally and 4 vertically around the altar block, which contains
        // the crest's spawn height of 2.25.
        AABB box = new AABB(BlockPos.m_122022_(altarKey)).m_82377_(5.0, 4.0, 5.0);
        return !world.m_6443_(ItemEntity.class, box,
                item -> item.m_19880_().contains(FLOATING_CREST_TAG)
                        && item.getPersistentData().m_128454_(CREST_ALTAR_KEY) == altarKey
                        && item.m_6084_()).isEmpty();
    }

    /**
     * Puts a flame block on top of each of the eight arena pillars that buildBrokenResort places
     * at ±13.
     */
    private static void lightArenaPillars(ServerLevel world, BlockPos altar) {
        int[][] pillars = {
                {-13, -13}, {13, -13}, {-13, 13}, {13, 13},
                {-13, 0}, {13, 0}, {0, -13}, {0, 13}
        };

        for (int[] pillar : pillars) {
            BlockPos base = altar.m_7918_(pillar[0], 1, pillar[1]);
            BlockPos top = base;
            // Scans layers 1 to 13 above the altar and keeps the highest pillar block found. If
            // none is found, the flame goes two above the altar level. Example: the pillar at
            // (-13, -13) is 7 high with a cap at 8, so the flame lands at 9.
            for (int y = 0; y <= 12; y++) {
                BlockPos candidate = base.m_6630_(y);
                if (world.m_8055_(candidate).m_60713_(Blocks.f_50137_)
                        || world.m_8055_(candidate).m_60713_(Blocks.f_50138_)
                        || world.m_8055_(candidate).m_60713_(Blocks.f_50184_)) {
                    top = candidate;
                }
            }

            BlockPos flame = top.m_7494_();
            world.m_7731_(flame, Blocks.f_50684_.m_49966_(), 3);
            world.m_8767_(ParticleTypes.f_123745_, flame.m_123341_() + 0.5, flame.m_123342_() + 0.35,
                    flame.m_123343_() + 0.5, 22, 0.22, 0.18, 0.22, 0.03);
        }
    }

    /**
     * Looks up the packed altar position in the level's saved completed set.
     */
    private static boolean isAltarCompleted(ServerLevel world, BlockPos altar) {
        return getState(world).completedAltars.contains(altar.m_121878_());
    }

    /**
     * Spawns the knight on the block above the altar and releases the fight flag on either
     * failure, so the altar can be used again.
     */
    private static void spawnBurnedKnight(ServerLevel world, BlockPos pos, float yaw) {
        BurnedKnightEntity knight = BrokenResortBossMod.BURNED_KNIGHT.get().m_20615_(world);
        if (knight == null) {
            ACTIVE_ALTAR_FIGHTS.remove(pos.m_121878_());
            return;
        }

        BlockPos spawn = pos.m_7494_();
        knight.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, yaw, 0.0F);
        // The packed altar position is given to the knight so it can be passed back to the public
        // methods above.
        knight.setSummoningAltar(pos.m_121878_());
        knight.m_6593_(Component.m_237113_("Burned Knight"));

        world.m_8767_(ParticleTypes.f_235902_, spawn.m_123341_() + 0.5, spawn.m_123342_() + 1.0,
                spawn.m_123343_() + 0.5, 1, 0.0, 0.0, 0.0, 0.0);
        world.m_8767_(ParticleTypes.f_123813_, spawn.m_123341_() + 0.5, spawn.m_123342_() + 0.8,
                spawn.m_123343_() + 0.5, 8, 0.6, 0.4, 0.6, 0.0);
        if (world.m_7967_(knight)) {
            world.m_8767_(ParticleTypes.f_123745_, spawn.m_123341_() + 0.5, spawn.m_123342_() + 1.0,
                    spawn.m_123343_() + 0.5, 140, 1.2, 1.1, 1.2, 0.12);
            world.m_5594_(null, pos, SoundEvents.f_215771_, SoundSource.HOSTILE, 1.4F, 0.7F);
            world.m_5594_(null, pos, SoundEvents.f_12563_, SoundSource.HOSTILE, 1.0F, 0.75F);
        } else {
            ACTIVE_ALTAR_FIGHTS.remove(pos.m_121878_());
        }
    }

    /**
     * Finds a standable spot in the column of start, scanning from 8 above it (at most 118) down
     * to just above max(min build height + 8, 32). Example: start y = 70 scans 78 down to 33.
     */
    private static BlockPos findBuildSpot(ServerLevel world, BlockPos start) {
        // This scans downward and returns the highest spot with a non-air block below and two air
        // blocks above. If nothing lies between the bounds, it returns null.
        for (int y = Math.min(start.m_123342_() + 8, 118); y > Math.max(world.m_141937_() + 8, 32); y--) {
            BlockPos floor = new BlockPos(start.m_123341_(), y, start.m_123343_());
            if (!world.m_8055_(floor.m_7495_()).m_60795_()
                    && world.m_8055_(floor).m_60795_()
                    && world.m_8055_(floor.m_7494_()).m_60795_()) {
                return floor;
            }
        }
        return null;
    }

    private static BlockPos findNearbyPortal(ServerLevel world, BlockPos center) {
        // A box reaching 20 blocks horizontally and 8 vertically from the player.
        BlockPos start = center.m_7918_(-PORTAL_SEARCH_RADIUS, -8, -PORTAL_SEARCH_RADIUS);
        BlockPos end = center.m_7918_(PORTAL_SEARCH_RADIUS, 8, PORTAL_SEARCH_RADIUS);

        // Returns the first match in iteration order, which need not be the portal block nearest
        // the player.
        for (BlockPos pos : BlockPos.m_121940_(start, end)) {
            if (world.m_8055_(pos).m_60713_(Blocks.f_50142_)) {
                return pos.m_7949_();
            }
        }

        return null;
    }

    /**
     * Tries the four axis offsets, then the four diagonals, each 52 blocks away, and takes the
     * first with a standable spot and no compat overlap. The spot's y comes from findBuildSpot,
     * not the portal.
     */
    private static BlockPos findPortalResortSpot(ServerLevel world, BlockPos portal) {
        int[][] offsets = {
                {PORTAL_FORTRESS_OFFSET, 0}, {-PORTAL_FORTRESS_OFFSET, 0},
                {0, PORTAL_FORTRESS_OFFSET}, {0, -PORTAL_FORTRESS_OFFSET},
                {PORTAL_FORTRESS_OFFSET, PORTAL_FORTRESS_OFFSET},
                {-PORTAL_FORTRESS_OFFSET, PORTAL_FORTRESS_OFFSET},
                {PORTAL_FORTRESS_OFFSET, -PORTAL_FORTRESS_OFFSET},
                {-PORTAL_FORTRESS_OFFSET, -PORTAL_FORTRESS_OFFSET}
        };

        for (int[] offset : offsets) {
            BlockPos spot = findBuildSpot(world, portal.m_7918_(offset[0], 0, offset[1]));
            if (spot != null && !overlapsCataclysmContent(world, spot)) {
                return spot;
            }
        }
        return null;
    }

    /**
     * With the compat mod loaded, checks the fortress footprint plus a 4-block margin, 53 x 53
     * columns from 3 below to 20 above, stopping at the first compat block. That is up to 67,416
     * block reads per candidate.
     */
    private static boolean overlapsCataclysmContent(ServerLevel world, BlockPos origin) {
        if (!CataclysmCompat.isLoaded()) {
            return false;
        }

        for (int x = -FORTRESS_RADIUS - 4; x <= FORTRESS_RADIUS + 4; x++) {
            for (int z = -FORTRESS_RADIUS - 4; z <= FORTRESS_RADIUS + 4; z++) {
                for (int y = -3; y <= 20; y++) {
                    if (CataclysmCompat.isCataclysmBlock(world.m_8055_(origin.m_7918_(x, y, z)))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds the fortress in dependent order: floor and 12 cleared layers on all 45 x 45 tiles,
     * then the lava shield, walls, towers, pillars, flame blocks and the altar. It ends by
     * registering the altar and running maintenance at once, so lava and mobs are handled before
     * the first 40-tick pass.
     */
    private static void buildBrokenResort(ServerLevel world, BlockPos origin) {
        BrokenResortState state = getState(world);

        for (int x = -FORTRESS_RADIUS; x <= FORTRESS_RADIUS; x++) {
            for (int z = -FORTRESS_RADIUS; z <= FORTRESS_RADIUS; z++) {
                BlockPos floor = origin.m_7918_(x, 0, z);
                // The inner 29 x 29 floor is one uniform block; the outer ring uses the
                // position-hashed mix.
                boolean innerArena = Math.abs(x) <= INNER_ARENA_RADIUS && Math.abs(z) <= INNER_ARENA_RADIUS;
                Block floorBlock = innerArena ? Blocks.f_50735_ : floorBlockFor(origin, x, z);
                world.m_7731_(floor, floorBlock.m_49966_(), 3);

                for (int y = 1; y <= CLEAR_HEIGHT; y++) {
                    world.m_7731_(floor.m_6630_(y), Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }

        buildLavaShield(world, origin);

        // The first loop covers the two z edges, corners included. The second starts one tile in
        // so the corners are not built twice.
        for (int x = -FORTRESS_RADIUS; x <= FORTRESS_RADIUS; x++) {
            buildRuinWall(world, origin, x, -FORTRESS_RADIUS);
            buildRuinWall(world, origin, x, FORTRESS_RADIUS);
        }
        for (int z = -FORTRESS_RADIUS + 1; z <= FORTRESS_RADIUS - 1; z++) {
            buildRuinWall(world, origin, -FORTRESS_RADIUS, z);
            buildRuinWall(world, origin, FORTRESS_RADIUS, z);
        }

        int[][] towers = {
                {-FORTRESS_RADIUS + 3, -FORTRESS_RADIUS + 3},
                {FORTRESS_RADIUS - 3, -FORTRESS_RADIUS + 3},
                {-FORTRESS_RADIUS + 3, FORTRESS_RADIUS - 3},
                {FORTRESS_RADIUS - 3, FORTRESS_RADIUS - 3}
        };
        for (int[] tower : towers) {
            buildBrokenTower(world, origin.m_7918_(tower[0], 0, tower[1]));
        }

        int[][] pillars = {
                {-INNER_ARENA_RADIUS + 1, -INNER_ARENA_RADIUS + 1},
                {INNER_ARENA_RADIUS - 1, -INNER_ARENA_RADIUS + 1},
                {-INNER_ARENA_RADIUS + 1, INNER_ARENA_RADIUS - 1},
                {INNER_ARENA_RADIUS - 1, INNER_ARENA_RADIUS - 1},
                {-INNER_ARENA_RADIUS + 1, 0},
                {INNER_ARENA_RADIUS - 1, 0},
                {0, -INNER_ARENA_RADIUS + 1},
                {0, INNER_ARENA_RADIUS - 1}
        };
        for (int[] pillar : pillars) {
            // Heights run from 5 to 8. Example: (-13, 0) gives 5 + floorMod(-13, 4) = 5 + 3 = 8;
            // (13, 0) gives 6.
            int height = 5 + Math.floorMod(pillar[0] + pillar[1], 4);
            for (int y = 1; y <= height; y++) {
                // Every third layer uses a different block, and a cap block goes one above the top
                // layer.
                Block block = y % 3 == 0 ? Blocks.f_50138_ : Blocks.f_50137_;
                world.m_7731_(origin.m_7918_(pillar[0], y, pillar[1]), block.m_49966_(), 3);
            }
            world.m_7731_(origin.m_7918_(pillar[0], height + 1, pillar[1]), Blocks.f_50184_.m_49966_(), 3);
        }

        // Seven positions from -18 to 18 on each z edge, then on each x edge. The four (±18, ±18)
        // corners are set by both loops.
        for (int x = -18; x <= 18; x += 6) {
            world.m_7731_(origin.m_7918_(x, 1, -18), Blocks.f_50684_.m_49966_(), 3);
            world.m_7731_(origin.m_7918_(x, 1, 18), Blocks.f_50684_.m_49966_(), 3);
        }
        for (int z = -18; z <= 18; z += 6) {
            world.m_7731_(origin.m_7918_(-18, 1, z), Blocks.f_50684_.m_49966_(), 3);
            world.m_7731_(origin.m_7918_(18, 1, z), Blocks.f_50684_.m_49966_(), 3);
        }

        // The altar pattern: a block below the origin, the altar block at it, one kind of block at
        // both z neighbours and another at both x neighbours. isBrokenResortAltar matches on part
        // of this.
        world.m_7731_(origin.m_7495_(), Blocks.f_50074_.m_49966_(), 3);
        world.m_7731_(origin, Blocks.f_50723_.m_49966_(), 3);
        world.m_7731_(origin.m_122012_(), Blocks.f_50684_.m_49966_(), 3);
        world.m_7731_(origin.m_122019_(), Blocks.f_50684_.m_49966_(), 3);
        world.m_7731_(origin.m_122029_(), Blocks.f_50730_.m_49966_(), 3);
        world.m_7731_(origin.m_122024_(), Blocks.f_50730_.m_49966_(), 3);

        // Registered both in memory and in saved data, so maintenance and entry checks find the
        // altar after a restart.
        ALTARS.add(origin.m_121878_());
        if (state.resortAltars.add(origin.m_121878_())) {
            state.m_77762_();
        }
        maintainArena(world, origin);
    }

    /**
     * Builds the 17-radius ring as walls 20 blocks high, leaving a 7-wide gate in the middle of
     * each side. Inside the ring and at the gates only layer 20 is touched, and only lava there is
     * replaced. Example: (0, 17) is a gate, (4, 17) is wall.
     */
    private static void buildLavaShield(ServerLevel world, BlockPos origin) {
        for (int x = -ARENA_PROTECTION_RADIUS; x <= ARENA_PROTECTION_RADIUS; x++) {
            for (int z = -ARENA_PROTECTION_RADIUS; z <= ARENA_PROTECTION_RADIUS; z++) {
                boolean edge = Math.abs(x) == ARENA_PROTECTION_RADIUS || Math.abs(z) == ARENA_PROTECTION_RADIUS;
                boolean gate = (Math.abs(x) <= 3 && Math.abs(z) == ARENA_PROTECTION_RADIUS)
                        || (Math.abs(z) <= 3 && Math.abs(x) == ARENA_PROTECTION_RADIUS);

                if (!edge || gate) {
                    BlockPos top = origin.m_7918_(x, LAVA_DRAIN_HEIGHT, z);
                    if (world.m_6425_(top).m_205070_(FluidTags.f_13132_)) {
                        world.m_7731_(top, Blocks.f_50730_.m_49966_(), 3);
                    }
                    continue;
                }

                for (int y = 1; y <= LAVA_DRAIN_HEIGHT; y++) {
                    world.m_7731_(origin.m_7918_(x, y, z), Blocks.f_50735_.m_49966_(), 3);
                }
            }
        }
    }

    /**
     * Maintains every altar in saved data and in memory. An altar in both is maintained twice per
     * pass.
     */
    private static void maintainKnownArenas(ServerLevel world) {
        BrokenResortState state = getState(world);
        for (long altarKey : state.resortAltars) {
            maintainArena(world, BlockPos.m_122022_(altarKey));
        }

        for (long altarKey : ALTARS) {
            maintainArena(world, BlockPos.m_122022_(altarKey));
        }
    }

    private static void maintainArena(ServerLevel world, BlockPos altar) {
        drainArenaLava(world, altar);
        clearArenaMobs(world, altar);
    }

    /**
     * Replaces lava with air in a 33 x 33 area, layers 1 to 19, one inside the shield walls. That
     * is 20,691 checks per arena every 40 ticks.
     */
    private static void drainArenaLava(ServerLevel world, BlockPos altar) {
        int radius = ARENA_PROTECTION_RADIUS - 1;

        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                for (int y = 1; y <= LAVA_DRAIN_HEIGHT - 1; y++) {
                    BlockPos pos = altar.m_7918_(x, y, z);
                    if (world.m_6425_(pos).m_205070_(FluidTags.f_13132_)) {
                        world.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                    }
                }
            }
        }
    }

    private static void clearArenaMobs(ServerLevel world, BlockPos altar) {
        // The protection box grown by 1 on every side.
        AABB arena = arenaBox(altar).m_82400_(1.0);
        for (Mob mob : world.m_6443_(Mob.class, arena, BrokenResortForgeEvents::shouldRemoveFromArena)) {
            mob.m_142687_(Entity.RemovalReason.DISCARDED);
        }
    }

    /**
     * True only for mobs that are not the knight, not tagged guards and not compat entities.
     * Players and item entities are not mobs, so they are never removed.
     */
    private static boolean shouldRemoveFromArena(Entity entity) {
        if (entity instanceof BurnedKnightEntity) {
            return false;
        }
        if (entity.m_19880_().contains(BurnedKnightEntity.GUARD_TAG)) {
            return false;
        }
        if (CataclysmCompat.isCataclysmEntity(entity)) {
            return false;
        }
        return entity instanceof Mob;
    }

    /**
     * Tests the centre of the block against every known arena box, saved and in memory, and
     * returns on the first hit.
     */
    private static boolean isInsideKnownArena(ServerLevel world, BlockPos pos) {
        BrokenResortState state = getState(world);

        for (long altarKey : state.resortAltars) {
            if (arenaBox(BlockPos.m_122022_(altarKey)).m_82393_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5)) {
                return true;
            }
        }

        for (long altarKey : ALTARS) {
            if (arenaBox(BlockPos.m_122022_(altarKey)).m_82393_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5)) {
                return true;
            }
        }

        return false;
    }

    private static AABB arenaBox(BlockPos altar) {
        // Covers the 35 x 35 columns out to the shield walls, from the altar level up to 20 above.
        return new AABB(
                altar.m_123341_() - ARENA_PROTECTION_RADIUS, altar.m_123342_(), altar.m_123343_() - ARENA_PROTECTION_RADIUS,
                altar.m_123341_() + ARENA_PROTECTION_RADIUS + 1, altar.m_123342_() + LAVA_DRAIN_HEIGHT, altar.m_123343_() + ARENA_PROTECTION_RADIUS + 1
        );
    }

    /**
     * The choice depends only on world coordinates, so rebuilding gives the same pattern. Java's %
     * can be negative, but a zero remainder is still 0. Multiples of 77 take the first branch.
     */
    private static Block floorBlockFor(BlockPos origin, int x, int z) {
        int hash = resortHash(origin.m_123341_() + x, origin.m_123343_() + z);
        if (hash % 11 == 0) {
            return Blocks.f_50713_;
        }
        if (hash % 7 == 0) {
            return Blocks.f_50730_;
        }
        return Blocks.f_50197_;
    }

    private static void buildRuinWall(ServerLevel world, BlockPos origin, int x, int z) {
        // Leaves a 9-wide gap in the middle of each side.
        if (Math.abs(x) <= 4 && Math.abs(z) == FORTRESS_RADIUS) {
            return;
        }
        if (Math.abs(z) <= 4 && Math.abs(x) == FORTRESS_RADIUS) {
            return;
        }

        int hash = resortHash(origin.m_123341_() + x, origin.m_123343_() + z);
        // About one column in nine is left out. floorMod keeps this non-negative for negative
        // hashes.
        if (Math.floorMod(hash, 9) == 0) {
            return;
        }

        // Heights 3 to 7. Only walls taller than 4 get a different top block.
        int height = 3 + Math.floorMod(hash, 5);
        for (int y = 1; y <= height; y++) {
            Block block = y == height && height > 4 ? Blocks.f_50713_ : Blocks.f_50197_;
            world.m_7731_(origin.m_7918_(x, y, z), block.m_49966_(), 3);
        }
    }

    private static void buildBrokenTower(ServerLevel world, BlockPos base) {
        // Only the 16 edge columns of the 5 x 5 square are built, leaving the inside hollow. Each
        // column is 6 to 9 high.
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                boolean edge = Math.abs(x) == 2 || Math.abs(z) == 2;
                if (!edge) {
                    continue;
                }

                int hash = resortHash(base.m_123341_() + x, base.m_123343_() + z);
                int height = 6 + Math.floorMod(hash, 4);
                for (int y = 1; y <= height; y++) {
                    Block block = Math.floorMod(hash + y, 5) == 0 ? Blocks.f_50713_ : Blocks.f_50735_;
                    world.m_7731_(base.m_7918_(x, y, z), block.m_49966_(), 3);
                }
            }
        }
    }

    private static boolean isBrokenResortAltar(Level world, BlockPos pos) {
        // && binds tighter than ||, so a position counts if it is a registered altar or if the
        // block pattern matches. The pattern lets altars be recognised after a restart, when
        // ALTARS is empty.
        return ALTARS.contains(pos.m_121878_())
                || world.m_8055_(pos).m_60713_(Blocks.f_50723_)
                && world.m_8055_(pos.m_7495_()).m_60713_(Blocks.f_50074_)
                && world.m_8055_(pos.m_122012_()).m_60713_(Blocks.f_50684_)
                && world.m_8055_(pos.m_122019_()).m_60713_(Blocks.f_50684_);
    }

    private static int resortHash(int x, int z) {
        // Integer multiplications wrap on overflow, so the result is deterministic but can be
        // negative.
        int hash = x * 73428767 ^ z * 91227153;
        hash ^= hash >>> 13;
        hash *= 1274126177;
        return hash ^ hash >>> 16;
    }

    private static long chunkKey(int x, int z) {
        // x fills the high 32 bits. z is masked so a negative z does not sign-extend over x.
        // Example: x = 1, z = -1 gives 0x00000001FFFFFFFF.
        return ((long) x << 32) ^ (z & 0xffffffffL);
    }

    private static BrokenResortState getState(ServerLevel world) {
        // Fetched from the level's data storage under a fixed name, using load for stored data and
        // the constructor when there is none.
        return world.m_8895_().m_164861_(BrokenResortState::load, BrokenResortState::new, "broken_resort_boss_state");
    }

    /**
     * One ongoing summon: its altar, the yaw given to the knight, and the ticks counted by
     * tickRituals.
     */
    private static final class SummonRitual {
        private final BlockPos altar;
        private final float yaw;
        private int ticks;

        private SummonRitual(BlockPos altar, float yaw) {
            this.altar = altar;
            this.yaw = yaw;
        }
    }

    /**
     * Per-level saved record of completed altars, built resort altars, pending crest altars and
     * portal chunk keys. Code in the outer class calls m_77762_ after each change.
     */
    private static final class BrokenResortState extends SavedData {
        private final Set<Long> completedAltars = new HashSet<>();
        private final Set<Long> resortAltars = new HashSet<>();
        private final Set<Long> pendingCrestAltars = new HashSet<>();
        private final Set<Long> portalResorts = new HashSet<>();

        /**
         * Rebuilds each set from the long array stored under its name.
         */
        private static BrokenResortState load(CompoundTag tag) {
            BrokenResortState state = new BrokenResortState();
            for (long altar : tag.m_128467_("CompletedAltars")) {
                state.completedAltars.add(altar);
            }
            for (long altar : tag.m_128467_("ResortAltars")) {
                state.resortAltars.add(altar);
            }
            for (long altar : tag.m_128467_("PendingCrestAltars")) {
                state.pendingCrestAltars.add(altar);
            }
            for (long chunk : tag.m_128467_("PortalResorts")) {
                state.portalResorts.add(chunk);
            }
            return state;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128428_("CompletedAltars", completedAltars.stream().toList());
            tag.m_128428_("ResortAltars", resortAltars.stream().toList());
            tag.m_128428_("PendingCrestAltars", pendingCrestAltars.stream().toList());
            tag.m_128428_("PortalResorts", portalResorts.stream().toList());
            return tag;
        }
    }
}
