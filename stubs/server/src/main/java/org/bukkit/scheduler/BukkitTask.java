// Stand-in for Bukkit 1.8's BukkitTask: a task on the scheduler, run once after a delay or then
// every period ticks.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitTask {
	final int id;
	final Plugin plugin;
	final Runnable task;
	long nextRun;
	final long period;

	BukkitTask(int id, Plugin plugin, Runnable task, long nextRun, long period) {
		this.id = id;
		this.plugin = plugin;
		this.task = task;
		this.nextRun = nextRun;
		this.period = period;
	}
}
