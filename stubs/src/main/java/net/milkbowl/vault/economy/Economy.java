/* Stand-in for Vault's Economy: balances by player, starting at 0. */
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class Economy {

	private final Map<String, Double> balances = new HashMap<>();

	public double getBalance(Player player) {
		return balances.getOrDefault(player.getName(), 0.0);
	}

	public EconomyResponse depositPlayer(Player player, double amount) {
		balances.put(player.getName(), getBalance(player) + amount);
		return new EconomyResponse(true);
	}

	/** Fails and takes nothing when the amount is more than the balance. */
	public EconomyResponse withdrawPlayer(Player player, double amount) {
		return amount > getBalance(player) ? new EconomyResponse(false) : depositPlayer(player, -amount);
	}
}
