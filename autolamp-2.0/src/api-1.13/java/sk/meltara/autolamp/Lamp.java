/*
 * Models a redstone lamp block by its position, world name, command string and optional owner, and
 * keeps a static registry of all lamps plus a set of players in server mode. Lamps persist as one
 * JSON object per line. saveAll writes each registered lamp through toJSON, and loadAll reads each
 * line back through fromJSON, which validates the command with checkSyntax and picks a subclass by
 * the command's first word. turnOn lights the lamp by turning a neighbouring block into a redstone
 * block for one tick. Meanwhile every online player is sent the neighbour's old block data, so the
 * swap is not visible to them.
 */
package sk.meltara.autolamp;

import java.io.File;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class Lamp {

  private int x;
  private int y;
  private int z;
  /**
   * Stored as a name rather than a World; turnOn, turnOff and getLocation look it up through
   * Bukkit.getWorld on every call.
   */
  private String world;
  /**
   * The first word selects the subclass in fromJSON, and the whole string must pass checkSyntax
   * for the lamp to load.
   */
  private String cmd;
  /**
   * Not written by toJSON, so every lamp built by loadAll starts with state false.
   */
  private boolean state;
  /**
   * A player name that getPlayersLamps compares with Player.getName; null marks a server lamp and
   * round-trips through JSON as null.
   */
  private String owner;
  
  public boolean turnOn(){
    this.state = true;
    // Overwrites the true set just above with powerBlock's result, so state stays false when none
    // of the six neighbours could be borrowed.
    this.state =powerBlock(Bukkit.getWorld(world).getBlockAt(x, y, z));
    return state;
  }
  
  public void turnOff(){
    // Writes a fresh redstone lamp with default, unlit block data; the neighbour borrowed by
    // powerBlock is restored one tick after turnOn.
    Bukkit.getWorld(world).getBlockAt(x, y, z).setType(Material.REDSTONE_LAMP);
    this.state = false;
  }
  
  public Lamp(int x, int y, int z, String world, String cmd, String owner){
    this.x=x;
    this.y=y;
    this.z=z;
    this.world=world;
    this.cmd = cmd;
    this.state = false;
    this.owner = owner;
  }
  
  /**
   * Coordinates are floored to the containing block, so 10.7 and 10.2 both give x 10.
   */
  public Lamp(Location loc, String cmd, String owner){
    this.x=loc.getBlockX();
    this.y=loc.getBlockY();
    this.z=loc.getBlockZ();
    this.world=loc.getWorld().getName();
    this.cmd = cmd;
    this.state = false;
    this.owner = owner;
  }
  
  public void setCommand(String cmd){
    this.cmd = cmd;
  }
  public String getCommand(){
    return cmd;
  }
  
  public int getX(){
    return x;
  }
  public int getY(){
    return y;
  }
  public int getZ(){
    return z;
  }
  
  // returns null if is server lamp
  public String getOwner(){
    return owner;
  }
  
  /**
   * True exactly when owner is null, which is how toJSON and fromJSON encode a server lamp.
   */
  public boolean isServerLamp(){
    if(this.owner == null){
      return true;
    }else{
      return false;
    }
  }
  
  public String getWorld(){
    return world;
  }
  public Location getLocation(){
    return new Location(Bukkit.getWorld(world),x,y,z);
  }
  public boolean getState(){
    return state;
  }
  
  
  /**
   * A list, not a set: two setPlayerServerMode(p, true) calls store p twice, and a single false
   * call removes only one copy, leaving p in server mode.
   */
  private static ArrayList<Player> inServerMode = new ArrayList<Player>();
  public static boolean isPlayerInServerMode(Player p){
    return inServerMode.contains(p);
  }
  public static void setPlayerServerMode(Player p, boolean state){
    if(state == true){
      inServerMode.add(p);
    }else{
      inServerMode.remove(p);
    }
  }
  
  
  /**
   * The file name is appended to AutoLamp.Dir by plain concatenation, so Dir must already end with
   * a path separator.
   */
  public static final File lampsavefile = new File(AutoLamp.Dir + "lampsave.json");
  
  /**
   * Shared registry used by every static lookup; add does not check for an existing lamp at the
   * same position.
   */
  public static ArrayList<Lamp> lamps = new ArrayList<Lamp>();
  
  /**
   * Rewrites the file from the registry alone, so lines that loadAll skipped as invalid are
   * dropped on the next save. Failures are logged with a stack trace and not rethrown.
   */
  public static void saveAll(){
    AutoLamp.ConsoleMsg("§f============= Saving AutoLamps =============");
    long t = System.currentTimeMillis();
    ArrayList<String> lines = new ArrayList<String>();
    for(Lamp lamp : lamps){
      lines.add(Lamp.toJSON(lamp));
    }
    
    try {
      AutoLamp.writeFileAllLines(lampsavefile, lines);
      t = (System.currentTimeMillis() - t);
      AutoLamp.ConsoleMsg("§e" + lines.size() + " lamps saved.\tTook " + t + " ms");
    } catch (Exception e) {
      AutoLamp.ConsoleMsg("§cERROR, while saving lamps!");
      e.printStackTrace();
    }
    AutoLamp.ConsoleMsg("§f============================================");
  }
  /**
   * Server lamps are filtered out first because their null owner would fail the equals call; the
   * name match is exact and case-sensitive.
   */
  public static ArrayList<Lamp> getPlayersLamps(Player p){
    ArrayList<Lamp> plamps = new ArrayList<Lamp>();
    for(Lamp lamp : lamps){
      if(lamp.isServerLamp() == false){
        if(lamp.getOwner().equals(p.getName())){
          plamps.add(lamp);
        }
      }
    }
    return plamps;
  }
  /**
   * Appends to the registry without clearing it, so a second call adds a second copy of every
   * saved lamp.
   */
  public static void loadAll(){
    AutoLamp.ConsoleMsg("§f============= Loading AutoLamps =============");
    long t = System.currentTimeMillis();
    ArrayList<String> lines = new ArrayList<String>();
    // On first run the directory and an empty file are created, so the read below finds no lines
    // and reports 0 lamps loaded.
    if(!lampsavefile.exists()){
      try {
        if(!new File(AutoLamp.Dir).exists()){
          new File(AutoLamp.Dir).mkdirs();
        }
        lampsavefile.createNewFile();
        AutoLamp.ConsoleMsg("§eLamp save does not exist, creating new one.");
      } catch (Exception e) {
        AutoLamp.ConsoleMsg("§cERROR, while creating lampsave.json!");
        e.printStackTrace();
      }
    }
    // Counts only lines fromJSON turned into a lamp; invalid lines are skipped with their own
    // console message.
    int c = 0;
    try {
      lines = AutoLamp.readFileAllLines(lampsavefile);
      
      for(String line : lines){
        Lamp lamp = Lamp.fromJSON(line);
        if(lamp != null){
          add(lamp);
          c++;
        }
      }
      t = (System.currentTimeMillis() - t);
      AutoLamp.ConsoleMsg("§e" + c + " lamps loaded.\tTook " + t + " ms");
    } catch (Exception e) {
      AutoLamp.ConsoleMsg("§cERROR, while loading lamps!");
      e.printStackTrace();
    }
    AutoLamp.ConsoleMsg("§f=============================================");
  }
  
  public static void add(Lamp lamp){
    lamps.add(lamp);
  }
  public static Lamp get(int index){
    return lamps.get(index);
  }
  public static void remove(Lamp lamp){
    lamps.remove(lamp);
  }
  public static void remove(int index){
    lamps.remove(index);
  }
  /**
   * Linear scan in which the first match wins; the world is compared by name, the same way it is
   * stored.
   */
  public static Lamp getLampAt(Block block){
    for(Lamp lamp : lamps){
      if(lamp.getX() == block.getX() && lamp.getY() == block.getY() && lamp.getZ() == block.getZ() && lamp.getWorld().equals(block.getWorld().getName())){
        return lamp;
      }
    }
    return null;
  }
  
  @SuppressWarnings("unchecked")
  public static String toJSON(Lamp lamp){
    if(lamp == null){
      return null;
    }
    JSONObject jsonlamp = new JSONObject();
    jsonlamp.put("X", lamp.getX());
    jsonlamp.put("Y", lamp.getY());
    jsonlamp.put("Z", lamp.getZ());
    jsonlamp.put("World", lamp.getWorld());
    jsonlamp.put("Command", lamp.getCommand());
    jsonlamp.put("Owner", lamp.getOwner());
    return jsonlamp.toJSONString();
  }
  /**
   * Returns null for any line that cannot become a lamp. Both malformed JSON and a missing key end
   * in the catch below, because unboxing a null coordinate throws.
   */
  public static Lamp fromJSON(String jsonstr){
    JSONParser parser = new JSONParser();
    try{
      JSONObject jsonlamp = (JSONObject) parser.parse(jsonstr);
      // json-simple parses integers as Long, so each value is unboxed to long before narrowing;
      // "X":10 arrives as Long 10 and becomes int 10.
      int x = (int) (long) jsonlamp.get("X");
      int y = (int) (long) jsonlamp.get("Y");
      int z = (int) (long) jsonlamp.get("Z");
      String world = (String) jsonlamp.get("World");
      String cmd = (String) jsonlamp.get("Command");
      String owner = (String) jsonlamp.get("Owner");
      // A null command makes checkSyntax throw on split, which the catch reports as an invalid
      // format.
      String syntax = checkSyntax(cmd);
      if(syntax != null){
        AutoLamp.ConsoleMsg(syntax + "§c\t-> skipping lamp!");
        // The marker message lets the catch recognise this case and skip its generic error, since
        // the syntax message was already printed.
        throw new Exception("badsyntax");
      }
      // checkSyntax only accepts commands starting with "photocell ", "time ", "linkto ", "always
      // " or exactly "night", so the final branch builds a plain Lamp for night and always
      // commands.
      if(cmd.startsWith("photocell")){
        return new PhotoCellLamp(x,y,z,world,cmd,owner);
      }else if(cmd.startsWith("linkto")){
        return new LinkToLamp(x,y,z,world,cmd,owner);
      }else if(cmd.startsWith("time")){
        return new TimeLamp(x,y,z,world,cmd,owner);
      }else{
        return new Lamp(x,y,z,world,cmd,owner);
      }
    }catch(Exception e){
      if("badsyntax".equals(e.getMessage()) == false){
        AutoLamp.ConsoleMsg("§cERROR: Invalid fromat of json lamp: '" + jsonstr + "', skipping it.");
      }
      return null;
    }
  }
  
  
  /**
   * Checks neighbours in the order down, up, west, east, north, south. The first pass prefers an
   * empty neighbour; only if none is empty does the second pass borrow the first neighbour outside
   * the blacklist. Returns false only when all six neighbours are blacklisted.
   */
  private static boolean powerBlock(Block block){
    ArrayList<Block> around = new ArrayList<Block>();
    
    around.add(block.getRelative(BlockFace.DOWN));
    around.add(block.getRelative(BlockFace.UP));
    around.add(block.getRelative(BlockFace.WEST));
    around.add(block.getRelative(BlockFace.EAST));
    around.add(block.getRelative(BlockFace.NORTH));
    around.add(block.getRelative(BlockFace.SOUTH));
    
    for(final Block neighbor : around){
      if(neighbor.isEmpty()){
        final BlockData data = neighbor.getBlockData();
        // The original data is sent to clients both before and after setType, so online players
        // keep seeing the old block instead of the redstone block.
        hideBlockChangeForAllPlayers(neighbor, data);
        
        neighbor.setType(Material.REDSTONE_BLOCK);
        
        hideBlockChangeForAllPlayers(neighbor, data);
        
        // The plugin is looked up by the name AutoLamp, and the revert runs one tick later on the
        // main thread, long enough for the lamp to receive power.
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(Bukkit.getPluginManager().getPlugin("AutoLamp"), new Runnable() {
          public void run() {
            // The neighbour was empty when borrowed, so it goes back to air rather than to saved
            // data.
            neighbor.setType(Material.AIR);
          }
        }, 1L);
        return true;
      }
    }
    
    for(final Block neighbor : around){
      if(isSimpleBlock(neighbor)){
        // A redstone block, such as one another lamp borrowed this tick, already powers the lamp
        // and is left as it is, so it is never restored as the original.
        if(neighbor.getType() == Material.REDSTONE_BLOCK){
          return true;
        }
        // Captured before setType so the revert can restore the exact original block: the material
        // is set first, then the full block data.
        final BlockData data = neighbor.getBlockData();
        hideBlockChangeForAllPlayers(neighbor, data);
        
        neighbor.setType(Material.REDSTONE_BLOCK);
        
        hideBlockChangeForAllPlayers(neighbor, data);
        
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(Bukkit.getPluginManager().getPlugin("AutoLamp"), new Runnable() {
          public void run() {
            neighbor.setType(data.getMaterial());
            neighbor.setBlockData(data);
          }
        }, 1L);
        return true;
      }
    }
    return false;
  }

  /**
   * Only players online at the time receive the fake block; anyone joining later sees the real
   * server block.
   */
  public static void hideBlockChangeForAllPlayers(Block block, BlockData originalBlockData)
  {
    for (Player p : Bukkit.getOnlinePlayers()) {
      p.sendBlockChange(block.getLocation(), originalBlockData);
    }
  }
  
  /**
   * Returns null when the command is valid, otherwise a colour-coded message. Splitting on single
   * spaces turns a double space into an empty argument, so "time  100 200" yields args time, "",
   * 100, 200 and fails on the empty from value. Prefixes include the trailing space, so a bare
   * "photocell" reaches "Command not found".
   */
  public static String checkSyntax(String cmd){
    String[] args = cmd.split(" ");
    // Accepts 2 to 4 arguments. For example, photocell 8 -i @only"a,b" passes: the distance parses
    // and -i precedes the quoted list.
    if(cmd.startsWith("photocell ")){
      if(args.length<2){
        return "§cSyntax Error: Minimum parameters is 1, §7'§cphotocell <distance> [-i] [player,player2,...]§7'";
      }
      if(args.length>=2){
        try{
          Integer.parseInt(args[1]);
        }catch(Exception e){
          return "§cSyntax Error: §7'§aphotocell §c§l§n" + args[1] + "§7'§c, must be number!";
        }
      }
      // With exactly 3 arguments the third may be either -i or a quoted list beginning with " or
      // @only".
      if(args.length>=3){
        if(!(args[2].equals("-i") || args[2].startsWith("@only\"") || args[2].startsWith("\""))){
          return "§cSyntax Error: §7'§aphotocell " + args[1] + " §c§l§n" + args[2] + "§7'§c, must be '-i' or starts with \"";
        }else{
          if((args[2].startsWith("@only\"") || args[2].startsWith("\"")) && !args[2].endsWith("\"")){
            return "§cSyntax Error: Parameter 2. must ends with §7'§c\"§7'";
          }
        }
      }
      // With 4 arguments the order is fixed: -i first, then the quoted list.
      if(args.length>=4){
        if(!args[2].equals("-i")){
          return "§cSyntax Error: §7'§aphotocell " + args[1] + " §c§l§n" + args[2] + "§7'§c, 2. parameter must be §7'§c-i§7'§c.";
        }
        if(!(args[3].startsWith("@only\"") || args[3].startsWith("\""))){
          return "§cSyntax Error: Parameter 3. must starts with §7'§c@only\"§7'§c or §7'§c\"§7'";
        }else{
          if(!args[3].endsWith("\"")){
            return "§cSyntax Error: Parameter 3. must ends with §7'§c\"§7'";
          }
        }
      }
      if(args.length>4){
        return "§cSyntax Error: Maximum parameters is 3, §7'§cphotocell <distance> [-i] [[@only]\"player,player2,...\"]§7'";
      }
    }else if(cmd.startsWith("time ")){
      if(args.length<3){
        return "§cSyntax Error: Minimum parameters is 2, §7'§ctime <from> <to> [-i]§7'";
      }
      if(args.length>=3){
        try{
          Long.parseLong(args[1]);
        }catch(Exception e){
          return "§cSyntax Error: §7'§atime §c§l§n" + args[1] + "§7'§c, must be number!";
        }
        try{
          Long.parseLong(args[2]);
        }catch(Exception e){
          return "§cSyntax Error: §7'§atime " + args[1] + " §c§l§n" + args[2] + "§7'§c, must be number!";
        }
      }
      if(args.length>=4){
        if(!args[3].equals("-i")){
          return "§cSyntax Error: §7'§atime " + args[1] + " " + args[2] + " §c§l§n" + args[3] + "§7'§c, 3. parameter can be only §7'§c-i§7'§c.";
        }
      }
      if(args.length>4){
        return "§cSyntax Error: Maximum parameters is 3, §7'§ctime <from> <to> [-i]§7'";
      }
      
      
    }else if(cmd.startsWith("linkto ")){
      // Accepts 4 to 6 arguments. With 5, the fifth is not checked here; with 6, the fifth must be
      // -i. So linkto ~ ~1 -3 -i world passes.
      if(args.length<4){
        return "§cSyntax Error: Minimum parameters is 3, §7'§clinkto <x> <y> <z> [-i] [world]§7'";
      }
      if(args.length>=4){
        // A leading ~ marks a relative coordinate; "~5" passes, and a bare "~" is an offset of 0.
        if(!args[1].startsWith("~")){
          try{
            Integer.parseInt(args[1]);
          }catch(Exception e){
            return "§cSyntax Error: §7'§alinkto §c§l§n" + args[1] + "§7'§c, must be number!";
          }
        }else{
          try{
            Integer.parseInt(args[1].equals("~") ? "0" : args[1].substring(1, args[1].length()));
          }catch(Exception e){
            return "§cSyntax Error: §7'§alinkto §c§l§n" + args[1] + "§7'§c, must be number!";
          }
        }
        if(!args[2].startsWith("~")){
          try{
            Integer.parseInt(args[2]);
          }catch(Exception e){
            return "§cSyntax Error: §7'§alinkto " + args[1] + " §c§l§n" + args[2] + "§7'§c, must be number!";
          }
        }else{
          try{
            Integer.parseInt(args[2].equals("~") ? "0" : args[2].substring(1, args[2].length()));
          }catch(Exception e){
            return "§cSyntax Error: §7'§alinkto " + args[1] + " §c§l§n" + args[2] + "§7'§c, must be number!";
          }
        }
        if(!args[3].startsWith("~")){
          try{
            Integer.parseInt(args[3]);
          }catch(Exception e){
            return "§cSyntax Error: §7'§alinkto " + args[1] + " " + args[2] + " §c§l§n" + args[3] + "§7'§c, must be number!";
          }
        }else{
          try{
            Integer.parseInt(args[3].equals("~") ? "0" : args[3].substring(1, args[3].length()));
          }catch(Exception e){
            return "§cSyntax Error: §7'§alinkto " + args[1] + " " + args[2] + " §c§l§n" + args[3] + "§7'§c, must be number!";
          }
        }
      }
      if(args.length>=6){
        if(!args[4].equals("-i")){
          return "§cSyntax Error: §7'§alinkto " + args[1] + " " + args[2] + " " + args[3] + " §c§l§n" + args[4] + "§7'§c, 4. parameter must be §7'§c-i§7'§c.";
        }
      }
      if(args.length>6){
        return "§cSyntax Error: Maximum parameters is 5, §7'§clinkto <x> <y> <z> [-i] [world]§7'";
      }
      
      
    }else if(cmd.equals("night")){
      if(args.length!=1){
        return "§cSyntax Error: This command doesn't need any parameters, please delete them.";
      }
      
    }else if(cmd.startsWith("always ")){
      if(args.length!=2){
        return "§cSyntax Error: This command needs one parameter §7'§calways <on/off>§7'";
      }
      if(!(args[1].equals("on") || args[1].equals("off"))){
        return "§cSyntax Error: §7'§aalways §c§l§n" + args[1] + "§7'§c, must be §7'§con§7'§c or §7'§coff§7'§c!";
      }
      
    }else{
      return "§cSyntax Error: Command not found!";
    }
    return null;
  }
  
  /**
   * These blocks are never borrowed by powerBlock. BlockData does not carry contents such as
   * inventories, sign text, a spawner's mob or a head's owner, so swapping them for a tick would
   * lose those contents. A door or bed half is listed too, because its other half breaks when it
   * is replaced.
   */
  public static final Material[] SIMPLEBLOCKBLACKLIST = {Material.SIGN, Material.WALL_SIGN, Material.CHEST , Material.FURNACE, Material.BEACON, Material.DISPENSER, Material.JUKEBOX, Material.BREWING_STAND, Material.CHAIN_COMMAND_BLOCK, Material.COMMAND_BLOCK, Material.REPEATING_COMMAND_BLOCK , Material.TRAPPED_CHEST, Material.HOPPER, Material.DROPPER, Material.BLACK_BANNER, Material.BLACK_WALL_BANNER, Material.BLUE_BANNER, Material.BLUE_WALL_BANNER, Material.BROWN_BANNER, Material.BROWN_WALL_BANNER, Material.CYAN_BANNER, Material.CYAN_WALL_BANNER, Material.GRAY_BANNER, Material.GRAY_WALL_BANNER, Material.GREEN_BANNER, Material.GREEN_WALL_BANNER, Material.LIGHT_BLUE_BANNER, Material.LIGHT_BLUE_WALL_BANNER, Material.LIGHT_GRAY_BANNER, Material.LIGHT_GRAY_WALL_BANNER, Material.LIME_BANNER, Material.LIME_WALL_BANNER, Material.MAGENTA_BANNER, Material.MAGENTA_WALL_BANNER, Material.ORANGE_BANNER, Material.ORANGE_WALL_BANNER, Material.PINK_BANNER, Material.PINK_WALL_BANNER, Material.PURPLE_BANNER, Material.PURPLE_WALL_BANNER, Material.RED_BANNER, Material.RED_WALL_BANNER, Material.WHITE_BANNER, Material.WHITE_WALL_BANNER, Material.YELLOW_BANNER, Material.YELLOW_WALL_BANNER, Material.SPAWNER, Material.SHULKER_BOX, Material.WHITE_SHULKER_BOX, Material.ORANGE_SHULKER_BOX, Material.MAGENTA_SHULKER_BOX, Material.LIGHT_BLUE_SHULKER_BOX, Material.YELLOW_SHULKER_BOX, Material.LIME_SHULKER_BOX, Material.PINK_SHULKER_BOX, Material.GRAY_SHULKER_BOX, Material.LIGHT_GRAY_SHULKER_BOX, Material.CYAN_SHULKER_BOX, Material.PURPLE_SHULKER_BOX, Material.BLUE_SHULKER_BOX, Material.BROWN_SHULKER_BOX, Material.GREEN_SHULKER_BOX, Material.RED_SHULKER_BOX, Material.BLACK_SHULKER_BOX, Material.PLAYER_HEAD, Material.PLAYER_WALL_HEAD, Material.OAK_DOOR, Material.SPRUCE_DOOR, Material.BIRCH_DOOR, Material.JUNGLE_DOOR, Material.ACACIA_DOOR, Material.DARK_OAK_DOOR, Material.IRON_DOOR, Material.WHITE_BED, Material.ORANGE_BED, Material.MAGENTA_BED, Material.LIGHT_BLUE_BED, Material.YELLOW_BED, Material.LIME_BED, Material.PINK_BED, Material.GRAY_BED, Material.LIGHT_GRAY_BED, Material.CYAN_BED, Material.PURPLE_BED, Material.BLUE_BED, Material.BROWN_BED, Material.GREEN_BED, Material.RED_BED, Material.BLACK_BED};
  /**
   * Linear scan of the blacklist; any material not listed, plain stone included, counts as simple
   * and may be borrowed.
   */
  private static boolean isSimpleBlock(Block block){
    Material mat = block.getType();
    for(Material blacklisted : SIMPLEBLOCKBLACKLIST){
      if(mat == blacklisted){
        return false;
      }
    }
    return true;
  }
}
