/*
 * Lamp variant that parses its photocell command into a trigger distance, an invert flag and a
 * list of player names that is either ignored or the only one considered.
 */
package sk.meltara.autolamp;

import java.util.ArrayList;

import org.bukkit.Location;

public class PhotoCellLamp extends Lamp
{
	public int distance;
	public ArrayList<String> players;
	public boolean playersIsIgnoreList;
	public boolean invert;
	
	public PhotoCellLamp(Location loc, String cmd, String owner)
	{
		super(loc, cmd, owner);
		setup(cmd);
	}
	
	public PhotoCellLamp(int x, int y, int z, String world, String cmd, String owner)
	{
		super(x, y, z, world, cmd, owner);
		setup(cmd);
	}
	
	private void setup(String cmd)
	{
		playersIsIgnoreList = true;
		players = new ArrayList<String>();
		invert = false;
		distance = 0;
		String[] args = cmd.split(" ");
		
		if (args.length >= 2)
		{
			distance = Integer.parseInt(args[1]);
		}
		if (args.length >= 3)
		{
			if (args[2].equals("-i"))
				invert = true;
			else
			{
				if (args[2].startsWith("@only"))
					playersIsIgnoreList = false;
				String[] pls = args[2].replaceAll("@only", "").replaceAll("\"", "").split(",");
				for (String p : pls)
				{
					players.add(p);
				}
			}
		}
		if (args.length >= 4)
		{
			if (args[3].startsWith("@only"))
				playersIsIgnoreList = false;
			String[] pls = args[3].replaceAll("@only", "").replaceAll("\"", "").split(",");
			for (String p : pls)
			{
				players.add(p);
			}
		}
	}
}
