// Stand-in for the Bukkit server API.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.*;

/**
 * Bukkit's BlockEvent itself holds no player and is not Cancellable.
 */
public abstract class BlockEvent extends Event implements Cancellable {
    protected final Block block;
    protected final Player player;
    private boolean cancel;

    BlockEvent(Block block, Player player) {
        this.block = block;
        this.player = player;
    }

    public final Block getBlock() { return block; }
    public Player getPlayer() { return player; }
    @Override public boolean isCancelled() { return cancel; }
    @Override public void setCancelled(boolean cancel) { this.cancel = cancel; }
}
