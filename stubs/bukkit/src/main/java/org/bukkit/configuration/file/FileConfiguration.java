// Stand-in for the Bukkit server API: a configuration that is kept in a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
    /** The whole configuration as file text. */
    public abstract String saveToString();

    /** Writes the file as UTF-8, creating its parent folders. */
    public void save(File file) throws IOException {
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) Files.createDirectories(dir.toPath());
        Files.writeString(file.toPath(), saveToString());
    }
}
