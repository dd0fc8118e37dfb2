package me.captain.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import me.captain.transactions.commands.Cmd;
import me.captain.transactions.database.Database;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TransactionsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Server server;
	private Transactions plugin;

	@Before
	public void start() throws Exception {
		server = new Server(folder.getRoot());
		plugin = (Transactions) server.load(getClass().getClassLoader());
	}

	private void restart() throws Exception {
		server.stop();
		start();
	}

	private String lastSaid(String name) {
		List<String> messages = name.equals("CONSOLE") ? server.getConsoleSender().messages : server.join(name).messages;
		return messages.get(messages.size() - 1);
	}

	private int rows() {
		return plugin.getDatabase().find(Database.class).findRowCount();
	}

	@Test
	public void startHooksVaultAndInstallsTheTableOnce() throws Exception {
		assertTrue(plugin.isEnabled());
		assertTrue(plugin.getCommand("ts").getExecutor() instanceof Cmd);
		assertSame(server.getServicesManager().getRegistration(Economy.class).getProvider(), VaultHandler.economy);
		assertEquals(1, plugin.dConnector.createNewOffer("Steve", 1, 3, 5).intValue());
		restart();
		assertTrue(plugin.isEnabled());
		assertEquals(1, rows());
	}

	@Test
	public void startWithoutEconomyDisablesItself() throws Exception {
		server.stop();
		server = new Server(new File(folder.getRoot(), "bare"));
		server.getServicesManager().unregister(server.getServicesManager().getRegistration(Economy.class).getProvider());
		VaultHandler.economy = null;
		plugin = (Transactions) server.load(getClass().getClassLoader());
		assertFalse(plugin.isEnabled());
	}
}
