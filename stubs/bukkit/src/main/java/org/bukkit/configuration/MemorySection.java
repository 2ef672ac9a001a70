// Stand-in for the Bukkit server API: a section kept in memory, keys in file order.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps no default section, unlike Bukkit's, so each getter without its own default falls back
 * only to null, 0, false or an empty list.
 */
public class MemorySection implements ConfigurationSection {
    /** Values by key; nested sections are MemorySections. */
    protected final Map<String, Object> map = new LinkedHashMap<>();

    protected MemorySection() {
    }

    /** The section holding the last part of a split path, or null (create: made on the way). */
    private MemorySection parent(String[] parts, boolean create) {
        MemorySection sec = this;
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = sec.map.get(parts[i]);
            if (!(next instanceof MemorySection)) {
                if (!create) return null;
                sec.map.put(parts[i], next = new MemorySection());
            }
            sec = (MemorySection) next;
        }
        return sec;
    }

    /**
     * An empty path looks up the key "" here, whereas Bukkit returns the section itself, so
     * contains("") is false in this stub.
     */
    private Object get(String path) {
        String[] parts = path.split("\\.");
        MemorySection sec = parent(parts, false);
        return sec == null ? null : sec.map.get(parts[parts.length - 1]);
    }

    public void set(String path, Object value) {
        String[] parts = path.split("\\.");
        MemorySection sec = parent(parts, value != null);
        if (sec == null) return;
        if (value == null) sec.map.remove(parts[parts.length - 1]);
        else sec.map.put(parts[parts.length - 1], value);
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((k, v) -> {
            keys.add(k);
            if (deep && v instanceof MemorySection s) s.getKeys(true).forEach(sub -> keys.add(k + "." + sub));
        });
        return keys;
    }

    public boolean contains(String path) { return get(path) != null; }
    public boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection s ? s : null;
    }

    public String getString(String path) { return getString(path, null); }
    public String getString(String path, String def) {
        Object v = get(path);
        return v == null || v instanceof ConfigurationSection ? def : v.toString();
    }
    public int getInt(String path) { return getInt(path, 0); }
    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }
    public long getLong(String path) { return getLong(path, 0); }
    public long getLong(String path, long def) { return get(path) instanceof Number n ? n.longValue() : def; }
    public double getDouble(String path) { return getDouble(path, 0); }
    public double getDouble(String path, double def) { return get(path) instanceof Number n ? n.doubleValue() : def; }
    public boolean getBoolean(String path) { return getBoolean(path, false); }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }

    /** Scalars of the list as text; empty when the path holds no list. */
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object o : list) if (o instanceof String || o instanceof Number || o instanceof Boolean) out.add(o.toString());
        }
        return out;
    }

    /** Copies loaded YAML in: nested maps become sections, keys become text ("1:" gives "1"). */
    protected void fill(Map<?, ?> values) {
        values.forEach((k, v) -> {
            Object val = v;
            if (v instanceof Map<?, ?> m) ((MemorySection) (val = new MemorySection())).fill(m);
            map.put(String.valueOf(k), val);
        });
    }

    /** This section as plain nested maps, for writing out. */
    protected Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        map.forEach((k, v) -> out.put(k, v instanceof MemorySection s ? s.toMap() : v));
        return out;
    }
}
