// Stand-in for Bukkit 1.8's Material: the materials that the AutoLamp plug-ins name or use by id,
// with their 1.8 numeric ids.
package org.bukkit;

public enum Material {
	AIR(0), SAPLING(6), DISPENSER(23), NOTE_BLOCK(25), BED_BLOCK(26), MOB_SPAWNER(52), CHEST(54),
	FURNACE(61), BURNING_FURNACE(62), SIGN_POST(63), WOODEN_DOOR(64), WALL_SIGN(68), IRON_DOOR_BLOCK(71),
	JUKEBOX(84), BREWING_STAND(117), REDSTONE_LAMP_OFF(123), REDSTONE_LAMP_ON(124), COMMAND(137),
	BEACON(138), FLOWER_POT(140), SKULL(144), TRAPPED_CHEST(146), REDSTONE_BLOCK(152), HOPPER(154),
	DROPPER(158), STAINED_GLASS_PANE(160), BARRIER(166), COAL_BLOCK(173), STANDING_BANNER(176),
	WALL_BANNER(177), SPRUCE_DOOR(193), BIRCH_DOOR(194), JUNGLE_DOOR(195), ACACIA_DOOR(196),
	DARK_OAK_DOOR(197), DIAMOND(264), SIGN(323), REDSTONE(331), WATCH(347), BLAZE_ROD(369), MONSTER_EGG(383),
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
