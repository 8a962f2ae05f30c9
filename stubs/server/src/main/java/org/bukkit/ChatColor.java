// Stand-in for Bukkit 1.8's ChatColor: the colour the plug-ins use, and taking colour codes out.
package org.bukkit;

public enum ChatColor {
	GRAY('7');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}

	/**
	 * Takes out each colour code: a section sign and the character after it.
	 */
	public static String stripColor(String text) {
		return text.replaceAll("\u00a7.", "");
	}
}
