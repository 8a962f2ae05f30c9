// Stand-in for Bukkit 1.8's CommandSender: a player or the console.
package org.bukkit.command;

public interface CommandSender {
	public void sendMessage(String message);
}
