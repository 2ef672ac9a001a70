// Stand-in for the Bukkit server API: the console host's plug-in manager: handlers found by reflection, run in priority order.
package consolehost;

import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import org.bukkit.event.*;
import org.bukkit.plugin.*;

class HostPluginManager implements PluginManager {
    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler info) {}

    private final HostScheduler scheduler;
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private final Set<Plugin> enabled = Collections.synchronizedSet(new HashSet<>());

    HostPluginManager(HostScheduler scheduler) { this.scheduler = scheduler; }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        Set<Method> methods = new LinkedHashSet<>(List.of(listener.getClass().getMethods()));
        methods.addAll(List.of(listener.getClass().getDeclaredMethods()));
        for (Method m : methods) {
            EventHandler info = m.getAnnotation(EventHandler.class);
            if (info == null || m.isBridge() || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            m.setAccessible(true);
            handlers.add(new Handler(plugin, listener, m, info));
        }
    }

    /** Runs the handlers of the event's type from LOWEST to MONITOR; ignoreCancelled ones skip a cancelled event. */
    @Override
    public void callEvent(Event event) {
        // Bukkit refuses a synchronous event called off the main thread, while this manager runs
        // any event on the caller's thread without that check.
        List<Handler> list = new ArrayList<>(handlers);
        list.sort(Comparator.comparing(h -> h.info.priority()));
        for (Handler h : list) {
            if (!h.method.getParameterTypes()[0].isInstance(event)) continue;
            if (h.info.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                h.plugin.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + h.plugin.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public void enablePlugin(Plugin plugin) {
        if (!enabled.add(plugin)) return;
        plugin.getLogger().info("Enabling " + plugin.getDescription().getFullName());
        try {
            // onEnable is called directly rather than through setEnabled as in Bukkit, so only
            // this manager's set records the plug-in as enabled.
            plugin.onEnable();
        } catch (Throwable t) {
            plugin.getLogger().log(Level.SEVERE, "Error while enabling " + plugin.getName(), t);
            disablePlugin(plugin);
        }
    }

    /** Calls onDisable once, then drops the plug-in's handlers and tasks. */
    @Override
    public void disablePlugin(Plugin plugin) {
        if (!enabled.remove(plugin)) return;
        plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
        try {
            plugin.onDisable();
        } catch (Throwable t) {
            plugin.getLogger().log(Level.SEVERE, "Error while disabling " + plugin.getName(), t);
        }
        handlers.removeIf(h -> h.plugin == plugin);
        scheduler.cancelTasks(plugin);
    }
}
