/*
 * Static helpers shared by the plugin, working on the static state in AutoLampPlugin: the LAMPS
 * list, config and updater. LoadDatabase and SaveDatabase move LAMPS to and from save.dat through
 * Java serialization. getMenuVI builds the menu inventory with items at the Lang slot constants,
 * and onMenuClick maps a clicked slot back to a tool item or a menu action. updateLampPower pulses
 * a redstone block beside a lamp and restores the old block on the server thread.
 */
package sk.meltara.AutoLamp.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

import sk.meltara.AutoLamp.AutoLampPlugin;
import sk.meltara.AutoLamp.Lamp.Lamp;
import sk.meltara.AutoLamp.Lang.Lang;
import sk.meltara.AutoLamp.Updater.UpdateChecker;
import sk.meltara.AutoLamp.Virtual.VBlock;
import sk.meltara.AutoLamp.Virtual.VInventory;

public class Util
{
	/**
	 * Writes obj with Java serialization, replacing the file's contents, so obj and everything it
	 * holds must be Serializable. Errors are printed, not thrown, so the caller cannot tell a
	 * failed save.
	 */
	public static void SaveObject(Object obj, File file)
	{
		try {
			if(!file.exists())
			{
				file.createNewFile();
			}
			
			try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file))) {
				oos.writeObject(obj);
				
				oos.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Any failure, such as a missing file or an unreadable stream, returns null, which callers
	 * read as "nothing saved".
	 */
	public static Object LoadObject(File file)
	{
		try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
			return ois.readObject();
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * Builds a fresh menu each call. With UpdaterRefresh true, a new UpdateChecker makes its
	 * network request here and the caller waits for it. With false, the existing
	 * AutoLampPlugin.updater is reused, so it must already be set when the updater is enabled.
	 */
	public static VInventory getMenuVI(Player player, JavaPlugin plugin, boolean UpdaterRefresh)
	{
		VInventory vi = new VInventory(player, "§1§lAuto Lamp Menu");
		
		ItemStack item = new ItemStack(AutoLampPlugin.config.getToolID(), 1, (short) 0, AutoLampPlugin.config.getToolDATA());
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName("§aLAMP ADDER TOOL");
		item.setItemMeta(meta);
		vi.getInventory().setItem(Lang.INVPOS_TOOL_ADDER, item);
		
		item = new ItemStack(AutoLampPlugin.config.getToolID(), 1, (short) 0, AutoLampPlugin.config.getToolDATA());
		meta = item.getItemMeta();
		meta.setDisplayName("§cLAMP REMOVER TOOL");
		item.setItemMeta(meta);
		vi.getInventory().setItem(Lang.INVPOS_TOOL_REMOVER, item);
		
		item = new ItemStack(AutoLampPlugin.config.getToolID(), 1, (short) 0, AutoLampPlugin.config.getToolDATA());
		meta = item.getItemMeta();
		meta.setDisplayName("§bLAMP INFO TOOL");
		item.setItemMeta(meta);
		vi.getInventory().setItem(Lang.INVPOS_TOOL_INFO, item);
		
		item = new ItemStack(395, 1, (short) 0, (byte) 0);
		meta = item.getItemMeta();
		meta.setDisplayName("§bAbout plugin");
		ArrayList<String> lore = new ArrayList<String>();
		lore.add("§cProgrammer: §7lampdev");
		lore.add("§cVersion: §71.0.4");
		lore.add("§cWebsite: §7www.lampdev.example");
		lore.add("§7Thank you for using this plugin :)");
		lore.add("§7If you have any ideas for develop this plugin, write a comment on bukkit.");
		lore.add("§aReally like you my plugin ? Donate me :3 §bI will go to beer with my friends :D");
		meta.setLore(lore);
		// The same list is reused for the update item's lore below, so it is emptied here.
		lore.clear();
		item.setItemMeta(meta);
		vi.getInventory().setItem(Lang.INVPOS_MENU_ABOUT, item);
		
		item = new ItemStack(369, 1, (short) 0, (byte) 1);
		meta = item.getItemMeta();
		meta.setDisplayName("§aCheck for update");
		if(AutoLampPlugin.config.isUpdaterEnabled())
		{
			if(UpdaterRefresh)
			{
				AutoLampPlugin.updater = new UpdateChecker((AutoLampPlugin)plugin, "http://dev.bukkit.org/bukkit-plugins/auto-lamp/files.rss");
			}

			// Three outcomes: a differing version, a matching version, or a null version, which
			// marks a failed check.
			if(AutoLampPlugin.updater.UpdateNeeded())
			{
				lore.add("§cA new version is avaible: " + AutoLampPlugin.updater.GetVersion());
				lore.add("§cGet it from: " + ChatColor.GRAY + AutoLampPlugin.updater.GetLink());
			}
				else if(AutoLampPlugin.updater.GetVersion() != null)
				{
					lore.add("§aNo update avaible, this is the latest version :) " + AutoLampPlugin.updater.GetVersion());
				}	
				else
				{
					lore.add("§cFailed check for updates, cannot connect to dev.bukkit.org!");
				}
		}
		// With the updater disabled the list is still empty, so this item gets no lore.
		meta.setLore(lore);
		item.setItemMeta(meta);
		vi.getInventory().setItem(Lang.INVPOS_MENU_UPDATE, item);
		
		item = new ItemStack(166, 1, (short) 0, (byte) 0);
		meta = item.getItemMeta();
		meta.setDisplayName("§cExit Menu");
		item.setItemMeta(meta);
		vi.getInventory().setItem(Lang.INVPOS_MENU_EXIT, item);
		
		item = new ItemStack(AutoLampPlugin.config.getToolID(), 1, (short) 0, AutoLampPlugin.config.getToolDATA());
		meta = item.getItemMeta();
		meta.setDisplayName("§aLAMP ALWAYS ON TOOL");
		item.setItemMeta(meta);
		vi.getInventory().setItem(Lang.INVPOS_TOOL_ALWAYS_ON, item);
		
		item = new ItemStack(AutoLampPlugin.config.getToolID(), 1, (short) 0, AutoLampPlugin.config.getToolDATA());
		meta = item.getItemMeta();
		meta.setDisplayName("§cLAMP ALWAYS OFF TOOL");
		item.setItemMeta(meta);
		vi.getInventory().setItem(Lang.INVPOS_TOOL_ALWAYS_OFF, item);
		
		item = new ItemStack(383, 1, (short) 0, (byte) 59);
		meta = item.getItemMeta();
		meta.setDisplayName("§cLoad plugin");
		item.setItemMeta(meta);
		vi.getInventory().setItem(Lang.INVPOS_MENU_LOAD, item);
		
		item = new ItemStack(383, 1, (short) 0, (byte) 50);
		meta = item.getItemMeta();
		meta.setDisplayName("§cSave plugin");
		item.setItemMeta(meta);
		vi.getInventory().setItem(Lang.INVPOS_MENU_SAVE, item);
		
		item = new ItemStack(385, 1, (short) 0, (byte) 0);
		meta = item.getItemMeta();
		meta.setDisplayName("§cReload plugin");
		item.setItemMeta(meta);
		vi.getInventory().setItem(Lang.INVPOS_MENU_RELOAD, item);
		
		return vi;
	}
	/**
	 * The block at x+1 is turned into a redstone block for about 100 ms, then set back from a
	 * snapshot.
	 */
	public static void updateLampPower(Block block)
	{
		Location loc = block.getLocation();
		// add changes loc in place. The same object is captured by the restore task, so it must
		// keep pointing at x+1.
		loc.add(1, 0, 0);
		// A redstone block there, such as the pulse of a click less than 100 ms ago, already
		// powers the lamp, and a snapshot of it would put it back for good.
		if(loc.getBlock().getType() == Material.REDSTONE_BLOCK) return;
		// The snapshot must be taken before setType, or the restore would put back the redstone
		// block.
		final VBlock vb = new VBlock(loc.getBlock());
		
		loc.getBlock().setType(Material.REDSTONE_BLOCK);
		
		// The pulse waits on a thread of its own, and the restore goes back to the server
		// thread, which alone may change blocks.
		class PlaceBack extends Thread
		{
			public void run()
			{
				try
				{
					// An interrupted sleep only shortens the pulse; the restore is still
					// scheduled.
					Thread.sleep(100);
				} catch (InterruptedException e) {}

				// The plugin is looked up by the name "AutoLamp", and a delay of 0 runs the
				// restore on the next server tick.
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(Bukkit.getPluginManager().getPlugin("AutoLamp"), new Runnable() {
					public void run() {
						vb.setVBlockToLocation(loc);
					}
				}, 0);
			}
		}

		new PlaceBack().start();
	}
	/**
	 * Replaces LAMPS with the saved list, dropping duplicates through a HashSet, so what counts as
	 * a duplicate is whatever Lamp's equals and hashCode decide. The resulting order follows the
	 * set's iteration, not the file. With no file, or one that cannot be read, LAMPS ends up
	 * empty.
	 */
	public static void LoadDatabase()
	{
		long msStart = System.currentTimeMillis();
		int removed = 0;
		
		File dir = new File(AutoLampPlugin.Dir);
		if(!dir.exists())
		{
			dir.mkdir();
		}
		
		// Clearing first makes a load replace the list rather than add to it.
		AutoLampPlugin.LAMPS.clear();

			ArrayList<Lamp> loaded = (ArrayList<Lamp>) Util.LoadObject(new File(AutoLampPlugin.Dir, "save.dat"));
			
			if(loaded != null)
			{
				Set<Lamp> set = new HashSet<Lamp>();
				set.addAll(loaded);
				AutoLampPlugin.LAMPS.addAll(set);
				
				// LAMPS was just cleared, so the shortfall is the number of duplicates: 10 saved
				// with 2 repeats gives 8 kept and 2 removed.
				int diff = loaded.size() - AutoLampPlugin.LAMPS.size();
				
				if(diff > 0)
				{
					removed = diff;
				}
			}

		long msEnd = System.currentTimeMillis();

		ConsoleMsg("§f============= Loading Auto Lamp ==============");
		if(removed > 0)
		{
			ConsoleMsg("§c               = BUG FIXING =                 ");
			ConsoleMsg("§bRemoved duplicated " + removed + " blocks!");
		}
		ConsoleMsg("§eAutoLamp Load  :  " + AutoLampPlugin.LAMPS.size() + " blocks.  Took " + (msEnd - msStart) + " ms");
		ConsoleMsg("§f==============================================");
	}
	/**
	 * Writes the whole LAMPS list as one object to save.dat, the same file LoadDatabase reads
	 * back.
	 */
	public static void SaveDatabase()
	{
		long msStart = System.currentTimeMillis();
		
		File dir = new File(AutoLampPlugin.Dir);
		if(!dir.exists())
		{
			dir.mkdir();
		}

		Util.SaveObject(AutoLampPlugin.LAMPS, new File(AutoLampPlugin.Dir, "save.dat"));

		long msEnd = System.currentTimeMillis();

		ConsoleMsg("§f============= Saving Auto Lamp ===============");
		ConsoleMsg("§eAutoLamp Save  :  " + AutoLampPlugin.LAMPS.size() + " blocks.  Took " + (msEnd - msStart) + " ms");
		ConsoleMsg("§f==============================================");
	}
	/**
	 * Tool slots only set the display name and fall through to give the player a new tool item.
	 * Every other known slot runs its action and returns from within its branch. An unknown slot
	 * returns false, and nothing is given.
	 */
	public static boolean onMenuClick(Player player, int RawSlot, AutoLampPlugin plugin)
	{
		ItemStack item = new ItemStack(AutoLampPlugin.config.getToolID(), 1, (short) 0, AutoLampPlugin.config.getToolDATA());
		ItemMeta meta = item.getItemMeta();
		
		if(RawSlot == Lang.INVPOS_TOOL_ADDER)
		{
			meta.setDisplayName("§aLAMP ADDER TOOL");
		}
			else if(RawSlot == Lang.INVPOS_TOOL_REMOVER)
			{
				meta.setDisplayName("§cLAMP REMOVER TOOL");
			}
			else if(RawSlot == Lang.INVPOS_TOOL_INFO)
			{
				meta.setDisplayName("§bLAMP INFO TOOL");
			}
			else if(RawSlot == Lang.INVPOS_TOOL_ALWAYS_ON)
			{
				meta.setDisplayName("§aLAMP ALWAYS ON TOOL");
			}
			else if(RawSlot == Lang.INVPOS_TOOL_ALWAYS_OFF)
			{
				meta.setDisplayName("§cLAMP ALWAYS OFF TOOL");
			}
			else if(RawSlot == Lang.INVPOS_MENU_ABOUT)
			{
				return true;
			}
			else if(RawSlot == Lang.INVPOS_MENU_EXIT)
			{
				return Exit(player);
			}
			else if(RawSlot == Lang.INVPOS_MENU_LOAD)
			{
				return Load(player);
			}
			else if(RawSlot == Lang.INVPOS_MENU_RELOAD)
			{
				return Reload(plugin, player);
			}
			else if(RawSlot == Lang.INVPOS_MENU_SAVE)
			{
				return Save(player);
			}
			else if(RawSlot == Lang.INVPOS_MENU_UPDATE)
			{
				return Update(player, plugin);
			}
			else
			{
				return false;
			}
		
		// Reached only from the five tool branches.
		item.setItemMeta(meta);
		player.getInventory().addItem(item);
		return true;
	}
	public static void ConsoleMsg(String msg)
	{
		Bukkit.getConsoleSender().sendMessage("§0[§bAutoLamp§0] §f" + msg);
	}
	private static boolean Save(Player player)
	{
		SaveDatabase();
		player.sendMessage("§0[§bAutoLamp§0] §f§aPlugin saved!");
		return true;
	}
	/**
	 * Disabling and then enabling runs the plugin's full shutdown and startup before the player is
	 * told.
	 */
	private static boolean Reload(JavaPlugin plugin, Player player)
	{
		Bukkit.getServer().getPluginManager().disablePlugin(plugin);
		Bukkit.getServer().getPluginManager().enablePlugin(plugin);
		player.sendMessage("§0[§bAutoLamp§0] §f§aPlugin reloaded!");
		return true;
	}
	private static boolean Load(Player player)
	{
		Util.LoadDatabase();
		player.sendMessage("§0[§bAutoLamp§0] §f§aPlugin loaded!");
		return true;
	}
	private static boolean Exit(Player player)
	{
		player.closeInventory();
		return true;
	}
	/**
	 * Reopens the menu with a refresh, which runs a new network check, then reports the result of
	 * that same check in chat with the menu's three cases.
	 */
	private static boolean Update(Player player, JavaPlugin plugin)
	{
		player.openInventory(Util.getMenuVI(player, plugin, true).getInventory());
		if(AutoLampPlugin.config.isUpdaterEnabled())
		{
			if(AutoLampPlugin.updater.UpdateNeeded())
			{
				player.sendMessage("§0[§bAutoLamp§0] §f§cA new version is avaible: " + AutoLampPlugin.updater.GetVersion());
				player.sendMessage("§0[§bAutoLamp§0] §f§cGet it from: " + ChatColor.GRAY + AutoLampPlugin.updater.GetLink());
			}
				else if(AutoLampPlugin.updater.GetVersion() != null)
				{
					player.sendMessage("§0[§bAutoLamp§0] §f§aNo update avaible, this is the latest version :) " + AutoLampPlugin.updater.GetVersion());
				}	
				else
				{
					player.sendMessage("§0[§bAutoLamp§0] §f§cFailed check for updates, cannot connect to dev.bukkit.org!");
				}
		}
		return true;
	}
	/**
	 * Linear search by block coordinates and world only, ignoring any other Lamp fields. Returns
	 * the first match's position in LAMPS, or -1 if there is none.
	 */
	public static int getIndex(Lamp lamp)
	{
		for(int i = 0; i < AutoLampPlugin.LAMPS.size(); i++)
		{
			Lamp l = AutoLampPlugin.LAMPS.get(i);
			if(lamp.getX() == l.getX() && lamp.getY() == l.getY() && lamp.getZ() == l.getZ())
			{
				if(lamp.getWorld().equals(l.getWorld()))
				{
					return i;
				}
			}
		}
		return -1;
	}
}
