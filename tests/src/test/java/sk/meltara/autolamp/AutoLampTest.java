/*
 * Runs the 2.0 plug-in through scripted server lines and checks messages, block materials and the
 * lampsave.json file. The array helpers chain into one script: tool opens the menu and takes one
 * slot, tools takes the four tools into the player's slots 0 to 3, add places a lamp and binds and
 * uses the add tool, use right-clicks with a slot, and get prints blocks. gets turns output into a
 * space-separated list of materials, so a lamp's behaviour across ticks reads as a string like "ON
 * OFF". lampsave.json holds one JSON object per lamp with X, Y, Z, World, Command and Owner, and
 * Owner is null for lamps made in server mode.
 */
package sk.meltara.autolamp;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Test;

import standin.ServerRun;

/**
 * AutoLamp 2.0 on the stand-in server: a fresh server and plug-in for each test.
 */
public class AutoLampTest extends ServerRun {
	/**
	 * Asserted with a "[to name] " prefix to tell which player was refused.
	 */
	private static final String DENIED = "[AutoLamp] You dont have permission to do this!";

	public AutoLampTest() {
		super(AutoLamp.class);
	}

	/**
	 * Reads the whole save as UTF-8; a missing file throws, so tests call it only after a run that
	 * saves.
	 */
	private String lampsave() throws Exception {
		return new String(Files.readAllBytes(data("lampsave.json").toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * The menu's tool in this slot, which lands in the player's first empty slot.
	 */
	private static String[] tool(String who, int slot) {
		return new String[] { "as " + who + " lamp", "click " + who + " " + slot, "close " + who };
	}

	/**
	 * The add, remove, info and command tools, in the player's slots 0 to 3.
	 */
	private static String[] tools(String who) {
		// Because each taken tool lands in the first empty slot, taking menu slots 0 to 3 in turn
		// on an empty inventory puts add, remove, info and command tools in own slots 0 to 3.
		List<String> lines = new ArrayList<String>();
		for (int slot = 0; slot < 4; slot++)
			lines.addAll(Arrays.asList(tool(who, slot)));
		return lines.toArray(new String[0]);
	}

	/**
	 * A lamp block at xyz, right-clicked with the add tool (slot 0) bound to cmd.
	 */
	private static String[] add(String who, String xyz, String cmd) {
		// bindcmd writes into the held tool, so own slot 0 must already hold the add tool;
		// tool(who, 0) or tools(who) comes first in every script.
		return new String[] { "set " + xyz + " REDSTONE_LAMP_OFF", "hold " + who + " 0", "as " + who + " lamp bindcmd " + cmd,
				"rightclick " + who + " " + xyz };
	}

	/**
	 * A right-click on xyz with the tool in this slot.
	 */
	private static String[] use(String who, int slot, String xyz) {
		return new String[] { "hold " + who + " " + slot, "rightclick " + who + " " + xyz };
	}

	/**
	 * One get line per coordinate, in argument order, so gets lists materials in that order.
	 */
	private static String[] get(String... xyz) {
		String[] lines = new String[xyz.length];
		for (int i = 0; i < xyz.length; i++)
			lines[i] = "get " + xyz[i];
		return lines;
	}

	/**
	 * The materials that the get lines printed, in order, lamps shortened to ON and OFF.
	 */
	private static String gets(String out) {
		StringBuilder got = new StringBuilder();
		// Only get output matches: three integers that may be negative, a world name, then one
		// material word. For example, "0 64 -3 world: REDSTONE_LAMP_ON" gives ON, while menu lines
		// starting with spaces never match.
		for (String line : out.split("\n"))
			if (line.matches("-?\\d+ -?\\d+ -?\\d+ \\w+: \\S+"))
				got.append(line.substring(line.indexOf(": ") + 2).replace("REDSTONE_LAMP_", "")).append(' ');
		return got.toString().trim();
	}

	private static int count(String out, String text) {
		// Pattern.quote keeps brackets literal, and limit -1 keeps trailing empty parts, so a
		// match at the very end counts. For example, "ab" in "abxab" splits into three parts,
		// giving 2.
		return out.split(Pattern.quote(text), -1).length - 1;
	}

	/**
	 * The first run saves four lamps, one per line. The last lamp is added in server mode, so
	 * three carry the owner and one has Owner null. The second run loads all four and lights each:
	 * the link target has a powered block above it, a player has joined near the photocell lamp,
	 * and the time lies in the range.
	 */
	@Test
	public void lampsAreSavedOneALineAndLoadBackWithTheirTypeAndOwner() throws Exception {
		String out = run("join Steve autolamp.player autolamp.servermode", tool("Steve", 0), add("Steve", "0 64 3", "photocell 5"),
				add("Steve", "10 64 0", "linkto 10 70 0"), add("Steve", "20 64 0", "time 0 100"), "as Steve lamp servermode",
				add("Steve", "30 64 0", "always on"));
		assertThat(out, containsString("[AutoLamp] 0 lamps loaded"));
		assertEquals(4, lampsave().split("\n").length);
		out = run("join Alex", "set 10 71 0 REDSTONE_BLOCK", "tick 3", get("0 64 3", "10 64 0", "20 64 0", "30 64 0"));
		assertThat(out, containsString("[AutoLamp] 4 lamps loaded"));
		assertEquals("ON ON ON ON", gets(out));
		assertEquals(3, count(lampsave(), "\"Owner\":\"Steve\""));
		assertThat(lampsave(), containsString("\"Owner\":null"));
	}

	@Test
	public void invalidLinesOfTheSaveAreSkippedWithTheirMessage() throws Exception {
		// Only the last line is valid. The first is not JSON. The second has "always" with no
		// on/off and answers "Command not found". The third lacks X. Skipped lines are dropped, so
		// the rewritten save has one line.
		data("").mkdirs();
		Files.write(data("lampsave.json").toPath(), ("not json\n"
				+ "{\"X\":1,\"Y\":64,\"Z\":5,\"World\":\"world\",\"Command\":\"always\",\"Owner\":\"Steve\"}\n"
				+ "{\"Y\":64,\"Z\":5,\"World\":\"world\",\"Command\":\"always on\",\"Owner\":\"Steve\"}\n"
				+ "{\"X\":0,\"Y\":64,\"Z\":5,\"World\":\"world\",\"Command\":\"always on\",\"Owner\":\"Steve\"}\n").getBytes(StandardCharsets.UTF_8));
		String out = run("tick 3", get("0 64 5"));
		assertThat(out, containsString("[AutoLamp] ERROR: Invalid fromat of json lamp: 'not json', skipping it."));
		assertThat(out, containsString("[AutoLamp] Syntax Error: Command not found!  -> skipping lamp!"));
		assertThat(out, containsString("[AutoLamp] ERROR: Invalid fromat of json lamp: '{\"Y\":64,"));
		assertThat(out, containsString("[AutoLamp] 1 lamps loaded"));
		assertEquals("ON", gets(out));
		assertEquals(1, lampsave().split("\n").length);
	}

	@Test
	public void updateCheckAtStartSaysItCannotConnect() throws Exception {
		String out = run();
		// The error must come after the checking line, not merely be present.
		int checking = out.indexOf("[AutoLamp] Checking for updates...");
		assertTrue(checking >= 0);
		assertTrue(out.indexOf("[AutoLamp] ERROR, can't connect to update server!") > checking);
	}

	/**
	 * The console is refused. The tool.* permission alone does not open the menu, while the menu
	 * permission, the player and admin permissions and the top wildcard each do.
	 */
	@Test
	public void lampOpensTheMenuForInGamePlayersWithTheMenuPermissionOrAParent() throws Exception {
		String out = run("lamp", "join Eve autolamp.tool.*", "as Eve lamp", "inv Eve", "join Ann autolamp.menu", "as Ann lamp", "inv Ann",
				"join Pat autolamp.player", "as Pat lamp", "inv Pat", "join Adm autolamp.admin", "as Adm lamp", "inv Adm",
				"join Top autolamp.*", "as Top lamp", "inv Top");
		assertThat(out, containsString("\n[AutoLamp] Only for in-game users."));
		assertThat(out, containsString("[to Eve] " + DENIED));
		assertThat(out, not(containsString("[inv Eve] open")));
		for (String who : new String[] { "Ann", "Pat", "Adm", "Top" })
			assertThat(out, containsString("[inv " + who + "] open: [AutoLamp 2.0] (9 slots)"));
		assertThat(out, containsString("  0: BLAZE_ROD 'AutoLamp Adder Tool'"));
		assertThat(out, containsString("  1: BLAZE_ROD 'AutoLamp Remover Tool'"));
		assertThat(out, containsString("  2: BLAZE_ROD 'AutoLamp Info Tool'"));
		assertThat(out, containsString("  3: BLAZE_ROD 'AutoLamp Command Tool'"));
		assertThat(out, containsString("  6: STAINED_GLASS_PANE:15"));
		assertThat(out, containsString("  7: SAPLING 'Informations & Tutorials'"));
		assertThat(out, containsString("  8: REDSTONE_LAMP_OFF 'About AutoLamp' [Version: 2.0,"));
	}

	/**
	 * Taking the add tool without its permission is denied. The info tool stays on the cursor
	 * through clicks on 8, 7 and the tutorial's slot 9, so it is listed exactly twice; none of
	 * those clicks picked up its item. A second player with tool.* gets add and command tools
	 * whose lore shows the default "always on".
	 */
	@Test
	public void menuSlotsGiveToolsBehindTheirPermissionsAndEveryClickIsCancelled() throws Exception {
		String out = run("join Ann autolamp.menu autolamp.tool.info", "as Ann lamp", "click Ann 0", "click Ann 2", "click Ann 8", "inv Ann",
				"click Ann 7", "click Ann 9", "inv Ann", "as Ann lamp", "click Ann 0", "inv Ann", "join Bob autolamp.menu autolamp.tool.*",
				tools("Bob"), "inv Bob");
		assertThat(out, containsString("[to Ann] You dont have permission to do this!"));
		assertThat(out, containsString("[inv Ann] open: AutoLamp Tutorials (27 slots)"));
		assertThat(out, containsString("  9: BLAZE_ROD 'How create lamps?'"));
		assertEquals(2, count(out, "  cursor: BLAZE_ROD 'AutoLamp Info Tool'\n"));
		// A denied tool drops the cursor's item and takes it off the cursor.
		assertThat(out, containsString("[inv Ann] own slots:\n  hand: AIR\n  cursor: empty\n"));
		String bound = " [You can change binded command, more info in '/lamp', Command: always on]";
		assertThat(out, containsString("  0: BLAZE_ROD 'AutoLamp Add Tool'" + bound));
		assertThat(out, containsString("  1: BLAZE_ROD 'AutoLamp Remove Tool'\n"));
		assertThat(out, containsString("  2: BLAZE_ROD 'AutoLamp Info Tool'\n"));
		assertThat(out, containsString("  3: BLAZE_ROD 'AutoLamp Command Tool'" + bound));
	}

	/**
	 * With own slot 0 in hand, bindcmd changes the add tool, and on own slot 3 the command tool.
	 * On the remove tool it leaves the lore unchanged. With no command it answers the usage, a
	 * menu-only player is denied, and the console is refused.
	 */
	@Test
	public void bindcmdWritesTheCommandIntoTheHeldAddOrCommandTool() throws Exception {
		String out = run("join Steve autolamp.player", tools("Steve"), "as Steve lamp bindcmd photocell 5 -i", "hold Steve 3",
				"as Steve lamp bindcmd time 100 200", "hold Steve 1", "as Steve lamp bindcmd night", "as Steve lamp bindcmd", "inv Steve",
				"join Eve autolamp.menu", "as Eve lamp bindcmd night", "lamp bindcmd night");
		String lore = " [You can change binded command, more info in '/lamp', Command: ";
		assertThat(out, containsString("  0: BLAZE_ROD 'AutoLamp Add Tool'" + lore + "photocell 5 -i]"));
		assertThat(out, containsString("  3: BLAZE_ROD 'AutoLamp Command Tool'" + lore + "time 100 200]"));
		assertThat(out, containsString("  1: BLAZE_ROD 'AutoLamp Remove Tool'\n"));
		assertThat(out, containsString("[to Steve] [AutoLamp] Usage: /lamp bindcmd <command>"));
		assertThat(out, containsString("[to Eve] " + DENIED));
		assertThat(out, containsString("\n[AutoLamp] Only for in-game users."));
	}

	@Test
	public void servermodeTogglesForPlayersWithItsPermission() throws Exception {
		// A toggle takes no argument: the first call enables, the second disables, and "servermode
		// on" only gets the usage.
		String out = run("join Op autolamp.servermode", "as Op lamp servermode", "as Op lamp servermode", "as Op lamp servermode on",
				"join Pat autolamp.player", "as Pat lamp servermode", "join Top autolamp.*", "as Top lamp servermode", "lamp servermode");
		assertThat(out, containsString("[to Op] [AutoLamp] ServerMode enabled! Now you manage lamps as 'SERVER'!"));
		assertThat(out, containsString("[to Op] [AutoLamp] ServerMode disabled! Now you manage lamps as 'Op'!"));
		assertThat(out, containsString("[to Op] [AutoLamp] Usage: /lamp servermode"));
		assertThat(out, containsString("[to Pat] " + DENIED));
		assertThat(out, containsString("[to Top] [AutoLamp] ServerMode enabled!"));
		assertThat(out, containsString("\n[AutoLamp] Only for in-game users."));
	}

	/**
	 * The menu's add tool binds "always on". The first lamp reports 1/10 for a player with no
	 * lamps permission, and a second click on the same block finds it in the database.
	 */
	@Test
	public void addToolFromTheMenuAddsALitLampThatIsSaved() throws Exception {
		String out = run("join Steve autolamp.player", "set 0 64 5 REDSTONE_LAMP_OFF", "as Steve lamp", "click Steve 0",
				"close Steve", "rightclick Steve 0 64 5", "tick 3", "get 0 64 5", "rightclick Steve 0 64 5");
		assertThat(out, containsString("[to Steve] [AutoLamp] Lamp Added 1/10!"));
		assertThat(out, containsString("0 64 5 world: REDSTONE_LAMP_ON"));
		assertThat(out, containsString("[to Steve] [AutoLamp] Lamp is already in database!"));
		assertThat(lampsave(), containsString("\"Owner\":\"Steve\""));
		assertThat(lampsave(), containsString("\"Command\":\"always on\""));
	}

	/**
	 * lamps.1 gives a limit of 1, so the second add is refused. A player without the player
	 * permission has limit 0. Unlimited, admin and server mode add without a count, and negating
	 * unlimited falls back to 10. Five lamps are saved: one each for the lamps.1, unlimited,
	 * admin, server-mode and negated players.
	 */
	@Test
	public void lampLimitComesFromTheLampsPermissionExceptForUnlimitedAdminAndServerMode() throws Exception {
		String out = run("join One autolamp.player autolamp.lamps.1", tool("One", 0), add("One", "0 64 1", "always on"),
				add("One", "0 64 2", "always on"), "join Non autolamp.menu autolamp.tool.add autolamp.tool.bindcmd", tool("Non", 0),
				add("Non", "0 64 3", "always on"), "join Unl autolamp.player autolamp.lamps.unlimited", tool("Unl", 0),
				add("Unl", "0 64 4", "always on"), "join Adm autolamp.admin", tool("Adm", 0), add("Adm", "0 64 5", "always on"),
				"join Op autolamp.player autolamp.servermode", tool("Op", 0), "as Op lamp servermode", add("Op", "0 64 6", "always on"),
				"join Neg autolamp.player -autolamp.lamps.unlimited", tool("Neg", 0), add("Neg", "0 64 7", "always on"));
		assertThat(out, containsString("[to One] [AutoLamp] Lamp Added 1/1!"));
		assertThat(out, containsString("[to One] [AutoLamp] You reached limit of lamps (1)."));
		assertThat(out, containsString("[to Non] [AutoLamp] You reached limit of lamps (0)."));
		for (String who : new String[] { "Unl", "Adm", "Op" })
			assertThat(out, containsString("[to " + who + "] [AutoLamp] Lamp Added!"));
		assertThat(out, containsString("[to Neg] [AutoLamp] Lamp Added 1/10!"));
		assertThat(out, containsString("[AutoLamp] 5 lamps saved."));
	}

	/**
	 * Every bad command is tried on the same block and adds nothing. The final "time 0 9999999999"
	 * is accepted even though its bound exceeds the int range, which leaves one saved lamp.
	 */
	@Test
	public void badCommandsAnswerTheirSyntaxErrorAndAddNothing() throws Exception {
		String[][] bad = { { "night x", "Command not found!" }, { "always maybe", "'always maybe', must be 'on' or 'off'!" },
				{ "always on x", "This command needs one parameter 'always <on/off>'" },
				{ "photocell x", "'photocell x', must be number!" },
				{ "photocell 5 x", "'photocell 5 x', must be '-i' or starts with \"" },
				{ "photocell 5 \"a", "Parameter 2. must ends with '\"'" },
				{ "photocell 5 \"a\" -i", "'photocell 5 \"a\"', 2. parameter must be '-i'." },
				{ "photocell 5 -i @only\"a", "Parameter 3. must ends with '\"'" },
				{ "photocell 5 -i \"a\" x", "Maximum parameters is 3, 'photocell <distance>" },
				{ "time 1", "Minimum parameters is 2, 'time <from> <to> [-i]'" }, { "time 1 x", "'time 1 x', must be number!" },
				{ "time 1 2 x", "'time 1 2 x', 3. parameter can be only '-i'." },
				{ "time 1 2 -i x", "Maximum parameters is 3, 'time <from> <to> [-i]'" },
				{ "linkto 1 2", "Minimum parameters is 3, 'linkto <x> <y> <z> [-i] [world]'" },
				{ "linkto 1 ~x 3", "'linkto 1 ~x', must be number!" }, { "linkto 1 2 3 x w", "'linkto 1 2 3 x', 4. parameter must be '-i'." },
				{ "linkto 1 2 3 -i w x", "Maximum parameters is 5, 'linkto <x> <y> <z> [-i] [world]'" } };
		List<String> lines = new ArrayList<String>(Arrays.asList("join Adm autolamp.admin", "as Adm lamp", "click Adm 0", "close Adm"));
		for (String[] each : bad)
			lines.addAll(Arrays.asList(add("Adm", "0 64 5", each[0])));
		String out = run(lines, add("Adm", "0 64 5", "time 0 9999999999"));
		for (String[] each : bad)
			assertThat(out, containsString("[to Adm] [AutoLamp] Syntax Error: " + each[1]));
		assertThat(out, containsString("[to Adm] [AutoLamp] Lamp Added!"));
		assertThat(out, containsString("[AutoLamp] 1 lamps saved."));
	}

	@Test
	public void removeToolRemovesTheLampAndLeavesItUnlit() throws Exception {
		// The removed lamp reads OFF at once and still OFF after three ticks. The remove tool is
		// still held, so the last click reports the block not in database.
		String out = run("join Steve autolamp.player", tools("Steve"), add("Steve", "0 64 5", "always on"), "tick 3", get("0 64 5"),
				use("Steve", 1, "0 64 5"), get("0 64 5"), "tick 3", get("0 64 5"), "rightclick Steve 0 64 5");
		assertThat(out, containsString("[to Steve] [AutoLamp] Lamp Removed!"));
		assertEquals("ON OFF OFF", gets(out));
		assertThat(out, containsString("[to Steve] [AutoLamp] Lamp is not in database!"));
	}

	@Test
	public void infoToolShowsTheLampOrTheBlock() throws Exception {
		// The info tool prints a lamp's stored fields with its bound command, and prints a plain
		// block description for a block that is not a lamp.
		String out = run("join Steve autolamp.player", tools("Steve"), add("Steve", "0 64 5", "time 10 20 -i"), "set 1 64 5 CHEST",
				use("Steve", 2, "0 64 5"), "rightclick Steve 1 64 5");
		assertThat(out, containsString("[to Steve] [AutoLamp] X=0 Y=64 Z=5 World=world Owner=Steve Command=time 10 20 -i"));
		assertThat(out, containsString("[to Steve] [AutoLamp] Block [ID:54:0 X:1 Y:64 Z:5 World:world] is not in database."));
	}

	/**
	 * Traced: the server-owned always-off lamp gets "time 0 100" and reads ON. The invalid "time
	 * 0" leaves it ON a tick later. An unadded lamp cannot take a command. Info still reports
	 * Owner=SERVER, and an admin outside server mode cannot break it, so all three gets read ON.
	 */
	@Test
	public void commandToolReplacesAServerLampsCommandAndTypeAndKeepsItTheServers() throws Exception {
		String out = run("join Op autolamp.player autolamp.servermode", tools("Op"), "as Op lamp servermode", add("Op", "0 64 5", "always off"),
				"hold Op 3", "as Op lamp bindcmd time 0 100", "rightclick Op 0 64 5", "tick 3", get("0 64 5"), "as Op lamp bindcmd time 0",
				"rightclick Op 0 64 5", "tick", get("0 64 5"), "set 4 64 5 REDSTONE_LAMP_OFF", "rightclick Op 4 64 5", use("Op", 2, "0 64 5"),
				"join Adm autolamp.admin", "break Adm 0 64 5", get("0 64 5"));
		assertThat(out, containsString("[to Op] [AutoLamp] Command Set!"));
		assertThat(out, containsString("[to Op] [AutoLamp] Syntax Error: Minimum parameters is 2, 'time <from> <to> [-i]'"));
		assertThat(out, containsString("[to Op] [AutoLamp] Lamp is not in database!"));
		assertThat(out, containsString("[to Op] [AutoLamp] X=0 Y=64 Z=5 World=world Owner=SERVER Command=time 0 100"));
		assertThat(out, containsString("[to Adm] " + DENIED));
		assertEquals("ON ON ON", gets(out));
		assertThat(lampsave(), containsString("\"Owner\":null"));
	}

	/**
	 * Three lamps belong to Steve and one, at 4 64 5, to the server. Bob is denied remove, command
	 * and break on Steve's lamp. Adm is denied the same three on the server lamp, yet may change,
	 * break or remove Steve's lamps. Steve is denied the server lamp until server mode is on
	 * again, and only 0 64 5 is left saved.
	 */
	@Test
	public void othersLampsNeedTheOthersPermissionsAndServerLampsServerMode() throws Exception {
		String out = run("join Steve autolamp.player autolamp.servermode", tools("Steve"), add("Steve", "0 64 5", "always on"),
				add("Steve", "8 64 5", "always on"), add("Steve", "12 64 5", "always on"), "as Steve lamp servermode",
				add("Steve", "4 64 5", "always on"), "as Steve lamp servermode", "join Bob autolamp.player", tools("Bob"), use("Bob", 1, "0 64 5"),
				use("Bob", 3, "0 64 5"), "break Bob 0 64 5", "join Adm autolamp.admin", tools("Adm"), use("Adm", 1, "4 64 5"),
				use("Adm", 3, "4 64 5"), "break Adm 4 64 5", use("Steve", 1, "4 64 5"), use("Adm", 3, "0 64 5"), "break Adm 8 64 5",
				use("Adm", 1, "12 64 5"), "as Steve lamp servermode", use("Steve", 1, "4 64 5"));
		assertEquals(3, count(out, "[to Bob] " + DENIED));
		assertEquals(3, count(out, "[to Adm] " + DENIED));
		assertEquals(1, count(out, "[to Steve] " + DENIED));
		assertThat(out, containsString("[to Adm] [AutoLamp] Command Set!"));
		assertThat(out, containsString("[to Adm] [AutoLamp] Lamp removed!"));
		assertThat(out, containsString("[to Adm] [AutoLamp] Lamp Removed!"));
		assertThat(out, containsString("[to Steve] [AutoLamp] Lamp Removed!"));
		assertThat(out, containsString("[AutoLamp] 1 lamps saved."));
	}

	/**
	 * The first gets read always on, always off, night, time 100 200, linkto, photocell 4. After
	 * time 150, power above the link target and the player moving away, the time and linkto lamps
	 * light and the photocell goes OFF. The block replaced by coal at 4 64 5 reads as an unlit
	 * lamp again. At 13000 the night lamp is still OFF one tick later and ON the tick after, while
	 * time 100 200 is OFF.
	 */
	@Test
	public void eachCommandKeepsItsLampInStepEveryTick() throws Exception {
		String[] lamps = { "0 64 5", "4 64 5", "8 64 5", "12 64 5", "16 64 5", "0 64 -3" };
		String out = run("join Steve autolamp.admin", tool("Steve", 0), add("Steve", lamps[0], "always on"), add("Steve", lamps[1], "always off"),
				add("Steve", lamps[2], "night"), add("Steve", lamps[3], "time 100 200"), add("Steve", lamps[4], "linkto 16 70 5"),
				add("Steve", lamps[5], "photocell 4"), "tick 3", get(lamps), "time 150", "set 16 71 5 REDSTONE_BLOCK",
				"move Steve 50 64 50", "set 4 64 5 COAL_BLOCK", "tick 3", get(lamps), "time 13000", "tick", get(lamps[2]), "tick",
				get(lamps[2], lamps[3]));
		assertEquals("ON OFF OFF OFF OFF ON ON OFF OFF ON ON OFF OFF ON OFF", gets(out));
	}

	/**
	 * Each -i lamp reads the opposite of its plain form: OFF inside 0 to 100, then ON at 150; ON
	 * while the link target is unpowered, then OFF; OFF with the player near, then ON after the
	 * move.
	 */
	@Test
	public void dashIInvertsTimeLinktoAndPhotocell() throws Exception {
		String[] lamps = { "0 64 10", "10 64 10", "0 64 3" };
		String out = run("join Steve autolamp.admin", tool("Steve", 0), add("Steve", lamps[0], "time 0 100 -i"),
				add("Steve", lamps[1], "linkto 10 70 10 -i"), add("Steve", lamps[2], "photocell 5 -i"), "tick 3", get(lamps), "time 150",
				"set 10 71 10 REDSTONE_BLOCK", "move Steve 50 64 50", "tick 3", get(lamps));
		assertEquals("OFF ON OFF ON OFF ON", gets(out));
	}

	/**
	 * "~ ~6 ~-1" at 20 64 20 targets 20 70 19, and "~-2 64 ~1 nether" at 30 64 20 targets 28 64 21
	 * in the nether. The powered block above each target lights both lamps, while the inverted
	 * nether link goes OFF.
	 */
	@Test
	public void linktoTakesRelativeCoordinatesAndAWorld() throws Exception {
		String[] lamps = { "20 64 20", "30 64 20", "40 64 20" };
		String out = run("join Steve autolamp.admin", "set 0 0 0 AIR nether", tool("Steve", 0), add("Steve", lamps[0], "linkto ~ ~6 ~-1"),
				add("Steve", lamps[1], "linkto ~-2 64 ~1 nether"), add("Steve", lamps[2], "linkto 40 70 20 -i nether"), "tick 3", get(lamps),
				"set 20 71 19 REDSTONE_BLOCK", "set 28 65 21 REDSTONE_BLOCK nether", "set 40 71 20 REDSTONE_BLOCK nether", "tick 3", get(lamps));
		assertEquals("OFF OFF ON ON ON OFF", gets(out));
	}

	@Test
	public void photocellIgnoreListSkipsItsPlayersAndOnlyListCountsOnlyThem() throws Exception {
		String[] lamps = { "0 64 2", "0 64 -2", "2 64 0", "-2 64 0" };
		String out = run("join Steve autolamp.admin", tool("Steve", 0), "move Steve 100 64 100", "join Ann", "join Bob", "move Bob 50 64 50",
				add("Steve", lamps[0], "photocell 5 \"Ann\""), add("Steve", lamps[1], "photocell 5 @only\"Bob\""),
				add("Steve", lamps[2], "photocell 5 @only\"Ann,Bob\""), add("Steve", lamps[3], "photocell 5 -i \"Ann\""), "tick 3", get(lamps),
				"move Ann 50 64 50", "move Bob 0 64 0", "tick 3", get(lamps));
		assertEquals("OFF OFF ON ON ON ON ON OFF", gets(out));
	}

	@Test
	public void aLampBorrowsTheFirstSimpleNeighbourAndCannotLightAmongContainers() throws Exception {
		String out = run("join Steve autolamp.admin", tool("Steve", 0), "set 0 63 5 CHEST", "set 0 65 5 TRAPPED_CHEST",
				"set -1 64 5 STAINED_GLASS_PANE", "set 1 64 5 COAL_BLOCK", "set 0 64 4 FURNACE", "set 0 64 6 WALL_SIGN",
				add("Steve", "0 64 5", "always on"), "set 10 63 5 DISPENSER", "set 10 65 5 HOPPER", "set 9 64 5 BEACON",
				"set 11 64 5 DROPPER", "set 10 64 4 SIGN_POST", "set 10 64 6 CHEST", add("Steve", "10 64 5", "always on"),
				// 20 64 5 powers its empty east neighbour, which 22 64 5 then finds as its first simple one.
				"set 20 63 5 COAL_BLOCK", "set 20 65 5 COAL_BLOCK", "set 19 64 5 COAL_BLOCK", "set 22 63 5 CHEST", "set 22 65 5 CHEST",
				"set 23 64 5 COAL_BLOCK", "set 22 64 4 COAL_BLOCK", "set 22 64 6 COAL_BLOCK", add("Steve", "20 64 5", "always on"),
				add("Steve", "22 64 5", "always on"), "tick", get("0 64 5", "-1 64 5", "1 64 5"), "tick",
				get("0 64 5", "-1 64 5", "0 63 5", "0 65 5", "10 64 5", "21 64 5", "22 64 5"));
		// Traced: after the first tick the west glass pane, not the east coal block, has become
		// REDSTONE_BLOCK. A tick later it is a pane again and the lamp stays ON. 10 64 5 is boxed
		// in by containers and signs, stays OFF and logs the error. 21 64 5 is AIR again while 22
		// 64 5 is ON.
		assertEquals("ON REDSTONE_BLOCK COAL_BLOCK ON STAINED_GLASS_PANE CHEST TRAPPED_CHEST OFF AIR ON", gets(out));
		assertThat(out, containsString("\n[AutoLamp] ERROR: Can not turn on lamp [10,64,5,world], because lamp must have around min. one "
				+ "air block or one simple block like dirt, not sign, chest etc..!"));
		assertThat(out, not(containsString("Can not turn on lamp [0,")));
	}

	/**
	 * Redstone beside the always-off lamp leaves it OFF, while the unmanaged lamp turns ON. With
	 * the redstone gone, the always-on lamp stays ON and the unmanaged one turns OFF.
	 */
	@Test
	public void managedLampsKeepTheirStateBesideRedstoneAndOthersFollowIt() throws Exception {
		String out = run("join Steve autolamp.admin", tool("Steve", 0), add("Steve", "0 64 5", "always off"), add("Steve", "4 64 5", "always on"),
				"set 8 64 5 REDSTONE_LAMP_OFF", "tick 3", "set 0 64 6 REDSTONE_BLOCK", "set 4 64 6 REDSTONE_BLOCK", "set 8 64 6 REDSTONE_BLOCK",
				get("0 64 5", "8 64 5"), "set 4 64 6 AIR", "set 8 64 6 AIR", get("4 64 5", "8 64 5"));
		assertEquals("OFF ON ON OFF", gets(out));
	}

	@Test
	public void breakingALampNeedsTheDestroyPermissionAndRemovesIt() throws Exception {
		// A joined player with no permissions cannot break the lamp, so it stays ON. The owner's
		// break removes it from the database, so it is still AIR three ticks later.
		String out = run("join Steve autolamp.player", tool("Steve", 0), add("Steve", "0 64 5", "always on"), "tick 3", "join Eve",
				"break Eve 0 64 5", get("0 64 5"), "break Steve 0 64 5", get("0 64 5"), "tick 3", get("0 64 5"));
		assertThat(out, containsString("[to Eve] " + DENIED));
		assertThat(out, containsString("[to Steve] [AutoLamp] Lamp removed!"));
		assertEquals("ON AIR AIR", gets(out));
	}

	@Test
	public void anExplodedLampComesBackUnlitATickLaterAndStaysInTheDatabase() throws Exception {
		// The lamp is AIR right after the explosion, returns unlit a tick later, and remains among
		// the saved lamps.
		String out = run("join Steve autolamp.player", tool("Steve", 0), add("Steve", "0 64 5", "always on"), "tick 3", "explode 0 64 5",
				get("0 64 5"), "tick", get("0 64 5"));
		assertEquals("AIR OFF", gets(out));
		assertThat(out, containsString("[AutoLamp] 1 lamps saved."));
	}

	@Test
	public void pistonsCannotMoveAManagedLamp() throws Exception {
		// Neither push nor pull moves the managed lamp, and both sides stay AIR. The unmanaged
		// lamp at 8 64 5 is pushed one block, to 9 64 5.
		String out = run("join Steve autolamp.player", tool("Steve", 0), add("Steve", "0 64 5", "always on"), "tick 3", "push 0 64 5",
				"pull 0 64 5", get("0 64 5", "1 64 5", "-1 64 5"), "set 8 64 5 REDSTONE_LAMP_OFF", "push 8 64 5", get("8 64 5", "9 64 5"));
		assertEquals("ON AIR AIR AIR OFF", gets(out));
	}
}
