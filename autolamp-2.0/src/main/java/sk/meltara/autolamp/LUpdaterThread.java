/*
 * A repeating Bukkit task that walks the shared Lamp.lamps list and switches each lamp on or off
 * according to the rule text from getCommand(). Each rule is matched by prefix or exact text, cast
 * to its lamp subtype where needed, and tested against nearby online players, world time or
 * redstone power on a linked block. The rule branches only call turnOn or turnOff when getState()
 * differs from the wanted state. A failed turnOn is reported to the console with the lamp's
 * coordinates and world, and turnOff results are not checked.
 */
package sk.meltara.autolamp;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Runs on the Bukkit scheduler and keeps no fields, so everything it decides comes from the Lamp
 * objects and the live world on each run.
 */
public class LUpdaterThread extends BukkitRunnable
{
    @Override
    public void run()
    {
        // Each lamp is handled on its own, and a continue in a branch below only skips the rest of
        // the current lamp.
        for (Lamp lamp : Lamp.lamps)
        {
            String cmd = lamp.getCommand();
            
            // the lamp block was replaced by something else
            Block block = lamp.getLocation().getWorld().getBlockAt(lamp.getLocation());
            // turnOff is called whenever the block is not a redstone lamp, without checking state,
            // and the rule branches below still run in the same pass.
            if (block.getType() != Material.REDSTONE_LAMP_ON && block.getType() != Material.REDSTONE_LAMP_OFF)
            	lamp.turnOff();
           
            // Matched with startsWith, so any command beginning with photocell lands here, and a
            // lamp that is not a PhotoCellLamp is skipped.
            if (cmd.startsWith("photocell")) {
                PhotoCellLamp pcl = null;
                if (lamp instanceof PhotoCellLamp)
                    pcl = (PhotoCellLamp) lamp;

                if (pcl == null)
                    continue;

                boolean insideArea = false;

                for (Player player : Bukkit.getOnlinePlayers()) {
                    // The world check must come first because Bukkit's Location.distance throws
                    // when the two locations are in different worlds.
                    if (player.getWorld().equals(pcl.getLocation().getWorld())
                            && player.getLocation().distance(pcl.getLocation()) <= pcl.distance) {
                        // The players list acts as an ignore list or an allow list. With players
                        // {"Alex"} and an ignore list, Alex nearby does not count but any other
                        // nearby player does, while with an allow list only Alex counts.
                        if (pcl.playersIsIgnoreList) {
                            if (!pcl.players.contains(player.getName()))
                                insideArea = true;
                        } else {
                            if (pcl.players.contains(player.getName()))
                                insideArea = true;
                        }
                    }
                }

                // The wanted state is insideArea XOR invert. For example, with invert true and a
                // player inside, a lit lamp is turned off, and with nobody inside, an unlit lamp
                // is turned on.
                if (insideArea) {
                    if (!pcl.invert && !pcl.getState()) {
                        if (!pcl.turnOn())
                            AutoLamp.ConsoleMsg(
                                    "\u00a7cERROR: Can not turn on lamp [" + pcl.getX() + "," + pcl.getY() + "," + pcl.getZ() + "," + pcl.getWorld()
                                            + "], because lamp must have around min. one air block or one simple block like dirt, not sign, chest etc..!");
                    } else {
                        // The outer else also catches a non-inverted lamp that is already on, so
                        // this check limits the turnOff to the inverted case.
                        if (pcl.invert && pcl.getState())
                            pcl.turnOff();
                    }
                } else {
                    if (pcl.invert && !pcl.getState()) {
                        if (!pcl.turnOn())
                            AutoLamp.ConsoleMsg(
                                    "\u00a7cERROR: Can not turn on lamp [" + pcl.getX() + "," + pcl.getY() + "," + pcl.getZ() + "," + pcl.getWorld()
                                            + "], because lamp must have around min. one air block or one simple block like dirt, not sign, chest etc..!");
                    } else {
                        if (!pcl.invert && pcl.getState())
                            pcl.turnOff();
                    }
                }
            }

            if (cmd.equals("night")) {
                long ticks = lamp.getLocation().getWorld().getTime();

                // World time runs from 0 to 23999, so the lamp is on from 13001 up to 23999 and
                // off from 0 to 13000. At 18000 it lights, and at 6000 it goes dark.
                if (ticks > 13000) {
                    if (!lamp.getState()) {
                        if (!lamp.turnOn())
                            AutoLamp.ConsoleMsg(
                                    "\u00a7cERROR: Can not turn on lamp [" + lamp.getX() + "," + lamp.getY() + "," + lamp.getZ() + "," + lamp.getWorld()
                                            + "], because lamp must have around min. one air block or one simple block like dirt, not sign, chest etc..!");
                    }
                } else {
                    if (lamp.getState()) {
                        lamp.turnOff();
                    }
                }
            }

            // Exact text matches, so extra words after "always on" or "always off" do not select
            // these branches.
            if (cmd.equals("always on")) {
                if (!lamp.getState()) {
                    if (!lamp.turnOn())
                        AutoLamp.ConsoleMsg(
                                "\u00a7cERROR: Can not turn on lamp [" + lamp.getX() + "," + lamp.getY() + "," + lamp.getZ() + "," + lamp.getWorld()
                                        + "], because lamp must have around min. one air block or one simple block like dirt, not sign, chest etc..!");
                }
            }

            if (cmd.equals("always off")) {
                if (lamp.getState()) {
                    lamp.turnOff();
                }
            }

            // A lamp that is not a LinkToLamp, or whose link block is null, is skipped for this
            // pass.
            if (cmd.startsWith("linkto")) {
                LinkToLamp ltl = null;
                if (lamp instanceof LinkToLamp)
                    ltl = (LinkToLamp) lamp;

                if (ltl == null)
                    continue;

                Block lblock = ltl.getLinkBlock();

                if (lblock == null)
                    continue;

                // Uses the same XOR rule as photocell, with redstone power on the linked block
                // taking the place of a nearby player.
                if (lblock.isBlockPowered()) {
                    if (!ltl.invert && !ltl.getState()) {
                        if (!ltl.turnOn())
                            AutoLamp.ConsoleMsg(
                                    "\u00a7cERROR: Can not turn on lamp [" + lamp.getX() + "," + lamp.getY() + "," + lamp.getZ() + "," + lamp.getWorld()
                                            + "], because lamp must have around min. one air block or one simple block like dirt, not sign, chest etc..!");
                    } else {
                        if (ltl.invert && ltl.getState())
                            ltl.turnOff();
                    }
                } else {
                    if (ltl.invert && !ltl.getState()) {
                        if (!ltl.turnOn())
                            AutoLamp.ConsoleMsg(
                                    "\u00a7cERROR: Can not turn on lamp [" + lamp.getX() + "," + lamp.getY() + "," + lamp.getZ() + "," + lamp.getWorld()
                                            + "], because lamp must have around min. one air block or one simple block like dirt, not sign, chest etc..!");
                    } else {
                        if (!ltl.invert && ltl.getState())
                            ltl.turnOff();
                    }
                }
            }

            if (cmd.startsWith("time")) {
                TimeLamp tl = null;
                if (lamp instanceof TimeLamp)
                    tl = (TimeLamp) lamp;

                if (tl == null)
                    continue;

                long currentTime = tl.getLocation().getWorld().getTime();

                // Both bounds are inclusive. With from 13000 and to 23000, the times 13000 and
                // 23000 count as inside, and invert flips the result as in the other branches.
                if (currentTime >= tl.from && currentTime <= tl.to) {
                    if (!tl.invert && !tl.getState()) {
                        if (!tl.turnOn())
                            AutoLamp.ConsoleMsg(
                                    "\u00a7cERROR: Can not turn on lamp [" + lamp.getX() + "," + lamp.getY() + "," + lamp.getZ() + "," + lamp.getWorld()
                                            + "], because lamp must have around min. one air block or one simple block like dirt, not sign, chest etc..!");
                    } else {
                        if (tl.invert && tl.getState())
                            tl.turnOff();
                    }
                } else {
                    if (tl.invert && !tl.getState()) {
                        if (!tl.turnOn())
                            AutoLamp.ConsoleMsg(
                                    "\u00a7cERROR: Can not turn on lamp [" + lamp.getX() + "," + lamp.getY() + "," + lamp.getZ() + "," + lamp.getWorld()
                                            + "], because lamp must have around min. one air block or one simple block like dirt, not sign, chest etc..!");
                    } else {
                        if (!tl.invert && tl.getState())
                            tl.turnOff();
                    }
                }
            }
        }
    }
}
