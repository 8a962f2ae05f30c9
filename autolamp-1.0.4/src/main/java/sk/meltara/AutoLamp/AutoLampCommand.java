/*
 * Answers the lamp command: with no arguments it prints an info banner, "help" prints usage text,
 * and "menu" opens the plugin menu from Util.getMenuVI, but only for a player.
 */
package sk.meltara.AutoLamp;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import sk.meltara.AutoLamp.Util.Util;

public class AutoLampCommand implements CommandExecutor {
	
	AutoLampPlugin plugin;
	 public AutoLampCommand(AutoLampPlugin plugin){
		 this.plugin=plugin;
	 }
	 
	@Override
	public boolean onCommand(CommandSender sender, Command cmd,String label, String[] args) {
		// Stays null when the console or a command block runs the command, which the menu branch
		// checks before opening an inventory.
		Player player = null;
		if (sender instanceof Player) player = (Player) sender;
		// AutoLamp Command
		 if(cmd.getName().equalsIgnoreCase("lamp")){
			 if(args.length==0){
				 sender.sendMessage("§6xX §0-------- §5Auto Lamp §0-------- §6Xx");
				 sender.sendMessage("§7Programmer: §aexampledev");
				 sender.sendMessage("§7Version: §a"+AutoLampPlugin.version);
				 sender.sendMessage("§7WEB: §awww.plugin-author.example");
				 sender.sendMessage("§7All commands: §c/lamp help"); 
				 return true;
			 }
			 // Subcommands are matched case-sensitively, so "Help" or "MENU" fall through to
			 // return false.
			 if(args[0].equals("help")){
				 sender.sendMessage("§6xX §0-------- §5Auto Lamp Menu §0--------- §6Xx");
				 sender.sendMessage("§b/lamp menu              §7Plugin menu.");
				 sender.sendMessage(""); 
				 sender.sendMessage("§aHow to add lamp to plugin ?");
				 sender.sendMessage("§7Enter command /lamp menu and take adder tool. Click with adder tool to lamp block.");   	
				 return true;
			 }
			 if(args[0].equals("menu")){
					 if(player!=null)
					 {	
						 player.openInventory(Util.getMenuVI(player, plugin, false).getInventory());
					 }else{
						 sender.sendMessage("§0[§bAutoLamp§0] §f§cOnly for in game users!");  	
					 }
					 return true;
			 }
			 // An unknown subcommand ends here, and Bukkit answers false with the command's usage
			 // text.
			 return false;
		 }else{
			 // Reached only if this executor is given a command whose name is not lamp.
			 sender.sendMessage("§0[§bAutoLamp§0] §f§cFor help type /lamp");
			 return false;
		 }	
	}

}
