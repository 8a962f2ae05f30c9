/*
 * Builds a three-row tutorials menu whose middle row holds items whose lore explains how to create
 * lamps and the command syntax each lamp type accepts. Every other slot is filled with an unnamed
 * black pane. Clicks in any of the 27 slots report as handled without doing anything else.
 */
package sk.meltara.autolamp;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class VInvTutorials implements VirtualInventory {
	public static String TITLE = "§aAutoLamp Tutorials"; 

	@Override
	public Inventory build() {
		// Three rows of nine give slots 0 to 26; the tutorial items sit in the middle row, slots 9
		// to 17.
		Inventory inv = Bukkit.createInventory(null, 9*3, TITLE);
		// Cleared before each item's lines are added, since one list serves every item.
		ArrayList<String> lore = new ArrayList<String>();
		
		//--==HOW TO CREATE LAMPS==--
		//9
		ItemStack item = new ItemStack(Material.BLAZE_ROD);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName("§5§lHow create lamps?");
		lore.clear();
		lore.add("§71. Give add tool from '/lamp' menu.");
		lore.add("§72. Bind command to your add tool with '/lamp bindcmd <command>'.");
		lore.add("§73. Right click with add tool to lamp.");
		lore.add("§7If you see Added! in your chat, its done.");
		meta.setLore(lore);
		item.setItemMeta(meta);
		// Slot 9 starts the middle row; slots 10 and 16 stay empty until the pane fill.
		inv.setItem(9, item);
		
		//--==TYPES==--
		//11
		item = new ItemStack(Material.COAL_BLOCK);
		meta = item.getItemMeta();
		meta.setDisplayName("§f§lNight Lamp");
		lore.clear();
		lore.add("§7This lamps is turned on at night.");
		// Per the time lamp lore below, this means off between ticks 0 and 13000 and on otherwise;
		// TimeLamp parses it as from 0, to 13000, invert true.
		lore.add("§7Its the same as 'time 0 13000 -i'");
		lore.add("");
		lore.add("§cCommand:§7 night");
		lore.add("§cExamples:");
		lore.add("   §bnight");
		lore.add("   §7- this lamp is on at night");
		meta.setLore(lore);
		item.setItemMeta(meta);
		inv.setItem(11, item);
		
		//12 ==TIME LAMP TUTORIAL==
		item = new ItemStack(Material.WATCH);
		meta = item.getItemMeta();
		meta.setDisplayName("§6§lTime Lamp");
		lore.clear();
		lore.add("§7This lamp is controled by the world ticktime.");
		// Ticks 0 to 23999 make 24000 per day, the range the from and to values of TimeLamp are
		// meant to fall in.
		lore.add("§7Ticks start at 0 (6:00) and ends at 23999 (5:59).");
		lore.add("");
		// Matches TimeLamp.setup: words 1 and 2 become from and to, and -i is recognised only as
		// the fourth word.
		lore.add("§cCommand:§7 time <start> <end> [-i]");
		lore.add("§cParameters:§7");
		lore.add("   §7<start>  §c|§7 start ticktime");
		lore.add("   §7<end>    §c|§7 end ticktime");   
		lore.add("   §7[-i]     §c|§7 invert lamp state");    
		lore.add("§cExamples:"); 
		lore.add("   §btime 13000 14000");
		lore.add("   §7- lamp is on between the 13000 and 14000 ticks.");
		lore.add("   §btime 13000 14000 -i");
		lore.add("   §7- lamp is off between the 13000 and 14000 ticks.");
		meta.setLore(lore);
		item.setItemMeta(meta);
		inv.setItem(12, item);
		
		//13 ==ALWAYS LAMP TUTORIAL==
		item = new ItemStack(Material.REDSTONE_LAMP_OFF);
		meta = item.getItemMeta();
		meta.setDisplayName("§a§lAlways on/off Lamp");
		lore.clear();
		lore.add("§7This lamps is always turned on/off.");
		lore.add("");
		lore.add("§cCommand:§7 always <on/off>");
		lore.add("§cExamples:"); 
		lore.add("   §balways on");
		lore.add("   §7- this lamp is always turned on");
		lore.add("   §balways off");
		lore.add("   §7- this lamp is always turned off");
		meta.setLore(lore);
		item.setItemMeta(meta);
		inv.setItem(13, item);
		
		//14 ==LINKTO LAMP TUTORIAL==
		item = new ItemStack(Material.REDSTONE);
		meta = item.getItemMeta();
		meta.setDisplayName("§c§lLinkTo Lamp");
		lore.clear();
		lore.add("§7This lamp is linked to redstone power in block.");
		lore.add("");
		lore.add("§c§lLamp can't be linked to lever, button etc..");
		lore.add("§c§lInstead you can link it to block on which it is!");
		lore.add("");
		// The lore describes relative ~ coordinates and an optional world; this menu only displays
		// the syntax and parses nothing.
		lore.add("§cCommand:§7 linkto <x> <y> <z> [-i] [world]");
		lore.add("§cParameters:§7");
		lore.add("   §7<x> <y> <z>  §c|§7 location of linked block");
		lore.add("   §7[-i]         §c|§7 invert lamp state");
		lore.add("   §7[world]      §c|§7 world of linked block");
		lore.add("§cExamples:"); 
		lore.add("   §blinkto 127 64 -12");
		lore.add("   §blinkto ~0 ~3 ~0");
		lore.add("   §7- lamp is on while the linked block is powered");
		lore.add("   §7- ~0 ~3 ~0 are relative coord. to lamp position");
		lore.add("   §blinkto 127 64 -12 -i");
		lore.add("   §7- lamp is off while the linked block is powered");
		lore.add("   §blinkto ~1 65 ~0 world2");
		lore.add("   §7- linked block is in world2 [~1 65 ~0]");
		meta.setLore(lore);
		item.setItemMeta(meta);
		inv.setItem(14, item);
		
		//15 ==PHOTOCELL LAMP TUTORIAL==
		item = new ItemStack(Material.DISPENSER);
		meta = item.getItemMeta();
		meta.setDisplayName("§7§lPhotoCell Lamp");
		lore.clear();
		lore.add("§7This lamp is reacting to distance between players and lamp.");
		lore.add("");
		// Mirrors PhotoCellLamp.setup: the third word is either -i or the player list, a list
		// after -i must be the fourth word, and @only and the double quotes are stripped before
		// names are split on commas.
		lore.add("§cCommand:§7 photocell <distance> [-i] [[@only]\"player,player2,...\"]");
		lore.add("§cParameters:§7");
		lore.add("   §7<distance>                §c|§7 distance between lamp and player");
		lore.add("   §7[-i]                      §c|§7 invert lamp state");
		lore.add("   §7[[@only]\"player,player2,...\"]  §c|§7 ignorelist of players");
		lore.add("   §7 [@only]                  §c|§7 change ignorelist to onlylist"); 
		lore.add("§cExamples:");
		lore.add("   §bphotocell 5");
		lore.add("   §7- lamp is on if distance between any player and lamp is <= 5");
		lore.add("   §bphotocell 5 -i");
		lore.add("   §7- lamp is off if distance between any player and lamp is <= 5");
		// Parsed as an ignore list holding LampFan, since the word has no @only prefix.
		lore.add("   §bphotocell 5 \"LampFan\"");
		lore.add("   §7- lamp is on if distance between any player");
		lore.add("   §7  (not LampFan) and lamp is <= 5");
		// The @only prefix turns the list into an only-list holding LampFan.
		lore.add("   §bphotocell 5 @only\"LampFan\"");
		lore.add("   §7- lamp is on if distance between player");
		lore.add("   §7  LampFan and lamp is <= 5");
		lore.add("   §bphotocell 5 -i @only\"LampFan, MrChicken, Agent007\"");
		lore.add("   §7- lamp is off if distance between any of these players"); 
		lore.add("   §7  (LampFan, MrChicken, Agent007) and lamp is <= 5");
		meta.setLore(lore);
		item.setItemMeta(meta);
		inv.setItem(15, item);

		//--==SERVER LAMPS==--
		//17
		item = new ItemStack(Material.DIAMOND);
		meta = item.getItemMeta();
		meta.setDisplayName("§f§lServer Owned Lamps");
		lore.clear();
		// This is the node PermissionManager grants only directly or through autolamp.*.
		lore.add("§7To add server lamps you must have permission §cautolamp.servermode");
		lore.add("§7Server lamps are managed in §fServerMode");
		lore.add("§fServerMode§7 you can §aactivate§7 or §cdeactivate§7 with §b/lamp servermode");
		lore.add("§7While you are in §fServerMode§7, you modifying lamps as server.");
		meta.setLore(lore);
		item.setItemMeta(meta);
		inv.setItem(17, item);
		
		// Fill the empty slots with black glass panes
		item = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short)0, (byte)15);
		meta = item.getItemMeta();
		meta.setDisplayName("§0");
		item.setItemMeta(meta);
		// Filling after placement keeps the seven tutorial items and covers the other 20 slots.
		for(int i=0;i<9*3;i++)
			if (inv.getItem(i) == null)
				inv.setItem(i, item);
		
		return inv;
	}

	@Override
	public boolean onClick(Player player, int pos) {
		// True across all 27 slots even though no slot triggers an action, so every click inside
		// the menu counts as handled.
		if (pos >= 0 && pos <= 26)
			return true;
		return false;
	}
	
}
