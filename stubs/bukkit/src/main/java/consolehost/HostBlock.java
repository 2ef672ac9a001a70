// Stand-in for the Bukkit server API: the console host's block, with ageable data for crops.
package consolehost;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.*;

record HostBlock(Material getType, BlockData getBlockData) implements Block {

    record Crop(int getAge, int getMaximumAge) implements Ageable {
    }
}
