/*
 * Captures one block so it can be stored with Java serialization and rebuilt later at any
 * location. The constructor reads the type and data, plus chest contents or sign text.
 * setVBlockToLocation writes them back into the world. writeObject and readObject carry the
 * transient item list through a nested Bukkit stream, and each must handle the same fields in the
 * same order.
 */
package sk.meltara.AutoLamp.Virtual;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

/**
 * Snapshot of a block's type id and data byte. inv is non-null only for chests and lines only for
 * signs; for other blocks both are null. ItemStack is not java.io.Serializable, so inv is written
 * through Bukkit's object streams, which keep each item as its serialized form.
 */
public class VBlock implements Serializable{
	private int id;
	private byte data;
	private transient ArrayList<ItemStack> inv;
	private String[] lines;
	
	private static final long serialVersionUID = 1L;
	
	public VBlock(Block b){
		this.id = b.getTypeId();
		this.data = b.getData();
		
		// Only the chest branch keeps this list; every other branch sets inv to null, and
		// setVBlockToLocation checks for null to choose its path.
		this.inv = new ArrayList<ItemStack>();
		
		if(this.id == Material.CHEST.getId()){
			Chest c = (Chest) b.getState();
			// Empty slots return null and are skipped, so the list is packed and original slot
			// positions are lost.
			for(int i = 0; i < c.getBlockInventory().getSize(); i++){
				ItemStack is = c.getBlockInventory().getItem(i);
				if(is != null){
					this.inv.add(is);
				}
			}
			this.lines = null;
		}
		else if(this.id == Material.WALL_SIGN.getId() || this.id == Material.SIGN_POST.getId()){
			this.inv = null;
			
			Sign s = (Sign) b.getState();
			this.lines = s.getLines();
		}
		else{
			this.inv = null;
			this.lines = null;
		}
	}
	
	public void setVBlockToLocation(final Location loc){
		Block b = loc.getBlock();
		// The type is set before getState so that the cast below sees the new chest or sign state;
		// true asks the server to apply physics.
		b.setTypeIdAndData(this.id, this.data, true);
		
		if(this.inv != null){
			final Chest c = (Chest) b.getState();
			
			for(int i = 0; i < this.inv.size(); i++){
				// addItem places each stack in the first fitting slot, so items saved from slots 3
				// and 10 come back in slots 0 and 1.
				c.getInventory().addItem(this.inv.get(i));
			}
			
			// Changes are made on a state snapshot and reach the world only through update.
			c.update();
		}
		else if(this.lines != null){
			Sign s = (Sign) b.getState();
			
			// Exactly four lines are written, one for each line index of a sign.
			for(int i = 0; i < 4; i++){
				s.setLine(i, this.lines[i]);
			}
			
			s.update();
		}
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException{
		// Default fields go first, then inv as a byte array; a null inv is written as null and
		// reads back as null.
		out.defaultWriteObject();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		BukkitObjectOutputStream items = new BukkitObjectOutputStream(bytes);
		items.writeObject(this.inv);
		items.close();
		out.writeObject(bytes.toByteArray());
	}
	
	@SuppressWarnings("unchecked")
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
		in.defaultReadObject();
		BukkitObjectInputStream items = new BukkitObjectInputStream(new ByteArrayInputStream((byte[]) in.readObject()));
		this.inv = (ArrayList<ItemStack>) items.readObject();
		items.close();
	}
}
