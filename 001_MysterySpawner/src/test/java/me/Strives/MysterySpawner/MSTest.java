/*
 * Starts a new server for each test in a temporary folder, loads the compiled plug-in from
 * target/classes and drives it only through console lines. Every reply lands in the one shared
 * buffer out, and run clears it first, so a returned string holds only the replies to the lines
 * just run. Bob is an op and so has every permission; Al has none.
 */
package me.Strives.MysterySpawner;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Part 001 loaded from its plugin.yml into the stand-in server, driven through its console. */
class MSTest {

	/**
	 * JUnit makes a new empty folder for each test and it becomes the world container, so
	 * plugins/MysterySpawner is created inside it.
	 */
	@TempDir
	File dir;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;

	@BeforeEach
	void load() throws Exception {
		// Autoflush sends each println into out at once, and the constructor points Bukkit's
		// static calls, which the assertions use, at this server.
		server = new Server(dir, new PrintStream(out, true), true);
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
		// String.replace changes every match, so from has to occur only where the change is meant.
		Files.write(config, new String(Files.readAllBytes(config), "UTF-8").replace(from, to).getBytes("UTF-8"));
		return run("ms reload");
	}

	@Test
	void enableWritesConfigAndMenuAnswers() {
		assertTrue(new File(dir, "plugins/MysterySpawner/config.yml").exists());
		assertTrue(run("ms").contains("/ms giveall"));
		assertTrue(run("mysteryspawner").contains("/mysteryspawner reload"));
		assertTrue(run("ms what").contains("/ms claim"));
	}

	@Test
	void giveHandsTheItemOrSaysWhy() {
		String given = run("ms give Al");
		assertTrue(given.contains("You gave a Mystery Spawner to Al") && given.contains("[Al] \u00a7aYou received"));
		assertFalse(given.contains("PluginAuthor"));
		assertEquals("\u00a76\u00a7lMystery Spawner", Bukkit.getPlayer("Al").getItemInHand().getItemMeta().getDisplayName());
		assertTrue(run("ms give Nobody").contains("Nobody is not online"));
		// With limit -1, split keeps trailing empty pieces, so the piece count minus one is how
		// often the text occurs, here exactly once.
		assertEquals(1, run("ms give").split("PluginAuthor", -1).length - 1);
	}

	@Test
	void giveAllReachesEveryoneAndNamesTheSender() {
		String given = run("ms giveall");
		assertTrue(given.contains("[Bob] \u00a7aYou received") && given.contains("[Al] \u00a7aYou received"));
		assertTrue(given.contains("[Al] \u00a76Console gave everyone"));
		assertTrue(run("as Bob ms giveall").contains("[Al] \u00a76Bob gave everyone"));
	}

	@Test
	void fullInventoryOwesTheItemUntilClaimedWithRoom() {
		// 2304 stone is 36 slots of 64, which fills the inventory so the spawner cannot be added.
		assertTrue(run("give Bob STONE 2304", "ms give Bob").contains("[Bob] \u00a7cYour inventory is full"));
		assertTrue(run("as Bob ms claim").contains("[Bob] \u00a7cYour inventory is full"));
		// Slot 0 is the held slot, so clearing it makes room for the owed item.
		Bukkit.getPlayer("Bob").setItemInHand(null);
		assertTrue(run("as Bob ms claim").contains("[Bob] \u00a7aYou received"));
		assertEquals(Material.MOB_SPAWNER, Bukkit.getPlayer("Bob").getItemInHand().getType());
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
	void reminderGoesEveryMinuteToWhoIsOwed() {
		run("give Bob STONE 2304", "ms give Bob");
		// The first tick sends the reminder, the next 1199 are silent and the 1200th repeats it:
		// one minute at 20 ticks a second.
		server.getScheduler().tick();
		assertTrue(out.toString().contains("[Bob] \u00a7eYou have Mystery Spawners to claim"));
		out.reset();
		for (int tick = 1; tick < 1200; tick++) {
			server.getScheduler().tick();
		}
		assertEquals("", out.toString());
		server.getScheduler().tick();
		assertFalse(out.toString().contains("[Al]"));
		assertTrue(out.toString().contains("[Bob] \u00a7eYou have Mystery Spawners to claim"));
	}

	@Test
	void clickOpensOneItemForARandomSpawner() {
		run("ms give Al");
		// With coordinates and no sign stored there, the server clicks a plain stone block;
		// without them the click is on air.
		String opened = run("click Al 1 2 3");
		assertTrue(opened.contains("CONSOLE ran a command that no plug-in owns: ss give Al "));
		assertTrue(opened.contains("[Al] \u00a7aYou opened a Mystery Spawner and got a "));
		assertEquals(Material.AIR, Bukkit.getPlayer("Al").getItemInHand().getType());
		// The one spawner is used up, so a second click gets no reply at all.
		assertEquals("", run("click Al"));
	}

	@Test
	void clickOnAStackNeedsAFreeSlot() {
		run("ms give Al", "ms give Al", "give Al STONE 2304");
		assertTrue(run("click Al").contains("[Al] \u00a7cYou need a free inventory slot"));
		assertEquals(2, Bukkit.getPlayer("Al").getItemInHand().getAmount());
		// Slot 35 is the last of the 36, cleared to give the one free slot that opening a stack
		// needs.
		Bukkit.getPlayer("Al").getInventory().setItem(35, null);
		assertTrue(run("click Al").contains("ss give Al "));
		assertEquals(1, Bukkit.getPlayer("Al").getItemInHand().getAmount());
	}

	@Test
	void rewardsFollowTheChancesOrAreEven() throws Exception {
		// After three weights are set to 0, only pig keeps a chance, and RandomType never picks a
		// chance of 0.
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
		// If the four are drawn evenly, 200 draws miss one of them with a chance of about 4 ×
		// 0.75^200, near 4e-25.
		assertEquals(4, drawn.size());
	}

	@Test
	void playersWithoutPermissionAreRefused() throws Exception {
		for (String command : new String[] { "give Bob", "giveall", "claim", "reload" }) {
			assertTrue(run("as Al ms " + command).contains("[Al] \u00a7cYou do not have permission"));
		}
		edit("required: true", "required: false");
		assertTrue(run("as Al ms claim").contains("no Mystery Spawners to claim"));
	}
}
