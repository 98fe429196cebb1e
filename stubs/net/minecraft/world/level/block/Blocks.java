// Stand-in for Minecraft's Blocks: the blocks the mod and the start place or read, registered under
// minecraft names that say their role here (the real identities do not matter to the mod).
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    /** Air. */
    public static final Block f_50016_ = register("air", new Block(true, false, Fluid.EMPTY));
    /** Lava. */
    public static final Block f_49991_ = register("lava", new Block(false, false, Fluid.LAVA));
    /** The Nether's ground. */
    public static final Block f_50134_ = register("netherrack", new Block(true));
    /** Nether portal. */
    public static final Block f_50142_ = register("nether_portal", new Block(false));
    /** Fire patches and the crest marker. */
    public static final Block f_50084_ = register("altar_fire", new Block(false));
    /** The light beside the altar and on pillar tops. */
    public static final Block f_50684_ = register("altar_light", new Block(false));
    /** The altar. */
    public static final Block f_50723_ = register("altar", new Block(true));
    /** Under the altar. */
    public static final Block f_50074_ = register("altar_base", new Block(true));
    /** Inner arena floor and safe tiles. */
    public static final Block f_50735_ = register("inner_floor", new Block(true));
    /** Sub-floor and safe paths. */
    public static final Block f_50730_ = register("sub_floor", new Block(true));
    /** Cracked platform. */
    public static final Block f_50736_ = register("cracked_floor", new Block(true));
    /** Molten trail. */
    public static final Block f_50450_ = register("molten_trail", new Block(true));
    /** Pillar. */
    public static final Block f_50137_ = register("pillar", new Block(true));
    /** Pillar band. */
    public static final Block f_50138_ = register("pillar_band", new Block(true));
    /** Pillar cap. */
    public static final Block f_50184_ = register("pillar_cap", new Block(true));
    /** Outer floor and ruin walls. */
    public static final Block f_50197_ = register("outer_floor", new Block(true));
    /** Accents. */
    public static final Block f_50713_ = register("accent", new Block(true));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", name), block);
        return block;
    }
}
