// Stand-in for the Bukkit server API: YAML configuration files, read and written with snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class YamlConfiguration extends FileConfiguration {
    @Override
    public String saveToString() {
        if (map.isEmpty()) return "";
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        return new Yaml(options).dump(toMap());
    }

    /** A missing file gives an empty configuration; an unreadable one too, after one log line. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (!file.exists()) return config;
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            config.load(reader);
        } catch (Exception e) {
            fail(file, e);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (Exception e) {
            fail("stream", e);
        }
        return config;
    }

    private void load(Reader reader) {
        Object root = new Yaml(new SafeConstructor(new LoaderOptions())).load(reader);
        if (root instanceof Map<?, ?> m) fill(m);
        else if (root != null) throw new IllegalArgumentException("top level is not a mapping");
    }

    private static void fail(Object source, Exception e) {
        // Logs only the first two lines of the message, with a trailing colon cut, and no stack
        // trace, unlike Bukkit, which passes the exception itself to the logger.
        String why = String.valueOf(e.getMessage()).lines().limit(2).map(String::trim).collect(Collectors.joining(" ")).replaceAll(":$", "");
        Logger.getLogger("Bukkit").severe("Cannot load " + source + ": " + why);
    }
}
