/*
 * Periodic task that walks Lamp.lamps and sets each lamp on or off from its command string: nearby
 * players for photocell lamps, world time for night and time lamps, a fixed state for always
 * on/off, and the redstone power of a linked block for linkto lamps. The mode branches compare the
 * lamp's current state first, so turnOn or turnOff runs only when a change is needed. A failed
 * turnOn logs a console error with the lamp's coordinates.
 */
package sk.meltara.autolamp;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class LUpdaterThread extends BukkitRunnable {
	@Override
	public void run() {
		for (Lamp lamp : Lamp.lamps) {
			String cmd = lamp.getCommand();
			Block block = lamp.getLocation().getWorld().getBlockAt(lamp.getLocation());
			// A lamp whose block is no longer a redstone lamp is switched off, but processing goes
			// on, so a later branch may turn it on again in the same pass.
			if (block.getType() != Material.REDSTONE_LAMP)
				lamp.turnOff();
			if (cmd.startsWith("photocell")) {
				PhotoCellLamp pcl = null;
				if (lamp instanceof PhotoCellLamp)
					pcl = (PhotoCellLamp)lamp;
				// A photocell command on an object that is not a PhotoCellLamp skips the whole
				// lamp, including every later branch.
				if (pcl == null)
					continue;
			
				// Becomes true if any online player qualifies; with playersIsIgnoreList, listed
				// names are excluded, otherwise only listed names count.
				boolean insideArea = false;
				for (Player player : Bukkit.getOnlinePlayers()) {
					Location ploc = player.getLocation();
					Location pclloc = pcl.getLocation();
					
					// Worlds are compared first because Location.distance throws when the two
					// locations are in different worlds.
					if (ploc.getWorld() == pclloc.getWorld()) {
						if (ploc.distance(pcl.getLocation()) <= pcl.distance) {
							if (pcl.playersIsIgnoreList) {
								if (!pcl.players.contains(player.getName()))
									insideArea = true;
							} else {
								if (pcl.players.contains(player.getName()))
									insideArea = true;
							}
						}
					}
				}
				// The lamp should be lit when insideArea differs from invert; for example, with
				// invert false, a player inside and the lamp off, turnOn is called.
				if (insideArea) {
					if (pcl.invert || pcl.getState()) {
						if (pcl.invert && pcl.getState())
							pcl.turnOff();
					} else {
						if (!pcl.turnOn())
							AutoLamp.ConsoleMsg("§cERROR: Can not turn on lamp ["+pcl.getX()+","+
									pcl.getY()+","+pcl.getZ()+","+pcl.getWorld()+"], because lamp must have around "+
									"min. one air block or one simple block like dirt, not sign, chest etc..!");
					}
				} else {
					if (pcl.invert && !pcl.getState()) {
						if (!pcl.turnOn())
							AutoLamp.ConsoleMsg("§cERROR: Can not turn on lamp ["+pcl.getX()+","+
									pcl.getY()+","+pcl.getZ()+","+pcl.getWorld()+"], because lamp must have around "+
									"min. one air block or one simple block like dirt, not sign, chest etc..!");
					} else {
						if (!pcl.invert && pcl.getState())
							pcl.turnOff();
					}
				}
			}
			
			if (cmd.equals("night")) {
				long ticks = lamp.getLocation().getWorld().getTime();
				// getTime is the world's tick of day, from 0 up to 23999, so ticks 13001 to 23999
				// count as night and the lamp goes off from tick 0.
				if (ticks > 13000L) {
					if (!lamp.getState()) {
						if (!lamp.turnOn())
							AutoLamp.ConsoleMsg("§cERROR: Can not turn on lamp ["+lamp.getX()+","+
									lamp.getY()+","+lamp.getZ()+","+lamp.getWorld()+"], because lamp must have around "+
									"min. one air block or one simple block like dirt, not sign, chest etc..!");
					}
				} else {
					if (lamp.getState()) {
						lamp.turnOff();
					}
				}
			}
			
			if (cmd.equals("always on"))
				if (!lamp.getState()) {
					if (!lamp.turnOn())
						AutoLamp.ConsoleMsg("§cERROR: Can not turn on lamp ["+lamp.getX()+","+
								lamp.getY()+","+lamp.getZ()+","+lamp.getWorld()+"], because lamp must have around "+
								"min. one air block or one simple block like dirt, not sign, chest etc..!");
				}
			
			if (cmd.equals("always off"))
				if (lamp.getState())
					lamp.turnOff();
			if (cmd.startsWith("linkto")) {
				LinkToLamp ltl = null;
				if (lamp instanceof LinkToLamp)
					ltl = (LinkToLamp)lamp;
				if (ltl == null)
					continue;
				
				Block lblock = ltl.getLinkBlock();
				// A linkto lamp without a link block is skipped for this pass.
				if (lblock == null)
					continue;
				// Lit when the linked block's powered state differs from invert.
				if (!lblock.isBlockPowered()) {
					if (ltl.invert) {
						if (!ltl.getState()) {
							if (!ltl.turnOn())
								AutoLamp.ConsoleMsg("§cERROR: Can not turn on lamp ["+lamp.getX()+","+
										lamp.getY()+","+lamp.getZ()+","+lamp.getWorld()+"], because lamp must have around "+
										"min. one air block or one simple block like dirt, not sign, chest etc..!");
						}
					} else {
						if (ltl.getState())
							ltl.turnOff();
					}
				} else {
					if (ltl.invert) {
						if (ltl.getState())
							ltl.turnOff();
					} else {
						if (!ltl.getState()) {
							if (!ltl.turnOn())
								AutoLamp.ConsoleMsg("§cERROR: Can not turn on lamp ["+lamp.getX()+","+
										lamp.getY()+","+lamp.getZ()+","+lamp.getWorld()+"], because lamp must have around "+
										"min. one air block or one simple block like dirt, not sign, chest etc..!");
						}
					}
				}
			}
			if (cmd.startsWith("time")) {
				TimeLamp tl = null;
				if (lamp instanceof TimeLamp)
					tl = (TimeLamp)lamp;
				if (tl == null)
					continue;
				long currentTime = tl.getLocation().getWorld().getTime();
				// The range is inclusive at both ends; if from is greater than to, no time
				// matches, so a non-inverted lamp stays off and an inverted one stays on.
				if (currentTime >= tl.from && currentTime <= tl.to) {
					if (tl.invert || tl.getState()) {
						if (tl.invert && tl.getState())
							tl.turnOff();
					} else {
						if (!tl.turnOn())
							AutoLamp.ConsoleMsg("§cERROR: Can not turn on lamp ["+lamp.getX()+","+
									lamp.getY()+","+lamp.getZ()+","+lamp.getWorld()+"], because lamp must have around "+
									"min. one air block or one simple block like dirt, not sign, chest etc..!");
					}
				} else {
					if (tl.invert && !tl.getState()) {
						if (!tl.turnOn())
							AutoLamp.ConsoleMsg("§cERROR: Can not turn on lamp ["+lamp.getX()+","+
									lamp.getY()+","+lamp.getZ()+","+lamp.getWorld()+"], because lamp must have around "+
									"min. one air block or one simple block like dirt, not sign, chest etc..!");
					} else {
						if (!tl.invert && tl.getState())
							tl.turnOff();
					}
				}
			}
		}
	}
}
