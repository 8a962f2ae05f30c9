/*
 * Wraps a 27-slot Bukkit inventory created for one player with a title, and keeps that player and
 * title beside it.
 */
package sk.meltara.AutoLamp.Virtual;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class VInventory{
	private Inventory inventory;
	private Player owner;
	private String title;
	
	public VInventory(final Player po, final String title){
		// 27 slots are three rows of nine, enough for Lang's highest menu index, 26.
		this.inventory = Bukkit.createInventory(po, 27, title);
		this.owner = po;
		this.title = title;
	}
	
	public Inventory getInventory(){
		return this.inventory;
	}
	
	public Player getOwner(){
		return this.owner;
	}
	
	public String getTitle(){
		return this.title;
	}
}
