// Stand-in for Bukkit 1.8's JavaPlugin: the base of a plug-in's main class, created from its jar
// in a class loader of its own.
package org.bukkit.plugin.java;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin, CommandExecutor {
	private PluginDescriptionFile description;
	private final Map<String, Command> commands = new HashMap<String, Command>();

	/**
	 * Creates the main class that the jar's plugin.yml names, with the commands it names, each
	 * run by the plug-in itself until another executor is set.
	 */
	public static JavaPlugin load(File jar) throws Exception {
		PluginDescriptionFile description = new PluginDescriptionFile(jar);
		ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, JavaPlugin.class.getClassLoader());
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).newInstance();
		plugin.description = description;
		for (String name : description.getCommands())
			plugin.commands.put(name, new Command(name, plugin));
		return plugin;
	}

	@Override
	public PluginDescriptionFile getDescription() {
		return description;
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	/**
	 * Returns null for a command that plugin.yml doesn't name.
	 */
	public Command getCommand(String name) {
		return commands.get(name);
	}

	@Override
	public void onEnable() {
	}

	@Override
	public void onDisable() {
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
