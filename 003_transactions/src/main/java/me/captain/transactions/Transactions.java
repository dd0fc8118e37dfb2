/*
 * Bukkit plugin entry point that builds one of each command handler, the Vault handler and the
 * database connector as public fields, each given this plugin, so handlers reach one another
 * through it (the buy handler, for example, uses vaultHandler, dConnector and commands). On enable
 * it registers the /ts dispatcher, loads the config and looks up an economy. Only when an economy
 * is found does it prepare the database; otherwise it disables itself. The offer table is modelled
 * by the single Database class listed in getDatabaseClasses.
 */
package me.captain.transactions;

import java.util.ArrayList;
import java.util.List;

import me.captain.transactions.commands.BuyCmd;
import me.captain.transactions.commands.Cmd;
import me.captain.transactions.commands.InfoCmd;
import me.captain.transactions.commands.ListCmd;
import me.captain.transactions.commands.OfferCmd;
import me.captain.transactions.commands.RetractCmd;
import me.captain.transactions.commands.SearchCmd;
import me.captain.transactions.database.Database;
import me.captain.transactions.database.DatabaseConnector;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Transactions extends JavaPlugin {
	//Commands:
	public OfferCmd offerCommand = new OfferCmd(this);
	/**
	 * Executor for /ts that hands each subcommand to the handler fields here, and also holds the
	 * inventory and material helpers those handlers call.
	 */
	public Cmd commands = new Cmd(this);
	public BuyCmd buyCommand = new BuyCmd(this);
	public InfoCmd infoCommand = new InfoCmd(this);
	public SearchCmd searchCommand = new SearchCmd(this);
	public RetractCmd retractCommand = new RetractCmd(this);
	public ListCmd listCommand = new ListCmd(this);
	//Setup
	public VaultHandler vaultHandler = new VaultHandler(this);
	public DatabaseConnector dConnector = new DatabaseConnector(this);
	//Configuration
	public FileConfiguration config;
    public String offersHeading;
    public YamlConfiguration of;
    //Plugin enable.
	public void onEnable(){		
		// Set before the Vault check, so the executor is registered even when the plugin goes on
		// to disable itself.
		getCommand("ts").setExecutor(commands);
		loadConfig();
		Boolean worked = vaultHandler.setupEconomy();
		if(worked){
			System.out.println("[Transactions] Hooked into Vault");
			setupDatabase();
			System.out.println("[Transactions] Transactions v"+getDescription().getVersion()+" has been enabled!");
		} else {
			System.out.println("[Transactions] Vault not found, plugin won't work correctly");
			getServer().getPluginManager().disablePlugin(this);
		}
	}
	//Plugin disable.
	public void onDisable(){
		// Rereads the file from disk before saving, so saveConfig writes back what the file holds
		// rather than in-memory edits.
		this.reloadConfig();
		saveConfig();
		System.out.println("[Transactions] Transactions v"+getDescription().getVersion()+" has been disabled!");
	}
	//Load configuration
    public void loadConfig()
    {
    	config = getConfig();
    	
        // The heading is read once into offersHeading, so a changed value only shows after
        // loadConfig runs again; copyDefaults plus saveConfig writes the default key into the file
        // when it is absent.
        config.addDefault("OfferListHeading", "§7Available offers:");
        offersHeading = config.getString("OfferListHeading", "§7Available offers:");
        
        this.getConfig().options().copyDefaults(true);
        this.saveConfig();
    }
    //Setup the database
    private void setupDatabase() {
        try {
                // findRowCount fails while the table is absent; any exception here is taken to
                // mean a first run and triggers installDDL.
                this.getDatabase().find(Database.class).findRowCount();
        } catch (Exception e) {
                System.out.print("Installing Database for the first time!");
                installDDL();
        }
    }
     
    //Database model
    @Override
    public List<Class<?>> getDatabaseClasses(){
        // Bukkit's built-in database only knows the entity classes returned here, so Database must
        // be listed for getDatabase().find to work.
        List<Class<?>> list = new ArrayList<Class<?>>();
        list.add(Database.class);
        return list;
    }
}
