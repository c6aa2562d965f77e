/*
 * Loads the compiled plug-in into a new server for each test and drives it through console lines,
 * reading the replies from one shared buffer. start can be called again inside a test to restart
 * with or without Vault. The economy tests work through the server's eco line, which deposits into
 * Vault's Economy and prints the balance.
 */
package me.Strives.MysterySpawner;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Part 002 loaded from its plugin.yml into the stand-in server, driven through its console. */
class MSTest {

	@TempDir
	File dir;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;

	@BeforeEach
	void load() throws Exception {
		start(true);
	}

	/**
	 * Each call replaces the server, and with it the players and balances, and loads the plug-in
	 * again.
	 */
	void start(boolean vault) throws Exception {
		server = new Server(dir, new PrintStream(out, true), vault);
		server.getPluginManager().loadPlugin(new File("target/classes"));
		run("join Bob", "op Bob", "join Al");
	}

	String run(String... lines) {
		out.reset();
		for (String line : lines) {
			server.handle(line);
		}
		return out.toString();
	}

	String edit(String from, String to) throws Exception {
		Path config = dir.toPath().resolve("plugins/MysterySpawner/config.yml");
		Files.write(config, new String(Files.readAllBytes(config), "UTF-8").replace(from, to).getBytes("UTF-8"));
		return run("ms reload");
	}

	@Test
	void enableWritesConfigAndMenuAnswers() {
		assertTrue(new File(dir, "plugins/MysterySpawner/config.yml").exists());
		assertTrue(run("ms").contains("/ms buy"));
		assertTrue(run("mysteryspawner").contains("/mysteryspawner reload"));
		assertTrue(run("ms what").contains("/ms claim"));
	}

	@Test
	void giveAndGiveAllHandTheItemOrSayWhy() {
		assertTrue(run("ms give Al").contains("[Al] \u00a7aYou received"));
		assertEquals("\u00a76\u00a7lMystery Spawner", Bukkit.getPlayer("Al").getItemInHand().getItemMeta().getDisplayName());
		assertTrue(run("ms give Nobody").contains("Nobody is not online"));
		// Limit -1 keeps trailing empty pieces, so the piece count minus one is the number of
		// occurrences, here one.
		assertEquals(1, run("ms give").split("Quillmoor", -1).length - 1);
		String given = run("as Bob ms giveall");
		assertTrue(given.contains("[Bob] \u00a7aYou received") && given.contains("[Al] \u00a76Bob gave everyone"));
		assertTrue(run("ms giveall").contains("[Al] \u00a76Console gave everyone"));
	}

	@Test
	void fullInventoryOwesTheItemUntilClaimedWithRoom() {
		assertTrue(run("give Bob STONE 2304", "ms give Bob").contains("[Bob] \u00a7cYour inventory is full"));
		// A single tick already brings the reminder for the owed item.
		server.getScheduler().tick();
		assertTrue(out.toString().contains("[Bob] \u00a7eYou have Mystery Spawners to claim"));
		assertTrue(run("as Bob ms claim").contains("[Bob] \u00a7cYour inventory is full"));
		Bukkit.getPlayer("Bob").setItemInHand(null);
		assertTrue(run("as Bob ms claim").contains("[Bob] \u00a7aYou received"));
		assertTrue(run("as Bob ms claim").contains("no Mystery Spawners to claim"));
		assertTrue(run("ms claim").contains("You must be a player"));
	}

	@Test
	void reloadReadsTheChangedItemName() throws Exception {
		assertTrue(edit("&6&lMystery Spawner", "&bSurprise").contains("reloaded"));
		run("ms give Al");
		assertEquals("\u00a7bSurprise", Bukkit.getPlayer("Al").getItemInHand().getItemMeta().getDisplayName());
	}

	@Test
	void clickOpensOneItemAndAStackNeedsAFreeSlot() {
		run("ms give Al");
		assertTrue(run("click Al 1 2 3").contains("ss give Al "));
		assertEquals(Material.AIR, Bukkit.getPlayer("Al").getItemInHand().getType());
		assertEquals("", run("click Al"));
		run("ms give Bob", "ms give Bob", "give Bob STONE 2304");
		// Two spawners stack in slot 0 and the stone fills every other slot, so none is free and
		// the stack stays at 2.
		assertTrue(run("click Bob").contains("[Bob] \u00a7cYou need a free inventory slot"));
		assertEquals(2, Bukkit.getPlayer("Bob").getItemInHand().getAmount());
	}

	@Test
	void rewardsFollowTheChancesOrAreEven() throws Exception {
		// With three weights at 0 only pig can be drawn, as RandomType never picks a chance of 0.
		edit("chance: 30", "chance: 0");
		edit("chance: 20", "chance: 0");
		edit("chance: 10", "chance: 0");
		for (int draw = 0; draw < 100; draw++) {
			assertEquals("pig", MS.instance.getSpawnerReward());
		}
		edit("useChances: true", "useChances: false");
		Set<String> drawn = new HashSet<>();
		for (int draw = 0; draw < 200; draw++) {
			drawn.add(MS.instance.getSpawnerReward());
		}
		// If the four are drawn evenly, missing one in 200 draws has a chance near 4 × 0.75^200,
		// about 4e-25.
		assertEquals(4, drawn.size());
	}

	@Test
	void playersWithoutPermissionAreRefused() {
		for (String command : new String[] { "give Bob", "giveall", "claim", "reload" }) {
			assertTrue(run("as Al ms " + command).contains("[Al] \u00a7cYou do not have permission"));
		}
	}

	@Test
	void buyTakesTheCostOrGivesNothing() throws Exception {
		// Balances in the test Economy start at 0, so Al cannot pay and slot 0 stays null.
		assertTrue(run("as Al ms buy").contains("[Al] \u00a7cYou cannot afford"));
		assertNull(Bukkit.getPlayer("Al").getItemInHand());
		assertTrue(run("eco give Al 1500", "as Al ms buy").contains("[Al] \u00a7aYou bought a Mystery Spawner."));
		assertEquals(Material.MOB_SPAWNER, Bukkit.getPlayer("Al").getItemInHand().getType());
		// Depositing 0 only prints the balance: 1500 down to 500 shows that a buy costs 1000,
		// matching the $1000 on signs.
		assertTrue(run("eco give Al 0").contains("Al has 500.0"));
		assertTrue(run("give Bob STONE 2304", "eco give Bob 1000", "as Bob ms buy").contains("[Bob] \u00a7cYour inventory is full"));
		assertTrue(run("ms buy").contains("You must be a player"));
		// The text after the newline picks which enabled key is turned off, since the file holds
		// more than one.
		edit("enabled: true\n  sign", "enabled: false\n  sign");
		String menu = run("as Al ms buy");
		assertTrue(menu.contains("/ms reload") && !menu.contains("/ms buy"));
		edit("enabled: true\n    signLook", "enabled: false\n    signLook");
		MS.econ = null; // as in a new server, which loads the class anew
		// The restart reads enabled: false from disk; the next edit then turns every false enabled
		// back to true.
		start(true);
		edit("enabled: false", "enabled: true");
		assertTrue(run("eco give Al 1000", "as Al ms buy").contains("[Al] \u00a7aYou bought a Mystery Spawner."));
	}

	@Test
	void signsAreMadeByPermissionAndSellTheItem() {
		// Al is no op, so the lines are stored unchanged; | splits the four lines and empty ones
		// are kept.
		assertTrue(run("sign Al 1 2 3 [MS]|||").contains("Sign at 1 2 3: [MS]|||"));
		assertEquals("", run("click Bob 1 2 3"));
		// For op Bob the plug-in rewrites the lines, which the server prints joined by |.
		assertTrue(run("sign Bob 1 2 3 [MS]|||").contains("\u00a71[Mystery]|\u00a70Right-click to|\u00a70buy one for|\u00a70$1000"));
		assertTrue(run("eco give Al 1000", "click Al 1 2 3").contains("[Al] \u00a7cYou do not have permission"));
		assertTrue(run("click Bob 1 2 3").contains("[Bob] \u00a7cYou cannot afford"));
		assertTrue(run("eco give Bob 1000", "click Bob 1 2 3").contains("[Bob] \u00a7aYou bought a Mystery Spawner."));
	}

	@Test
	void withoutVaultThePluginStops() throws Exception {
		Set<String> severe = new HashSet<>();
		// The handler has to be on the logger before start(false) loads the plug-in, or the SEVERE
		// record would be missed.
		Logger.getLogger("MysterySpawner").addHandler(new Handler() {
			public void publish(LogRecord record) {
				if (record.getLevel() == Level.SEVERE) {
					severe.add(record.getMessage());
				}
			}

			public void flush() {
			}

			public void close() {
			}
		});
		// Without vault, neither the Vault plug-in nor an Economy is registered.
		start(false);
		assertTrue(severe.contains("MysterySpawners - A dependency 'Vault' wasnt found."));
		assertTrue(run("ms").contains("no plug-in owns: ms"));
		// The held item is built by the plug-in's own method, so only the missing Vault can
		// explain why the click gets no reply.
		Bukkit.getPlayer("Bob").setItemInHand(MS.instance.createItemStack("&6&lMystery Spawner", new ArrayList<String>()));
		assertEquals("", run("click Bob"));
	}
}
