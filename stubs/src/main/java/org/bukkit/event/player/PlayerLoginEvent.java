// Host stand-in (stubs/): a player tries to log in.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLoginEvent extends PlayerEvent {
    private Result result = Result.ALLOWED;
    private String kickMessage = "";

    public PlayerLoginEvent(Player player) {
        super(player);
    }

    public void allow() {
        result = Result.ALLOWED;
        kickMessage = "";
    }

    public void disallow(Result result, String message) {
        this.result = result;
        this.kickMessage = message;
    }

    public enum Result {
        /**
         * Bukkit's Result also has KICK_BANNED and KICK_WHITELIST.
         */
        ALLOWED, KICK_FULL, KICK_OTHER
    }
}
