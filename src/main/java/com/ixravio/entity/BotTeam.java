/*
 * Defines the bot teams, each carrying a chat formatting, a raw color-code prefix and a display
 * name, plus the rules for which teams fight or side with each other.
 */
package com.ixravio.entity;

import net.minecraft.ChatFormatting;

public enum BotTeam {
    NONE(ChatFormatting.WHITE, "§7", "None"),
    ALLY(ChatFormatting.GREEN, "§a", "Ally"),
    ENEMY(ChatFormatting.RED, "§c", "Enemy"),
    TEAM_1(ChatFormatting.BLUE, "§9", "Team 1"),
    TEAM_2(ChatFormatting.GOLD, "§6", "Team 2");
    
    public final ChatFormatting chatColor;
    public final String colorCode;
    public final String displayName;
    
    BotTeam(ChatFormatting chatColor, String colorCode, String displayName) {
        this.chatColor = chatColor;
        this.colorCode = colorCode;
        this.displayName = displayName;
    }
    
    /**
     * Symmetric: the two numbered teams oppose each other, as do ALLY and ENEMY; a cross pair such
     * as ALLY with TEAM_1 gets false here and also false from isAllyOf.
     */
    public boolean isHostileTo(BotTeam other) {
        if (this == NONE || other == NONE) return true;  // NONE is hostile to everyone
        if ((this == TEAM_1 && other == TEAM_2) || (this == TEAM_2 && other == TEAM_1)) return true;
        if ((this == ALLY && other == ENEMY) || (this == ENEMY && other == ALLY)) return true;
        return false;  // Any other pairing is not hostile
    }
    
    public boolean isAllyOf(BotTeam other) {
        if (this == NONE || other == NONE) return false;
        return this == other;
    }
    
    public String getFormattedName() {
        return colorCode + this.displayName;
    }
    
    /**
     * Matches the constant name case-insensitively, not displayName, so "team_1" finds TEAM_1 but
     * "Team 1" does not; null or unknown input gives NONE.
     */
    public static BotTeam fromName(String name) {
        for (BotTeam team : BotTeam.values()) {
            if (team.name().equalsIgnoreCase(name)) {
                return team;
            }
        }
        return NONE;
    }
}
