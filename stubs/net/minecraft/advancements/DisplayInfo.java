// Stand-in for Minecraft 1.20.1's net.minecraft.advancements.DisplayInfo (host class, not the mod's).
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

public class DisplayInfo {
    private final Component title;
    private final boolean announceChat;

    public DisplayInfo(Component title, boolean announceChat) {
        this.title = title;
        this.announceChat = announceChat;
    }

    public Component m_14977_() {
        return title;
    }

    public boolean m_14996_() {
        return announceChat;
    }
}
