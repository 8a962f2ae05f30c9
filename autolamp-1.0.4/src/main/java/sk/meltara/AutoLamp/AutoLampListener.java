/*
 * Makes registered lamps follow their mode and lets players manage them with tools. A right-click
 * on a redstone lamp with the configured tool item adds, removes, inspects or re-modes it. The
 * tool's item display name and a matching permission choose which. Redstone events on registered
 * lamps are overridden by the lamp's code, and clicks in the menu inventory go to
 * Util.onMenuClick. Both handlers find a block's entry by building a probe Lamp from its
 * coordinates and world name and passing it to Util.getIndex, where -1 means the block is not in
 * the shared AutoLampPlugin.LAMPS list.
 */
package sk.meltara.AutoLamp;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

import sk.meltara.AutoLamp.Lamp.Lamp;
import sk.meltara.AutoLamp.Util.Util;

@SuppressWarnings("deprecation")
public class AutoLampListener implements Listener{

	private AutoLampPlugin plugin;
	
	public AutoLampListener(AutoLampPlugin plugin){
		 this.plugin = plugin;
	    }
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		Player player = event.getPlayer();

		ItemStack ItemInHand = player.getItemInHand();
		Block ClickedBlock = event.getClickedBlock();
		// Interactions with air have no clicked block
		if (ClickedBlock == null) return;
	
		int x= ClickedBlock.getLocation().getBlockX();
		int y= ClickedBlock.getLocation().getBlockY();
		int z= ClickedBlock.getLocation().getBlockZ();
		String wname=ClickedBlock.getWorld().getName();
		// "ALWAYS_ON" is the code a lamp added by this click starts with; the other tools look up
		// or change the entry already in LAMPS.
		Lamp lamp = new Lamp(x, y, z, wname, "ALWAYS_ON");
		int index=Util.getIndex(lamp);
					
		// Only the item type id is compared with the config; the tool data value is not checked
		// here.
		if (ItemInHand.getTypeId() == AutoLampPlugin.config.getToolID()) {
			
			   	   
			   if(event.getAction() == Action.RIGHT_CLICK_BLOCK){
				   
		   			// Clicks on any block other than a redstone lamp do nothing.
		   			if(ClickedBlock.getType() != Material.REDSTONE_LAMP_OFF && ClickedBlock.getType() != Material.REDSTONE_LAMP_ON){
		   				
		   			} else if(player.hasPermission("autolamp.add") && "§aLAMP ADDER TOOL".equals(player.getItemInHand().getItemMeta().getDisplayName())){
		   					// The lookup keeps one entry per block; adding a lamp a second time
		   					// only prints a message.
		   					if(index!=-1){
		   						player.sendMessage("§0[§bAutoLamp§0] §f§aLamp is already added.");
		   						return;
	   						}	   						
					  		AutoLampPlugin.LAMPS.add(lamp);
			   				ClickedBlock.setType(Material.REDSTONE_LAMP_ON);
			   				Util.updateLampPower(ClickedBlock);
		   					player.sendMessage("§0[§bAutoLamp§0] §f§aAdded!");	  		   				
				     }else if(player.hasPermission("autolamp.remove") && "§cLAMP REMOVER TOOL".equals(player.getItemInHand().getItemMeta().getDisplayName())){
		   				  if(index!=-1){
		   					  // Removes by position, using the index from getIndex, and the block
		   					  // is then turned off.
		   					  AutoLampPlugin.LAMPS.remove(index);
		   					  ClickedBlock.setType(Material.REDSTONE_LAMP_OFF);
		   					  Util.updateLampPower(ClickedBlock);
		   					  player.sendMessage("§0[§bAutoLamp§0] §f§cRemoved!");
		   				  	  return;
		   				  }
		   				  player.sendMessage("§0[§bAutoLamp§0] §f§cLamp is not added!");   				
					 }else if(player.hasPermission("autolamp.info") && "§bLAMP INFO TOOL".equals(player.getItemInHand().getItemMeta().getDisplayName())){
				 		  if(index!=-1){
        					  player.sendMessage("§0[§bAutoLamp§0] §f§bSETTINGS: §a"+AutoLampPlugin.LAMPS.get(index).getCode());
	  		   				  return;
		   				  }
		   				  player.sendMessage("§0[§bAutoLamp§0] §f§cLamp is not added!");
					 }else if(player.hasPermission("autolamp.always_on") && "§aLAMP ALWAYS ON TOOL".equals(player.getItemInHand().getItemMeta().getDisplayName())){
				 		  if(index!=-1){
	  		   				  // The mode is changed on the stored entry, and the block is switched
	  		   				  // at once to match rather than waiting for the next redstone change.
	  		   				  AutoLampPlugin.LAMPS.get(index).setCode("ALWAYS_ON");
	  		   				  ClickedBlock.setType(Material.REDSTONE_LAMP_ON);
	  		   				  Util.updateLampPower(ClickedBlock);
	  		   				  player.sendMessage("§0[§bAutoLamp§0] §f§aAdded!");
	  		   				  return;
		   				  }
		   				  player.sendMessage("§0[§bAutoLamp§0] §f§cLamp is not added!");
				      }else if(player.hasPermission("autolamp.always_off") && "§cLAMP ALWAYS OFF TOOL".equals(player.getItemInHand().getItemMeta().getDisplayName())){
				 		  if(index!=-1){
			   				  AutoLampPlugin.LAMPS.get(index).setCode("ALWAYS_OFF");
			   				  ClickedBlock.setType(Material.REDSTONE_LAMP_OFF);
	  		   				  Util.updateLampPower(ClickedBlock);
	  		   				  player.sendMessage("§0[§bAutoLamp§0] §f§aAdded!");
	  		   				  return;
		   				  }
		   				  player.sendMessage("§0[§bAutoLamp§0] §f§cLamp is not added!");		   				 
				      }
			   }
		 }
	}
	
/**
 * Checks for things related to BlockRedstone events/actions.
 */	
	@EventHandler(priority=EventPriority.HIGH)
	public void onBlockRedstone(BlockRedstoneEvent event) {
		
			Block block = event.getBlock();
		  	int x= block.getLocation().getBlockX();
		  	int y= block.getLocation().getBlockY();
		  	int z= block.getLocation().getBlockZ();
		  	String wname=block.getWorld().getName();
		  	Lamp lamp = new Lamp(x, y, z, wname, "ALWAYS_ON");
			int index=Util.getIndex(lamp);
			
			// Lamps not in LAMPS keep normal redstone behaviour.
			if(index!=-1){
				
				   if(event.getBlock().getType() != Material.REDSTONE_LAMP_OFF && event.getBlock().getType() != Material.REDSTONE_LAMP_ON){
					   	return;
				   }
				
			    // ALWAYS_ON forces a current of 100 and ALWAYS_OFF forces 0; any other code leaves
			    // the event's current as it was.
			    if(AutoLampPlugin.LAMPS.get(index).getCode().equals("ALWAYS_ON")){
		        		event.getBlock().setType(Material.REDSTONE_LAMP_ON);
		         		event.setNewCurrent(100);  
		        }else if(AutoLampPlugin.LAMPS.get(index).getCode().equals("ALWAYS_OFF")){
		           		event.getBlock().setType(Material.REDSTONE_LAMP_OFF);
		           		event.setNewCurrent(0); 
			     }
				
			}	     
	}

	/**
	 * Checks for things related to inventory actions like clicks
	 */
	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {
		// The menu is recognised only by its inventory title, so the title here must match the one
		// the menu is built with.
		if(event.getInventory().getName().equals("§1§lAuto Lamp Menu")) {
			// The click is cancelled only when onMenuClick reports it handled the slot, which
			// stops the player taking menu items.
			if(Util.onMenuClick(plugin.getServer().getPlayer(event.getWhoClicked().getName()), event.getRawSlot(), plugin)) event.setCancelled(true);			
		}
	}

}
