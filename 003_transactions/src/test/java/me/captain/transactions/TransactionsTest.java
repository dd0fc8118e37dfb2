/*
 * Runs the database-backed Transactions plugin on a temporary test server with a Vault economy.
 * Tests check replies sent to players or the console, inventories, Vault balances and the offer
 * rows stored through the plugin's Ebean database. Players are made operators before trading so
 * the permission checks pass. The console can list, show and search offers but is refused offer,
 * buy and retract. Rows survive a restart, and amounts, prices and totals are validated, including
 * a total that overflows int.
 */
package me.captain.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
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

	/**
	 * Stops, then starts a fresh server on the same folder, so the same database and config are
	 * opened again.
	 */
	private void restart() throws Exception {
		server.stop();
		start();
	}

	private void run(String... lines) {
		for (String line : lines) {
			server.run(line);
		}
	}

	private List<String> lastSaid(String name, int count) {
		// "CONSOLE" selects the console sender's messages; any other name is taken as a player.
		List<String> messages = name.equals("CONSOLE") ? server.getConsoleSender().messages : server.join(name).messages;
		return messages.subList(messages.size() - count, messages.size());
	}

	private String lastSaid(String name) {
		return lastSaid(name, 1).get(0);
	}

	/**
	 * Counts every row in the offer table.
	 */
	private int rows() {
		return plugin.getDatabase().find(Database.class).findRowCount();
	}

	/**
	 * Returns null when no row has the id, which tests use to see that a sold-out or retracted
	 * offer was deleted.
	 */
	private Database row(int id) {
		return plugin.getDatabase().find(Database.class, id);
	}

	/**
	 * Exact count: at least amount, not amount + 1.
	 */
	private void assertHolds(String name, int typeId, int amount) {
		assertTrue(server.join(name).getInventory().contains(typeId, amount));
		assertFalse(server.join(name).getInventory().contains(typeId, amount + 1));
	}

	/**
	 * has(balance) and not has(balance + 0.5) bound the balance from both sides.
	 */
	private void assertBalance(String name, double balance) {
		assertTrue(VaultHandler.economy.has(name, balance));
		assertFalse(VaultHandler.economy.has(name, balance + 0.5));
	}

	// Steve offers 4 stone at 3 (id 1) and 5 dirt at 1 (id 2), and keeps 6 stone.
	private void twoOffers() {
		// The op lines come first because, without them, list and offer are refused for missing
		// permission.
		run("op Steve", "op Alex", "give Steve stone 10", "give Steve dirt 5", "Steve /ts offer stone 4 3", "Steve /ts offer dirt 5 1");
	}

	@Test
	public void startHooksVaultAndInstallsTheTableOnce() throws Exception {
		assertTrue(plugin.isEnabled());
		assertTrue(plugin.getCommand("ts").getExecutor() instanceof Cmd);
		assertSame(server.getServicesManager().getRegistration(Economy.class).getProvider(), VaultHandler.economy);
		assertTrue(plugin.getConfig().getString("OfferListHeading", "").length() > 0);
		// The first row inserted into an empty table gets id 1. After restart the plugin enables
		// again and the row is still there, so the table is only created once.
		assertEquals(1, plugin.dConnector.createNewOffer("Steve", 1, 3, 5).intValue());
		restart();
		assertTrue(plugin.isEnabled());
		assertEquals(1, rows());
	}

	@Test
	public void startWithoutEconomyDisablesItself() throws Exception {
		server.stop();
		// A separate folder gives a server with a fresh database and config. The economy provider
		// is unregistered and the static VaultHandler.economy is cleared, since a static field
		// would still hold the earlier provider. With no economy available, the plugin must end up
		// disabled.
		server = new Server(new File(folder.getRoot(), "bare"));
		server.getServicesManager().unregister(server.getServicesManager().getRegistration(Economy.class).getProvider());
		VaultHandler.economy = null;
		plugin = (Transactions) server.load(getClass().getClassLoader());
		assertFalse(plugin.isEnabled());
	}

	@Test
	public void listShowsTheHeadingSetInConfig() throws Exception {
		// The server is stopped before config.yml is rewritten, so the following start reads the
		// new heading.
		server.stop();
		FileWriter config = new FileWriter(new File(folder.getRoot(), "plugins/Transactions/config.yml"));
		config.write("OfferListHeading: Market\n");
		config.close();
		start();
		twoOffers();
		run("/ts list");
		// list joins the ids with ", " and no brackets. dlist shows each item as its numeric id
		// plus its material name.
		assertEquals(Arrays.asList("Market", "1, 2"), lastSaid("CONSOLE", 2));
		run("/ts dlist");
		assertEquals(Arrays.asList("Market", "ID: 1 Item: 1 (STONE) Price: 3 Amount: 4", "ID: 2 Item: 3 (DIRT) Price: 1 Amount: 5"), lastSaid("CONSOLE", 3));
	}

	@Test
	public void helpAndUnknownSubcommands() {
		run("/ts");
		assertEquals("==Transaction Help==", server.getConsoleSender().messages.get(0));
		assertEquals(8, server.getConsoleSender().messages.size());
		// A missing argument counts as an unrecognised command: info without an id, and buy
		// without an amount.
		for (String line : new String[] {"/ts bogus", "/ts info", "/ts buy 1"}) {
			run(line);
			assertEquals(Arrays.asList("Command not recognised!", "Type /ts to get a list of commands."), lastSaid("CONSOLE", 2));
		}
	}

	@Test
	public void permissionsAndPlayerOnlySubcommands() {
		// This player is not op in this test, so list and offer reply with the missing permission.
		run("Alex /ts list");
		assertEquals("You need to have (transactions.list) to do this!", lastSaid("Alex"));
		run("give Alex stone 1", "Alex /ts offer stone 1 1");
		assertEquals("You need to have (transactions.offer) to do this!", lastSaid("Alex"));
		// Lines without a player name come from the console, which is refused the commands that
		// take or give items; none of these creates a row.
		for (String line : new String[] {"/ts offer stone 1 1", "/ts buy 1 1", "/ts retract 1"}) {
			run(line);
			assertEquals("Only players can perform this command!", lastSaid("CONSOLE"));
		}
		assertEquals(0, rows());
	}

	@Test
	public void offerStoresTheRowAndTakesTheItems() {
		twoOffers();
		assertEquals("Offer added with id: 2", lastSaid("Steve"));
		assertHolds("Steve", 1, 6);
		assertHolds("Steve", 3, 0);
		Database offer = row(2);
		assertEquals("Steve", offer.getPlayerName());
		assertEquals(3, offer.getDataValue());
		assertEquals(5, offer.getAmount());
		assertEquals(1, offer.getPrice());
		// "hand" offers the held item: after 3 glass are given, it resolves to data value 20,
		// takes 2 of them and leaves 1.
		run("give Alex glass 3", "Alex /ts offer hand 2 7");
		assertEquals("Offer added with id: 3", lastSaid("Alex"));
		assertEquals(20, row(3).getDataValue());
		assertHolds("Alex", 20, 1);
	}

	@Test
	public void offerRefusals() {
		twoOffers();
		// Each entry trips a different check. The last one refuses a second stone offer from the
		// same seller while offer 1 stands.
		String[][] refused = {
			{"foo 1 1", "foo is not a material!"},
			{"999 1 1", "999 is not a valid data value!"},
			{"stone x 1", "Amount is not valid!"},
			{"stone 1 x", "Price is not valid!"},
			{"stone 0 1", "Amount cannot be lower or equal to 0"},
			{"stone 1 0", "Price cannot be lower or equal to 0"},
			{"glass 1 1", "You don't have enough GLASS"},
			{"stone 1 1", "You have already offered STONE"}};
		for (String[] offer : refused) {
			run("Steve /ts offer " + offer[0]);
			assertEquals(offer[1], lastSaid("Steve"));
		}
		// This player was given nothing here, so the hand is empty.
		run("Alex /ts offer hand 1 1");
		assertEquals("You are not holding anything in your hand!", lastSaid("Alex"));
		// No refusal added a row or took stone.
		assertEquals(2, rows());
		assertHolds("Steve", 1, 6);
	}

	@Test
	public void infoShowsTheOfferOrRefusesTheId() {
		twoOffers();
		run("/ts info 1");
		assertEquals(Arrays.asList("Offer id: 1", "Item: 1 (STONE)", "Amount: 4", "Price: 3", "Seller: Steve"), lastSaid("CONSOLE", 5));
		run("/ts info x");
		assertEquals("x is not a valid id", lastSaid("CONSOLE"));
		run("/ts info 9");
		assertEquals("There is no offer found with id 9", lastSaid("CONSOLE"));
	}

	@Test
	public void searchByPlayerBlockOrBoth() {
		twoOffers();
		// "steve" finds the offers of "Steve", so player search ignores case, and the heading
		// echoes the name as typed. A block given by name is shown in the heading as its numeric
		// id.
		run("/ts search player steve");
		assertEquals(Arrays.asList("Search for player: steve", "ID: 1 Item: 1 (STONE) Price: 3 Amount: 4", "ID: 2 Item: 3 (DIRT) Price: 1 Amount: 5"), lastSaid("CONSOLE", 3));
		run("/ts search block dirt");
		assertEquals(Arrays.asList("Search for block: 3", "ID: 2 Item: 3 (DIRT) Price: 1 Amount: 5"), lastSaid("CONSOLE", 2));
		// Both filters combine, and the heading names the player first whatever order the
		// arguments come in.
		run("/ts search block 1 player Steve");
		assertEquals(Arrays.asList("Search for player: Steve and block: 1", "ID: 1 Item: 1 (STONE) Price: 3 Amount: 4"), lastSaid("CONSOLE", 2));
		// Refused: no arguments, a filter word without its value, and an unknown material.
		String[][] refused = {{"", "No parameters given!"}, {" player", "Invalid player!"}, {" block", "Invalid block!"}, {" block foo", "foo is not a material!"}};
		for (String[] search : refused) {
			run("/ts search" + search[0]);
			assertEquals(search[1], lastSaid("CONSOLE"));
		}
	}

	@Test
	public void buyPaysTheSellerGivesTheItemsAndShrinksTheOffer() {
		twoOffers();
		// 3 stone at price 3 cost 9. The buyer drops from 20 to 11, the seller rises from 0 to 9,
		// both are told, and the row goes from 4 to 1.
		run("money Alex 20", "Alex /ts buy 1 3");
		assertEquals("You have bought 3 STONE for 9", lastSaid("Alex"));
		assertEquals("Alex has bought 3 STONE from you", lastSaid("Steve"));
		assertHolds("Alex", 1, 3);
		assertBalance("Alex", 11);
		assertBalance("Steve", 9);
		assertEquals(1, row(1).getAmount());
		// Buying the last one empties the row, which is deleted, and the seller reaches 12.
		run("Alex /ts buy 1 1");
		assertNull(row(1));
		assertHolds("Alex", 1, 4);
		assertBalance("Steve", 12);
	}

	@Test
	public void buyRefusals() {
		twoOffers();
		// The sand offer, id 3, is priced at Integer.MAX_VALUE, so buying 2 of it gives a total
		// that does not fit in an int.
		run("give Steve sand 2", "Steve /ts offer sand 2 " + Integer.MAX_VALUE, "money Alex 4");
		// The replies fix the order of checks. "1 5" is refused on quantity even though 15 also
		// exceeds the 4 money. "3 2" is refused on its total of 4294967294, computed as a long,
		// before money is checked. "1 2" costs 6, which is more than 4.
		String[][] refused = {
			{"1 5", "You cannot buy 5. There is only 4 left!"},
			{"1 0", "Amount cannot be lower or equal to 0"},
			{"1 2", "You do not have enough money! You need 6"},
			{"3 2", "Total price of " + 2L * Integer.MAX_VALUE + " is too high!"},
			{"9 1", "There is no offer found with id 9"},
			{"x 1", "x is not a valid id"}};
		for (String[] buy : refused) {
			run("Alex /ts buy " + buy[0]);
			assertEquals(buy[1], lastSaid("Alex"));
		}
		// No refusal moved stock, money or items.
		assertEquals(4, row(1).getAmount());
		assertBalance("Alex", 4);
		assertHolds("Alex", 1, 0);
	}

	@Test
	public void retractGivesTheItemsBackToItsMakerInAnyCase() {
		twoOffers();
		// A lowercase steve passes the seller check on offer 1. The 4 stone go into that sender's
		// inventory, and the row is deleted.
		run("op steve", "steve /ts retract 1");
		assertEquals("Successfully retracted offer 1", lastSaid("steve"));
		assertHolds("steve", 1, 4);
		assertNull(row(1));
		// Retract is refused for another player's offer and for an unknown id, and offer 2 keeps
		// its 5.
		run("Alex /ts retract 2");
		assertEquals("You didn't make that offer!", lastSaid("Alex"));
		run("Steve /ts retract 9");
		assertEquals("There is no offer found with id 9", lastSaid("Steve"));
		assertEquals(5, row(2).getAmount());
	}
}
