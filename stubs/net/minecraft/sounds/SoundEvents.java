// Stand-in for Minecraft's SoundEvents: the sounds the mod plays; identities do not matter here.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public final class SoundEvents {
    /**
     * Each sound here is named only by its field name, whereas each of the game's sounds carries a
     * namespaced location and is registered.
     */
    public static final SoundEvent f_12346_ = new SoundEvent("f_12346_");
    public static final SoundEvent f_11705_ = new SoundEvent("f_11705_");
    public static final SoundEvent f_11913_ = new SoundEvent("f_11913_");
    public static final SoundEvent f_12317_ = new SoundEvent("f_12317_");
    public static final SoundEvent f_215772_ = new SoundEvent("f_215772_");
    public static final SoundEvent f_11701_ = new SoundEvent("f_11701_");
    public static final SoundEvent f_12363_ = new SoundEvent("f_12363_");
    public static final SoundEvent f_12559_ = new SoundEvent("f_12559_");
    public static final SoundEvent f_12561_ = new SoundEvent("f_12561_");
    public static final SoundEvent f_11774_ = new SoundEvent("f_11774_");
    public static final SoundEvent f_12558_ = new SoundEvent("f_12558_");
    public static final SoundEvent f_11668_ = new SoundEvent("f_11668_");
    public static final SoundEvent f_11726_ = new SoundEvent("f_11726_");
    public static final SoundEvent f_11736_ = new SoundEvent("f_11736_");
    public static final SoundEvent f_12394_ = new SoundEvent("f_12394_");
    public static final SoundEvent f_12563_ = new SoundEvent("f_12563_");
    public static final SoundEvent f_12376_ = new SoundEvent("f_12376_");
    public static final SoundEvent f_12357_ = new SoundEvent("f_12357_");
    public static final SoundEvent f_11942_ = new SoundEvent("f_11942_");
    public static final SoundEvent f_215771_ = new SoundEvent("f_215771_");
    public static final SoundEvent f_11937_ = new SoundEvent("f_11937_");
    public static final SoundEvent f_12404_ = new SoundEvent("f_12404_");
    public static final Holder.Reference<SoundEvent> f_12377_ = new Holder.Reference<>(new SoundEvent("f_12377_"));

    private SoundEvents() {
    }
}
