// Stand-in for Vault's Economy: the players' accounts that the parts pay through.
package net.milkbowl.vault.economy;

public interface Economy {
	boolean has(String playerName, double amount);

	EconomyResponse withdrawPlayer(String playerName, double amount);

	EconomyResponse depositPlayer(String playerName, double amount);
}
