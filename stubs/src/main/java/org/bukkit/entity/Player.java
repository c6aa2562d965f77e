/* Stand-in for an online player: a name, op or not, and a 36-slot inventory whose slot 0 is held. */
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Player implements CommandSender {

	private final String name;
	private final Inventory inventory = new Inventory(36);
	private boolean op;

	public Player(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	/** Shown on the server's console, as the stand-in has no game client. */
	@Override
	public void sendMessage(String message) {
		Bukkit.getConsoleSender().sendMessage("[" + name + "] " + message);
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	/** An op has every permission, anyone else none. */
	public boolean hasPermission(String permission) {
		return op;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		return inventory.getItem(0);
	}

	public void setItemInHand(ItemStack item) {
		inventory.setItem(0, item);
	}

	/** The stand-in has no client to send the inventory to. */
	public void updateInventory() {
	}
}
