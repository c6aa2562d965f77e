/* Stand-in for Bukkit's Inventory: slots that hold stacks of at most 64. */
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class Inventory {

	private final ItemStack[] slots;

	public Inventory(int size) {
		slots = new ItemStack[size];
	}

	public ItemStack getItem(int slot) {
		return slots[slot];
	}

	public void setItem(int slot, ItemStack item) {
		slots[slot] = item;
	}

	/** The first slot that is empty or holds air, or -1 when none is. */
	public int firstEmpty() {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] == null || slots[i].getType() == Material.AIR) {
				return i;
			}
		}
		return -1;
	}

	/** Tops up similar stacks, then fills empty slots; returns what did not fit, by argument index. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> leftOver = new HashMap<>();
		for (int i = 0; i < items.length; i++) {
			int amount = items[i].getAmount();
			for (ItemStack slot : slots) {
				if (amount > 0 && slot != null && slot.isSimilar(items[i])) {
					int moved = Math.min(amount, 64 - slot.getAmount());
					slot.setAmount(slot.getAmount() + moved);
					amount -= moved;
				}
			}
			for (int empty; amount > 0 && (empty = firstEmpty()) >= 0; amount -= 64) {
				slots[empty] = items[i].clone();
				slots[empty].setAmount(Math.min(amount, 64));
			}
			if (amount > 0) {
				leftOver.put(i, items[i].clone());
				leftOver.get(i).setAmount(amount);
			}
		}
		return leftOver;
	}
}
