/*
 * The plugin's main class wires the /lamp command and this object as event listener at enable,
 * loads every lamp, starts a per-tick task, and saves all lamps at disable. Tools are blaze rods
 * recognised only by their display name, and a tool's bound command travels in a lore line
 * starting with "§7Command: §b", written by giveTool or bindcmd and read back on right-click. The
 * other handlers keep registered lamps from being pushed, force their redstone current from the
 * lamp state and drop registry entries on break. Errors travel as exceptions whose message is a
 * marker or chat text, turned into chat in each catch block.
 */
package sk.meltara.autolamp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class AutoLamp extends JavaPlugin implements Listener{
	
	private UpdateChecker updater = new UpdateChecker();
		
	public BukkitTask lampUpdaterTask = null;
	
	/**
	 * Tool ids are matched by the switch in giveTool; any other id makes giveTool return without
	 * handing out a tool.
	 */
	public static final int 
		addTool = 0
		,removeTool = 1
		,infoTool = 2
		,commandTool = 3;
	
	
	/**
	 * The display names are the only thing that identifies a tool in onPlayerInteract and bindcmd,
	 * so changing one makes tools already in inventories stop working.
	 */
	public static final String
	Dir = "plugins/AutoLamp/"
	,addToolN = "§a§lAutoLamp Add Tool"
	,removeToolN = "§c§lAutoLamp Remove Tool"
	,infoToolN = "§b§lAutoLamp Info Tool" 
	,commandToolN = "§e§lAutoLamp Command Tool";
	
	public static final String
	PERMISSIONDENIED = "§cYou dont have permission to do this!"
		,ONLYINGAME = "§cOnly for in-game users."
	,PREFIX = "§0[§bAutoLamp§0] §f";

	@Override
	public void onEnable() {
		
		// getCommand returns null unless "lamp" is declared in the plugin descriptor, and this
		// call would then throw during enable.
		getCommand("lamp").setExecutor(this);
		
		Bukkit.getPluginManager().registerEvents(this, this);
		
		// Lamps are loaded before the per-tick task is scheduled, so the task's first run, one
		// tick later, comes after the load.
		Lamp.loadAll();
		
		updater.checkUpdate();
		
		// The task first runs after a one-tick delay and then every tick; the returned handle is
		// kept in the public field.
		lampUpdaterTask = new LUpdaterThread().runTaskTimer(this, 1, 1);

		// A metrics failure is only reported on the console, and enabling still finishes.
		try {
		    Metrics metrics = new Metrics(this);
		    metrics.start();
		} catch (IOException e) {
		    ConsoleMsg("§cError: Metrics cant submit stats to mcstats.org!");
		}
		
		ConsoleMsg("§aEnabled!");
	}

	@Override
	public void onDisable() {
		
		// Saving here pairs with loadAll in onEnable, so lamps persist across restarts.
		Lamp.saveAll();
		
		ConsoleMsg("§aDisabled!");
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {

		// player stays null for console senders; every branch that uses it first throws
		// "onlyingame" when it is null, so later uses see a real player.
		Player player = null;
		if (sender instanceof Player) player = (Player) sender;
		
		try {
			
			// Any label other than "lamp" ends the command without output.
			if (!label.equals("lamp")) return true;
			
			if (args.length == 0) {
				
				if (player == null) throw new Exception("onlyingame");
				if (!PermissionManager.hasPermission(player, "autolamp.menu")) throw new Exception("permissiondenied");
				
				VirtualInventory.open(player, new VInvMainMenu());
				
				return true;
			}
			
			if (args[0].equals("bindcmd")) {
				
				if (player == null) throw new Exception("onlyingame");
				if (!PermissionManager.hasPermission(player, "autolamp.tool.bindcmd")) throw new Exception("permissiondenied");
				
				if (args.length == 1) {
					player.sendMessage(AutoLamp.PREFIX + "§cUsage: /lamp bindcmd <command>");
					return true;
				}
				
				// Joins args[1..] with single spaces and cuts the trailing one; "/lamp bindcmd
				// time 6 18" gives "time 6 18 " and then "time 6 18". At least two args are
				// guaranteed here, so bind is never empty before the cut.
				String bind = "";
	    		for (int i=1;i<args.length; i++){
	    			bind += args[i] + " ";
	    		}
	    		bind = bind.substring(0, bind.length()-1);

	    		ItemStack item = player.getItemInHand();
	    		ItemMeta meta = item.getItemMeta();
	    		String itemname = meta.getDisplayName();
	    		
	    		// Only the add and command tools accept a binding; for any other held item nothing
	    		// happens and no message is sent. The lore is replaced with two lines, the second
	    		// being the line onPlayerInteract parses.
	    		if (item.getType() == Material.BLAZE_ROD && (itemname.equals(AutoLamp.commandToolN) || itemname.equals(AutoLamp.addToolN))) {
	    			    			
	    			ArrayList<String> lore = new ArrayList<>();
	    			lore.add("§cYou can change binded command, more info in '/lamp'");
	    			lore.add("§7Command: §b"+bind);
	    			
	    			meta.setLore(lore);
	    			item.setItemMeta(meta);
	    			player.setItemInHand(item);
	    			
	    		}
			}
			
			// With no further args this toggles server mode; any extra arg only prints usage.
			if (args[0].equals("servermode")) {
				
				if (player == null) throw new Exception("onlyingame");
				if (!PermissionManager.hasPermission(player, "autolamp.servermode")) throw new Exception("permissiondenied");
				
				if (args.length == 1){
					if (Lamp.isPlayerInServerMode(player)) {
						Lamp.setPlayerServerMode(player, false);
						player.sendMessage(AutoLamp.PREFIX+"§f§l§nServerMode§c disabled! Now you manage lamps as §7'§c"+player.getName()+"§7'§c!");
					}
					else {
						Lamp.setPlayerServerMode(player, true);
						player.sendMessage(AutoLamp.PREFIX+"§f§l§nServerMode§a enabled! Now you manage lamps as §7'§f§l§nSERVER§7'§a!");
					}
					return true;
				}
				player.sendMessage(AutoLamp.PREFIX+"§cUsage: /lamp servermode");
				return true;
			}
			
		} catch (Exception e) {
			
			// Exceptions without a message end the command silently.
			if (e.getMessage() == null) return true;
			
			// "permissiondenied" is only thrown after the null-player check, so player is set
			// here.
			if (e.getMessage().equals("permissiondenied")){
				player.sendMessage(AutoLamp.PREFIX + AutoLamp.PERMISSIONDENIED);
				return true;
			}
			
			if (e.getMessage().equals("onlyingame")){
				sender.sendMessage(AutoLamp.PREFIX + AutoLamp.ONLYINGAME);
				return true;
			}
			
			sender.sendMessage("Error occured while executing command!");
		}
		
		return true;
	}
	
	@EventHandler
	void onInventoryClick(InventoryClickEvent event) {
		
		// The raw slot numbers top and bottom inventories together, which lets menu handlers tell
		// their own slots from the player's.
		int pos = event.getRawSlot();
		Player player = (Player) event.getWhoClicked();
		String title  = event.getInventory().getTitle();

		
		// Menus are matched by inventory title; a fresh handler is built per click and its return
		// value decides whether the click is cancelled.
		if (title.equals(VInvMainMenu.TITLE)) {
			event.setCancelled(new VInvMainMenu().onClick(player, pos));
		}
		
		if (title.equals(VInvTutorials.TITLE)) {
			event.setCancelled(new VInvTutorials().onClick(player, pos));
		}		
	}
	
	@EventHandler
	void onEntityExplode(EntityExplodeEvent event){
	
		// Each exploded block that is a registered lamp gets turnOff scheduled one tick later,
		// once the explosion has been processed; the registry entry itself is kept.
		for (Block block : event.blockList()){
			
			Lamp lamp = Lamp.getLampAt(block);
			if (lamp != null){
			
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(Bukkit.getPluginManager().getPlugin("AutoLamp"), new Runnable() {
			        @Override
			        public void run() {
			            lamp.turnOff();
			        }
			    }, 1L);
			}
		}
		
	}
	
	
	@EventHandler
	void onBlockBreak(BlockBreakEvent event) {
		
		Block block = event.getBlock();
		Player p = event.getPlayer();
		
		// Only registered lamps are checked; other blocks break with no permission test.
		Lamp lamp = Lamp.getLampAt(block);
		
		try{
		
		if (lamp != null) {
			
			// The exception messages here are the chat text itself. Server lamps need server mode;
			// owned lamps need the breaker to be the owner or hold autolamp.destroy.others.
			if (!PermissionManager.hasPermission(p, "autolamp.destroy")) throw new Exception("§cYou dont have permission to do this!");
			
			if (lamp.isServerLamp()) {
				if (!Lamp.isPlayerInServerMode(p)) throw new Exception("§cYou dont have permission to do this!");
			}
			else if ((!lamp.getOwner().equals(p.getName())) && !PermissionManager.hasPermission(p, "autolamp.destroy.others")) throw new Exception("§cYou dont have permission to do this!");
			
			Lamp.remove(lamp);
			p.sendMessage(AutoLamp.PREFIX+"§cLamp removed!");
			
		}
		
		} catch (Exception e) {
			// A denied break is cancelled so the lamp stays; an exception without a message leaves
			// the break uncancelled.
			if (e.getMessage() != null) {
				p.sendMessage(AutoLamp.PREFIX+e.getMessage());
				event.setCancelled(true);
			}
		}
	}
	
	
	
	@EventHandler
	void onPlayerInteract(PlayerInteractEvent event){
	
		Player player = event.getPlayer();
	    ItemStack item = event.getItem();
	    
	    // Each guard returns quietly, so only a right-click on a block with an item that has meta
	    // goes on.
	    if (item == null) return;
	    ItemMeta meta = item.getItemMeta();
	    if (meta == null) return;
	    
	    Block block = event.getClickedBlock();
	    if (block == null) return;
	    
	    if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
	      
	    try{
	    	
		    if (item != null)
		    {
		    	if (meta.getDisplayName().equals(AutoLamp.addToolN)) {
		    		
		    		// Counts are taken before the permission and block checks, and -1 means no
		    		// limit; with max 5 and 5 lamps owned, "lampcount" is thrown even when the
		    		// clicked block is not a lamp.
		    		int maxLampCount = PermissionManager.getPlayerMaxLamps(player);
		    		int currentLampCount = Lamp.getPlayersLamps(player).size();
		    		
		    		if (!PermissionManager.hasPermission(player, "autolamp.tool.add")) throw new Exception("permissiondenied");
		    		if (maxLampCount != -1 && currentLampCount >= maxLampCount) throw new Exception("lampcount");
		    		if (block.getType() != Material.REDSTONE_LAMP_ON && block.getType() != Material.REDSTONE_LAMP_OFF) return;
		    		
		    		Lamp lamp;
		    		if ((lamp = Lamp.getLampAt(block)) == null) {
		    			
		    			String cmd = "";
		    			String owner = player.getName();
		    			
		    			// The last lore line with the command prefix wins and its prefix is
		    			// stripped; with no such line cmd stays as initialised.
		    			for (String line : meta.getLore()){
		    				if (line.startsWith("§7Command: §b")){
		    					cmd = line.replaceAll("§7Command: §b", "");
		    				}
		    			}
		    			
		    			// A null owner makes the new lamp a server lamp.
		    			if (Lamp.isPlayerInServerMode(player)) owner = null;
		    			
		    			String syntax;
		    			// checkSyntax returns null for a valid command and the error text
		    			// otherwise. The command prefix picks the class: "photocell…" gives
		    			// PhotoCellLamp, "linkto…" LinkToLamp, "time…" TimeLamp, anything else a
		    			// plain Lamp.
		    			if ((syntax = Lamp.checkSyntax(cmd)) == null){
		    				
		    				if (cmd.startsWith("photocell")) Lamp.add(new PhotoCellLamp(block.getLocation(), cmd, owner));
	    					else
	    					if (cmd.startsWith("linkto")) Lamp.add(new LinkToLamp(block.getLocation(), cmd, owner));
	    					else
    						if (cmd.startsWith("time")) Lamp.add(new TimeLamp(block.getLocation(), cmd, owner));
    						else
		    				Lamp.add(new Lamp(block.getLocation(), cmd, owner));
		    				
		    				// The count shown includes the new lamp; 2 owned with max 5 prints
		    				// "Lamp Added 3/5!".
		    				if (maxLampCount != -1)  player.sendMessage(AutoLamp.PREFIX+"§aLamp Added "+(currentLampCount+1)+"/"+maxLampCount+"!");
		    				else
		    				player.sendMessage(AutoLamp.PREFIX+"§aLamp Added!");

		    			}
		    			else player.sendMessage(AutoLamp.PREFIX+syntax);
		    										    			
		    		}
		    		else player.sendMessage(AutoLamp.PREFIX+"§aLamp is already in database!");
		    		
		    	}
		    	
		    	// The tool checks are separate ifs, but only one can match because the display
		    	// names differ.
		    	if (meta.getDisplayName().equals(AutoLamp.removeToolN)) {
		    		
		    		if (!PermissionManager.hasPermission(player, "autolamp.tool.remove")) throw new Exception("permissiondenied");
		    		if (block.getType() != Material.REDSTONE_LAMP_ON && block.getType() != Material.REDSTONE_LAMP_OFF) return;
		    		
		    		Lamp lamp = Lamp.getLampAt(block);
		    		if (lamp != null) {
		    			
		    			if (lamp.isServerLamp()) {
		    				if (!Lamp.isPlayerInServerMode(player)) throw new Exception("permissiondenied");
		    			}
		    			else if (!lamp.getOwner().equals(player.getName()) && !PermissionManager.hasPermission(player, "autolamp.tool.remove.others")) throw new Exception("permissiondenied");
		    			
		    			Lamp.remove(lamp);
		    			// The block is set to an unlit lamp once unregistered, so it does not stay
		    			// lit.
		    			block.setType(Material.REDSTONE_LAMP_OFF);
		    			
		    			player.sendMessage(AutoLamp.PREFIX+"§cLamp Removed!");
		    		}
		    		else player.sendMessage(AutoLamp.PREFIX+"§cLamp is not in database!");
		    		
		    	}
		    	
		    	// The info tool has no block-type check, so any block can be inspected;
		    	// unregistered blocks report their type id, data and coordinates.
		    	if (meta.getDisplayName().equals(AutoLamp.infoToolN)) {
		    		
		    		if (!PermissionManager.hasPermission(player, "autolamp.tool.info")) throw new Exception("permissiondenied");

		    		Lamp lamp = Lamp.getLampAt(block);
		    	
		    		if (lamp == null) {
		    			player.sendMessage(AutoLamp.PREFIX+"§bBlock [§cID:§7"+block.getTypeId()+":"+block.getData()+" §cX:§7"+block.getX()+" §cY:§7"+block.getY()+" §cZ:§7"+block.getZ()+" §cWorld:§7"+block.getWorld().getName()+"§b]"+" is not in database.");
		    		}
		    		else {
		    			
		    			String owner = lamp.getOwner();
		    			if (lamp.isServerLamp()) owner = "§f§l§nSERVER";
		    			
		    			player.sendMessage(AutoLamp.PREFIX+"§cX=§7"+lamp.getX()+"§c Y=§7"+lamp.getY()+"§c Z=§7"+lamp.getZ()+"§c World=§7"+lamp.getWorld()+"§c Owner=§7"+owner+"§c Command=§7"+lamp.getCommand());
		    		}
		    	}
		    	
		    	//For changing command of lamp
		    	if (meta.getDisplayName().equals(AutoLamp.commandToolN)) {
		    		
		    		if (!PermissionManager.hasPermission(player, "autolamp.tool.command")) throw new Exception("permissiondenied");
		    		if (block.getType() != Material.REDSTONE_LAMP_ON && block.getType() != Material.REDSTONE_LAMP_OFF) return;
		    		
		    		String cmd = "";
		    		for (String line : meta.getLore()){
	    				if (line.startsWith("§7Command: §b")){
	    					cmd = line.replaceAll("§7Command: §b", "");
	    				}
	    			}
		    		
		    		// The lamp is replaced, not edited: a new object of the class matching the new
		    		// command is built at the old location, then the old entry is removed and the
		    		// new one added.
		    		Lamp lamp = Lamp.getLampAt(block);
		    		if (lamp != null) {
		    			
		    			// The replacement lamp is owned by the player using the tool, or stays a
		    			// server lamp with a null owner.
		    			String owner = player.getName();
		    			
		    			if (lamp.isServerLamp()) {
		    				if (!Lamp.isPlayerInServerMode(player)) throw new Exception("permissiondenied");
		    				owner = null;
		    			}
		    			else if (!lamp.getOwner().equals(player.getName()) && !PermissionManager.hasPermission(player, "autolamp.tool.command.others")) throw new Exception("permissiondenied");
		    			
		    			String syntax;
		    			if ((syntax = Lamp.checkSyntax(cmd)) == null){
		    				// The block is reset to unlit before the swap, so the new lamp starts
		    				// from the off appearance.
		    				block.setType(Material.REDSTONE_LAMP_OFF);
		    				
		    				if (cmd.startsWith("photocell")) {
		    					PhotoCellLamp pcl = new PhotoCellLamp(lamp.getLocation(), cmd, owner);
		    					Lamp.remove(lamp);
		    					Lamp.add(pcl);
		    				}
		    				else
		    				if (cmd.startsWith("linkto")) {
		    					LinkToLamp ltl = new LinkToLamp(lamp.getLocation(), cmd, owner);
		    					Lamp.remove(lamp);
		    					Lamp.add(ltl);
		    				}
		    				else
		    				if (cmd.startsWith("time")) {
		    					TimeLamp tl = new TimeLamp(lamp.getLocation(), cmd, owner);
		    					Lamp.remove(lamp);
		    					Lamp.add(tl);
		    				}
		    				else {
		    					Lamp nlamp = new Lamp(lamp.getLocation(), cmd, owner);
		    					Lamp.remove(lamp);
				    			Lamp.add(nlamp);
		    				}
			    			
			    			player.sendMessage(AutoLamp.PREFIX+"§aCommand Set!");
		    			}
		    			else {
		    				player.sendMessage(AutoLamp.PREFIX+syntax);
		    			}
		    		}
		    		else player.sendMessage(AutoLamp.PREFIX+"§cLamp is not in database!");

		    	}
		    	
		    }
		    
	    }
	    catch (Exception e){
	    	// Known markers become chat messages, other messages print a stack trace, and
	    	// exceptions without a message are dropped.
	    	if (e.getMessage() != null) {
				if (e.getMessage().equals("permissiondenied")) player.sendMessage(AutoLamp.PREFIX + AutoLamp.PERMISSIONDENIED);
				else 
				if (e.getMessage().equals("lampcount")) player.sendMessage(AutoLamp.PREFIX+"§cYou reached limit of lamps ("+PermissionManager.getPlayerMaxLamps(player)+").");
				else e.printStackTrace();
			}
	    }
	   
	}

	@EventHandler(priority=EventPriority.HIGH)
	public void onPistonExtend(BlockPistonExtendEvent event) {
		// One registered lamp among the pushed blocks cancels the whole push, so lamps never move
		// away from their stored location.
		List<Block> blocks = event.getBlocks();
		for (Block b : blocks) {

			if (Lamp.getLampAt(b) != null){
			   event.setCancelled(true);
			}
		}
	}
	
	@EventHandler(priority=EventPriority.HIGH)
	public void onPistonRetract(BlockPistonRetractEvent event) {
		List<Block> blocks = event.getBlocks();
		// Same rule for blocks pulled by a retracting piston.
		for (Block b : blocks) {

			if (Lamp.getLampAt(b) != null){
			   event.setCancelled(true);
			}
		}
	}
	
	@EventHandler(priority=EventPriority.HIGH)
	public void onBlockRedstone(BlockRedstoneEvent event) {
			Block block = event.getBlock();
			Lamp lamp;
			// A registered lamp's current is forced from its own state, 15 when on and 0 when off,
			// so surrounding redstone cannot change it.
			if ((lamp = Lamp.getLampAt(block)) != null){
				if (lamp.getState()) event.setNewCurrent(15);
				else event.setNewCurrent(0);
			}
	}

    /**
     * Overwrites the file, ending each line with "\n" in the platform's default charset.
     */
    public static void writeFileAllLines(File file, ArrayList<String> lines) throws Exception{
    	FileWriter fw = new FileWriter(file);
    	for (String line : lines){
    		fw.write(line+"\n");
    	}
    	fw.flush();
    	fw.close();
    }
    
    /**
     * Lines come back without terminators, decoded with the platform's default charset.
     */
    public static ArrayList<String> readFileAllLines(File file) throws Exception{
    	ArrayList<String> lines = new ArrayList<>();
        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
        String line;
        while ((line = br.readLine()) != null) {
            lines.add(line);
        }
        br.close();
        return lines;
    }

	public static void ConsoleMsg(String msg) {
		// Strikethrough and bold codes are stripped before the console prefix is added.
		msg = msg.replaceAll("§m", "").replaceAll("§l", "");
		Bukkit.getConsoleSender().sendMessage("§8[§bAutoLamp§8] §f"+msg);
	}

	/**
	 * Drops whatever the player holds on the cursor and empties it, then puts the tool there. The
	 * drop happens before the permission check, so it occurs even when no tool is given.
	 */
	public static void giveTool(Player player, int toolId) throws Exception {
		
		ItemStack item = new ItemStack(Material.BLAZE_ROD);
		ItemMeta meta = item.getItemMeta();
		ArrayList<String> lore = new ArrayList<>();
		
		try {
			// Any exception from dropping or clearing the cursor is ignored, so the switch below
			// still runs.
			player.getLocation().getWorld().dropItem(player.getLocation(), player.getItemOnCursor());
			player.setItemOnCursor(null);
		} catch (Exception e) {}
		
		// Denials throw "permission-denied", with a hyphen, which differs from the markers this
		// class's own catch blocks match.
		switch (toolId){
		
			case AutoLamp.addTool: 
				
				if (!PermissionManager.hasPermission(player, "autolamp.tool.add")) throw new Exception("permission-denied");
				
				meta.setDisplayName(AutoLamp.addToolN);
				
				lore.add("§cYou can change binded command, more info in '/lamp'");
				// The default binding "always on" uses the same two-line lore format that bindcmd
				// writes and onPlayerInteract reads.
				lore.add("§7Command: §balways on");
				meta.setLore(lore);
     
			break;
			case AutoLamp.removeTool: 
				
				if (!PermissionManager.hasPermission(player, "autolamp.tool.remove")) throw new Exception("permission-denied");
				
				meta.setDisplayName(AutoLamp.removeToolN);
				
			break;
			case AutoLamp.infoTool: 
				
				if (!PermissionManager.hasPermission(player, "autolamp.tool.info")) throw new Exception("permission-denied");
				
				meta.setDisplayName(AutoLamp.infoToolN);
				
			break;
			case AutoLamp.commandTool:
				
				if (!PermissionManager.hasPermission(player, "autolamp.tool.command")) throw new Exception("permission-denied");
				
				meta.setDisplayName(AutoLamp.commandToolN);

				lore.add("§cYou can change binded command, more info in '/lamp'");
				lore.add("§7Command: §balways on");
				meta.setLore(lore);
				
			break;
			
			// An unknown tool id returns here, leaving the cursor already emptied.
			default: return;
		}
		
		item.setItemMeta(meta);
		player.setItemOnCursor(item);
		
	}
	
	public static AutoLamp getPlugin(){
		// Looks the plugin up by name and casts it, giving this instance while it is registered as
		// "AutoLamp".
		return (AutoLamp) Bukkit.getPluginManager().getPlugin("AutoLamp");
	}
	
}
