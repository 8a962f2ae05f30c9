// Stand-in for Bukkit 1.8's Action: how a player interacts.
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_BLOCK
}
