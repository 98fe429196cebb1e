// Stand-in for Minecraft's ParticleTypes: the particles the mod sends; the level only counts them.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions f_123745_ = new Type("f_123745_");
    public static final ParticleOptions f_123744_ = new Type("f_123744_");
    public static final ParticleOptions f_123747_ = new Type("f_123747_");
    public static final ParticleOptions f_123756_ = new Type("f_123756_");
    public static final ParticleOptions f_123762_ = new Type("f_123762_");
    public static final ParticleOptions f_123766_ = new Type("f_123766_");
    public static final ParticleOptions f_123777_ = new Type("f_123777_");
    public static final ParticleOptions f_123795_ = new Type("f_123795_");
    public static final ParticleOptions f_123797_ = new Type("f_123797_");
    public static final ParticleOptions f_123810_ = new Type("f_123810_");
    public static final ParticleOptions f_123813_ = new Type("f_123813_");
    public static final ParticleOptions f_175830_ = new Type("f_175830_");
    public static final ParticleOptions f_235902_ = new Type("f_235902_");

    private ParticleTypes() {
    }

    /**
     * Holds only a name; the game's are registered types that can be encoded and sent.
     */
    private record Type(String name) implements ParticleOptions {
    }
}
