// Stand-in for a Bukkit 1.8 server's console. It starts the stand-in server in the working folder,
// loads the plug-in jars in plugins/, and reads lines from standard input: the verbs below drive
// players, blocks and ticks, and any other line runs as a console command, such as "lamp".
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPistonEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Console {
	private final Server server = new Server();

	/**
	 * Runs until "stop" or the end of input, then disables the plug-ins.
	 */
	public static void main(String[] args) throws IOException {
		Console console = new Console();
		console.server.getPluginManager().loadPlugins(new File("plugins"));
		System.out.println("Ready: type a verb (join, as, set, get, time, tick, move, hold, rightclick, click, close, inv, break, explode, push, pull, stop) or a console command.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			if (line.trim().isEmpty())
				continue;
			try {
				console.run(line.trim());
			} catch (RuntimeException e) {
				System.out.println("Error: " + e);
			}
		}
		console.server.getPluginManager().disablePlugins();
	}

	private void run(String line) {
		String[] w = line.split(" +");
		World world = server.getWorld("world");
		switch (w[0]) {
		case "join":
			server.addPlayer(new Player(w[1], Arrays.asList(w).subList(2, w.length), new Location(world, 0, 64, 0)));
			System.out.println(w[1] + " joined the game");
			break;
		case "as":
			server.dispatchCommand(player(w[1]), line.split(" +", 3)[2]);
			break;
		case "set":
			block(w.length > 5 ? server.createWorld(w[5]) : world, w, 1).setType(Material.valueOf(w[4]));
			break;
		case "get":
			Block block = block(w.length > 4 ? server.createWorld(w[4]) : world, w, 1);
			System.out.println(w[1] + " " + w[2] + " " + w[3] + " " + block.getWorld().getName() + ": " + block.getType()
					+ (block.getData() != 0 ? ":" + block.getData() : ""));
			break;
		case "time":
			for (World each : server.getWorlds())
				each.setTime(Long.parseLong(w[1]));
			break;
		case "tick":
			for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--)
				server.tick();
			break;
		case "move":
			Player mover = player(w[1]);
			mover.teleport(new Location(mover.getWorld(), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
			break;
		case "hold":
			player(w[1]).setHeldItemSlot(Integer.parseInt(w[2]));
			break;
		case "rightclick":
			Player clicker = player(w[1]);
			ItemStack hand = clicker.getItemInHand();
			server.getPluginManager().callEvent(new PlayerInteractEvent(clicker, Action.RIGHT_CLICK_BLOCK, hand.getTypeId() == 0 ? null : hand, block(clicker.getWorld(), w, 2)));
			break;
		case "click":
			click(player(w[1]), Integer.parseInt(w[2]));
			break;
		case "close":
			player(w[1]).closeInventory();
			break;
		case "inv":
			inv(player(w[1]));
			break;
		case "break":
			Player breaker = player(w[1]);
			Block broken = block(breaker.getWorld(), w, 2);
			if (server.getPluginManager().callEvent(new BlockBreakEvent(broken, breaker)))
				broken.setType(Material.AIR);
			break;
		case "explode":
			List<Block> blocks = new ArrayList<Block>(Collections.singletonList(block(world, w, 1)));
			EntityExplodeEvent explosion = new EntityExplodeEvent(blocks);
			if (server.getPluginManager().callEvent(explosion))
				for (Block each : explosion.blockList())
					each.setType(Material.AIR);
			break;
		case "push":
			// A push always moves the single block at the given coordinates one step east, and a
			// pull one step west, whichever way a piston faces. This differs from a real server,
			// where the piston's facing sets the direction and a push can move a whole row of
			// blocks.
			piston(new BlockPistonExtendEvent(Collections.singletonList(block(world, w, 1))), BlockFace.EAST);
			break;
		case "pull":
			piston(new BlockPistonRetractEvent(Collections.singletonList(block(world, w, 1))), BlockFace.WEST);
			break;
		default:
			server.dispatchCommand(server.getConsoleSender(), line);
		}
	}

	private Player player(String name) {
		Player player = server.getPlayer(name);
		if (player == null)
			throw new IllegalArgumentException("no player " + name);
		return player;
	}

	/**
	 * The block at the three coordinates that start at words[from].
	 */
	private static Block block(World world, String[] words, int from) {
		return world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
	}

	/**
	 * When the click isn't cancelled, the clicked item and the cursor's item change places.
	 */
	private void click(Player player, int slot) {
		Inventory open = player.getOpenInventory();
		if (open == null)
			throw new IllegalArgumentException(player.getName() + " has no open inventory");
		if (server.getPluginManager().callEvent(new InventoryClickEvent(player, open, slot))) {
			ItemStack cursor = player.getItemOnCursor();
			player.setItemOnCursor(open.getItem(slot));
			open.setItem(slot, cursor);
		}
	}

	/**
	 * When the piston event isn't cancelled, the block moves one block towards the face.
	 */
	private void piston(BlockPistonEvent event, BlockFace face) {
		if (server.getPluginManager().callEvent(event)) {
			Block from = event.getBlocks().get(0);
			from.getRelative(face).setTypeIdAndData(from.getTypeId(), from.getData(), true);
			from.setType(Material.AIR);
		}
	}

	private static void inv(Player player) {
		Inventory open = player.getOpenInventory();
		if (open != null) {
			System.out.println("[inv " + player.getName() + "] open: " + ChatColor.stripColor(open.getTitle()) + " (" + open.getSize() + " slots)");
			print(open);
		}
		System.out.println("[inv " + player.getName() + "] own slots:");
		print(player.getInventory());
		System.out.println("  hand: " + ChatColor.stripColor(player.getItemInHand().toString()));
		System.out.println("  cursor: " + (player.getItemOnCursor() != null ? ChatColor.stripColor(player.getItemOnCursor().toString()) : "empty"));
	}

	private static void print(Inventory inventory) {
		for (int i = 0; i < inventory.getSize(); i++)
			if (inventory.getItem(i) != null)
				System.out.println("  " + i + ": " + ChatColor.stripColor(inventory.getItem(i).toString()));
	}
}
