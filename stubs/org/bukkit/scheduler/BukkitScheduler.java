// Stand-in for the Paper API: the scheduler, which runs due tasks on each tick.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        return schedule(running -> task.run(), delay, period);
    }

    public void runTaskTimer(JavaPlugin plugin, Consumer<BukkitTask> task, long delay, long period) {
        schedule(task, delay, period);
    }

    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        return schedule(running -> task.run(), delay, 0L);
    }

    /**
     * Runs on a later tick() call on the calling thread, unlike Bukkit, which runs the task on a
     * separate thread.
     */
    public BukkitTask runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        return schedule(running -> task.run(), 0L, 0L);
    }

    public void tick() {
        currentTick++;
        for (BukkitTask task : List.copyOf(tasks)) {
            if (task.cancelled || task.nextRun > currentTick) {
                continue;
            }
            task.body.accept(task);
            task.nextRun = currentTick + task.period;
            task.cancelled |= task.period <= 0;
        }
        tasks.removeIf(task -> task.cancelled);
    }

    private BukkitTask schedule(Consumer<BukkitTask> body, long delay, long period) {
        BukkitTask task = new BukkitTask(body, currentTick + Math.max(1L, delay), period);
        tasks.add(task);
        return task;
    }
}
