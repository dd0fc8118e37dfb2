/*
 * Checks the plugin's start, its saving of offers at stop and reloading at the next start, and its
 * handling of an offers file that fails to load, on a temporary test server with a Vault economy.
 */
package me.captain.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The commands are 001's and tested there; these test what 004's own Transactions does.
public class TransactionsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Server server;
	private Transactions plugin;

	@Before
	public void start() throws Exception {
		server = new Server(folder.getRoot());
		// The cast to Transactions gives access to the oH field.
		plugin = (Transactions) server.load(getClass().getClassLoader());
	}

	@Test
	public void startRegistersTsWritesConfigAndHooksVault() {
		assertTrue(plugin.isEnabled());
		assertTrue(plugin.getCommand("ts").getExecutor() instanceof Cmd);
		assertTrue(new File(folder.getRoot(), "plugins/Transactions/config.yml").isFile());
		// The registered economy provider must be the same object the plugin keeps in its static
		// economy field.
		assertSame(server.getServicesManager().getRegistration(Economy.class).getProvider(), Transactions.economy);
	}

	@Test
	public void stopSavesTheOffersAndTheNextStartLoadsThem() throws Exception {
		server.run("give Steve stone 10");
		server.run("give Alex dirt 5");
		server.run("Steve /ts offer stone 4 3");
		server.run("Alex /ts offer dirt 5 1");
		server.stop();
		YamlConfiguration saved = new YamlConfiguration();
		saved.load(new File(folder.getRoot(), "plugins/Transactions/offers.yml").getPath());
		// Offers are saved under zero-based keys, so the second offer, the dirt one, is Offer-1,
		// while dlist after the restart numbers offers from 1.
		assertEquals("Alex", saved.getString("Offer-1.Player", null));
		assertEquals(3, saved.getInt("Offer-1.Item", 0));
		assertEquals(5, saved.getInt("Offer-1.Amount", 0));
		assertEquals(1, saved.getInt("Offer-1.Price", 0));
		// A new server on the same folder reads the file that stop wrote.
		start();
		server.run("Steve /ts dlist");
		List<String> said = server.join("Steve").messages;
		// On the new server the player's first message is the dlist heading, so indexes 1 and 2
		// hold the two offer lines.
		assertEquals(Arrays.asList("ID: 1  Item: stone  Price: 3  Max: 4", "ID: 2  Item: dirt  Price: 1  Max: 5"), said.subList(1, 3));
		assertEquals("Alex", plugin.oH.getOffer(2).getPlayer());
	}

	@Test
	public void anOffersFileThatFailsToLoadIsKeptAside() throws Exception {
		String offers = "Offer-0:\n  Price: 3\n  Amount: 4\n  Player: Steve\n  Item: 9999\n";
		// The file is written before the second start so the plugin tries to load it. Its exact
		// bytes must then be found in offers.yml.bad after stop.
		Files.write(new File(folder.getRoot(), "plugins/Transactions/offers.yml").toPath(), offers.getBytes("UTF-8"));
		start();
		server.stop();
		assertEquals(offers, new String(Files.readAllBytes(new File(folder.getRoot(), "plugins/Transactions/offers.yml.bad").toPath()), "UTF-8"));
	}
}
