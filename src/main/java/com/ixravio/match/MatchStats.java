/*
 * Holds one player's mutable lifetime tally, written by MatchManager.updatePlayerStats and read
 * when a result is printed.
 */
package com.ixravio.match;

public class MatchStats {
    public int totalMatches = 0;
    public int wins = 0;
    public int losses = 0;
    public int totalKills = 0;
    public int totalDeaths = 0;
    public int currentStreak = 0;
    public int bestStreak = 0;
    
    /**
     * With no deaths, the kill count itself is returned, so 5 kills and 0 deaths gives 5.0; 7
     * kills and 2 deaths gives 3.5.
     */
    public double getKDRatio() {
        return totalDeaths > 0 ? (double) totalKills / totalDeaths : totalKills;
    }
}
