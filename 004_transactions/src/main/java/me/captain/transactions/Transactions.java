/*
 * Runs a plugin that keeps player offers in an Offers holder, stores them in offers.yml in the
 * data folder and reaches an economy through Vault. On enable it registers the ts command, reads
 * the list heading from the config, builds the holder, fills it from the file and then hooks the
 * economy. On disable it writes the holder back to the file. The holder must exist before offers
 * load, because loading adds each offer to it.
 */
package me.captain.transactions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Transactions extends JavaPlugin {

    public FileConfiguration config;
    public Offers oH;
    public String offersHeading;
    //vault
    public static Economy economy = null;

    //vaults stuff
    private Boolean setupEconomy() {
	RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
	if (economyProvider != null) {
	    economy = economyProvider.getProvider();
	}
	// True only when a provider was registered and it returned a non-null Economy; otherwise
	// economy stays null.
	return (economy != null);
    }

    public void onEnable() {
	this.getCommand("ts").setExecutor(new Cmd(this));
	loadConfig();
	oH = new Offers(this);
	loadOffers();
	Boolean worked = setupEconomy();
	if (worked) {
	    System.out.println("[Transactions] Hooked into Vault");
	} else {
	    System.out.println("[Transactions] Vault not found, plugin won't work correctly");
	}
    }

    public void onDisable() {
	saveOffers();
    }

    public void loadConfig() {
	config = this.getConfig();
	config.addDefault("OfferListHeading", "§7Available offers:");
	// Reads the heading with the same fallback, so a missing key still yields the default text.
	offersHeading = config.getString("OfferListHeading", "§7Available offers:");
	this.saveConfig();
    }

    public void loadOffers() {

	// A missing offers.yml on first start lands in the first catch below; any other failure keeps
	// whatever offers were added so far and the file aside.
	try {
	    YamlConfiguration offerConfig = new YamlConfiguration();
	    offerConfig.load(getDataFolder().getPath() + File.separator + "offers.yml");
	    //get all the offers and create them here
	    int index = 0;
	    for (String key : offerConfig.getKeys(false)) {
		Integer price = offerConfig.getInt(key + ".Price", 1);
		// Ids count from 1 in the file's key order and ignore the key names, so saved keys Offer-0
		// to Offer-2 load as ids 1 to 3.
		Integer id = index + 1;
		Integer item = offerConfig.getInt(key + ".Item", 1);
		// Missing fields fall back to 1, or to an empty player name.
		String player = offerConfig.getString(key + ".Player", "");
		Integer amount = offerConfig.getInt(key + ".Amount", 1);
		Offer offer = new Offer(player, item, amount, price, id);
		oH.addOffer(offer);
		index++;
	    }

	} catch (FileNotFoundException e) {
	    System.out.println("[Transactions Error] Probably no offer file yet, not a big deal");
	} catch (Exception e) {
	    // Saving on disable would write over the offers that did not load
	    new File(getDataFolder(), "offers.yml").renameTo(new File(getDataFolder(), "offers.yml.bad"));
	    System.out.println("[Transactions Error] Could not load offers.yml, kept it as offers.yml.bad: " + e);
	}

    }

    public void saveOffers() {
	try {
	    // Starts from an empty document, so the file holds only the offers currently in the
	    // holder.
	    YamlConfiguration offerConfig = new YamlConfiguration();

	    for (Offer offer : oH.getOffers()) {
		// Keys take the offer's position in the list, starting at 0.
		Integer index = oH.getOffers().indexOf(offer);
		offerConfig.set("Offer-" + index + ".Price", offer.getPrice());
		offerConfig.set("Offer-" + index + ".Amount", offer.getAmount());
		offerConfig.set("Offer-" + index + ".Player", offer.getPlayer());
		offerConfig.set("Offer-" + index + ".Item", offer.getItem());
	    }

	    offerConfig.save(new File(getDataFolder().getPath() + File.separator + "offers.yml"));
	    System.out.println("[Transactions] Offers Saved");
	} catch (IOException ex) {
	    System.out.println("[Transactions Error] " + ex.getLocalizedMessage());
	}
    }
}
