/*
 * Contract for menus that build a fresh inventory each time they open and map slot clicks to
 * actions.
 */
package sk.meltara.autolamp;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public interface VirtualInventory {
	public abstract Inventory build();
	
	public abstract boolean onClick(Player player, int pos);
	
	public static void open(Player p, VirtualInventory vinv)
	{
		p.openInventory(vinv.build());
	}
}
