/*
 * Lamp variant that parses its time command into a start tick, an end tick and an invert flag.
 */
package sk.meltara.autolamp;

import org.bukkit.Location;

public class TimeLamp extends Lamp
{
	long from;
	long to;
	boolean invert;
	
	public TimeLamp(Location loc, String cmd, String owner)
	{
		super(loc, cmd, owner);
		setup(cmd);
	}
	
	public TimeLamp(int x, int y, int z, String world, String cmd, String owner)
	{
		super(x, y, z, world, cmd, owner);
		setup(cmd);
	}
	
	private void setup(String cmd)
	{
		String[] args = cmd.split(" ");
		invert = false;
		from = 0;
		to = 0;
		// Both ticks are set only when both are given, so time 13000 alone leaves from and to at
		// 0.
		if (args.length >= 3)
		{
			from = Long.parseLong(args[1]);
			to = Long.parseLong(args[2]);
		}
		if (args.length >= 4 && args[3].equals("-i"))
			invert = true;
	}
}
