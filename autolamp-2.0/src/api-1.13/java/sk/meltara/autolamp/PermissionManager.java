package sk.meltara.autolamp;

import java.util.ArrayList;

import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class PermissionManager {

  /**
   * The direct node is checked first, then the parent nodes listed for it. Nodes that fall through
   * to default get no parents, so only a direct grant counts for them.
   */
  public static boolean hasPermission(Player p, String permission){
    //if has direct permission, return true
    if(p.hasPermission(permission)){
      return true;
    }
    //else check the parent permissions instead
    ArrayList<String> perms = new ArrayList<String>();
    switch(permission){
    case "autolamp.menu":
      perms.add("autolamp.player");
      perms.add("autolamp.admin");
      perms.add("autolamp.*");
      break;
    case "autolamp.servermode":
      perms.add("autolamp.admin");
      perms.add("autolamp.*");
      break;
    case "autolamp.tool.add":
    case "autolamp.tool.remove":
    case "autolamp.tool.remove.others":
    case "autolamp.tool.bindcmd":
    case "autolamp.tool.command":
    case "autolamp.tool.command.others":
    case "autolamp.tool.info":
      
      perms.add("autolamp.tool.*");
      
      perms.add("autolamp.player");
      perms.add("autolamp.admin");
      perms.add("autolamp.*");
      break;
    case "autolamp.destroy":
    case "autolamp.destroy.others":
    case "autolamp.lamps.10":
    case "autolamp.lamps.unlimited":
    default:
    }
    
    for(String perm : perms){
      if(p.hasPermission(perm)){
        return true;
      }
    }
    return false;
  }
  //get player max lamps - returns -1 for unlimited, 0 for none.
  public static int getPlayerMaxLamps(Player p){
    // Players in server mode have no lamp limit.
    if(Lamp.isPlayerInServerMode(p)){
      return -1;//unlimited
    }
    for(PermissionAttachmentInfo pai : p.getEffectivePermissions()){
      String perm = pai.getPermission();
      if(perm.equals("autolamp.lamps.unlimited") && pai.getValue()){
        return -1;
      }
    }
    // The first effective node with a numeric suffix wins, e.g. autolamp.lamps.25 gives 25.
    // Non-numeric suffixes and negated nodes are skipped.
    for(PermissionAttachmentInfo pai : p.getEffectivePermissions()){
      String perm = pai.getPermission();
      if(perm.startsWith("autolamp.lamps.") && pai.getValue()){
        perm = perm.replaceAll("autolamp.lamps.", "");
        try{
          return Integer.parseInt(perm);
        }catch(Exception e){}
      }
    }
    // For these two nodes hasPermission checks only the node itself, since neither has parents
    // listed.
    if(hasPermission(p,"autolamp.lamps.unlimited")){
      return -1;
    }
    if(hasPermission(p,"autolamp.lamps.10")){
      return 10;
    }
    return 0;
  }
}
