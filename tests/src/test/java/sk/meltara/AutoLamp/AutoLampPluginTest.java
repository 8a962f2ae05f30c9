/*
 * Runs the older lamp plug-in through scripted server lines from the inherited run helpers, then
 * checks the printed output and the files left in its data folder. takeTools builds the usual
 * opening of a script: a player joins with the given permissions, opens the lamp menu and clicks
 * slots to take tools. pick cuts the output down to the lines carrying given marks, so
 * assertEquals can compare whole message sequences in order. write and read handle the config
 * text, and read reduces a file to its key lines so it compares against DEFAULTS. One test seeds
 * save.dat with serialized Lamp objects, and another answers the update check from a local HTTP
 * feed.
 */
package sk.meltara.AutoLamp;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import sk.meltara.AutoLamp.Lamp.Lamp;
import standin.ServerRun;

/**
 * AutoLamp 1.0.4 on the stand-in server: a fresh server and plug-in for each test.
 */
public class AutoLampPluginTest extends ServerRun {
	/**
	 * Kept in the same order as TOOLS, so PERMS[i] pairs with the tool in menu slot TOOLS[i]; the
	 * permission test relies on this to take exactly one tool's permission away from each player.
	 */
	private static final String[] PERMS = { "autolamp.add", "autolamp.remove", "autolamp.info", "autolamp.always_on",
			"autolamp.always_off" };
	/**
	 * Space-separated, because a join line takes its permissions as the words after the player
	 * name.
	 */
	private static final String ALL = String.join(" ", PERMS);
	/** The menu slots of the adder, remover, info, always-on and always-off tools. */
	private static final int[] TOOLS = { 0, 1, 2, 18, 19 };
	/**
	 * What read returns for a freshly written default config: key lines only, each trimmed and
	 * ending in a newline.
	 */
	private static final String DEFAULTS = "ToolID=369\nCheckOnStartUpdates=1\nscheme=1\n";

	public AutoLampPluginTest() {
		super(AutoLampPlugin.class);
	}

	/**
	 * Creates the data folder first, since Files.write does not create missing parent directories.
	 */
	private void write(String name, String text) throws Exception {
		data("").mkdirs();
		Files.write(data(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** The file's key lines, without its comments and CRs, or null when it is missing. */
	private String read(String name) throws Exception {
		if (!data(name).exists())
			return null;
		StringBuilder keys = new StringBuilder();
		// Only lines containing '=' are kept, so comment lines fall away and the result holds just
		// the keys in file order.
		for (String line : Files.readAllLines(data(name).toPath(), StandardCharsets.UTF_8))
			if (line.contains("="))
				keys.append(line.trim()).append('\n');
		return keys.toString();
	}

	/** The lines of the output that contain any of the marks. */
	private static String pick(String out, String... marks) {
		StringBuilder picked = new StringBuilder();
		// Splitting on an optional CR lets CRLF output match too; the break keeps a line that
		// carries two marks from being added twice.
		for (String line : out.split("\r?\n"))
			for (String mark : marks)
				if (line.contains(mark)) {
					picked.append(line).append('\n');
					break;
				}
		return picked.toString();
	}

	/** A player with these permissions opens the menu and takes the tools of these slots. */
	private static List<String> takeTools(String name, String perms, int... slots) {
		// Slots are clicked in the order given, and each click is a separate script line after the
		// menu opens.
		List<String> lines = new ArrayList<String>(Arrays.asList("join " + name + " " + perms, "as " + name + " lamp menu"));
		for (int slot : slots)
			lines.add("click " + name + " " + slot);
		return lines;
	}

	/**
	 * save.dat holds the same Lamp object twice plus a third lamp, so loading reports one
	 * duplicate removed and 2 blocks. After stop the file holds 2 entries. The info tool on the
	 * first lamp reports ALWAYS_OFF, which shows the saved type came back with it.
	 */
	@Test
	public void startWritesTheDefaultConfigLoadsWithoutDuplicatesAndSavesOnStop() throws Exception {
		Lamp lamp = new Lamp(0, 64, 5, "world", "ALWAYS_OFF");
		data("").mkdirs();
		try (ObjectOutputStream save = new ObjectOutputStream(new FileOutputStream(data("save.dat")))) {
			save.writeObject(new ArrayList<Lamp>(Arrays.asList(lamp, lamp, new Lamp(3, 64, 5, "world", "ALWAYS_ON"))));
		}
		List<String> lines = takeTools("Alex", "autolamp.info", 2);
		// The bare lamp command runs from the console, and that is where the version line comes
		// from.
		lines.addAll(Arrays.asList("lamp", "set 0 64 5 REDSTONE_LAMP_OFF", "rightclick Alex 0 64 5"));
		String out = run(lines);
		assertThat(out, containsString("[AutoLamp] Writing default configuration file ..."));
		assertEquals(DEFAULTS, read("config.yml"));
		assertThat(out, containsString("[AutoLamp] Failed check for updates, cannot connect to dev.bukkit.org!"));
		assertThat(out, containsString("Version: 1.0.4"));
		assertThat(out, containsString("[AutoLamp] Removed duplicated 1 blocks!"));
		assertThat(out, containsString("[AutoLamp] AutoLamp Load  :  2 blocks."));
		assertThat(out, containsString("[to Alex] [AutoLamp] SETTINGS: ALWAYS_OFF"));
		try (ObjectInputStream save = new ObjectInputStream(new FileInputStream(data("save.dat")))) {
			assertEquals(2, ((List<?>) save.readObject()).size());
		}
		// No file or folder the run left under the server directory may have a backslash in its
		// path.
		try (Stream<Path> paths = Files.walk(server.toPath())) {
			assertFalse(paths.anyMatch(path -> path.toString().contains("\\")));
		}
	}

	/**
	 * ToolID=264:3 turns every tool into DIAMOND with data 3, as the menu listing shows. Slot 7 is
	 * the menu's update check (see the update test). With CheckOnStartUpdates=0, neither start nor
	 * that click prints an update line.
	 */
	@Test
	public void configToolIdWithDataMakesTheToolsAndCheckZeroTurnsTheUpdateCheckOff() throws Exception {
		write("config.yml", "ToolID=264:3\nCheckOnStartUpdates=0\nscheme=1\n");
		List<String> lines = takeTools("Alex", ALL, 0);
		lines.addAll(Arrays.asList("click Alex 7", "inv Alex", "set 0 64 5 REDSTONE_LAMP_OFF", "rightclick Alex 0 64 5"));
		String out = run(lines);
		assertThat(out, containsString("[AutoLamp] Config Loaded."));
		assertThat(out, containsString("  19: DIAMOND:3 'LAMP ALWAYS OFF TOOL'"));
		assertThat(out, containsString("own slots:\n  0: DIAMOND:3 'LAMP ADDER TOOL'\n"));
		assertThat(out, containsString("[to Alex] [AutoLamp] Added!"));
		assertThat(out, not(containsString("for updates")));
	}

	@Test
	public void badConfigValuesFallBackToTheDefaultsWithTheirMessages() throws Exception {
		// ToolID=1 is rejected and replaced by 369, which gives BLAZE_ROD tools.
		// CheckOnStartUpdates=5 is neither 0 nor 1, so it becomes 1 and the start check runs and
		// fails.
		write("config.yml", "ToolID=1\nCheckOnStartUpdates=5\nscheme=1\n");
		String out = run("join Alex", "as Alex lamp menu", "inv Alex");
		assertThat(out, containsString("[AutoLamp] You specify bad ToolID. Using ToolID=369 instead."));
		assertThat(out, containsString("[AutoLamp] You specify bad CheckOnStartUpdates. Using CheckOnStartUpdates=1 instead."));
		assertThat(out, containsString("  0: BLAZE_ROD 'LAMP ADDER TOOL'"));
		assertThat(out, containsString("[AutoLamp] Failed check for updates"));
		// Values that are not numbers get the Invalid messages but the same fallbacks as
		// out-of-range ones.
		write("config.yml", "ToolID=x\nCheckOnStartUpdates=y\nscheme=1\n");
		out = run("join Alex", "as Alex lamp menu", "inv Alex");
		assertThat(out, containsString("[AutoLamp] Invalid ToolID: ToolID=x"));
		assertThat(out, containsString("[AutoLamp] Invalid CheckOnStartUpdates: CheckOnStartUpdates=y"));
		assertThat(out, containsString("  0: BLAZE_ROD 'LAMP ADDER TOOL'"));
		assertThat(out, containsString("[AutoLamp] Failed check for updates"));
	}

	/**
	 * scheme=2 config is moved to config.v2.yml and replaced by defaults. Next, with scheme=3 and
	 * a config.v1.yml present, the v1 file is promoted to config.yml (tools become REDSTONE:2),
	 * its own file is gone, and the scheme-3 file is kept as config.v3.yml.
	 */
	@Test
	public void configOfAnotherSchemeOrWithoutSchemeOrKeysIsKeptOrPromotedAndReplaced() throws Exception {
		List<String> menu = Arrays.asList("join Alex", "as Alex lamp menu", "inv Alex");
		String v2 = "ToolID=264\nCheckOnStartUpdates=0\nscheme=2\n", v1 = "ToolID=331:2\nCheckOnStartUpdates=0\nscheme=1\n";
		write("config.yml", v2);
		String other = run(menu);
		assertThat(other, containsString("[AutoLamp] You using oldest or newest version of plugin, plugin must create new config."));
		assertEquals(v2, read("config.v2.yml"));
		assertEquals(DEFAULTS, read("config.yml"));

		write("config.yml", v2.replace("scheme=2", "scheme=3"));
		write("config.v1.yml", v1);
		assertThat(run(menu), containsString("  0: REDSTONE:2 'LAMP ADDER TOOL'"));
		assertEquals(v1, read("config.yml"));
		assertNull(read("config.v1.yml"));
		assertThat(read("config.v3.yml"), containsString("scheme=3"));

		// A config with no scheme key is replaced by defaults without keeping a backup.
		write("config.yml", "ToolID=264\nCheckOnStartUpdates=0\n");
		run(menu);
		assertEquals(DEFAULTS, read("config.yml"));
		assertNull(read("config.bad.yml"));

		// A missing CheckOnStartUpdates fails the load; the file is kept as config.bad.yml before
		// defaults are written.
		write("config.yml", "ToolID=264\nscheme=1\n");
		assertThat(run(menu), containsString("[AutoLamp] Failed Load Config!"));
		assertEquals("ToolID=264\nscheme=1\n", read("config.bad.yml"));
		assertEquals(DEFAULTS, read("config.yml"));
	}

	/**
	 * The lamp, help and menu commands come from the console, and only the menu one is refused
	 * there. An unknown subcommand from a player gets the /lamp usage back.
	 */
	@Test
	public void lampCommandGivesInfoHelpMenuAndUsage() throws Exception {
		String out = run("lamp", "lamp help", "lamp menu", "join Alex", "as Alex lamp menu", "inv Alex", "join Bo",
				"as Bo lamp foo");
		assertThat(out, containsString("Programmer: exampledev\nVersion: 1.0.4\n"));
		assertThat(out, containsString("/lamp menu              Plugin menu."));
		assertThat(out, containsString("[AutoLamp] Only for in game users!"));
		assertThat(out, containsString("[inv Alex] open: Auto Lamp Menu (27 slots)"));
		assertThat(out, containsString("[to Bo] /lamp"));
	}

	/**
	 * A player with no permissions can still take all five tools. Slots 24, 25 and 26 answer
	 * loaded, saved and reloaded, and the reload shows in the log as a disable followed by an
	 * enable. The second inventory listing shows no open menu, so the click on slot 8 has closed
	 * it.
	 */
	@Test
	public void menuSlotsGiveToolsCheckCloseLoadSaveAndReload() throws Exception {
		List<String> lines = takeTools("Alex", "", 7);
		for (int slot : new int[] { 0, 1, 2, 18, 19, 6, 24, 25, 26 })
			lines.add("click Alex " + slot);
		lines.addAll(Arrays.asList("inv Alex", "click Alex 8", "inv Alex"));
		String out = run(lines);
		assertEquals("[to Alex] [AutoLamp] Failed check for updates, cannot connect to dev.bukkit.org!\n"
				+ "[to Alex] [AutoLamp] Plugin loaded!\n[to Alex] [AutoLamp] Plugin saved!\n"
				+ "[to Alex] [AutoLamp] Plugin reloaded!\n", pick(out, "[to Alex] [AutoLamp]"));
		assertThat(out, containsString("[AutoLamp] Disabled !\nEnabling AutoLamp v1.0.4\n"));
		assertThat(out, containsString("open: Auto Lamp Menu (27 slots)\n  0: BLAZE_ROD 'LAMP ADDER TOOL'\n"));
		assertThat(out, containsString("own slots:\n  0: BLAZE_ROD 'LAMP ADDER TOOL'\n  1: BLAZE_ROD 'LAMP REMOVER TOOL'\n"
				+ "  2: BLAZE_ROD 'LAMP INFO TOOL'\n  3: BLAZE_ROD 'LAMP ALWAYS ON TOOL'\n"
				+ "  4: BLAZE_ROD 'LAMP ALWAYS OFF TOOL'\n  hand: BLAZE_ROD 'LAMP ADDER TOOL'\n  cursor: empty\n"
				+ "[inv Alex] own slots:"));
	}

	/**
	 * Traced: the first lamp is added and saved, the second is added, then the load returns to the
	 * saved state. So the info tool finds the first lamp ALWAYS_ON and the second not added. After
	 * the reload, one click on slot 0 gives exactly one new adder, in own slot 2, and one
	 * right-click adds once.
	 */
	@Test
	public void menuSaveAndLoadKeepTheSavedLampsAndAReloadHandlesEachClickOnce() throws Exception {
		List<String> lines = takeTools("Alex", ALL, 0, 2);
		lines.addAll(Arrays.asList("set 0 64 5 REDSTONE_LAMP_OFF", "set 0 64 8 REDSTONE_LAMP_OFF", "rightclick Alex 0 64 5",
				"click Alex 25", "rightclick Alex 0 64 8", "click Alex 24", "hold Alex 1", "rightclick Alex 0 64 5",
				"rightclick Alex 0 64 8", "click Alex 26", "click Alex 0", "hold Alex 2", "rightclick Alex 0 64 8", "inv Alex"));
		String out = run(lines);
		assertEquals("Added!\nPlugin saved!\nAdded!\nPlugin loaded!\nSETTINGS: ALWAYS_ON\nLamp is not added!\n"
				+ "Plugin reloaded!\nAdded!\n", pick(out, "[to Alex] [AutoLamp]").replace("[to Alex] [AutoLamp] ", ""));
		assertThat(out, containsString("  2: BLAZE_ROD 'LAMP ADDER TOOL'\n  hand:"));
	}

	/**
	 * The tool order 0,0,2,4,2,3,1,2 means adder, adder again, info, always-off, info, always-on,
	 * remover, info. After each step the lamp's state is read. The replace calls leave only ON or
	 * OFF from each lamp get line.
	 */
	@Test
	public void toolsAddSetInfoAndRemoveALamp() throws Exception {
		List<String> lines = takeTools("Alex", ALL, TOOLS);
		lines.add("set 0 64 5 REDSTONE_LAMP_OFF");
		for (int tool : new int[] { 0, 0, 2, 4, 2, 3, 1, 2 })
			lines.addAll(Arrays.asList("hold Alex " + tool, "rightclick Alex 0 64 5", "get 0 64 5"));
		// The redstone block beside the lamp stays for the 100 ms pulse, then the next tick puts the
		// block back.
		lines.addAll(Arrays.asList("set 1 64 8 COAL_BLOCK", "set 0 64 8 REDSTONE_LAMP_OFF", "hold Alex 0", "rightclick Alex 0 64 8",
				"get 1 64 8"));
		// Lines after 2000L appear last in the expected text: by then 1 64 8 is back to
		// COAL_BLOCK, and the first lamp's neighbour 1 64 5 is AIR.
		String out = pick(run(lines, 2000L, "tick", "get 1 64 5", "get 1 64 8"), "[to Alex] [AutoLamp]", " world: ")
				.replace("[to Alex] [AutoLamp] ", "").replace("0 64 5 world: REDSTONE_LAMP_", "");
		assertEquals("Added!\nON\nLamp is already added.\nON\nSETTINGS: ALWAYS_ON\nON\nAdded!\nOFF\nSETTINGS: ALWAYS_OFF\nOFF\n"
				+ "Added!\nON\nRemoved!\nOFF\nLamp is not added!\nOFF\nAdded!\n1 64 8 world: REDSTONE_BLOCK\n1 64 5 world: AIR\n"
				+ "1 64 8 world: COAL_BLOCK\n", out);
	}

	/**
	 * Each P player lacks exactly the permission of the one tool it holds. Its right-click on the
	 * added lamp prints nothing and leaves the lamp ON. Alex then gets "not added" four times,
	 * once from each non-adder tool on the unadded lamp; the adder on a chest, any tool on the
	 * chest and an empty hand print nothing. A last "not added" comes once the chest becomes a
	 * lamp.
	 */
	@Test
	public void toolsNeedTheirPermissionAnAddedLampAndALampBlock() throws Exception {
		List<String> lines = takeTools("Alex", ALL, TOOLS);
		lines.addAll(Arrays.asList("set 0 64 5 REDSTONE_LAMP_OFF", "rightclick Alex 0 64 5"));
		for (int i = 0; i < PERMS.length; i++) {
			lines.addAll(takeTools("P" + i, ALL.replace(PERMS[i], ""), TOOLS[i]));
			lines.add("rightclick P" + i + " 0 64 5");
		}
		lines.addAll(Arrays.asList("get 0 64 5", "set 0 64 8 REDSTONE_LAMP_OFF", "set 0 64 11 CHEST"));
		for (int tool = 0; tool < 5; tool++)
			lines.addAll(Arrays.asList("hold Alex " + tool, "rightclick Alex 0 64 " + (tool > 0 ? 8 : 11), "rightclick Alex 0 64 11"));
		lines.addAll(Arrays.asList("hold Alex 9", "rightclick Alex 0 64 8", "get 0 64 8", "get 0 64 11",
				"set 0 64 11 REDSTONE_LAMP_OFF", "hold Alex 2", "rightclick Alex 0 64 11"));
		String out = run(lines);
		String notAdded = "[to Alex] [AutoLamp] Lamp is not added!\n";
		assertEquals("[to Alex] [AutoLamp] Added!\n0 64 5 world: REDSTONE_LAMP_ON\n" + notAdded + notAdded + notAdded + notAdded
				+ "0 64 8 world: REDSTONE_LAMP_OFF\n0 64 11 world: CHEST\n" + notAdded, pick(out, "] [AutoLamp]", " world: "));
		assertThat(out, not(containsString("Exception")));
	}

	/**
	 * Both lamps are added as always-on, then the second becomes always-off through own slot 1. A
	 * lamp at the same coordinates in world w2 is unmanaged, so only it follows the redstone block
	 * beside it on and off.
	 */
	@Test
	public void alwaysOnAndAlwaysOffLampsIgnoreRedstoneBesideThem() throws Exception {
		List<String> lines = takeTools("Alex", ALL, 0, 19);
		for (int z : new int[] { 5, 8 })
			lines.addAll(Arrays.asList("set 0 64 " + z + " REDSTONE_LAMP_OFF", "rightclick Alex 0 64 " + z));
		lines.addAll(Arrays.asList("hold Alex 1", "rightclick Alex 0 64 8", "set 0 64 8 REDSTONE_LAMP_OFF w2"));
		String[] lamps = { "get 0 64 5", "get 0 64 8", "get 0 64 8 w2" };
		for (String material : new String[] { "REDSTONE_BLOCK", "AIR" }) {
			lines.addAll(Arrays.asList("set 0 64 6 " + material, "set 0 64 9 " + material, "set 0 64 9 " + material + " w2"));
			lines.addAll(Arrays.asList(lamps));
		}
		assertEquals("0 64 5 world: REDSTONE_LAMP_ON\n0 64 8 world: REDSTONE_LAMP_OFF\n0 64 8 w2: REDSTONE_LAMP_ON\n"
				+ "0 64 5 world: REDSTONE_LAMP_ON\n0 64 8 world: REDSTONE_LAMP_OFF\n0 64 8 w2: REDSTONE_LAMP_OFF\n",
				pick(run(lines), " w2: ", " world: "));
	}

	/**
	 * The feed answers the first request with v1.0.5 and every later one with v1.0.4. So the start
	 * check announces 1.0.5 with its link, and the slot 7 check from the menu finds no update.
	 */
	@Test
	public void updateCheckTellsANewVersionAtStartAndNoUpdateFromTheMenu() throws Exception {
		final String[] titles = { "v1.0.5", "v1.0.4" };
		final AtomicInteger served = new AtomicInteger();
		// Port 0 lets the system pick a free port on loopback, and runWithProxy is given that
		// port.
		HttpServer feed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		feed.createContext("/", exchange -> {
			String title = titles[Math.min(served.getAndIncrement(), 1)];
			byte[] rss = ("<rss><channel><item>\n<title>" + title + "</title>\n<link>http://localhost/files/" + title
					+ "</link>\n</item></channel></rss>").getBytes(StandardCharsets.UTF_8);
			// The length passed is the body size in bytes, so the response is sent with a fixed
			// length and close ends the exchange.
			exchange.sendResponseHeaders(200, rss.length);
			exchange.getResponseBody().write(rss);
			exchange.close();
		});
		feed.start();
		String out;
		try {
			out = runWithProxy(feed.getAddress().getPort(), takeTools("Alex", "", 7));
		} finally {
			feed.stop(0);
		}
		assertThat(out, containsString("[AutoLamp] A new version is avaible: 1.0.5\n"
				+ "[AutoLamp] Get it from: http://localhost/files/v1.0.5\n"));
		assertThat(out, containsString("[to Alex] [AutoLamp] No update avaible, this is the latest version :) 1.0.4\n"));
	}
}
