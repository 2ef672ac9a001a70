// Stand-in for the Bukkit server API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerFishEvent extends PlayerEvent implements Cancellable {
    private final State state;
    private boolean cancel;

    public PlayerFishEvent(Player player, State state) {
        super(player);
        this.state = state;
    }

    public State getState() { return state; }
    @Override public boolean isCancelled() { return cancel; }
    @Override public void setCancelled(boolean cancel) { this.cancel = cancel; }

    /**
     * Only three states, unlike Bukkit, which also has values such as BITE and CAUGHT_ENTITY.
     */
    public enum State {
        FISHING, CAUGHT_FISH, REEL_IN
    }
}
