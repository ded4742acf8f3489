// Stand-in for Minecraft 1.20.1's net.minecraft.advancements.Advancement (host class, not the mod's);
// the mod reaches its display by reflection under the name getDisplay.
package net.minecraft.advancements;

public class Advancement {
    private final DisplayInfo display;

    public Advancement(DisplayInfo display) {
        this.display = display;
    }

    public DisplayInfo getDisplay() {
        return display;
    }
}
