// Stand-in for Bukkit 1.8's BlockPistonEvent: a piston is about to move these blocks.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

public abstract class BlockPistonEvent extends Cancellable {
	private final List<Block> blocks;

	public BlockPistonEvent(List<Block> blocks) {
		this.blocks = blocks;
	}

	public List<Block> getBlocks() {
		return blocks;
	}
}
