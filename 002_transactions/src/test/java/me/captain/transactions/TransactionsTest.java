package me.captain.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.util.config.Configuration;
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

	private String lastSaid(String name) {
		List<String> messages = server.join(name).messages;
		return messages.get(messages.size() - 1);
	}

	@Test
	public void startRegistersTsWritesHeadingAndFindsIConomy() {
		assertTrue(plugin.isEnabled());
		assertTrue(plugin.getCommand("ts").getExecutor() instanceof Cmd);
		assertSame(server.getPluginManager().getPlugin("iConomy"), plugin.iConomy);
		Configuration config = new Configuration(new File(folder.getRoot(), "plugins/Transactions/config.yml"));
		config.load();
		assertEquals("\u00a77Available offers:", config.getString("OfferListHeading", null));
	}
}
