package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Vault's Economy, with a small working economy behind it: one balance a player name;
 * a withdrawal larger than the balance is refused and changes nothing.
 */
public class Economy {
	private final Map<String, Double> balances = new HashMap<String, Double>();

	public double getBalance(String player) {
		return balances.containsKey(player) ? balances.get(player) : 0;
	}

	public EconomyResponse depositPlayer(String player, double amount) {
		balances.put(player, getBalance(player) + amount);
		return new EconomyResponse(null);
	}

	public EconomyResponse withdrawPlayer(String player, double amount) {
		if(getBalance(player) < amount) {
			return new EconomyResponse("Insufficient funds: " + player + " has " + getBalance(player) + ", needs " + amount);
		}
		return depositPlayer(player, -amount);
	}
}
