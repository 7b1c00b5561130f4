// Stand-in for the Paper API: a scheduled task.
package org.bukkit.scheduler;

import java.util.function.Consumer;

/**
 * A concrete class here, whereas Bukkit's BukkitTask is an interface.
 */
public class BukkitTask {

    final Consumer<BukkitTask> body;
    final long period;
    long nextRun;
    boolean cancelled;

    BukkitTask(Consumer<BukkitTask> body, long nextRun, long period) {
        this.body = body;
        this.nextRun = nextRun;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }
}
