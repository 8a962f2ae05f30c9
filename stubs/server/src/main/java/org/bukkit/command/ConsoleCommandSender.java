// Stand-in for Bukkit 1.8's ConsoleCommandSender: prints what it is sent, without colour codes.
package org.bukkit.command;

import org.bukkit.ChatColor;

public class ConsoleCommandSender implements CommandSender {
	@Override
	public void sendMessage(String message) {
		System.out.println(ChatColor.stripColor(message));
	}
}
