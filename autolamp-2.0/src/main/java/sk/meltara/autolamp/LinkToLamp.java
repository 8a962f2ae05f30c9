/*
 * Lamp whose command links it to another block. setup parses the linkto coordinates, the optional
 * -i flag and the optional world name into public fields at construction, and getLinkBlock turns
 * them into a block. Each coordinate may be absolute or relative to the lamp's own position.
 */
package sk.meltara.autolamp;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

public class LinkToLamp extends Lamp {
	
	public int lx;
	public int ly;
	public int lz;
	public String lworld;
	
	public boolean invert;
	
	public LinkToLamp(int x, int y, int z, String world, String cmd, String owner) {
		super(x, y, z, world, cmd, owner);
		setup(cmd);
	}
	
	public LinkToLamp(Location loc, String cmd, String owner) {
		super(loc, cmd, owner);
		setup(cmd);
	}
	
	/**
	 * Expects a command that has passed checkSyntax; with fewer than four args the link stays at
	 * 0,0,0.
	 */
	private void setup(String cmd) {
		String[] args = cmd.split(" ");
		if(args.length >= 4) {
			// ~ makes the value relative to the lamp. For example, a lamp at x=100 with ~-5 gives
			// lx=95, and a lone ~ gives lx=100.
			if(!args[1].startsWith("~"))
				this.lx = Integer.parseInt( args[1] );
			else
				this.lx = this.getX()+Integer.parseInt( args[1].equals("~") ? "0" : args[1].substring(1,args[1].length()) );
			if(!args[2].startsWith("~"))
				this.ly = Integer.parseInt( args[2] );
			else
				this.ly = this.getY()+Integer.parseInt( args[2].equals("~") ? "0" : args[2].substring(1,args[2].length()) );
			if(!args[3].startsWith("~"))
				this.lz = Integer.parseInt( args[3] );
			else
				this.lz = this.getZ()+Integer.parseInt( args[3].equals("~") ? "0" : args[3].substring(1,args[3].length()) );
		}
		this.invert = false;
		this.lworld = this.getWorld();
		// Everything after the coordinates, or after -i, is joined back with spaces as the world
		// name, so 'linkto 1 2 3 -i my world' gives invert true and lworld 'my world'. Without a
		// name, the lamp's own world is used.
		if(args.length >= 5) {
			if(!args[4].equals("-i")) {
				String w = "";
				for(int i = 4; i < args.length; i++) {
					w += args[i] + " ";
				}
				w = w.substring(0, w.length()-1);
				this.lworld = w;
				return;
			} else {
				this.invert = true;
				if(args.length > 5) {
					String w = "";
					for(int i = 5; i < args.length; i++) {
						w += args[i] + " ";
					}
					w = w.substring(0, w.length()-1);
					this.lworld = w;
					return;
				}
			}
		}
	}
	
	/**
	 * Returns null when the linked world isn't loaded.
	 */
	public Block getLinkBlock() {
		World world = Bukkit.getWorld(this.lworld);
		if(world == null)
			return null;
		return world.getBlockAt(this.lx, this.ly, this.lz);
	}

}
