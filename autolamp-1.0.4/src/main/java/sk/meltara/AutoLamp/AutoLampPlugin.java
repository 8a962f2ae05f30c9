/*
 * Starts and stops the AutoLamp plugin. On enable it makes the data folder, loads the config,
 * checks for updates if the config allows, starts metrics, registers the listener and the lamp
 * command, and then loads the lamp database. On disable it saves that database. The static LAMPS
 * list and config object are shared with the listener, the command and Util.
 */
package sk.meltara.AutoLamp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import sk.meltara.AutoLamp.ConfigManager.ConfigManager;
import sk.meltara.AutoLamp.Lamp.Lamp;
import sk.meltara.AutoLamp.Metrics.Metrics;
import sk.meltara.AutoLamp.Updater.UpdateChecker;
import sk.meltara.AutoLamp.Util.Util;

public class AutoLampPlugin extends JavaPlugin {
	/**
	 * All registered lamps, filled by Util.LoadDatabase, edited by the listener and written by
	 * Util.SaveDatabase.
	 */
	public static ArrayList<Lamp> LAMPS = new ArrayList<Lamp>();
	protected Logger logger = Logger.getLogger("Minecraft");
	public static ConfigManager config = new ConfigManager();
	public static UpdateChecker updater;
	public final static String version = "1.0.4";
	public final static String Dir = "plugins/AutoLamp/";

	public void onEnable() {
		File dir = new File(Dir);
		// The path is relative to the server's working directory, and mkdir creates only the last
		// folder.
		if(!dir.exists()) dir.mkdir();
		
		logger.info("[AutoLamp] Plugin activated !");

		// The config is loaded first because isUpdaterEnabled and the tool id used by the listener
		// read it.
		AutoLampPlugin.config.LoadConfig();
		if (AutoLampPlugin.config.isUpdaterEnabled()) {
			updater = new UpdateChecker(this,"http://dev.bukkit.org/bukkit-plugins/auto-lamp/files.rss");

			if (updater.UpdateNeeded()) {
				Util.ConsoleMsg("§cA new version is avaible: " + updater.GetVersion());
				Util.ConsoleMsg("§cGet it from: " + ChatColor.GRAY + updater.GetLink());
			} else {
				// A null version after a check means the update feed could not be read.
				if (updater.GetVersion() != null) {
					Util.ConsoleMsg("§aNo update avaible, this is the latest version :) " + updater.GetVersion());
				} else {
					Util.ConsoleMsg("§cFailed check for updates, cannot connect to dev.bukkit.org!");
				}
			}
		}

		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e) {
			Util.ConsoleMsg("§0[§cERROR§0] §f§cSubmitting stats!");
		}

		PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvents(new AutoLampListener(this), this);

		this.getCommand("lamp").setExecutor(new AutoLampCommand(this));

		Util.LoadDatabase();
		Util.ConsoleMsg("§aEnabled !");
	}

	public void onDisable() {
		logger.info("[AutoLamp] Plugin deactivated !");
		// In the code shown, this is the only call that writes LAMPS out.
		Util.SaveDatabase();
		Util.ConsoleMsg("§cDisabled !");
	}
}
