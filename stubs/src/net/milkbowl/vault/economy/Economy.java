// Vault economy replacement, in memory.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

public class Economy {
	private final Map<String, Double> balances = new HashMap<>();

	public double getBalance(String playerName) { return balances.getOrDefault(playerName, 0.0); }
	/**
	 * Fixed dollar format with two decimals; in Vault the provider decides.
	 */
	public String format(double amount) { return String.format("$%.2f", amount); }

	public EconomyResponse depositPlayer(String playerName, double amount) {
		balances.merge(playerName, amount, Double::sum);
		return new EconomyResponse(amount, true);
	}

	public EconomyResponse withdrawPlayer(String playerName, double amount) {
		boolean success = getBalance(playerName) >= amount;
		if(success) balances.merge(playerName, -amount, Double::sum);
		return new EconomyResponse(success ? amount : 0, success);
	}
}
