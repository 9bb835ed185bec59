// Host stand-in (stubs/): makes scoreboards.
package org.bukkit.scoreboard;

public class ScoreboardManager {
    private final Scoreboard main = new Scoreboard();

    public Scoreboard getNewScoreboard() {
        return new Scoreboard();
    }
}
