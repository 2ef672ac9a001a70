// Stand-in for the Bukkit server API: the console host, which loads the plug-in as a server does and plays the game from typed lines.
package consolehost;

import java.io.*;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.logging.*;
import org.bukkit.*;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.*;
import org.bukkit.event.Event;
import org.bukkit.event.block.*;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.*;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** Runs the plug-in whose plugin.yml is on the class path in a server folder, and prints all it shows. */
public class ConsoleHost {
    /** The console lines; P is a player name, [..] is optional. */
    static final List<String> LINES = List.of("join P", "quit P", "op P", "break P MATERIAL [AGE]", "place P MATERIAL",
            "kill P ENTITY_TYPE", "craft P MATERIAL AMOUNT", "enchant P", "fish P", "breed P ENTITY_TYPE", "sleep P",
            "move P DX DZ", "chat P TEXT", "die P", "cmd P|console COMMAND", "click P SLOT", "tick N", "stop");
    /** The crops, with their greatest age. */
    static final Map<Material, Integer> CROPS = Map.of(Material.WHEAT, 7, Material.CARROTS, 7, Material.POTATOES, 7,
            Material.BEETROOTS, 3, Material.NETHER_WART, 3);

    private final File serverFolder;
    private final PrintStream out;
    private final List<String> lines = new ArrayList<>();
    private final Map<String, HostPlayer> online = Collections.synchronizedMap(new LinkedHashMap<>());
    final Map<String, String> permissionDefaults = new HashMap<>();
    final HostServer server;
    JavaPlugin plugin;
    private boolean stopped;

    public ConsoleHost(File serverFolder, PrintStream out) {
        this.serverFolder = serverFolder;
        this.out = out;
        this.server = new HostServer(this);
    }

    /** Reads plugin.yml from the class path, creates the main class and enables it. */
    public void start() {
        Bukkit.setServer(server);
        ClassLoader loader = ConsoleHost.class.getClassLoader();
        try (InputStream in = Objects.requireNonNull(loader.getResourceAsStream("plugin.yml"), "no plugin.yml on the class path")) {
            byte[] yml = in.readAllBytes();
            PluginDescriptionFile description = new PluginDescriptionFile(new ByteArrayInputStream(yml));
            Map<String, Object> raw = new Yaml().load(new ByteArrayInputStream(yml));
            if (raw.get("permissions") instanceof Map<?, ?> perms) perms.forEach((node, p) -> {
                if (p instanceof Map<?, ?> m && m.get("default") != null) permissionDefaults.put(node.toString().toLowerCase(), m.get("default").toString());
            });
            plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
            Method init = JavaPlugin.class.getDeclaredMethod("init", Server.class, PluginDescriptionFile.class, File.class, Logger.class);
            init.setAccessible(true);
            // The anonymous logger prints no plug-in name, while Bukkit's plug-in logger puts the
            // plug-in's name in brackets before each record.
            init.invoke(plugin, server, description, new File(serverFolder, "plugins/" + description.getName()), attach(Logger.getAnonymousLogger()));
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load the plug-in", e);
        }
        // onLoad is never called here, while Bukkit calls it during loading, before enabling.
        server.getPluginManager().enablePlugin(plugin);
        server.flushBars();
    }

    /** Runs one console line; false once the server has stopped. */
    public boolean execute(String line) {
        String[] w = line.trim().split("\\s+");
        String form = LINES.stream().filter(f -> f.equals(w[0]) || f.startsWith(w[0] + " ")).findFirst().orElse(null);
        if (stopped) print("[host] the server has stopped");
        else if (w[0].isEmpty()) return true;
        else if (form == null) print("[host] unknown line: " + line.trim() + " (lines: " + String.join(", ", LINES) + ")");
        else if (w.length < form.replaceAll(" \\[.*", "").split(" ").length) print("[host] usage: " + form);
        else {
            try {
                run(w, line.trim().split("\\s+", 3));
            } catch (IllegalArgumentException e) {
                print("[host] " + (e instanceof NumberFormatException ? "not a number" : e.getMessage()) + " in: " + line.trim());
            }
            server.flushBars();
        }
        return !stopped;
    }

    private void run(String[] w, String[] rest) {
        switch (w[0]) {
            case "stop" -> stop();
            case "tick" -> {
                for (int i = Integer.parseInt(w[1]); i > 0; i--) {
                    server.getScheduler().tick();
                    server.flushBars();
                }
            }
            case "join" -> {
                if (player(w[1]) != null) throw new IllegalArgumentException(w[1] + " is already online");
                HostPlayer p = new HostPlayer(this, w[1]);
                online.put(w[1], p);
                call(new PlayerJoinEvent(p));
            }
            case "cmd" -> {
                CommandSender sender = w[1].equals("console") ? server.getConsoleSender() : online(w[1]);
                server.dispatchCommand(sender, rest[2].startsWith("/") ? rest[2].substring(1) : rest[2]);
            }
            default -> run(w, rest[rest.length - 1], online(w[1]));
        }
    }

    private void run(String[] w, String text, HostPlayer p) {
        switch (w[0]) {
            case "quit" -> {
                call(new PlayerQuitEvent(p));
                online.remove(w[1]);
            }
            case "op" -> {
                p.op = true;
                print("[host] " + w[1] + " is op");
            }
            case "break" -> {
                Material m = material(w[2]);
                Integer max = CROPS.get(m);
                call(new BlockBreakEvent(new HostBlock(m, max == null ? new BlockData() {} : new HostBlock.Crop(w.length > 3 ? Integer.parseInt(w[3]) : max, max)), p));
            }
            case "place" -> call(new BlockPlaceEvent(new HostBlock(material(w[2]), new BlockData() {}), p));
            case "kill" -> call(new EntityDeathEvent(mob(w[2], p)));
            case "craft" -> {
                ItemStack result = new ItemStack(material(w[2]), Integer.parseInt(w[3]));
                call(new CraftItemEvent(result::clone, p.view(new HostInventory(null, 10, "Crafting"), "Crafting"), 0));
            }
            case "enchant" -> call(new EnchantItemEvent(p, p.view(new HostInventory(null, 2, "Enchant"), "Enchant")));
            case "fish" -> call(new PlayerFishEvent(p, PlayerFishEvent.State.CAUGHT_FISH));
            case "breed" -> call(new EntityBreedEvent(mob(w[2], null), p));
            case "sleep" -> call(new PlayerBedEnterEvent(p));
            case "move" -> {
                PlayerMoveEvent move = new PlayerMoveEvent(p, p.getLocation(), p.getLocation().add(Double.parseDouble(w[2]), 0, Double.parseDouble(w[3])));
                if (!call(move).isCancelled()) p.location = move.getTo().clone();
            }
            // Only the event is fired and nothing is printed, while Bukkit then broadcasts the
            // formatted message unless a handler cancels it.
            case "chat" -> HostScheduler.offThread(() -> call(new AsyncPlayerChatEvent(p, text)));
            case "die" -> {
                call(new PlayerDeathEvent(p));
                p.location = spawn();
                call(new PlayerRespawnEvent(p));
            }
            case "click" -> {
                if (p.view == null) throw new IllegalArgumentException(w[1] + " has no inventory open");
                call(new InventoryClickEvent(p.view, Integer.parseInt(w[2])));
            }
            default -> throw new IllegalStateException(w[0]);
        }
    }

    private <E extends Event> E call(E event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    Location spawn() { return new Location(() -> "world", 0.5, 64, 0.5); }

    private HostEntity mob(String type, Player killer) {
        try {
            EntityType t = EntityType.valueOf(type.toUpperCase());
            return new HostEntity(this, t, t.name(), UUID.randomUUID(), spawn(), killer);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("unknown entity type " + type);
        }
    }

    private static Material material(String name) {
        Material m = Material.matchMaterial(name);
        if (m == null) throw new IllegalArgumentException("unknown material " + name);
        return m;
    }

    private HostPlayer online(String name) {
        if (online.get(name) == null) throw new IllegalArgumentException("no player " + name + " online");
        return online.get(name);
    }

    /** An online player by name, or null. */
    public Player player(String name) { return online.get(name); }

    List<Player> onlinePlayers() {
        synchronized (online) {
            return new ArrayList<>(online.values());
        }
    }

    /** Every line printed so far, in order. */
    public List<String> output() {
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }

    /** Disables the plug-in (once; later calls do nothing); the players are then gone. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        if (plugin != null) server.getPluginManager().disablePlugin(plugin);
        online.clear();
    }

    void print(String line) {
        synchronized (lines) {
            lines.add(line);
            out.println(line);
        }
    }

    /** Makes the logger print "[LEVEL] message" (and any stack trace) through this host only. */
    Logger attach(Logger logger) {
        for (Handler h : logger.getHandlers()) logger.removeHandler(h);
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                print("[" + r.getLevel() + "] " + new SimpleFormatter().formatMessage(r));
                if (r.getThrown() == null) return;
                StringWriter trace = new StringWriter();
                r.getThrown().printStackTrace(new PrintWriter(trace));
                trace.toString().lines().forEach(ConsoleHost.this::print);
            }

            @Override public void flush() {}
            @Override public void close() {}
        });
        return logger;
    }

    /** The server folder is the current directory; reads console lines from standard input until stop or its end. */
    public static void main(String[] args) throws IOException {
        ConsoleHost host = new ConsoleHost(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        host.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && host.execute(line); line = in.readLine()) {
            // the line has run
        }
        host.stop();
    }
}
