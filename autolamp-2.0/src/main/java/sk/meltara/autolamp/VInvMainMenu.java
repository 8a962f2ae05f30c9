/*
 * Builds the one-row AutoLamp main menu and turns clicks on it into actions. Slots 0 to 3 hand out
 * the adder, remover, info and command tools, slot 7 opens the tutorials menu, and slot 8 only
 * shows plugin details. Every empty slot gets an unnamed black pane so the row is full, and clicks
 * anywhere in the row report as handled.
 */
package sk.meltara.autolamp;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class VInvMainMenu implements VirtualInventory {
	public static String TITLE = "§0[§bAutoLamp 2.0§0]"; 

	@Override
	public Inventory build() {
		// A single nine-slot row with no owning holder.
		Inventory inv = Bukkit.createInventory(null, 9, TITLE);
		// Shared between items, so each item clears it before adding its own lines.
		ArrayList<String> lore = new ArrayList<String>();
		
		//0
		ItemStack item = new ItemStack(Material.BLAZE_ROD);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName("§a§lAutoLamp Adder Tool");
		lore.clear();
		lore.add("§7Use this to add lamp.");
		meta.setLore(lore);
		item.setItemMeta(meta);
		inv.setItem(0, item);
		
		//1
		item = new ItemStack(Material.BLAZE_ROD);
		meta = item.getItemMeta();
		meta.setDisplayName("§c§lAutoLamp Remover Tool");
		lore.clear();
		lore.add("§7Use this to remove lamp.");
		meta.setLore(lore);
		item.setItemMeta(meta);
		inv.setItem(1, item);
		
		//2
		item = new ItemStack(Material.BLAZE_ROD);
		meta = item.getItemMeta();
		meta.setDisplayName("§b§lAutoLamp Info Tool");
		lore.clear();
		lore.add("§7Use this to get information about lamp.");
		meta.setLore(lore);
		item.setItemMeta(meta);
		inv.setItem(2, item);

		//3
		item = new ItemStack(Material.BLAZE_ROD);
		meta = item.getItemMeta();
		meta.setDisplayName("§e§lAutoLamp Command Tool");
		lore.clear();
		lore.add("§7Use this to set command to lamp.");
		meta.setLore(lore);
		item.setItemMeta(meta);
		inv.setItem(3, item);
		
		//7
		item = new ItemStack(Material.SAPLING);
		meta = item.getItemMeta();
		meta.setDisplayName("§b§lInformations & Tutorials");
		item.setItemMeta(meta);
		inv.setItem(7, item);
		
		//8
		item = new ItemStack(Material.REDSTONE_LAMP_OFF);
		meta = item.getItemMeta();
		meta.setDisplayName("§7§lAbout AutoLamp");
		lore.clear();
		// The version is read from the loaded plugin's description each time the menu is built.
		lore.add("§cVersion: §7" + Bukkit.getPluginManager().getPlugin("AutoLamp").getDescription().getVersion());
		lore.add("§cProgrammer: §7LampMaker");
		lore.add("§cWebsite: §7www.lampmaker.example");
		lore.add("");
		lore.add("§eThank you for using this plugin :)");
		lore.add("§eHave you got any ideas to make this plugin better?");
		lore.add("§eWrite a comment on spigot.");
		lore.add("§eReally like my plugin? Donate me :3 $.$");
		meta.setLore(lore);
		item.setItemMeta(meta);
		inv.setItem(8, item);
		
		// Fill the empty slots with black glass panes
		item = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short)0, (byte)15);
		meta = item.getItemMeta();
		// §0 is only a colour code, so the pane shows no visible name.
		meta.setDisplayName("§0");
		item.setItemMeta(meta);
		// Runs after all real items are placed, so only slots 4, 5 and 6 end up holding panes.
		for(int i=0;i<9;i++)
			if (inv.getItem(i) == null)
				inv.setItem(i, item);
		
		return inv;
	}

	@Override
	public boolean onClick(Player player, int pos) {
		// Tool handouts can fail with an exception whose message is permission-denied, which
		// becomes a chat notice; any other exception is dropped without a message.
		try {
			if (pos == 0)
				AutoLamp.giveTool(player, AutoLamp.addTool);
			else if (pos == 1)
				AutoLamp.giveTool(player, AutoLamp.removeTool);
			else if (pos == 2)
				AutoLamp.giveTool(player, AutoLamp.infoTool);
			else if (pos == 3)
				AutoLamp.giveTool(player, AutoLamp.commandTool);
			else if (pos == 7)
				VirtualInventory.open(player, new VInvTutorials());
			
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().equals("permission-denied"))
				player.sendMessage("§cYou dont have permission to do this!");
		}	
		// True for every slot of the row, including the panes and slot 8, which do nothing, so no
		// click in the menu passes as unhandled; any other position gives false.
		if (pos >= 0 && pos <= 8)
			return true;
		return false;
	}
}
