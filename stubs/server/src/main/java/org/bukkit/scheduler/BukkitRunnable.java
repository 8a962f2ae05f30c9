// Stand-in for Bukkit 1.8's BukkitRunnable: a task that schedules itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
		return Bukkit.getServer().getScheduler().schedule(plugin, this, delay, period);
	}
}
