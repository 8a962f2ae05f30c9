package sk.meltara.AutoLamp.ConfigManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import sk.meltara.AutoLamp.AutoLampPlugin;
import sk.meltara.AutoLamp.Util.Util;

/**
 * Reads config.yml as plain key=value lines, not as YAML. Lines that match no key, such as the
 * header and // comments, are ignored.
 */
public class ConfigManager {
	private int ToolID;
	private byte ToolDATA;
	private int CheckOnStartUpdates;
	
	/**
	 * A config.yml whose scheme differs from this value is backed up and replaced.
	 */
	private final int scheme = 1;
	
	public ConfigManager()
	{
		// Defaults are set at construction, so the getters have values even if LoadConfig fails.
		UseDefaults();
	}
			
	/**
	 * Accepts IDs 256–431 except 426, and 2256–2267. Any other ID is rejected as a tool.
	 */
	public static boolean isItem(int id)
	{
		if(((id >= 256) && (id <= 431) && (id != 426)) || ((id >= 2256) && ( id <= 2267)))
		{
			return true;
		}
		return false;
	}

	public void UseDefaults() {  	
		ToolID = 369;
		ToolDATA = 0;
		CheckOnStartUpdates = 1;
	}
	
	public int getToolID() {  
		return ToolID;
	}
	
	public byte getToolDATA() {  
		return ToolDATA;
	}

	/**
	 * Overwrites any existing file. The written values must stay in sync with UseDefaults.
	 * ToolDATA is not written and loads as 0.
	 */
	public void WriteDefaultConfig() {
			try
			{
				Util.ConsoleMsg("§aWriting default configuration file ...");
				File file = new File(AutoLampPlugin.Dir + "config.yml");
	
				if(!file.exists())
				{
					file.createNewFile();
				}
				BufferedWriter bw = new BufferedWriter(new FileWriter(file));
				bw.write("****************************************\r\n");
				bw.write("*     Auto Lamp Configuration File     *\r\n");
				bw.write("****************************************\r\n");
				bw.write("\r\n");
				bw.write("// Tool Item ID ?  Default is 369 (blaze rod)\r\n");
				bw.write("ToolID=369\r\n");
				bw.write("// Check on start for updates ? Choose 1 (yes) [recommed] / 0 (no)\r\n");
				bw.write("CheckOnStartUpdates=1\r\n");
				bw.write("\r\n");
				bw.write("// Config scheme version, do not change !!\r\n");
				bw.write("scheme=" + scheme + "\r\n");
				bw.close();
				
			}catch(Throwable exc)
				{
				Util.ConsoleMsg("Failed Write Config: " + exc.toString());
				}
	}
	
	/**
	 * Keys are matched case-insensitively by prefix after trimming, while values keep their case.
	 * keyfnd holds ToolID, CheckOnStartUpdates and scheme, in that order.
	 */
	public void LoadConfig() {
		int cnfscheme=0;
		//Defined 3 entries into config.
		boolean[] keyfnd = new boolean[3];		
		//Initially all the entries will not be defined.
		keyfnd[0] = false;
		keyfnd[1] = false;
		keyfnd[2] = false;
		String line;
		
		try
		{
			File file = new File(AutoLampPlugin.Dir + "config.yml");
			if(!file.exists())
			{
				UseDefaults();
				WriteDefaultConfig();
			}
			else
			{
				BufferedReader br = new BufferedReader(new FileReader(file));
				while((line = br.readLine()) != null) 
				{
					// Lines of only spaces pass this check but are trimmed to empty and match no
					// key.
					if(line.isEmpty()) continue;
					
					line = line.trim();
					
					String key;
					String lwr = line.toLowerCase();
					
					key = "ToolID=";
					if(lwr.startsWith(key.toLowerCase())) 
					{
						keyfnd[0] = true;  			
						try
						{
							// The value may be "id:data". "369:2" gives ToolID 369 and ToolDATA 2,
							// and "369" gives data 0. If parsing fails, values already set are
							// kept.
							ToolID = Integer.parseInt(getSTR(line.substring(key.length()).trim(), 1));
							// A data value outside -128..127 throws and is logged.
							ToolDATA =Byte.parseByte(getSTR(line.substring(key.length()).trim(), 2));
						}
						catch(Throwable exc)
						{
							Util.ConsoleMsg("Invalid ToolID: " + line);
						}
						if(!isItem(ToolID))
						{
							Util.ConsoleMsg("You specify bad ToolID. Using ToolID=369 instead." );
							ToolID = 369;
						}
						
						continue;
		  		}  
					
					key = "CheckOnStartUpdates=";
					if(lwr.startsWith(key.toLowerCase())) 
					{
						keyfnd[1] = true;
						try
						{
						    CheckOnStartUpdates = Integer.parseInt(line.substring(key.length()).trim());
						}
						catch(Throwable exc)
						{
							Util.ConsoleMsg("Invalid CheckOnStartUpdates: " + line);
						}
						// Only 0 and 1 are accepted; anything else falls back to 1.
						if(CheckOnStartUpdates != 0 && CheckOnStartUpdates != 1)
						{
							Util.ConsoleMsg("You specify bad CheckOnStartUpdates. Using CheckOnStartUpdates=1 instead." );
							CheckOnStartUpdates = 1;
						}
						
						continue;
		  		}    					
					
					key = "scheme=";
					if(lwr.startsWith(key.toLowerCase())) 
					{
						keyfnd[2] = true;
						try
						{
							String str = line.substring(key.length()).trim();
							if(str == "")
							{
								cnfscheme = 0;
							}
							else
							{
								cnfscheme = Integer.parseInt(str);
							}
						}
						catch(Throwable exc)
						{
							Util.ConsoleMsg("Invalid scheme: " + line);
						}
						
						// -1 is accepted as any scheme. A scheme of 0 (blank or unparsable) skips
						// the backup, and the reader stays open so reading continues.
						if(cnfscheme != scheme && cnfscheme != -1)
						{
							
							
							Util.ConsoleMsg("§bYou using oldest or newest version of plugin, plugin must create new config.");
							// A mismatched file is renamed to config.v<N>.yml, so scheme 2 becomes
							// config.v2.yml. A saved config.v1.yml is promoted and loaded;
							// otherwise defaults are written.
							if(cnfscheme != 0)
							{
								try{ br.close(); } catch(IOException e) {}
								//Copy old config to backup.
								file.renameTo(new File(AutoLampPlugin.Dir + "config.v" + cnfscheme + ".yml"));
								
								//And find backup for new scheme.
								file = new File(AutoLampPlugin.Dir + "config.v" + scheme + ".yml");
								// Recursion stops because the promoted file is moved away before
								// it is reloaded. A bad one ends up as config.bad.yml on the next
								// pass.
								if(file.exists())
								{
									//If find, escalate to new one.
									file.renameTo(new File(AutoLampPlugin.Dir + "config.yml"));
									//And try them load recursive
									LoadConfig();
								}
								else
								{   //Else create default config
									WriteDefaultConfig();
								}
								return;
							}
						}								
					}
				}
				
				try
				{
					br.close();
				}
				catch(IOException e)
				{
				}
				
				// With no scheme line, the file is deleted rather than backed up.
				if(!keyfnd[2])		//If not scheme entry found, config is old
				{
					//Delete old config and try write new default.
					Util.ConsoleMsg("§bYou using oldest or newest version of plugin, plugin must create new config.");
					file.delete();
					
					//Try find scheme for new config, and load it.
					file = new File(AutoLampPlugin.Dir + "config.v" + scheme + ".yml");
					if(file.exists())
					{
						file.renameTo(new File(AutoLampPlugin.Dir + "config.yml"));
						LoadConfig();
					}
					else
					{
						WriteDefaultConfig();  //Else defaults
					}
					
					return;
				}
				
				//If found all enries in config, then Config loaded ok!
				if(keyfnd[0] && keyfnd[1])
				{
					Util.ConsoleMsg("§aConfig Loaded.");
					return;
				}
				
				// A ToolID or CheckOnStartUpdates key is missing. The file is set aside as
				// config.bad.yml, overwriting any earlier one.
				Util.ConsoleMsg("§cFailed Load Config!");
				
				file.renameTo(new File(AutoLampPlugin.Dir + "config.bad.yml"));  //Failed Load rename bad
				
				file = new File(AutoLampPlugin.Dir + "config.v" + scheme + ".yml");
				if(file.exists())
				{
					file.renameTo(new File(AutoLampPlugin.Dir + "config.yml"));
					LoadConfig();
				}
				else
				{
					WriteDefaultConfig();  //Else defaults
				}
				
				return;
		    	
			} //If conf is found
		}  //try
			catch (Exception e) {
			// On any error, the fields keep their defaults or whatever was parsed before the
			// failure.
			Util.ConsoleMsg("§0[§cERROR§0] §f§cFailed Load Config!");  
		}	
	}
	/**
	 * Splits at ':'. Part 1 is the text before it and part 2 the text after; any other part is
	 * "". Later colons are dropped, so "1:2:3" gives "1" and "23". A missing data part gives "0".
	 */
	private String getSTR(String text, int part)
	{
		String p1 = "";
		String p2 = "";
		
		char c;
		boolean inFirstPart = true;
		
		for(int i=0;i<text.length();i++)
		{
			c = text.charAt(i);
			
			if(c == ':')
			{
				inFirstPart = false;
			}
			else if(inFirstPart)
			{
				p1 += text.charAt(i);
			}
			else
			{
				p2 += text.charAt(i);
			}
		}
		
			if(part == 1) return p1;
			else if(part == 2)
			{
				if(p2 == "") return "0";
				else return p2;
			}
		
		return "";
	}

	/**
	 * Any value except 0 enables the check, though LoadConfig only stores 0 or 1.
	 */
	public boolean isUpdaterEnabled() {
		if(CheckOnStartUpdates == 0)	return false;
		else	return true;
	}
}
