// Stand-in for Bukkit 1.8's EntityExplodeEvent: an explosion is about to break these blocks.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

public class EntityExplodeEvent extends Cancellable {
	private final List<Block> blocks;

	public EntityExplodeEvent(List<Block> blocks) {
		this.blocks = blocks;
	}

	public List<Block> blockList() {
		return blocks;
	}
}
