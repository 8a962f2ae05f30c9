/*
 * Decides whether a player holds an AutoLamp permission, either directly or through a broader node
 * that implies it. It also derives how many lamps the player may own from those nodes, with -1
 * meaning no limit and 0 meaning none.
 */
package sk.meltara.autolamp;

import java.util.ArrayList;

import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class PermissionManager {

	public static boolean hasPermission(Player p, String permission) {
		if (p.hasPermission(permission))
			return true;

		// Broader permissions that also grant the requested one
		ArrayList<String> perms = new ArrayList<String>();
		// Cases fall through, so each narrower node collects every broader node below it:
		// autolamp.tool.add checks autolamp.tool.*, autolamp.player, autolamp.admin and autolamp.*
		// in that order, while autolamp.servermode checks only autolamp.*.
		switch (permission) {
		case "autolamp.tool.command":
		case "autolamp.tool.add":
		case "autolamp.tool.remove":
		case "autolamp.tool.bindcmd":
		case "autolamp.tool.info": 
			perms.add("autolamp.tool.*");
		case "autolamp.menu":
		case "autolamp.lamps.10":
		case "autolamp.destroy": 
			perms.add("autolamp.player"); 
		case "autolamp.lamps.unlimited": 
			perms.add("autolamp.admin");
		case "autolamp.servermode":
			perms.add("autolamp.*");
			break;
			
		case "autolamp.tool.command.others":
		case "autolamp.tool.remove.others":
		case "autolamp.destroy.others":
			perms.add("autolamp.admin"); 
			perms.add("autolamp.*");
			break;
		}
		// A permission not named in the switch leaves the list empty, so only the direct check
		// above can grant it.
		for (String perm : perms)
			if (p.hasPermission(perm))
				return true;
		return false;
	}

	public static int getPlayerMaxLamps(Player p) {
		if (Lamp.isPlayerInServerMode(p))
			return -1; // Unlimited if server mode

		for (PermissionAttachmentInfo pai : p.getEffectivePermissions()) {
			if (pai.getPermission().equals("autolamp.lamps.unlimited") && pai.getValue())
				return -1;
		}
		// The first numeric autolamp.lamps.N node in iteration order wins. Suffixes that do not
		// parse and negated nodes are skipped.
		for (PermissionAttachmentInfo pai : p.getEffectivePermissions()) {
			String pex = pai.getPermission();
			if (pex.startsWith("autolamp.lamps.") && pai.getValue())
			{
				pex = pex.replaceAll("autolamp.lamps.", "");
				try {
					return Integer.parseInt(pex);
				} catch (Exception ex) { } // Do nothing
			}
		}
		// Reached only when no explicit lamps node applies; these fallbacks let autolamp.admin or
		// autolamp.* grant unlimited lamps and autolamp.player grant 10, otherwise the player gets
		// 0.
		if (hasPermission(p, "autolamp.lamps.unlimited"))
			return -1;
		if (hasPermission(p, "autolamp.lamps.10"))
			return 10;
		return 0;
	}
}
