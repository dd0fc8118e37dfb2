// Stand-in for the iConomy plugin: money accounts by player name, opened at first use with nothing in them.
package com.iConomy;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class iConomy extends JavaPlugin {

	// Each start begins with no accounts.
	@Override
	public void onEnable() {
		Accounts.accounts.clear();
	}

	public static class Accounts {
		private static final Map<String, Account> accounts = new HashMap<String, Account>();

		public static Account get(String name) {
			if (!accounts.containsKey(name)) {
				accounts.put(name, new Account());
			}
			return accounts.get(name);
		}
	}

	public static class Account {
		private final Holdings holdings = new Holdings();

		public Holdings getHoldings() {
			return holdings;
		}
	}

	public static class Holdings {
		private double balance;

		public double balance() {
			return balance;
		}

		public boolean hasEnough(double amount) {
			return balance >= amount;
		}

		public void add(double amount) {
			balance += amount;
		}

		public void subtract(double amount) {
			balance -= amount;
		}
	}
}
