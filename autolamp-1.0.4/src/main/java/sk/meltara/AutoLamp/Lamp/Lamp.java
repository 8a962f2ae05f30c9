package sk.meltara.AutoLamp.Lamp;

import java.io.Serializable;

/**
 * A lamp in AutoLampPlugin.LAMPS: its block position, world name and mode code (ALWAYS_ON or
 * ALWAYS_OFF). Util.SaveDatabase writes the list to save.dat with Java serialization, and two lamps
 * on the same block are equal, so Util.LoadDatabase drops duplicates through a HashSet.
 */
public class Lamp implements Serializable{
	private int x;
	private int y;
	private int z;
	private String world;
	private String code;
	
	private static final long serialVersionUID = 1L;
	
	public Lamp(int x, int y, int z, String world, String code){
		this.x = x;
		this.y = y;
		this.z = z;
		this.world = world;
		this.code = code;
	}
	
	public int getX(){
		return this.x;
	}
	
	public int getY(){
		return this.y;
	}
	
	public int getZ(){
		return this.z;
	}
	
	public String getWorld(){
		return this.world;
	}
	
	public String getCode(){
		return this.code;
	}
	
	public void setCode(String code){
		this.code = code;
	}
	
	/**
	 * The code is left out, so a lamp equals any other lamp on its block.
	 */
	@Override
	public boolean equals(Object o){
		if(!(o instanceof Lamp)) return false;
		Lamp l = (Lamp) o;
		return this.x == l.x && this.y == l.y && this.z == l.z && this.world.equals(l.world);
	}
	
	@Override
	public int hashCode(){
		return ((this.x * 31 + this.y) * 31 + this.z) * 31 + this.world.hashCode();
	}
}
