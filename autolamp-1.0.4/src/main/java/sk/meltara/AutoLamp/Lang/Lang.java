/*
 * Holds fixed text and numbers shared across the plugin: chat and menu strings that carry
 * Minecraft § formatting codes, one plain console prefix, and slot indexes for a menu inventory.
 * The strings cover the menu title, tool and menu button names, status replies, permission and
 * usage errors, and config-loading notices. The integer constants give each tool or menu button a
 * fixed slot.
 */
package sk.meltara.AutoLamp.Lang;

public class Lang {
	/**
	 * A § followed by one character is a Minecraft formatting code, so §1§l applies a colour and
	 * then bold, and only "Auto Lamp Menu" is shown.
	 */
	public static final String VINVNAME_MENU = "§1§lAuto Lamp Menu";
	
	public static final String TOOL_ADDER = "§aLAMP ADDER TOOL";
	public static final String TOOL_REMOVER = "§cLAMP REMOVER TOOL";
	public static final String TOOL_INFO = "§bLAMP INFO TOOL";
	public static final String TOOL_ALWAYS_ON = "§aLAMP ALWAYS ON TOOL";
	public static final String TOOL_ALWAYS_OFF = "§cLAMP ALWAYS OFF TOOL";
	
	public static final String MENU_ABOUT = "§bAbout plugin";
	public static final String MENU_UPDATE = "§aCheck for update";
	public static final String MENU_EXIT = "§cExit Menu";
	public static final String MENU_LOAD = "§cLoad plugin";
	public static final String MENU_SAVE = "§cSave plugin";
	public static final String MENU_RELOAD = "§cReload plugin";
	
	/**
	 * The prefix ends in §f, so any text appended after it starts in white and not in the colour
	 * of the closing bracket.
	 */
	public static final String PREFIX = "§0[§bAutoLamp§0] §f";
	public static final String ERROR = "§0[§cERROR§0] §f";
	/**
	 * Unlike the other strings, this prefix has no § codes, so it stays plain text.
	 */
	public static final String CONSOLE_PREFIX = "[AutoLamp] ";
	public static final String ENABLED = "§aEnabled !";
	public static final String DISABLED = "§cDisabled !";
	public static final String DEACTIVATED = "Plugin deactivated !";
	public static final String ACTIVATED = "Plugin activated !";
	public static final String NOTPERMISSION = "§cYou dont have permmision to acess this command!";
	public static final String BADCOMMAND = "§cFor help type /lamp";
	public static final String RELOADED = "§aPlugin reloaded!";
	public static final String SAVED = "§aPlugin saved!";
	public static final String LOADED = "§aPlugin loaded!";
	public static final String ONLYINGAME = "§cOnly for in game users!";
	public static final String ADDED = "§aAdded!";
	public static final String REMOVED = "§cRemoved!";
	public static final String NOTADDED = "§cLamp is not added!";
	public static final String ALREADYADDED = "§aLamp is already added.";
	public static final String SETTINGS = "§bSETTINGS: §a";
	
	public static final String LOADCONFIGFAILED = "§cFailed Load Config!";
	public static final String LOADCONFIG = "§aConfig Loaded.";
	public static final String OLDORNEWVERNEWCONFIG = "§bYou using oldest or newest version of plugin, plugin must create new config.";
	public static final String WRITEDEFAULTCONFIG = "§aWriting default configuration file ...";
	
	/**
	 * With nine slots per row, indexes 0 to 2 are the first three slots of the top row and 6 to 8
	 * are its last three.
	 */
	public static final int INVPOS_TOOL_ADDER = 0;
	public static final int INVPOS_TOOL_REMOVER = 1;
	public static final int INVPOS_TOOL_INFO = 2;
	
	public static final int INVPOS_MENU_ABOUT = 6;
	public static final int INVPOS_MENU_UPDATE = 7;
	public static final int INVPOS_MENU_EXIT = 8;
	
	/**
	 * Indexes 18 and 19 open the third row and 24 to 26 end it, so the highest index, 26, needs an
	 * inventory of at least 27 slots.
	 */
	public static final int INVPOS_TOOL_ALWAYS_ON = 18;
	public static final int INVPOS_TOOL_ALWAYS_OFF = 19;
	
	public static final int INVPOS_MENU_LOAD = 24;
	public static final int INVPOS_MENU_SAVE = 25;
	public static final int INVPOS_MENU_RELOAD = 26;
}
