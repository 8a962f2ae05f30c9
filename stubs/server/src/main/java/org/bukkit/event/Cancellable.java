// Stand-in for Bukkit 1.8's Cancellable, as a base class of the events that a handler may cancel:
// the server leaves a cancelled event's action undone.
package org.bukkit.event;

public abstract class Cancellable {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
