// Stand-in for the Bukkit server API.
package org.bukkit.block.data;

public interface BlockData {
}
