// Stand-in for Bukkit's JavaPlugin: the data folder, config files, commands and database that the server gives a plugin.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.util.config.Configuration;
import org.sqlite.SQLiteDataSource;

import com.avaje.ebean.EbeanServer;
import com.avaje.ebean.EbeanServerFactory;
import com.avaje.ebean.config.ServerConfig;
import com.avaje.ebean.config.dbplatform.SQLitePlatform;
import com.avaje.ebeaninternal.api.SpiEbeanServer;
import com.avaje.ebeaninternal.server.ddl.DdlGenerator;

public abstract class JavaPlugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private boolean enabled;
	private FileConfiguration newConfig;
	private Configuration configuration;
	private EbeanServer database;

	// Done by the server when it loads the plugin, before onEnable.
	public void initialize(Server server, PluginDescriptionFile description) {
		this.server = server;
		this.description = description;
		this.dataFolder = new File(server.getWorldContainer(), "plugins" + File.separator + description.getName());
		for (String name : description.getCommands().keySet()) {
			commands.put(name, new PluginCommand());
		}
		if (description.isDatabaseEnabled()) {
			database = createDatabase();
		}
	}

	// An Ebean server on the SQLite file plugins/<name>/<name>.db, holding getDatabaseClasses().
	private EbeanServer createDatabase() {
		dataFolder.mkdirs();
		ServerConfig config = new ServerConfig();
		config.setDefaultServer(false);
		config.setRegister(false);
		config.setName(description.getName());
		config.setClasses(getDatabaseClasses());
		// A data source of this server's own: Ebean would share a pool of this name across the JVM.
		SQLiteDataSource source = new SQLiteDataSource();
		source.setUrl("jdbc:sqlite:" + new File(dataFolder, description.getName() + ".db").getPath());
		config.setDataSource(source);
		SQLitePlatform platform = new SQLitePlatform();
		platform.getDbDdlSyntax().setIdentity("");
		config.setDatabasePlatform(platform);
		// Ebean finds the entity classes through the context class loader.
		Thread thread = Thread.currentThread();
		ClassLoader previous = thread.getContextClassLoader();
		thread.setContextClassLoader(getClass().getClassLoader());
		try {
			return EbeanServerFactory.create(config);
		} finally {
			thread.setContextClassLoader(previous);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	// Null for a command that plugin.yml does not declare.
	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	public FileConfiguration getConfig() {
		if (newConfig == null) {
			reloadConfig();
		}
		return newConfig;
	}

	public void reloadConfig() {
		newConfig = new YamlConfiguration();
		File file = new File(dataFolder, "config.yml");
		try {
			if (file.exists()) {
				newConfig.load(file.getPath());
			}
		} catch (IOException e) {
			System.err.println("Cannot load " + file + ": " + e);
		}
	}

	public void saveConfig() {
		File file = new File(dataFolder, "config.yml");
		try {
			getConfig().save(file);
		} catch (IOException e) {
			System.err.println("Could not save config to " + file + ": " + e);
		}
	}

	// The old configuration API, on the same config.yml.
	public Configuration getConfiguration() {
		if (configuration == null) {
			configuration = new Configuration(new File(dataFolder, "config.yml"));
			configuration.load();
		}
		return configuration;
	}

	public EbeanServer getDatabase() {
		return database;
	}

	public List<Class<?>> getDatabaseClasses() {
		return new ArrayList<Class<?>>();
	}

	// Creates the tables of getDatabaseClasses().
	protected void installDDL() {
		DdlGenerator generator = ((SpiEbeanServer) database).getDdlGenerator();
		generator.runScript(false, generator.generateCreateDdl());
	}
}
