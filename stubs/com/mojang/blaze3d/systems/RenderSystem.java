// Stand-in for Mojang's RenderSystem: the blend switch, remembered and not drawn.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    public static boolean blend;

    private RenderSystem() {
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }
}
