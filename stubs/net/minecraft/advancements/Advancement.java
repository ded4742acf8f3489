// Stand-in for Minecraft 1.20.1's net.minecraft.advancements.Advancement (host class, not the mod's);
// the mod reaches its display (getDisplay) by reflection under its SRG name.
package net.minecraft.advancements;

public class Advancement {
    private final DisplayInfo display;

    public Advancement(DisplayInfo display) {
        this.display = display;
    }

    public DisplayInfo m_138320_() {
        return display;
    }
}
