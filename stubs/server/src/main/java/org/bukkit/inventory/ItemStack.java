// Stand-in for Bukkit 1.8's ItemStack: an item id, its data byte and its meta.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements ConfigurationSerializable {
	private final int typeId;
	private final byte data;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type.getId(), 1, (short) 0, (byte) 0);
	}

	public ItemStack(Material type, int amount, short damage, byte data) {
		this(type.getId(), amount, damage, data);
	}

	/**
	 * Keeps the id even when no Material here has it.
	 */
	public ItemStack(int typeId, int amount, short damage, byte data) {
		this.typeId = typeId;
		this.data = data;
	}

	/**
	 * Returns null for an id that no Material here has.
	 */
	public Material getType() {
		return Material.getMaterial(typeId);
	}

	public int getTypeId() {
		return typeId;
	}

	/**
	 * A copy, which takes effect only through setItemMeta. An AIR stack has no meta.
	 */
	public ItemMeta getItemMeta() {
		if (typeId == 0)
			return null;
		return meta != null ? meta.clone() : new ItemMeta();
	}

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta != null ? meta.clone() : null;
		return true;
	}

	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("type", typeId);
		map.put("data", data);
		if (meta != null)
			map.put("meta", meta);
		return map;
	}

	public static ItemStack deserialize(Map<String, Object> map) {
		ItemStack item = new ItemStack((Integer) map.get("type"), 1, (short) 0, (Byte) map.get("data"));
		item.setItemMeta((ItemMeta) map.get("meta"));
		return item;
	}

	@Override
	public String toString() {
		return (getType() != null ? getType().name() : String.valueOf(typeId)) + (data != 0 ? ":" + data : "")
				+ (meta != null ? meta.toString() : "");
	}
}
