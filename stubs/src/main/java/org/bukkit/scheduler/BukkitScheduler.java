// Host stand-in (stubs/): queues tasks and runs them by tick, on the calling thread, async ones too.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int lastId;

    private static final class Task {
        final int id;
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        long nextTick;

        Task(int id, Plugin plugin, Runnable runnable, long nextTick, long period) {
            this.id = id;
            this.plugin = plugin;
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
        }
    }

    /**
     * Scheduling for a disabled plug-in is allowed; Bukkit throws IllegalPluginAccessException.
     */
    private int schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        tasks.add(new Task(++lastId, plugin, runnable, currentTick + Math.max(1, delay), period));
        return lastId;
    }

    /**
     * A period of 0 runs once here; Bukkit turns it into 1 and repeats each tick.
     */
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period) {
        return schedule(plugin, runnable, delay, period);
    }

    public int scheduleAsyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period) {
        return schedule(plugin, runnable, delay, period);
    }

    public int runTask(Plugin plugin, Runnable runnable) {
        return schedule(plugin, runnable, 0, 0);
    }

    public int runTaskLater(Plugin plugin, Runnable runnable, long delay) {
        return schedule(plugin, runnable, delay, 0);
    }

    public int runTaskAsynchronously(Plugin plugin, Runnable runnable) {
        return schedule(plugin, runnable, 0, 0);
    }

    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }

    /** Moves on one tick and runs the tasks due; what a task throws is logged. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.nextTick > currentTick || !tasks.contains(task)) {
                continue;
            }
            if (task.period > 0) {
                task.nextTick = currentTick + task.period;
            } else {
                tasks.remove(task);
            }
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                System.err.println("[Server] Task #" + task.id + " for " + task.plugin.getName() + " threw an exception");
                e.printStackTrace();
            }
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }
}
