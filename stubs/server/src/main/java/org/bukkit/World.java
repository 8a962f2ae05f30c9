// Stand-in for Bukkit 1.8's World: its blocks live in memory, and every position starts as AIR.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class World {
	private final String name;
	private final Map<String, Block> blocks = new HashMap<String, Block>();
	private long time;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The time of day in ticks, from 0 to 23999.
	 */
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time % 24000;
	}

	public Block getBlockAt(int x, int y, int z) {
		String key = x + " " + y + " " + z;
		Block block = blocks.get(key);
		if (block == null) {
			block = new Block(this, x, y, z);
			blocks.put(key, block);
		}
		return block;
	}

	public Block getBlockAt(Location location) {
		return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
	}

	/**
	 * The stand-in has no item entities, so a dropped item is gone.
	 */
	public void dropItem(Location location, ItemStack item) {
	}
}
