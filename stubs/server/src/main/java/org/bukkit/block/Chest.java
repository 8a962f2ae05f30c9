// Stand-in for Bukkit 1.8's Chest state: the chest block's own inventory.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Chest extends BlockState {
	Chest(Block block) {
		super(block);
	}

	public Inventory getInventory() {
		return block.inventory;
	}

	public Inventory getBlockInventory() {
		return block.inventory;
	}

	/**
	 * The inventory is the block's own, so there is nothing to write back.
	 */
	public boolean update() {
		return true;
	}
}
