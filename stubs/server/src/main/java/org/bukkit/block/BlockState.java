// Stand-in for Bukkit 1.8's BlockState: what Block.getState returns for a block.
package org.bukkit.block;

public class BlockState {
	final Block block;

	BlockState(Block block) {
		this.block = block;
	}
}
