// Stand-in for Bukkit 1.8's BukkitScheduler: runs the plug-ins' tasks as the server ticks. Tasks
// may be scheduled from any thread.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final List<BukkitTask> tasks = new ArrayList<BukkitTask>();
	private long currentTick;
	private int nextId = 1;

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, delay, 0).id;
	}

	/**
	 * A period of 0 runs the task once.
	 */
	synchronized BukkitTask schedule(Plugin plugin, Runnable task, long delay, long period) {
		BukkitTask scheduled = new BukkitTask(nextId++, plugin, task, currentTick + delay, period);
		tasks.add(scheduled);
		return scheduled;
	}

	public synchronized void cancelTasks(Plugin plugin) {
		tasks.removeIf(task -> task.plugin == plugin);
	}

	/**
	 * Runs the tasks due at the next tick, in the order they were scheduled. A task scheduled
	 * meanwhile waits for a later tick, and a task cancelled meanwhile doesn't run.
	 */
	public synchronized void tick() {
		currentTick++;
		List<BukkitTask> due = new ArrayList<BukkitTask>();
		for (BukkitTask task : tasks)
			if (task.nextRun <= currentTick)
				due.add(task);
		for (BukkitTask task : due) {
			if (!tasks.contains(task))
				continue;
			if (task.period > 0)
				task.nextRun += task.period;
			else
				tasks.remove(task);
			try {
				task.task.run();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
