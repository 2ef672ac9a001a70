// Stand-in for the Bukkit server API. The data of a block that grows, such as a crop.
package org.bukkit.block.data;

public interface Ageable extends BlockData {
    int getAge();
    int getMaximumAge();
}
