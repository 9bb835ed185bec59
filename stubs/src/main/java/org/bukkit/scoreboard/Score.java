// Host stand-in (stubs/): one entry's score.
package org.bukkit.scoreboard;

public class Score {
    private int score;

    public void setScore(int score) {
        this.score = score;
    }
}
