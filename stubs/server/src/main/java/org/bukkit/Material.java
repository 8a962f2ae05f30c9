// Stand-in for Bukkit 1.8's Material: the materials that the AutoLamp plug-ins name or use by id,
// with their 1.8 numeric ids.
package org.bukkit;

public enum Material {
	AIR(0), SAPLING(6), DISPENSER(23), CHEST(54), FURNACE(61), BURNING_FURNACE(62), SIGN_POST(63),
	WALL_SIGN(68), JUKEBOX(84), BREWING_STAND(117), REDSTONE_LAMP_OFF(123), REDSTONE_LAMP_ON(124),
	COMMAND(137), BEACON(138), TRAPPED_CHEST(146), REDSTONE_BLOCK(152), HOPPER(154), DROPPER(158),
	STAINED_GLASS_PANE(160), BARRIER(166), COAL_BLOCK(173), STANDING_BANNER(176), WALL_BANNER(177),
	DIAMOND(264), SIGN(323), REDSTONE(331), WATCH(347), BLAZE_ROD(369), MONSTER_EGG(383),
	FIREBALL(385), EMPTY_MAP(395);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Returns null for an id that no material here has.
	 */
	public static Material getMaterial(int id) {
		for (Material material : values())
			if (material.id == id)
				return material;
		return null;
	}
}
