/*
 * Fetches the latest published version over the network on the calling thread, compares it with
 * the running plugin's version and remembers whether they differ. checkUpdate must run before
 * updateNeed can report anything but false.
 */
package sk.meltara.autolamp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.bukkit.Bukkit;

public class UpdateChecker {
	String latest = null;
	boolean updateNeed = false;

	public boolean updateNeed()
	{
		return updateNeed;
	}
	
	public void checkUpdate()
	{
		AutoLamp.ConsoleMsg("§bChecking for updates...");
		latest = getLatestVersion();
		String current = Bukkit.getPluginManager().getPlugin("AutoLamp").getDescription().getVersion();
		
		if (latest == null)
			return;

		// Any textual difference counts as an update, while a failed fetch returns early above and
		// leaves updateNeed unchanged.
		if (!current.equals(latest))
		{
			AutoLamp.ConsoleMsg("§bUpdate is available, you're running §c" + current + "§b, latest is §a" + latest + "§b!");
			updateNeed = true;
		}
		else
			AutoLamp.ConsoleMsg("§bNo update available. You're running latest version §a" + current + "§b.");
	}

	private String getLatestVersion()
	{
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new URL("https://updates.example/autolamp/ver.yml").openStream()))) {
			String line;
			// Uses the text after the first '=' of the first line starting with latest=, up to any
			// second '='.
			while ((line = br.readLine()) != null)
				if (line.startsWith("latest="))
					return line.split("=")[1];
		} catch (Exception e) { 
			AutoLamp.ConsoleMsg("§cERROR, can't connect to update server!");
		}
		return null;
	}
}
