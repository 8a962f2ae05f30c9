// Stand-in for Bukkit 1.8's EventPriority: handlers are called in this order.
package org.bukkit.event;

public enum EventPriority {
	NORMAL, HIGH
}
