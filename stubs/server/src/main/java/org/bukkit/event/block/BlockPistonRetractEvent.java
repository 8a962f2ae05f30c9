// Stand-in for Bukkit 1.8's BlockPistonRetractEvent: a piston pulls blocks.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;

public class BlockPistonRetractEvent extends BlockPistonEvent {
	public BlockPistonRetractEvent(List<Block> blocks) {
		super(blocks);
	}
}
