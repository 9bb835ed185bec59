// Host stand-in (stubs/): a player's fishing hook changed state.
package org.bukkit.event.player;

import org.bukkit.entity.Fish;
import org.bukkit.entity.Player;

public class PlayerFishEvent extends PlayerEvent {
    private final Fish hook;
    private final State state;

    public PlayerFishEvent(Player player, Fish hook, State state) {
        super(player);
        this.hook = hook;
        this.state = state;
    }

    public Fish getHook() {
        return hook;
    }

    public State getState() {
        return state;
    }

    public enum State {
        /**
         * Only five of Bukkit's fishing states exist here.
         */
        FISHING, CAUGHT_FISH, CAUGHT_ENTITY, IN_GROUND, FAILED_ATTEMPT
    }
}
