// Stand-in for Minecraft 1.20.1's net.minecraft.util.Mth (host class, not the mod's).
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    /**
     * Exact here; the host's sin and cos come from a lookup table, so results differ slightly.
     */
    public static float m_14031_(float value) {
        return (float) Math.sin(value);
    }

    public static float m_14089_(float value) {
        return (float) Math.cos(value);
    }

    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }
}
