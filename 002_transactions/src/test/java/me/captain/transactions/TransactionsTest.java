/*
 * Exercises the Transactions plugin on a temporary test server where iConomy provides the money.
 * Tests run commands as console or players, then check replies, inventories, iConomy holdings, the
 * config and offers files, and the offer handler. Starting again after stop reloads the offers
 * from the file the stop wrote. Balances are read from an iConomy account by name, which begins at
 * zero on first lookup and is emptied whenever iConomy is enabled.
 */
package me.captain.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.util.config.Configuration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.iConomy.iConomy;

public class TransactionsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Server server;
	private Transactions plugin;

	@Before
	public void start() throws Exception {
		server = new Server(folder.getRoot());
		// The cast to Transactions gives the tests the plugin's oH and iConomy fields.
		plugin = (Transactions) server.load(getClass().getClassLoader());
	}

	private void run(String... lines) {
		for (String line : lines) {
			server.run(line);
		}
	}

	/**
	 * Takes the last count messages of the player. subList throws if fewer were sent, so a missing
	 * reply fails the test.
	 */
	private List<String> lastSaid(String name, int count) {
		List<String> messages = server.join(name).messages;
		return messages.subList(messages.size() - count, messages.size());
	}

	private String lastSaid(String name) {
		return lastSaid(name, 1).get(0);
	}

	/**
	 * Exact count: at least amount but not amount + 1, so amount 0 means none held.
	 */
	private void assertHolds(String name, int typeId, int amount) {
		assertTrue(server.join(name).getInventory().contains(typeId, amount));
		assertFalse(server.join(name).getInventory().contains(typeId, amount + 1));
	}

	/**
	 * Compares with a delta of 0. A player who was never paid reads 0, because
	 * iConomy.Accounts.get opens an empty account on first lookup.
	 */
	private void assertBalance(String name, double balance) {
		assertEquals(balance, iConomy.Accounts.get(name).getHoldings().balance(), 0);
	}

	@Test
	public void startRegistersTsWritesTheHeadingAndFindsIConomy() {
		assertTrue(plugin.isEnabled());
		assertTrue(plugin.getCommand("ts").getExecutor() instanceof Cmd);
		// The plugin must hold the same iConomy instance that the plugin manager loaded.
		assertSame(server.getPluginManager().getPlugin("iConomy"), plugin.iConomy);
		Configuration config = new Configuration(new File(folder.getRoot(), "plugins/Transactions/config.yml"));
		config.load();
		// The heading is stored with a leading section-sign formatting prefix, which the player
		// messages checked in the list test do not contain.
		assertEquals("\u00a77Available offers:", config.getString("OfferListHeading", null));
	}

	@Test
	public void stopSavesTheOffersAndTheNextStartLoadsThem() throws Exception {
		run("give Steve stone 10", "give Alex dirt 5", "Steve /ts offer stone 4 3", "Alex /ts offer dirt 5 1");
		server.stop();
		Configuration saved = new Configuration(new File(folder.getRoot(), "plugins/Transactions/offers.yml"));
		saved.load();
		// The second offer is saved under the zero-based key Offer-1, with its numeric item 3.
		assertEquals("Alex", saved.getString("Offer-1.Player", null));
		assertEquals(3, saved.getInt("Offer-1.Item", 0));
		assertEquals(5, saved.getInt("Offer-1.Amount", 0));
		assertEquals(1, saved.getInt("Offer-1.Price", 0));
		// A new server on the same folder reads the offers.yml that stop wrote.
		start();
		run("Steve /ts dlist");
		// After reload, offers keep their zero-based file keys as ids: dlist shows ID 0 and ID 1,
		// and getOffer(1) belongs to the second seller. Fresh offers, by contrast, are numbered
		// from 1.
		assertEquals(Arrays.asList("ID: 0  Item: stone  Price: 3  Max: 4", "ID: 1  Item: dirt  Price: 1  Max: 5"), lastSaid("Steve", 2));
		assertEquals("Alex", plugin.oH.getOffer(1).getPlayer());
	}

	@Test
	public void anOffersFileThatFailsToLoadIsKeptAside() throws Exception {
		String offers = "Offer-0:\n  Price: 3\n  Amount: 4\n  Player: Steve\n  Item: 9999\n";
		// The file is written before the second start so the plugin tries to load it. Its bytes
		// must come back unchanged from offers.yml.bad after stop.
		Files.write(new File(folder.getRoot(), "plugins/Transactions/offers.yml").toPath(), offers.getBytes("UTF-8"));
		start();
		server.stop();
		assertEquals(offers, new String(Files.readAllBytes(new File(folder.getRoot(), "plugins/Transactions/offers.yml.bad").toPath()), "UTF-8"));
	}

	@Test
	public void helpListsTheSubcommands() {
		run("Steve /ts");
		// Help prints eight lines, heading first and the retract line last.
		assertEquals(8, server.join("Steve").messages.size());
		assertEquals(" =Transaction Help=", server.join("Steve").messages.get(0));
		assertEquals("  /ts retract <offerID> - Take your offer back", lastSaid("Steve"));
	}

	@Test
	public void offerTakesTheItemsAndAnswersItsId() {
		// Stone is offered by name, then by its id 1; the second offer gets id 2, and 10 - 4 - 2 =
		// 4 stone remain.
		run("give Steve stone 10", "Steve /ts offer stone 4 3", "Steve /ts offer 1 2 5");
		assertEquals("Offer added with id: 2", lastSaid("Steve"));
		assertHolds("Steve", 1, 4);
		assertEquals(Integer.valueOf(4), plugin.oH.getOffer(1).getAmount());
		assertEquals(Integer.valueOf(5), plugin.oH.getOffer(2).getPrice());
	}

	@Test
	public void offerRefusesBadArgumentsAndItemsNotHeld() {
		run("give Steve stone 10");
		// Refused in turn: amount 0, a negative price, amount 0 with a numeric item, no price, and
		// an unknown name.
		for (String args : new String[] {"stone 0 3", "stone 1 -1", "1 0 3", "stone 1", "pebble 1 3"}) {
			run("Steve /ts offer " + args);
			assertEquals("Invalid arguments for /ts offer", lastSaid("Steve"));
		}
		run("Steve /ts offer stone 11 3");
		assertEquals("You don't have enough stone", lastSaid("Steve"));
		// Item 3 is not held, and the reply repeats the argument as typed.
		run("Steve /ts offer 3 1 3");
		assertEquals("You don't have enough 3", lastSaid("Steve"));
		// None of the refusals took stone or recorded an offer.
		assertHolds("Steve", 1, 10);
		assertEquals(Integer.valueOf(0), plugin.oH.getOfferCount());
	}

	@Test
	public void listAndDlistShowTheHeadingAndTheOffers() {
		run("give Steve stone 10", "give Steve dirt 5", "Steve /ts offer stone 4 3", "Steve /ts offer dirt 5 1", "Alex /ts list");
		// list gives the ids in bracketed form; dlist gives one line per offer with the amount
		// shown as Max.
		assertEquals(Arrays.asList("Available offers:", "[1, 2]"), lastSaid("Alex", 2));
		run("Alex /ts dlist");
		assertEquals(Arrays.asList("Available offers:", "ID: 1  Item: stone  Price: 3  Max: 4", "ID: 2  Item: dirt  Price: 1  Max: 5"), lastSaid("Alex", 3));
	}

	@Test
	public void infoShowsTheOfferOrRefusesTheId() {
		run("give Steve stone 10", "Steve /ts offer stone 4 3", "Alex /ts info 1");
		assertEquals(Arrays.asList("Offer id: 1", "Item: stone", "Amount: 4", "Price: 3", "Seller: Steve"), lastSaid("Alex", 5));
		run("Alex /ts info 7");
		assertEquals("Offer with id 7 not found", lastSaid("Alex"));
		run("Alex /ts info x");
		assertEquals("Invalid arguments for /ts info", lastSaid("Alex"));
	}

	@Test
	public void searchFindsOffersByItemIdOrName() {
		run("give Steve stone 10", "give Steve dirt 5", "Steve /ts offer stone 4 3", "Steve /ts offer dirt 5 1", "Alex /ts search stone");
		// Search is by item only. "3" finds the dirt offer but not the stone offer priced 3, and
		// "4" finds nothing despite the stone offer's amount of 4.
		assertEquals(Arrays.asList("Found 1 results for stone:", "ID: 1  Item: stone  Price: 3  Max: 4"), lastSaid("Alex", 2));
		run("Alex /ts search 3");
		assertEquals(Arrays.asList("Found 1 results for 3:", "ID: 2  Item: dirt  Price: 1  Max: 5"), lastSaid("Alex", 2));
		run("Alex /ts search glass");
		assertEquals("Found no results for: glass", lastSaid("Alex"));
		run("Alex /ts search 4");
		assertEquals("Found no results for: 4", lastSaid("Alex"));
	}

	@Test
	public void buyPaysTheSellerAndGivesTheItems() {
		// 4 stone at 3 cost 12: the buyer drops from 100 to 88 and the seller rises from 0 to 12,
		// leaving 6 in the offer.
		run("give Steve stone 10", "Steve /ts offer stone 10 3", "money Alex 100", "Alex /ts buy 1 4");
		assertEquals("You bought 4 stone for 12", lastSaid("Alex"));
		assertHolds("Alex", 1, 4);
		assertBalance("Alex", 88);
		assertBalance("Steve", 12);
		assertEquals(Integer.valueOf(6), plugin.oH.getOffer(1).getAmount());
		// The remaining 6 cost 18, giving 70 and 30, and the emptied offer is removed.
		run("Alex /ts buy 1 6");
		assertEquals("You bought 6 stone for 18", lastSaid("Alex"));
		assertHolds("Alex", 1, 10);
		assertBalance("Alex", 70);
		assertBalance("Steve", 30);
		assertNull(plugin.oH.getOffer(1));
	}

	@Test
	public void buyRefusesTooManyTooLittleMoneyUnknownIdsAndWrongArgumentCounts() {
		// 11 is above the 10 offered, so quantity is refused before money is checked.
		run("give Steve stone 10", "Steve /ts offer stone 10 3", "money Alex 20", "Alex /ts buy 1 11");
		assertEquals("Quantity too lage, max of 10", lastSaid("Alex"));
		// 7 costs 21 and 10 costs 30, both more than the 20 held.
		run("Alex /ts buy 1 7");
		assertEquals("You don't have enough money!", lastSaid("Alex"));
		run("Alex /ts buy 1 10");
		assertEquals("You don't have enough money!", lastSaid("Alex"));
		run("Alex /ts buy 2 1");
		assertEquals("Offer with id 2 not found.", lastSaid("Alex"));
		run("Alex /ts buy 1");
		assertEquals("Invalid arguments for /ts buy", lastSaid("Alex"));
		// The refusals left everything as it was.
		assertHolds("Alex", 1, 0);
		assertBalance("Alex", 20);
		assertEquals(Integer.valueOf(10), plugin.oH.getOffer(1).getAmount());
	}

	@Test
	public void retractGivesTheItemsBackAndRemovesTheOffer() {
		run("give Steve stone 10", "Steve /ts offer stone 4 3", "Steve /ts retract 1");
		assertEquals("Successfully retracted offer 1", lastSaid("Steve"));
		assertHolds("Steve", 1, 10);
		assertNull(plugin.oH.getOffer(1));
	}

	@Test
	public void retractRefusesAnotherPlayersOfferAndUnknownIds() {
		// Retract is refused for someone else's offer and for an unknown id.
		run("give Steve stone 10", "Steve /ts offer stone 4 3", "Alex /ts retract 1");
		assertEquals("You didn't make that offer!", lastSaid("Alex"));
		run("Steve /ts retract 2");
		assertEquals("Offer with id 2 not found.", lastSaid("Steve"));
		assertHolds("Alex", 1, 0);
		assertEquals(Integer.valueOf(4), plugin.oH.getOffer(1).getAmount());
	}

	@Test
	public void aNewOfferNeverTakesTheIdOfAStandingOne() {
		// With 2 standing and 1 retracted, the new offer still gets id 3.
		run("give Steve stone 10", "Steve /ts offer stone 1 1", "Steve /ts offer stone 1 2", "Steve /ts retract 1", "Steve /ts offer stone 1 3");
		assertEquals("Offer added with id: 3", lastSaid("Steve"));
		assertEquals(Integer.valueOf(2), plugin.oH.getOffer(2).getPrice());
	}
}
