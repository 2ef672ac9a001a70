// Stand-in for the Bukkit server API: the console host's scheduler; tasks run when the host ticks.
package consolehost;

import java.util.*;
import java.util.logging.Level;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.*;

class HostScheduler implements BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long now;

    private final class Task implements BukkitTask {
        final Plugin owner;
        final Runnable runnable;
        final boolean sync;
        final long period;
        long next;
        volatile boolean cancelled;

        Task(Plugin owner, Runnable runnable, boolean sync, long delay, long period) {
            this.owner = owner;
            this.runnable = runnable;
            this.sync = sync;
            this.next = now + Math.max(1, delay);
            this.period = period < 0 ? -1 : Math.max(1, period);
        }

        @Override public void cancel() { cancelled = true; }

        void run() {
            if (cancelled) return;
            try {
                runnable.run();
            } catch (Throwable t) {
                owner.getLogger().log(Level.WARNING, "A task of " + owner.getName() + " failed", t);
            }
        }
    }

    private synchronized Task add(Plugin plugin, Runnable task, boolean sync, long delay, long period) {
        Task t = new Task(plugin, task, sync, delay, period);
        tasks.add(t);
        return t;
    }

    @Override public BukkitTask runTask(Plugin plugin, Runnable task) { return add(plugin, task, true, 0, -1); }
    @Override public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return add(plugin, task, true, delay, -1); }
    @Override public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return add(plugin, task, true, delay, period); }
    @Override public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) { return add(plugin, task, false, delay, period); }

    /** Runs the task at once on another thread, and returns when it has run. */
    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        Task t = new Task(plugin, task, false, 0, -1);
        // Bukkit returns at once and runs the task on a pooled thread, while here the caller waits
        // for the task to finish.
        offThread(t::run);
        return t;
    }

    synchronized void cancelTasks(Plugin plugin) { tasks.forEach(t -> t.cancelled |= t.owner == plugin); }

    /** One tick: the tasks that are due run (async ones on another thread); repeating ones come back after their period. */
    void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            now++;
            for (Task t : tasks) {
                if (t.next > now || t.cancelled) continue;
                due.add(t);
                t.next = t.period > 0 ? now + t.period : Long.MAX_VALUE;
            }
            tasks.removeIf(t -> t.cancelled || t.next == Long.MAX_VALUE);
        }
        // Asynchronous tasks also block the tick until they finish, while in Bukkit the tick
        // carries on without waiting.
        for (Task t : due) {
            if (t.sync) t.run();
            else offThread(t::run);
        }
    }

    static void offThread(Runnable r) {
        Thread thread = new Thread(r, "async");
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
