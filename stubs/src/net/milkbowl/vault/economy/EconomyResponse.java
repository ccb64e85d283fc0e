// Vault economy replacement, in memory.
package net.milkbowl.vault.economy;

/**
 * Lacks Vault's balance and error message.
 */
public class EconomyResponse {
	public final double amount;
	private final boolean success;

	public EconomyResponse(double amount, boolean success) { this.amount = amount; this.success = success; }
	public boolean transactionSuccess() { return success; }
}
