/*
 * Replaces the boss bar for any boss event whose plain-text name contains "Burned Knight" or
 * "Roaring Knight" with a custom textured frame, a fill strip and a centred title. The single
 * handler runs on the client for each boss-bar progress event, and bars with other names pass
 * through untouched. The frame, the strip and their placement all come from one texture sheet,
 * whose layout the constants fix.
 */
package com.beldator.broken_resort_boss_c3f256ce.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.beldator.broken_resort_boss_c3f256ce.BrokenResortBossMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = BrokenResortBossMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class BurnedKnightBossBarOverlay {
    private static final ResourceLocation BOSS_BAR_TEXTURE =
            new ResourceLocation(BrokenResortBossMod.MOD_ID, "textures/gui/bossbar/burned_knight_bossbar.png");
    private static final int TEXTURE_WIDTH = 256;
    private static final int TEXTURE_HEIGHT = 64;
    /**
     * The frame is 232 pixels wide on screen, and the strip starts FILL_X in and is at most
     * FILL_WIDTH wide, so 30 + 196 = 226 stays inside the frame.
     */
    private static final int BAR_WIDTH = 232;
    private static final int BAR_HEIGHT = 34;
    private static final int FILL_X = 30;
    /**
     * FILL_X and FILL_Y are the strip's position in the texture; on screen it is drawn FILL_Y - 30
     * = 18 pixels below the frame top.
     */
    private static final int FILL_Y = 48;
    private static final int FILL_WIDTH = 196;
    private static final int FILL_HEIGHT = 8;

    private BurnedKnightBossBarOverlay() {
    }

    @SubscribeEvent
    public static void renderBurnedKnightBossBar(CustomizeGuiOverlayEvent.BossEventProgress event) {
        Component bossName = event.getBossEvent().m_18861_();
        String plainName = bossName.getString();
        // Matching is done on the displayed text, so any boss bar whose name contains either
        // phrase is restyled.
        if (!isBurnedKnightBar(plainName)) {
            return;
        }

        // Replace the vanilla bar and reserve extra vertical space for the taller frame.
        event.setCanceled(true);
        // 10 + 8 + 24 = 42 pixels is the spacing handed back for the next bar.
        event.setIncrement(10 + 8 + 24);

        GuiGraphics graphics = event.getGuiGraphics();
        // The frame is centred on the window value: for 427, x = (427 - 232) / 2 = 97 by integer
        // division.
        int x = (event.getWindow().m_85445_() - BAR_WIDTH) / 2;
        // The frame is lifted 12 pixels above the event's y but never placed above 6, which leaves
        // room for the title drawn 9 pixels higher.
        int y = Math.max(6, event.getY() - 12);
        // Progress is clamped to 0..1 before scaling, so for example 0.5 gives a fill of about 98
        // of the 196 pixels.
        float progress = Mth.m_14036_(event.getBossEvent().m_142717_(), 0.0F, 1.0F);
        int fillWidth = Mth.m_14167_(FILL_WIDTH * progress);

        RenderSystem.enableBlend();
        // The frame is taken from offset 12, 8 in the 256 by 64 sheet.
        graphics.m_280163_(BOSS_BAR_TEXTURE, x, y, 12.0F, 8.0F, BAR_WIDTH, BAR_HEIGHT, TEXTURE_WIDTH, TEXTURE_HEIGHT);
        // At zero progress the strip is skipped entirely.
        if (fillWidth > 0) {
            graphics.m_280163_(
                    BOSS_BAR_TEXTURE,
                    x + FILL_X,
                    y + (FILL_Y - 30),
                    FILL_X,
                    FILL_Y,
                    fillWidth,
                    FILL_HEIGHT,
                    TEXTURE_WIDTH,
                    TEXTURE_HEIGHT
            );
        }

        Minecraft minecraft = Minecraft.m_91087_();
        Font font = minecraft.f_91062_;
        // The title is centred on its own measured width, independently of the frame's x.
        int textX = (event.getWindow().m_85445_() - font.m_92852_(bossName)) / 2;
        graphics.m_280614_(font, bossName, textX, y - 9, 0xFFEFE5FF, true);
        RenderSystem.disableBlend();
    }

    private static boolean isBurnedKnightBar(String plainName) {
        return plainName.contains("Burned Knight") || plainName.contains("Roaring Knight");
    }
}
