/* Stand-in for Bukkit's ItemStack: a kind, an amount and, but for air, an ItemMeta. */
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

	private final Material type;
	private int amount;
	private ItemMeta meta = new ItemMeta();

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	/** A copy of the meta, which setItemMeta stores; null for air. */
	public ItemMeta getItemMeta() {
		return type == Material.AIR ? null : meta.copy();
	}

	public void setItemMeta(ItemMeta meta) {
		this.meta = meta.copy();
	}

	/** Same kind, display name and lore: such stacks may be joined. */
	public boolean isSimilar(ItemStack other) {
		return type == other.type && Objects.equals(getItemMeta(), other.getItemMeta());
	}

	@Override
	public ItemStack clone() {
		ItemStack clone = new ItemStack(type, amount);
		clone.meta = meta;
		return clone;
	}
}
