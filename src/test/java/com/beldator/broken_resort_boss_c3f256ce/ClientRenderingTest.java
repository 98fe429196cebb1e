/*
 * Checks the client half of the boss mod: a Forge boss-bar handler that redraws the knight's bar
 * from a sprite sheet, and the knight renderer's choice of texture, cape and glow pass. post()
 * fires one BossEventProgress on the Forge bus into a recording GuiGraphics, and the test reads
 * back the blits and texts. render() calls the registered renderer into a fresh buffer source, so
 * each render type's vertices can be inspected. The dying test ticks the level so the knight's
 * death counter drives the fading glow.
 */
package com.beldator.broken_resort_boss_c3f256ce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.beldator.broken_resort_boss_c3f256ce.client.BurnedKnightRenderer;
import com.beldator.broken_resort_boss_c3f256ce.common.BurnedKnightEntity;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.Blit;
import net.minecraft.client.gui.GuiGraphics.Text;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.BossEvent;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoader;

import org.joml.Quaternionf;
import org.junit.jupiter.api.Test;

class ClientRenderingTest {
    private static final ResourceLocation SHEET = texture("gui/bossbar/burned_knight_bossbar.png");
    private static final ResourceLocation BURNED = texture("entity/burned_knight.png");
    /**
     * Compared by equality against the keys of the buffer map, so the renderer must build the
     * cape's render type the same way.
     */
    private static final RenderType CAPE = RenderType.m_110458_(texture("entity/burned_knight_cape.png"));
    /**
     * LIGHT is the packed light given to every render call; vertices carrying it were lit with the
     * caller's light, while FULL_LIGHT marks vertices drawn at full brightness.
     */
    private static final int LIGHT = 0x00A000B0;
    private static final int FULL_LIGHT = 0x00F000F0;

    /**
     * JUnit builds a new instance for each test method, so every test runs these initialisers and
     * gets its own client load and level.
     */
    private final ModLoader loader = ModLoader.load(Dist.CLIENT, BrokenResortBossMod.class);
    private final ServerLevel level = new ServerLevel(new MinecraftServer(), Level.f_46429_);

    @Test
    void knightsBossBarIsDrawnOnTheFrameSheet() {
        GuiGraphics graphics = new GuiGraphics();
        CustomizeGuiOverlayEvent.BossEventProgress event = this.post(graphics, "Burned Knight", 0.5F, 30);

        assertTrue(event.isCanceled());
        // post() starts the event at an increment of 19; the handler raises it to 42, so the next
        // bar is placed further down.
        assertEquals(42, event.getIncrement());
        // The frame sits 12 px above the slot, the half fill 18 px into it, the title 9 px above it.
        assertEquals(List.of(new Blit(SHEET, 84, 18, 12, 8, 232, 34, 256, 64), new Blit(SHEET, 114, 36, 30, 48, 98, 8, 256, 64)),
                graphics.blits);
        // x assumes 6 px per character: "Burned Knight" is 13 characters, so x = (400 - 78) / 2 =
        // 161; y is the frame's 18 minus 9.
        assertEquals(List.of(new Text("Burned Knight", (400 - 13 * 6) / 2, 9, 0xFFEFE5FF, true)), graphics.texts);
    }

    @Test
    void roaringBarEmptyBarAndOtherBars() {
        // The roaring title matches too; a slot near the top keeps the frame at y 6.
        GuiGraphics roaring = new GuiGraphics();
        // At slot y 10 the frame would sit at -2, so it is held at 6, and the fill and title move
        // with it: 6 + 18 = 24 and 6 - 9 = -3.
        assertTrue(this.post(roaring, "Roaring Knight", 0.5F, 10).isCanceled());
        assertEquals(List.of(new Blit(SHEET, 84, 6, 12, 8, 232, 34, 256, 64), new Blit(SHEET, 114, 24, 30, 48, 98, 8, 256, 64)),
                roaring.blits);
        assertEquals(List.of(new Text("Roaring Knight", (400 - 14 * 6) / 2, -3, 0xFFEFE5FF, true)), roaring.texts);

        // A 0-wide fill is not blitted.
        GuiGraphics empty = new GuiGraphics();
        // At progress 0.0 only the frame is blitted; at 0.5 the fill is 98 px wide.
        this.post(empty, "Burned Knight", 0.0F, 30);
        assertEquals(List.of(new Blit(SHEET, 84, 18, 12, 8, 232, 34, 256, 64)), empty.blits);

        // Any other bar is left to vanilla.
        GuiGraphics other = new GuiGraphics();
        // "Wither" does not match, so the event stays uncancelled, keeps the 19 it was posted
        // with, and nothing is drawn.
        CustomizeGuiOverlayEvent.BossEventProgress wither = this.post(other, "Wither", 0.5F, 30);
        assertFalse(wither.isCanceled());
        assertEquals(19, wither.getIncrement());
        assertTrue(other.blits.isEmpty() && other.texts.isEmpty());
    }

    @Test
    void knightIsDrawnByPhaseWithItsCape() {
        BurnedKnightEntity knight = BrokenResortBossMod.BURNED_KNIGHT.get().m_20615_(this.level);
        MultiBufferSource.BufferSource buffers = this.render(knight, 0.0F, new PoseStack());

        // The base pass uses the render type built from BURNED with m_110458_, the same way CAPE
        // is built from the cape texture.
        assertTrue(buffers.buffers.containsKey(RenderType.m_110458_(BURNED)));
        // Two four-vertex faces, lit as the knight stands; no glow pass while alive.
        List<BufferBuilder.Vertex> cape = buffers.buffers.get(CAPE).vertices;
        assertEquals(8, cape.size());
        assertTrue(cape.stream().allMatch(vertex -> vertex.light == LIGHT));
        assertNull(buffers.buffers.get(RenderType.m_110473_(BURNED)));

        // A knight loaded in its roaring phase takes the roaring texture.
        CompoundTag tag = knight.m_20240_(new CompoundTag());
        // Switching phase through a saved tag and a load reaches the roaring state without playing
        // through the fight.
        tag.m_128379_("RoaringPhase", true);
        knight.m_20258_(tag);
        assertTrue(this.render(knight, 0.0F, new PoseStack()).buffers.containsKey(RenderType.m_110458_(texture("entity/roaring_knight.png"))));

        // After m_6842_(true) the renderer creates no cape buffer at all.
        knight.m_6842_(true);
        assertFalse(this.render(knight, 0.0F, new PoseStack()).buffers.containsKey(CAPE));
    }

    @Test
    void dyingKnightStandsUprightAndFades() {
        BurnedKnightEntity knight = BrokenResortBossMod.BURNED_KNIGHT.get().m_20615_(this.level);
        knight.m_7678_(0.0, 0.0, 0.0, 30.0F, 0.0F);
        this.level.m_7967_(knight);
        // 5000 damage is more than the knight's 2000 maximum health, so a single hit from the
        // added player kills it.
        knight.m_6469_(knight.m_269291_().m_269075_(this.level.addPlayer(3, 0, 0)), 5000.0F);
        // Each tick of a dead knight counts its death animation up by one.
        this.tick(39);
        assertEquals(39, knight.f_20919_);

        PoseStack poses = new PoseStack();
        MultiBufferSource.BufferSource buffers = this.render(knight, 0.0F, poses);
        // The yaw comes first, then the model's arm: no Z tilt in between.
        assertEquals(Axis.f_252436_.m_252977_(150.0F), poses.rotations.get(0));
        assertEquals(-0.18F, this.renderer().m_7200_().f_102811_.f_104203_);
        // JOML's rotationZYX takes Z, Y, then X, so -0.18 is the X angle the model held after the
        // render, and -0.08 is the Z angle.
        assertEquals(new Quaternionf().rotationZYX(-0.08F, 0.0F, -0.18F), poses.rotations.get(1));
        assertTrue(buffers.buffers.get(CAPE).vertices.stream().allMatch(vertex -> vertex.light == FULL_LIGHT));
        // The cast truncates 0.725 * 255 = 184.875 to 184.
        this.assertGlow(buffers, (int) (0.725 * 255));

        // The fade stops at 0.55 once the 78-tick animation is over.
        this.tick(39);
        assertEquals(78, knight.f_20919_);
        // 0.55 * 255 = 140.25 truncates to 140; the same alpha after the 78 ticks shows the fade
        // holds there.
        this.assertGlow(this.render(knight, 0.0F, new PoseStack()), (int) (0.55 * 255));
    }

    private static ResourceLocation texture(String path) {
        // All textures resolve under the mod's namespace with a "textures/" prefix, so SHEET is
        // "textures/gui/bossbar/burned_knight_bossbar.png".
        return new ResourceLocation(BrokenResortBossMod.MOD_ID, "textures/" + path);
    }

    private CustomizeGuiOverlayEvent.BossEventProgress post(GuiGraphics graphics, String title, float progress, int y) {
        // Window(400) sets the 400 px screen width used for centring: the 232 px frame starts at
        // (400 - 232) / 2 = 84.
        CustomizeGuiOverlayEvent.BossEventProgress event = new CustomizeGuiOverlayEvent.BossEventProgress(new Window(400), graphics,
                new LerpingBossEvent(Component.m_237113_(title), progress, BossEvent.BossBarColor.RED), y, 19);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    private BurnedKnightRenderer renderer() {
        // The loader's map is keyed by entity type; the cast throws ClassCastException if another
        // renderer was registered for the knight.
        return (BurnedKnightRenderer) this.loader.renderers.get(BrokenResortBossMod.BURNED_KNIGHT.get());
    }

    private MultiBufferSource.BufferSource render(BurnedKnightEntity knight, float partialTicks, PoseStack poses) {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        // The 30.0F argument and LIGHT are the same on every call; only the knight, the partial
        // tick and the pose stack vary between tests.
        this.renderer().m_7392_(knight, 30.0F, partialTicks, poses, buffers, LIGHT);
        return buffers;
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            this.level.tick();
        }
    }

    /** The second pass redraws the model where the first drew it, translucent at full light with the fading alpha. */
    private void assertGlow(MultiBufferSource.BufferSource buffers, int alpha) {
        List<BufferBuilder.Vertex> glow = buffers.buffers.get(RenderType.m_110473_(BURNED)).vertices;
        assertFalse(glow.isEmpty());
        // color[3] is the alpha channel; comparing the position lists in order also requires the
        // glow pass to have as many vertices as the base pass, in the same order.
        assertTrue(glow.stream().allMatch(vertex -> vertex.light == FULL_LIGHT && vertex.color[3] == alpha));
        assertEquals(buffers.buffers.get(RenderType.m_110458_(BURNED)).vertices.stream().map(vertex -> vertex.position).toList(),
                glow.stream().map(vertex -> vertex.position).toList());
    }
}
