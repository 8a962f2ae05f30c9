/*
 * Keeps one automated redstone lamp per instance: its block coordinates, world name, command
 * string, owner name and last on/off state. Static members hold the shared list of all lamps and
 * the players in server mode. loadAll reads lampsave.json line by line, fromJSON checks each
 * command with checkSyntax, and the command's first word picks the subclass; saveAll writes every
 * lamp back through toJSON as one JSON line. turnOn powers the lamp by briefly swapping a
 * neighbouring block for a redstone block through powerBlock, while turnOff sets the lamp block
 * directly.
 */
package sk.meltara.autolamp;

import java.io.File;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class Lamp {
	
	private int x;
	private int y;
	private int z;
	private String world;
	/**
	 * Full command text, for example 'time 100 200 -i'; its first word decides which subclass
	 * fromJSON builds.
	 */
	private String cmd;
	/**
	 * Player name of the owner, or null for a server lamp; getPlayersLamps matches it against
	 * Player.getName().
	 */
	private String owner;
	
	/**
	 * Result of the last turnOn or turnOff call, false after construction; it is never read back
	 * from the block, so it can differ from the world if the block is changed elsewhere.
	 */
	private boolean state;
	
	// Methods
	
	public boolean turnOn() {
		this.state = true;
		// powerBlock's result overwrites the true set just before, so state ends false when no
		// neighbour could be borrowed. The lamp's world must be loaded, because Bukkit.getWorld
		// returns null for an unloaded world.
		this.state = powerBlock( Bukkit.getWorld(this.world).getBlockAt(this.x, this.y, this.z) );
		return this.state;
	}
	
	public void turnOff() {
		// Switches the block straight to the unlit lamp material rather than removing power, so no
		// neighbour is touched here.
		Bukkit.getWorld(this.world).getBlockAt(this.x, this.y, this.z).setType( Material.REDSTONE_LAMP_OFF );
		this.state = false;
	}
	
	// Constructors
	
	public Lamp(int x, int y, int z, String world, String cmd, String owner) {
		super();		
		this.x = x;
		this.y = y;
		this.z = z;
		this.world = world;
		this.cmd = cmd;
		this.state = false;
		this.owner = owner;
	}
	
	public Lamp(Location loc, String cmd, String owner) {
		super();		
		this.x = loc.getBlockX();
		this.y = loc.getBlockY();
		this.z = loc.getBlockZ();
		// Only the world name is kept, and the World is looked up again by that name each time the
		// lamp is used.
		this.world = loc.getWorld().getName();
		this.cmd = cmd;
		this.state = false;
		this.owner = owner;
	}
	
	// Getters / Setters
	
	public void setCommand(String newcmd) {
		this.cmd = newcmd;
	}
	
	public String getCommand() {
		return this.cmd;
	}
	
	public int getX() {
		return this.x;
	}
	
	public int getY() {
		return this.y;
	}
	
	public int getZ() {
		return this.z;
	}
	
	public String getOwner() {
		return this.owner;
	}
	
	public boolean isServerLamp() {
		if(this.owner == null)
			return true;
		return false;
	}
	
	public String getWorld() {
		return this.world;
	}
	
	public Location getLocation() {
		return new Location(Bukkit.getWorld(this.world), this.x, this.y, this.z);
	}
	
	public boolean getState() {
		return this.state;
	}
	
	/*
	 * Array List of players that are in Server Mode
	 */
	private static ArrayList<Player> inServerMode  = new ArrayList<Player>();
	
	/**
	 * Server mode is tracked by Player object in one static list shared by all lamps, and contains
	 * scans that list.
	 */
	public static boolean isPlayerInServerMode(Player p) {
		return inServerMode.contains( p );
	}
	
	/**
	 * Enabling twice stores p twice, and one disable removes only one entry, so the player stays
	 * in server mode until disabled again.
	 */
	public static void setPlayerServerMode(Player p, boolean state) {
		if ( state ) {
			inServerMode.add( p );
		} else {
			inServerMode.remove( p );
		}
	}
	
	/*
	 * 	Load / Save methods
	 */
	
	public final static File lampsavefile = new File(AutoLamp.Dir + "lampsave.json");
	/**
	 * Shared registry of every loaded lamp; add, remove and the lookup methods all work on this
	 * one list, and saveAll writes it in list order.
	 */
	public static ArrayList<Lamp> lamps = new ArrayList<Lamp>();
	
	/**
	 * Exceptions are logged with a stack trace and not rethrown, so a caller can't tell that a
	 * save failed.
	 */
	public static void saveAll() {
		AutoLamp.ConsoleMsg("§f============= Saving AutoLamps =============");
		long t = System.currentTimeMillis();
		ArrayList<String> lines = new ArrayList<String>();
		for( Lamp lamp : lamps ) {
			lines.add( Lamp.toJSON(lamp) );
		}
		try {
			AutoLamp.writeFileAllLines(lampsavefile, lines);
			t = System.currentTimeMillis() - t;
			AutoLamp.ConsoleMsg("§e"+lines.size()+" lamps saved.  Took "+t+" ms");
		} catch (Exception e) {
			AutoLamp.ConsoleMsg("§cERROR, while saving lamps!");
			e.printStackTrace();
		}
		AutoLamp.ConsoleMsg("§f============================================");
	}
	
	/**
	 * Server lamps are skipped before the name comparison, so equals is never called on a null
	 * owner; names must match exactly, including case.
	 */
	public static ArrayList<Lamp> getPlayersLamps(Player p) {
		ArrayList<Lamp> plamps = new ArrayList<Lamp>();
		for( Lamp lamp : lamps ) {
			if( !lamp.isServerLamp() ) {
				if( lamp.getOwner().equals(p.getName()) ) {
					plamps.add(lamp);
				}
			}
		}
		return plamps;
	}

	public static void loadAll() {
		AutoLamp.ConsoleMsg("§f============= Loading AutoLamps =============");
		long t = System.currentTimeMillis();
		ArrayList<String> lines = new ArrayList<String>();
		// On first start this creates the plugin directory and an empty save file, so the read
		// below finds no lines and reports 0 lamps loaded.
		if(!lampsavefile.exists()) {
			try {
				if(!new File(AutoLamp.Dir).exists())
					new File(AutoLamp.Dir).mkdirs();
				lampsavefile.createNewFile();
				AutoLamp.ConsoleMsg("§eLamp save does not exist, creating new one.");
			} catch (Exception e) {
				AutoLamp.ConsoleMsg("§cERROR, while creating lampsave.json!");
				e.printStackTrace();
			}
		}
		int c = 0;
		try {
			// fromJSON returns null for rejected lines and they are skipped, so c counts only
			// accepted lamps. Lamps are appended to lamps, which is not cleared here, so a second
			// loadAll lists each lamp twice.
			lines = AutoLamp.readFileAllLines(lampsavefile);
			for(String line : lines) {
				Lamp lamp = fromJSON(line);
				if(lamp != null) {
					Lamp.add(lamp);
					c++;
				}
			}
			t = System.currentTimeMillis() - t;
			AutoLamp.ConsoleMsg("§e"+c+" lamps loaded.  Took "+t+" ms");
		} catch (Exception e) {
			AutoLamp.ConsoleMsg("§cERROR, while loading lamps!");
			e.printStackTrace();
		}
		AutoLamp.ConsoleMsg("§f=============================================");
	}
	
	public static void add(Lamp lamp) {
		lamps.add(lamp);
	}
	
	public static Lamp get(int index) {
		return lamps.get(index);
	}
	
	/**
	 * Lamp does not override equals, so this removes that exact instance and not another lamp at
	 * the same coordinates.
	 */
	public static void remove(Lamp lamp) {
		lamps.remove(lamp);
	}
	
	public static void remove(int index) {
		lamps.remove(index);
	}
	
	/**
	 * Linear scan on coordinates and world name that returns the first match, or null when no lamp
	 * is at the block.
	 */
	public static Lamp getLampAt(Block block) {
		for( Lamp lamp : lamps ) {
			if( lamp.getX() == block.getX() &&
				lamp.getY() == block.getY() &&
				lamp.getZ() == block.getZ() &&
				lamp.getWorld().equals(block.getWorld().getName()) ) {
					return lamp;
			}
		}
		return null;
	}
	
	/*
	 * JSON Methods
	 */

	public static String toJSON(Lamp lamp) {
		if(lamp == null)
			return null;
		JSONObject jsonlamp = new JSONObject();
		jsonlamp.put("X", lamp.getX());
		jsonlamp.put("Y", lamp.getY());
		jsonlamp.put("Z", lamp.getZ());
		jsonlamp.put("World", lamp.getWorld());
		jsonlamp.put("Command", lamp.getCommand());
		// A null owner is stored as JSON null and is read back as null, so a server lamp stays a
		// server lamp.
		jsonlamp.put("Owner", lamp.getOwner());
		return jsonlamp.toJSONString();
	}

	public static Lamp fromJSON(String jsonstr) {
		JSONParser parser=new JSONParser();
		try {
			JSONObject jsonlamp = (JSONObject) parser.parse(jsonstr);
			// json-simple parses whole numbers as Long, so each value is unboxed as long and then
			// narrowed to int. A missing key gives null, and the failed unboxing is caught below
			// as an invalid format.
			int x      = (int)(long) jsonlamp.get("X");
			int y      = (int)(long) jsonlamp.get("Y");
			int z      = (int)(long) jsonlamp.get("Z");
			String world = (String)  jsonlamp.get("World");
			String cmd = (String)  jsonlamp.get("Command");
			String owner = (String)  jsonlamp.get("Owner");
			// The command is checked before dispatch, so a malformed command never reaches a
			// subclass constructor. The badsyntax exception only routes to the shared null return
			// without printing a second message.
			String syntax = Lamp.checkSyntax(cmd);
			if(syntax != null) {
				AutoLamp.ConsoleMsg(syntax+"§c  -> skipping lamp!");
				throw new Exception("badsyntax");
			}
			// 'night' and 'always ...' pass checkSyntax but match none of these prefixes, so they
			// become plain Lamp objects.
			if(cmd.startsWith("photocell"))
				return new PhotoCellLamp(x,y,z,world,cmd,owner);
			if(cmd.startsWith("linkto"))
				return new LinkToLamp(x,y,z,world,cmd,owner);
			if(cmd.startsWith("time"))
				return new TimeLamp(x,y,z,world,cmd,owner);
			return new Lamp(x, y, z, world, cmd, owner);
		} catch (Exception e) {
			if(!"badsyntax".equals(e.getMessage())) {
				AutoLamp.ConsoleMsg("§cERROR: Invalid fromat of json lamp: '"+jsonstr+"', skipping it.");
			}
			return null;
		}
	}
	
	/*
	 * Lamp turn on/off
	 */
	
	private static boolean powerBlock(Block block) {
		// Neighbours are tried in the order down, up, west, east, north, south, and only the first
		// usable one is changed.
		ArrayList<Block> around = new ArrayList<Block>();
		around.add( block.getRelative(BlockFace.DOWN) );
		around.add( block.getRelative(BlockFace.UP) );
		around.add( block.getRelative(BlockFace.WEST) );
		around.add( block.getRelative(BlockFace.EAST) );
		around.add( block.getRelative(BlockFace.NORTH) );
		around.add( block.getRelative(BlockFace.SOUTH) );
		
		for(Block lblock : around) {
			// First pass: an air neighbour becomes a redstone block for one tick and then air
			// again, so nothing about it needs saving.
			if(lblock.isEmpty()) {
				lblock.setType(Material.REDSTONE_BLOCK);
				// The scheduler runs the restore one tick later on the main thread, with the
				// plugin found by the name AutoLamp.
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(Bukkit.getPluginManager().getPlugin("AutoLamp"), new Runnable() {
					   
				      public void run() {
				        lblock.setType(Material.AIR);
				      }
				 
				   }, 1);
				return true;
			}
		}
		
		// Second pass, used only when no neighbour is empty. It borrows a non-blacklisted
		// neighbour and puts back its material and data byte 1 tick later. A redstone block, such
		// as one another lamp borrowed this tick, already powers the lamp and is left as it is, so
		// it is never put back as the original.
		for(Block lblock : around) {
			if( Lamp.isSimpleBlock(lblock) ) {
				if(lblock.getType() == Material.REDSTONE_BLOCK)
					return true;
				final Material mat = lblock.getType();
				final byte data = lblock.getData();
				lblock.setType(Material.REDSTONE_BLOCK);
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(Bukkit.getPluginManager().getPlugin("AutoLamp"), new Runnable() {
					   
				      public void run() {
				        lblock.setType(mat);
				        lblock.setData(data);
				      }
				 
				   }, 1);
				return true;
			}
		}
		
		// Reached only when all six neighbours are blacklisted; turnOn stores this false as the
		// lamp's state.
		return false;
	}

	/**
	 * Returns null for a valid command, otherwise a message with § colour codes that underlines
	 * the bad token. Every keyword except night needs a trailing space, so 'photocell' alone gives
	 * 'Command not found'. Example: 'photocell 10 -i "a,b"' splits into four args, passes the
	 * number, -i and quote checks, and returns null.
	 */
	public static String checkSyntax(String cmd) {
		String[] args = cmd.split(" ");
		if(cmd.startsWith("photocell ")) {
			// For 'photocell ' with nothing after it, split drops the trailing empty string and
			// leaves one arg, so this minimum check fires.
			if(args.length < 2) {
				return "§cSyntax Error: Minimum parameters is 1, §7'§cphotocell <distance> [-i] [player,player2,...]§7'";
			} else {
				if(args.length >= 2) {
					try {
						Integer.parseInt( args[1] );
					} catch (Exception e) {
						return "§cSyntax Error: §7'§aphotocell §c§l§n"+args[1]+"§7'§c, must be number!";
					}
				}
				if(args.length >= 3 ) {
					// The third token may be -i, or a list opened with @only" or ". A quoted token
					// must also end with a quote, and because cmd is split on spaces, a quoted
					// list can't contain spaces.
					if(args[2].equals("-i") || args[2].startsWith("@only\"") || args[2].startsWith("\"")) {
						if( args[2].startsWith("@only\"") || args[2].startsWith("\"") ) {
							if(!args[2].endsWith("\"")) {
								return "§cSyntax Error: Parameter 2. must ends with §7'§c\"§7'";
							}
						}
					} else {
						return "§cSyntax Error: §7'§aphotocell "+args[1]+" §c§l§n"+args[2]+"§7'§c, must be '-i' or starts with \"";
					}
				}
				if(args.length >= 4) {
					if(!args[2].equals("-i")) {
						return "§cSyntax Error: §7'§aphotocell "+args[1]+" §c§l§n"+args[2]+"§7'§c, 2. parameter must be §7'§c-i§7'§c.";
					}
					if(args[3].startsWith("@only\"") || args[3].startsWith("\"")) {
						if(!args[3].endsWith("\""))
							return "§cSyntax Error: Parameter 3. must ends with §7'§c\"§7'";
					} else {
						return "§cSyntax Error: Parameter 3. must starts with §7'§c@only\"§7'§c or §7'§c\"§7'";
					}
				}
				if(args.length > 4)
					return "§cSyntax Error: Maximum parameters is 3, §7'§cphotocell <distance> [-i] [[@only]\"player,player2,...\"]§7'";
			}
		} else if(cmd.startsWith("time ")) {
			// from and to must parse as long, and only -i may follow them; 'time 100 200 -i' has
			// four args and passes.
			if(args.length < 3) {
				return "§cSyntax Error: Minimum parameters is 2, §7'§ctime <from> <to> [-i]§7'";
			} else {
				if(args.length >= 3) {
					try {
						Long.parseLong( args[1] );
					} catch (Exception e) {
						return "§cSyntax Error: §7'§atime §c§l§n"+args[1]+"§7'§c, must be number!";
					}
					try {
						Long.parseLong( args[2] );
					} catch (Exception e) {
						return "§cSyntax Error: §7'§atime "+args[1]+" §c§l§n"+args[2]+"§7'§c, must be number!";
					}
				}
				if(args.length >= 4) {
					if(!args[3].equals("-i")) {
						return "§cSyntax Error: §7'§atime "+args[1]+" "+args[2]+" §c§l§n"+args[3]+"§7'§c, 3. parameter can be only §7'§c-i§7'§c.";
					}
				}
				if(args.length > 4)
					return "§cSyntax Error: Maximum parameters is 3, §7'§ctime <from> <to> [-i]§7'";
			}
		} else if(cmd.startsWith("linkto ")) {
			if(args.length < 4) {
				return "§cSyntax Error: Minimum parameters is 3, §7'§clinkto <x> <y> <z> [-i] [world]§7'";
			} else {
				if(args.length >= 4) {
					// Each coordinate is either an absolute int or ~ followed by an int offset. A
					// lone ~ is an offset of 0.
					if(!args[1].startsWith("~")) {
						try {
							Integer.parseInt( args[1] );
						} catch (Exception e) {
							return "§cSyntax Error: §7'§alinkto §c§l§n"+args[1]+"§7'§c, must be number!";
						}
					} else {
						try {
							Integer.parseInt( args[1].equals("~") ? "0" : args[1].substring(1, args[1].length()) );
						} catch (Exception e) {
							return "§cSyntax Error: §7'§alinkto §c§l§n"+args[1]+"§7'§c, must be number!";
						}
					}
					if(!args[2].startsWith("~")) {
						try {
							Integer.parseInt( args[2] );
						} catch (Exception e) {
							return "§cSyntax Error: §7'§alinkto "+args[1]+" §c§l§n"+args[2]+"§7'§c, must be number!";
						}
					} else {
						try {
							Integer.parseInt( args[2].equals("~") ? "0" : args[2].substring(1, args[2].length()) );
						} catch (Exception e) {
							return "§cSyntax Error: §7'§alinkto "+args[1]+" §c§l§n"+args[2]+"§7'§c, must be number!";
						}
					}
					if(!args[3].startsWith("~")) {
						try {
							Integer.parseInt( args[3] );
						} catch (Exception e) {
							return "§cSyntax Error: §7'§alinkto "+args[1]+" "+args[2]+" §c§l§n"+args[3]+"§7'§c, must be number!";
						}
					} else {
						try {
							Integer.parseInt( args[3].equals("~") ? "0" : args[3].substring(1, args[3].length()) );
						} catch (Exception e) {
							return "§cSyntax Error: §7'§alinkto "+args[1]+" "+args[2]+" §c§l§n"+args[3]+"§7'§c, must be number!";
						}
					}
				}
				// With exactly five args, args[4] is taken as a world name and is not checked;
				// with six, it must be -i and args[5] is the world.
				if(args.length >= 6) {
					if(!args[4].equals("-i"))
						return "§cSyntax Error: §7'§alinkto "+args[1]+" "+args[2]+" "+args[3]+" §c§l§n"+args[4]+"§7'§c, 4. parameter must be §7'§c-i§7'§c.";
				}
				if(args.length > 6)
					return "§cSyntax Error: Maximum parameters is 5, §7'§clinkto <x> <y> <z> [-i] [world]§7'";
			}
		} else if(cmd.equals("night")) {
			if(args.length != 1)
				return "§cSyntax Error: This command doesn't need any parameters, please delete them.";
		} else if(cmd.startsWith("always ")) {
			// Exactly one word must follow, on or off.
			if(args.length != 2)
				return "§cSyntax Error: This command needs one parameter §7'§calways <on/off>§7'";
			if(!args[1].equals("on") && !args[1].equals("off")) {
				return "§cSyntax Error: §7'§aalways §c§l§n"+args[1]+"§7'§c, must be §7'§con§7'§c or §7'§coff§7'§c!";
			}
		} else {
			return "§cSyntax Error: Command not found!";
		}
		return null;
	}
	
	/**
	 * Blocks that hold contents, text or other state beyond type and data byte, which would be lost
	 * if powerBlock replaced them for a tick, and halves of doors and beds, which break when the
	 * other half is replaced.
	 */
	public final static Material[] SIMPLEBLOCKBLACKLIST = new Material[] { Material.SIGN, Material.SIGN_POST,
		Material.WALL_SIGN, Material.CHEST, Material.FURNACE, Material.BURNING_FURNACE, Material.BEACON, Material.DISPENSER,
		Material.JUKEBOX, Material.BREWING_STAND, Material.COMMAND, Material.TRAPPED_CHEST, Material.HOPPER, Material.DROPPER,
		Material.STANDING_BANNER, Material.WALL_BANNER, Material.MOB_SPAWNER, Material.NOTE_BLOCK, Material.FLOWER_POT,
		Material.SKULL, Material.WOODEN_DOOR, Material.IRON_DOOR_BLOCK, Material.SPRUCE_DOOR, Material.BIRCH_DOOR,
		Material.JUNGLE_DOOR, Material.ACACIA_DOOR, Material.DARK_OAK_DOOR, Material.BED_BLOCK };
	
	/**
	 * Returns false only for blacklisted materials; every other material counts as simple,
	 * redstone blocks included.
	 */
	private static boolean isSimpleBlock(Block block) {
		Material mat = block.getType();
		for(Material blackmat : SIMPLEBLOCKBLACKLIST) {
			if(mat == blackmat)
				return false;
		}
		return true;
	}
	
}
