// Stand-in for Bukkit's scheduler: tasks run by tick when the server advances time; ids start at 1.
// Asynchronous tasks run in the tick as well.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private int nextId = 1;
    private long currentTick;
    private final List<Task> tasks = new ArrayList<Task>();

    private static final class Task {
        final int id;
        final JavaPlugin plugin;
        final Runnable runnable;
        final long period;
        long due;

        Task(int id, JavaPlugin plugin, Runnable runnable, long due, long period) {
            this.id = id;
            this.plugin = plugin;
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }

    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        // A period below 1 becomes 1, so every task repeats, and a disabled plugin may schedule;
        // Bukkit's scheduler rejects that.
        Task t = new Task(nextId++, plugin, task, currentTick + Math.max(1, delay), Math.max(1, period));
        tasks.add(t);
        return t.id;
    }

    public int runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delay, long period) {
        return scheduleSyncRepeatingTask(plugin, task, delay, period);
    }

    public void cancelTask(int taskId) {
        for (Iterator<Task> it = tasks.iterator(); it.hasNext();) {
            if (it.next().id == taskId) {
                it.remove();
            }
        }
    }

    public void cancelTasks(JavaPlugin plugin) {
        for (Iterator<Task> it = tasks.iterator(); it.hasNext();) {
            if (it.next().plugin == plugin) {
                it.remove();
            }
        }
    }

    /** Advances time by the given number of ticks, running each task that falls due. */
    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            currentTick++;
            for (Task t : new ArrayList<Task>(tasks)) {
                if (t.due <= currentTick && tasks.contains(t)) {
                    t.due += t.period;
                    try {
                        t.runnable.run();
                    } catch (RuntimeException e) {
                        Bukkit.getLogger().log(Level.WARNING, "Task #" + t.id + " for " + t.plugin.getName() + " threw: " + e);
                    }
                }
            }
        }
    }
}
