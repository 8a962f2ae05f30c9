// Stand-in for Bukkit 1.8's Block: one position of a world with its material, data byte, and a
// chest's inventory or a sign's lines. A redstone block powers the six blocks that touch it.
package org.bukkit.block;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.inventory.Inventory;

public class Block {
	private final World world;
	private final int x;
	private final int y;
	private final int z;
	private Material type = Material.AIR;
	private byte data;
	Inventory inventory;
	String[] lines;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Material getType() {
		return type;
	}

	public int getTypeId() {
		return type.getId();
	}

	public byte getData() {
		return data;
	}

	public void setData(byte data) {
		this.data = data;
	}

	public boolean isEmpty() {
		return type == Material.AIR;
	}

	public Block getRelative(BlockFace face) {
		return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
	}

	public boolean isBlockPowered() {
		for (BlockFace face : BlockFace.values())
			if (getRelative(face).type == Material.REDSTONE_BLOCK)
				return true;
		return false;
	}

	public void setType(Material type) {
		setTypeIdAndData(type.getId(), (byte) 0, true);
	}

	/**
	 * A new material clears a chest's inventory and a sign's lines. When the block turns into or
	 * out of a redstone block, each touching lamp whose power changes gets a BlockRedstoneEvent,
	 * and then lights when the event's new current is above 0.
	 */
	public boolean setTypeIdAndData(int id, byte data, boolean applyPhysics) {
		Material old = type;
		Map<Block, Boolean> lamps = new LinkedHashMap<Block, Boolean>();
		if ((old == Material.REDSTONE_BLOCK) != (id == Material.REDSTONE_BLOCK.getId())) {
			for (BlockFace face : BlockFace.values()) {
				Block lamp = getRelative(face);
				if (lamp.type == Material.REDSTONE_LAMP_OFF || lamp.type == Material.REDSTONE_LAMP_ON)
					lamps.put(lamp, lamp.isBlockPowered());
			}
		}
		type = Material.getMaterial(id);
		this.data = data;
		if (type != old) {
			inventory = type == Material.CHEST ? new Inventory(27, "Chest") : null;
			lines = type == Material.SIGN_POST || type == Material.WALL_SIGN ? new String[] { "", "", "", "" } : null;
		}
		for (Map.Entry<Block, Boolean> lamp : lamps.entrySet()) {
			boolean powered = lamp.getKey().isBlockPowered();
			if (powered != lamp.getValue()) {
				BlockRedstoneEvent event = new BlockRedstoneEvent(lamp.getKey(), powered ? 0 : 15, powered ? 15 : 0);
				Bukkit.getPluginManager().callEvent(event);
				lamp.getKey().setType(event.getNewCurrent() > 0 ? Material.REDSTONE_LAMP_ON : Material.REDSTONE_LAMP_OFF);
			}
		}
		return true;
	}

	/**
	 * A Chest for a chest, a Sign for a sign, and a plain BlockState for anything else.
	 */
	public BlockState getState() {
		if (inventory != null)
			return new Chest(this);
		if (lines != null)
			return new Sign(this);
		return new BlockState(this);
	}
}
