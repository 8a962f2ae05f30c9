// Stand-in for Bukkit 1.8's ItemMeta: an item's display name and lore.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerializable;

public class ItemMeta implements Cloneable, ConfigurationSerializable {
	private String displayName;
	private List<String> lore;

	/**
	 * Returns null when no name was set.
	 */
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Returns a copy, or null when no lore was set.
	 */
	public List<String> getLore() {
		return lore != null ? new ArrayList<String>(lore) : null;
	}

	/**
	 * Keeps a copy, so the caller may reuse its list.
	 */
	public void setLore(List<String> lore) {
		this.lore = lore != null ? new ArrayList<String>(lore) : null;
	}

	/**
	 * The lore list is never changed in place, so the copy may share it.
	 */
	@Override
	public ItemMeta clone() {
		try {
			return (ItemMeta) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("display-name", displayName);
		map.put("lore", getLore());
		return map;
	}

	@SuppressWarnings("unchecked")
	public static ItemMeta deserialize(Map<String, Object> map) {
		ItemMeta meta = new ItemMeta();
		meta.setDisplayName((String) map.get("display-name"));
		meta.setLore((List<String>) map.get("lore"));
		return meta;
	}

	@Override
	public String toString() {
		return (displayName != null ? " '" + displayName + "'" : "") + (lore != null ? " " + lore : "");
	}
}
