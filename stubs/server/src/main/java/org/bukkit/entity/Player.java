// Stand-in for Bukkit 1.8's Player: a name, its permissions, a location, a 36-slot inventory
// with a held slot, an item on the cursor and one open inventory. Messages to a player are
// printed as "[to NAME] text".
package org.bukkit.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class Player implements CommandSender {
	private final String name;
	private final Map<String, Boolean> permissions = new LinkedHashMap<String, Boolean>();
	private Location location;
	private final Inventory inventory = new Inventory(36, "Inventory");
	private int heldSlot;
	private ItemStack cursor;
	private Inventory openInventory;

	/**
	 * A permission written as -NAME is negated: set, but to false.
	 */
	public Player(String name, Collection<String> permissions, Location location) {
		this.name = name;
		for (String permission : permissions)
			this.permissions.put(permission.replaceFirst("^-", ""), !permission.startsWith("-"));
		this.location = location;
	}

	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[to " + name + "] " + ChatColor.stripColor(message));
	}

	public boolean hasPermission(String permission) {
		return Boolean.TRUE.equals(permissions.get(permission));
	}

	/**
	 * The granted and negated permissions, in the order they were given.
	 */
	public Set<PermissionAttachmentInfo> getEffectivePermissions() {
		Set<PermissionAttachmentInfo> infos = new LinkedHashSet<PermissionAttachmentInfo>();
		for (Map.Entry<String, Boolean> permission : permissions.entrySet())
			infos.add(new PermissionAttachmentInfo(permission.getKey(), permission.getValue()));
		return infos;
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public void teleport(Location location) {
		this.location = location;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public void setHeldItemSlot(int slot) {
		heldSlot = slot;
	}

	/**
	 * An empty hand holds an AIR stack.
	 */
	public ItemStack getItemInHand() {
		ItemStack item = inventory.getItem(heldSlot);
		return item != null ? item : new ItemStack(Material.AIR);
	}

	public void setItemInHand(ItemStack item) {
		inventory.setItem(heldSlot, item);
	}

	public ItemStack getItemOnCursor() {
		return cursor;
	}

	public void setItemOnCursor(ItemStack item) {
		cursor = item;
	}

	public Inventory getOpenInventory() {
		return openInventory;
	}

	public void openInventory(Inventory inventory) {
		openInventory = inventory;
	}

	/**
	 * An item left on the cursor goes into the player's inventory.
	 */
	public void closeInventory() {
		openInventory = null;
		if (cursor != null)
			inventory.addItem(cursor);
		cursor = null;
	}
}
