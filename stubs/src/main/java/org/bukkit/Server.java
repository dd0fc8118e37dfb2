// Stand-in for a Bukkit server: it runs one plugin jar beside the iConomy stand-in and a Vault economy kept in
// iConomy's accounts, and takes console lines from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import com.iConomy.iConomy;

public class Server {
	private final File worldContainer;
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final CommandSender console = new CommandSender("CONSOLE", true);

	// The Economy that Vault would give, on iConomy's accounts.
	private static class AccountsEconomy implements Economy {
		public boolean has(String playerName, double amount) {
			return iConomy.Accounts.get(playerName).getHoldings().hasEnough(amount);
		}

		public EconomyResponse withdrawPlayer(String playerName, double amount) {
			if (!has(playerName, amount)) {
				return new EconomyResponse(false);
			}
			iConomy.Accounts.get(playerName).getHoldings().subtract(amount);
			return new EconomyResponse(true);
		}

		public EconomyResponse depositPlayer(String playerName, double amount) {
			iConomy.Accounts.get(playerName).getHoldings().add(amount);
			return new EconomyResponse(true);
		}
	}

	// Plugins keep their folders in plugins/ under worldContainer.
	public Server(File worldContainer) {
		this.worldContainer = worldContainer;
		Map<String, Object> yaml = new HashMap<String, Object>();
		yaml.put("name", "iConomy");
		iConomy accounts = new iConomy();
		accounts.initialize(this, new PluginDescriptionFile(yaml));
		pluginManager.enablePlugin(accounts);
		// Vault is not loaded here. The server registers the Economy provider itself, which on a
		// real server Vault's own plugin does.
		servicesManager.register(Economy.class, new AccountsEconomy());
	}

	// Reads plugin.yml through the loader, creates its main class and enables it.
	@SuppressWarnings("unchecked")
	public JavaPlugin load(ClassLoader loader) throws Exception {
		InputStream in = loader.getResourceAsStream("plugin.yml");
		PluginDescriptionFile description = new PluginDescriptionFile((Map<String, Object>) new Yaml().load(in));
		in.close();
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).newInstance();
		plugin.initialize(this, description);
		pluginManager.enablePlugin(plugin);
		return plugin;
	}

	public void stop() {
		// Plugins are disabled in load order, so iConomy goes first; Bukkit's plugin manager
		// disables plugins in reverse order.
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			pluginManager.disablePlugin(plugin);
		}
	}

	public File getWorldContainer() {
		return worldContainer;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	// Null unless the player is online.
	public Player getPlayerExact(String name) {
		// The name must match exactly, case included; Bukkit's getPlayerExact ignores case.
		return players.get(name);
	}

	// The online player of that name, who joins at first use.
	public Player join(String name) {
		if (!players.containsKey(name)) {
			players.put(name, new Player(name));
		}
		return players.get(name);
	}

	// Runs a command line, typed without its slash, as the sender.
	public void dispatchCommand(CommandSender sender, String commandLine) {
		// Unlike Bukkit's, this returns nothing and matches the label exactly, with no aliases,
		// where Bukkit returns a boolean and lowercases the label.
		String[] words = commandLine.trim().split(" +");
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			if (plugin.isEnabled() && plugin.getCommand(words[0]) != null) {
				plugin.getCommand(words[0]).execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
	}

	// One console line: "<name> /<command> [args]", "/<command> [args]", give, money, inv, balance or op.
	public void run(String line) {
		String[] words = line.trim().split(" +");
		try {
			if (words[0].startsWith("/")) {
				dispatchCommand(console, line.trim().substring(1));
			} else if (words.length > 1 && words[1].startsWith("/")) {
				dispatchCommand(join(words[0]), line.trim().substring(words[0].length()).trim().substring(1));
			} else if (words[0].equals("give") && words.length == 4) {
				Material material = Material.getMaterial(words[2].toUpperCase());
				int id = material != null ? material.getId() : Integer.parseInt(words[2]);
				join(words[1]).getInventory().addItem(new ItemStack(id, Integer.parseInt(words[3])));
				console.sendMessage("Gave " + words[3] + " " + words[2] + " to " + words[1]);
			} else if (words[0].equals("money") && words.length == 3) {
				iConomy.Accounts.get(words[1]).getHoldings().add(Double.parseDouble(words[2]));
				console.sendMessage("Added " + words[2] + " to " + words[1]);
			} else if (words[0].equals("balance") && words.length == 2) {
				console.sendMessage(words[1] + " has " + iConomy.Accounts.get(words[1]).getHoldings().balance());
			} else if (words[0].equals("inv") && words.length == 2) {
				List<String> stacks = new ArrayList<String>();
				for (ItemStack stack : join(words[1]).getInventory().getContents()) {
					stacks.add(stack.getAmount() + " " + (stack.getType() == null ? "#" + stack.getTypeId() : stack.getType().name().toLowerCase()));
				}
				console.sendMessage(words[1] + " holds " + (stacks.isEmpty() ? "nothing" : stacks.toString()));
			} else if (words[0].equals("op") && words.length == 2) {
				join(words[1]).setOp(true);
				console.sendMessage("Made " + words[1] + " a server operator");
			} else {
				console.sendMessage("Unknown line; try <name> /<command>, /<command>, give, money, inv, balance, op or stop");
			}
		} catch (NumberFormatException e) {
			console.sendMessage("Not a number: " + e.getMessage());
		}
	}

	// java -jar server.jar <plugin jar>: reads console lines until "stop" or the end of input.
	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("Usage: java -jar stubs/target/server.jar <plugin jar>");
			System.exit(2);
		}
		Server server = new Server(new File("."));
		server.load(new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, Server.class.getClassLoader()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			if (line.trim().length() > 0) {
				server.run(line);
			}
		}
		server.stop();
		System.exit(0);
	}
}
