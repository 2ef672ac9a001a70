// Stand-in for the Bukkit server API. The contents of plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.*;
import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final Map<String, Object> map;
    private final List<String> authors = new ArrayList<>();
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        // Nothing is checked here, and a missing key gives the text "null" from the getters;
        // Bukkit's constructor throws InvalidDescriptionException when name, version or main is
        // absent.
        map = new Yaml().load(stream);
        if (map.get("author") != null) authors.add(map.get("author").toString());
        if (map.get("authors") instanceof List<?> list) list.forEach(a -> authors.add(String.valueOf(a)));
        if (map.get("commands") instanceof Map<?, ?> cmds) cmds.forEach((k, v) -> commands.put(k.toString(), v instanceof Map ? (Map<String, Object>) v : Map.of()));
    }

    public String getName() { return String.valueOf(map.get("name")); }
    public String getVersion() { return String.valueOf(map.get("version")); }
    public String getMain() { return String.valueOf(map.get("main")); }
    public List<String> getAuthors() { return authors; }
    public Map<String, Map<String, Object>> getCommands() { return commands; }
    public String getFullName() { return getName() + " v" + getVersion(); }
}
