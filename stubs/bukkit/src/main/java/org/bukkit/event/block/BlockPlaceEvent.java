// Stand-in for the Bukkit server API.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockPlaceEvent extends BlockEvent {
    public BlockPlaceEvent(Block placedBlock, Player thePlayer) { super(placedBlock, thePlayer); }

    public Block getBlockPlaced() { return block; }
}
