// Stand-in for Minecraft 1.20.1's net.minecraft.sounds.SoundEvents (host class, not the mod's).
package net.minecraft.sounds;

import java.util.function.Supplier;

/**
 * Events here are bare objects with no sound id, told apart only by identity; Minecraft's carry a
 * resource location.
 */
public class SoundEvents {
    public static final SoundEvent f_11668_ = new SoundEvent();
    public static final SoundEvent f_11852_ = new SoundEvent();
    public static final SoundEvent f_11891_ = new SoundEvent();
    public static final SoundEvent f_11894_ = new SoundEvent();
    public static final SoundEvent f_11895_ = new SoundEvent();
    public static final SoundEvent f_11913_ = new SoundEvent();
    public static final SoundEvent f_11930_ = new SoundEvent();
    public static final SoundEvent f_12090_ = new SoundEvent();
    public static final SoundEvent f_12275_ = new SoundEvent();
    public static final SoundEvent f_12287_ = new SoundEvent();
    public static final SoundEvent f_12496_ = new SoundEvent();
    public static final SoundEvent f_12513_ = new SoundEvent();
    public static final SoundEvent f_12554_ = new SoundEvent();
    public static final SoundEvent f_12556_ = new SoundEvent();
    public static final SoundEvent f_12563_ = new SoundEvent();
    public static final SoundEvent f_215762_ = new SoundEvent();
    private static final SoundEvent NOTE_BLOCK_PLING = new SoundEvent();
    public static final Supplier<SoundEvent> f_12215_ = () -> NOTE_BLOCK_PLING;
}
