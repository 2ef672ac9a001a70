// Stand-in for the Bukkit server API.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public interface Block {
    Material getType();
    BlockData getBlockData();
}
