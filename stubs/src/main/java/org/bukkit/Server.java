/*
 * Stand-in for a Bukkit server, not part of the plug-in: it loads one plug-in jar, runs 20 ticks a
 * second and takes console lines between ticks. Started as: java -jar stubs.jar [--no-vault] plugin.jar
 */
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Keeps players, signs, plug-ins, services and a scheduler for one server; handle turns lines such
 * as join, give, eco, as, click and sign into changes or plug-in events, and passes any other line
 * to dispatchCommand.
 */
public class Server {

	private final File worldContainer;
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, Block> blocks = new HashMap<>();
	private final CommandSender console;

	/** With vault, a plug-in named Vault and its Economy are there too. */
	public Server(File worldContainer, PrintStream out, boolean vault) {
		this.worldContainer = worldContainer;
		console = new CommandSender() {
			public void sendMessage(String message) {
				out.println(message);
			}

			public String getName() {
				return "CONSOLE";
			}
		};
		Bukkit.server = this;
		if (vault) {
			pluginManager.addPlugin(new Plugin("Vault"));
			servicesManager.register(Economy.class, new Economy());
		}
	}

	public File getWorldContainer() {
		return worldContainer;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	/**
	 * Matches only the whole name, ignoring case, whereas Bukkit's getPlayer also finds a player
	 * whose name starts with the given text.
	 */
	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public void broadcastMessage(String message) {
		for (Player player : players.values()) {
			player.sendMessage(message);
		}
		console.sendMessage(message);
	}

	/** Runs the command of the plug-in that owns the label (a name or alias), or prints the line when none does. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		Command command = pluginManager.commands.get(words[0].toLowerCase());
		if (command == null) {
			console.sendMessage(sender.getName() + " ran a command that no plug-in owns: " + commandLine);
			return false;
		}
		return command.getPlugin().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	private Player player(String name) {
		Player player = getPlayer(name);
		if (player == null) {
			throw new IllegalArgumentException("No player " + name + " is online");
		}
		return player;
	}

	/** Handles one console line: a console command of the stand-in, else a server command. */
	public void handle(String line) {
		String[] words = line.trim().split(" +");
		String at = words.length > 4 ? words[2] + " " + words[3] + " " + words[4] : null;
		switch (words[0]) {
		case "join":
			players.put(words[1].toLowerCase(), new Player(words[1]));
			break;
		case "op":
			player(words[1]).setOp(true);
			break;
		case "give":
			player(words[1]).getInventory().addItem(new ItemStack(Material.valueOf(words[2].toUpperCase()), Integer.parseInt(words[3])));
			break;
		case "eco":
			Economy economy = servicesManager.getRegistration(Economy.class).getProvider();
			Player payee = player(words[2]);
			economy.depositPlayer(payee, Double.parseDouble(words[3]));
			console.sendMessage(payee.getName() + " has " + economy.getBalance(payee));
			break;
		case "as":
			dispatchCommand(player(words[1]), line.trim().split(" +", 3)[2]);
			break;
		case "click":
			Block clicked = at == null ? null : blocks.getOrDefault(at, new Block(Material.STONE));
			pluginManager.callEvent(new PlayerInteractEvent(player(words[1]), clicked == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK, clicked));
			break;
		case "sign":
			SignChangeEvent event = new SignChangeEvent(player(words[1]), Arrays.copyOf(line.trim().split(" +", 6)[5].split("\\|", -1), 4));
			pluginManager.callEvent(event);
			if (!event.isCancelled()) {
				blocks.put(at, new Block(Material.SIGN_POST, event.getLines()));
				console.sendMessage("Sign at " + at + ": " + String.join("|", event.getLines()));
			}
			break;
		default:
			dispatchCommand(console, line);
		}
	}

	/** Console lines are read on their own thread and handled on the main thread between ticks. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out, !Arrays.asList(args).contains("--no-vault"));
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			Scanner in = new Scanner(System.in);
			while (in.hasNextLine()) {
				lines.add(in.nextLine());
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		server.pluginManager.loadPlugin(new File(args[args.length - 1]));
		System.out.println("Ready: type console commands, or stop.");
		while (true) {
			for (String line = lines.poll(); line != null; line = lines.poll()) {
				if (line.trim().equals("stop")) {
					server.pluginManager.disablePlugins();
					return;
				}
				try {
					server.handle(line);
				} catch (RuntimeException e) {
					e.printStackTrace(System.out);
				}
			}
			server.scheduler.tick();
			Thread.sleep(50);
		}
	}
}
