/*
 * Wraps the Vault Economy service: setupEconomy stores the registered provider in a static field,
 * and the balance, withdraw and deposit helpers all call through it, so setupEconomy must succeed
 * before any of them is used.
 */
package me.captain.transactions;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.plugin.RegisteredServiceProvider;

public class VaultHandler {
	private final Transactions plugin;
	/**
	 * Shared by all instances and null until setupEconomy finds a registered provider.
	 */
	public static Economy economy = null;
	
	public VaultHandler(Transactions instance){
		plugin = instance;
	}
	public Boolean setupEconomy(){
		RegisteredServiceProvider<Economy> economyProvider = plugin.getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
		if(economyProvider != null){
			economy = economyProvider.getProvider();
		}
		// False when no Economy provider is registered.
		return (economy != null);
	}
	public boolean hasEnoughMoney(String playerName, int amount){
		if(economy.has(playerName, amount)){
			return true;
		} else {
			return false;
		}
	}
	public boolean withdrawMoney(String playerName, int amount){
		// Checks the balance first and returns false without calling Vault when it is too low.
		if(!hasEnoughMoney(playerName, amount)){
			return false;
		}
		EconomyResponse transaction = economy.withdrawPlayer(playerName, amount);
		if(transaction.transactionSuccess()){
			return true;
		} else {
			return false;
		}
	}
	public boolean depositMoney(String playerName, int amount){
		EconomyResponse transaction = economy.depositPlayer(playerName, amount);
		if(transaction.transactionSuccess()){
			return true;
		} else {
			return false;
		}
	}
}
