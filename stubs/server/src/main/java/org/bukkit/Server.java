// Stand-in for Bukkit 1.8's Server: holds the worlds, the online players, the plug-ins and the
// scheduler in memory, and runs commands.
package org.bukkit;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final Map<String, World> worlds = new LinkedHashMap<String, World>();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();

	/**
	 * Becomes the server that Bukkit hands on to, with its main world "world".
	 */
	public Server() {
		Bukkit.setServer(this);
		createWorld("world");
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	/**
	 * Returns the world of that name, made empty on first use.
	 */
	public World createWorld(String name) {
		World world = worlds.get(name);
		if (world == null) {
			world = new World(name);
			worlds.put(name, world);
		}
		return world;
	}

	public Collection<World> getWorlds() {
		return worlds.values();
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public void addPlayer(Player player) {
		players.put(player.getName(), player);
	}

	/**
	 * Runs a command line such as "lamp bindcmd always on" for the sender. When the executor
	 * returns false, the sender gets the command's usage text.
	 */
	public void dispatchCommand(CommandSender sender, String line) {
		String[] words = line.split(" ");
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			Command command = plugin.getCommand(words[0]);
			if (command != null && pluginManager.isPluginEnabled(plugin)) {
				try {
					if (!command.execute(sender, words[0], args))
						sender.sendMessage("/" + words[0]);
				} catch (RuntimeException e) {
					sender.sendMessage("An internal error occurred while attempting to perform this command");
					e.printStackTrace();
				}
				return;
			}
		}
		sender.sendMessage("Unknown command.");
	}

	/**
	 * One server tick: the due tasks run, then every world's time moves on by one.
	 */
	public void tick() {
		scheduler.tick();
		for (World world : worlds.values())
			world.setTime(world.getTime() + 1);
	}
}
