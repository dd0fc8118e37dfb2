/*
 * Plugin entry point: on enable it registers the /ts executor, finds the iConomy plugin, reads the
 * list heading from the config, creates the offer registry and fills it from offers.yml; on
 * disable it writes the registry back to that file. loadOffers adds into oH, so the registry must
 * exist before it runs. Offer IDs are not written to the file; on load each offer gets the
 * position of its key as its ID, so IDs start at 0 after a restart.
 */
package me.captain.transactions;

import com.iConomy.iConomy;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.config.Configuration;

public class Transactions extends JavaPlugin {
	public Configuration config;
	public Offers oH;
	public String offersHeading;
	public iConomy iConomy = null;
	
	@Override
	public void onEnable() {
		this.getCommand("ts").setExecutor(new Cmd(this));
		iConomy = (iConomy) this.getServer().getPluginManager().getPlugin("iConomy");
		loadConfig();
		this.oH = new Offers(this);
		loadOffers();
		System.out.println("[Transactions] Enabled.");
		
	}
	
	@Override
	public void onDisable() {
		saveOffers();
		System.out.println("[Transactions] Disabled.");	
	}
	
	public void loadConfig() {
		this.config = this.getConfiguration();
		this.config.load();
		// The heading is read once here and reused for /ts list and /ts dlist.
		this.offersHeading = this.config.getString("OfferListHeading", "\u00a77Available offers:");
		this.config.save();
	}
	
	public void loadOffers() {
		Configuration of = new Configuration(new File(this.getDataFolder(), "offers.yml"));
		try {
			of.load();
			// Each key is one offer section holding Price, Item, Player and Amount.
			for(String key : of.getKeys()) {
				Integer price = of.getInt(key+".Price", 1);
				// The key's position in the key list becomes the offer ID, so three saved offers
				// load as IDs 0, 1 and 2.
				Integer id = of.getKeys().indexOf(key);
				Integer item = of.getInt(key+".Item", 1);
				String player = of.getString(key+".Player", "");
				Integer amount = of.getInt(key+".Amount", 1);
				Offer offer = new Offer(player,item,amount,price,id);
				oH.addOffer(offer);
			}
		} catch(Exception e) {
			// Saving on disable would write over the offers that did not load
			new File(this.getDataFolder(), "offers.yml").renameTo(new File(this.getDataFolder(), "offers.yml.bad"));
			System.out.println("[Transactions Error] Could not load offers.yml, kept it as offers.yml.bad: " + e);
		}
	}
	
	public void saveOffers() {
		// A fresh, unloaded Configuration holds only the properties set below, so saving replaces
		// the file with the current offers.
		Configuration of = new Configuration(new File(this.getDataFolder(), "offers.yml"));
		for(Offer o : oH.getOffers()) {
			// The list position names the section, so offers are saved as Offer-0, Offer-1 and so
			// on, whatever their IDs were.
			Integer i = oH.getOffers().indexOf(o);
			of.setProperty("Offer-"+i+".Price", o.getPrice());
			of.setProperty("Offer-"+i+".Amount", o.getAmount());
			of.setProperty("Offer-"+i+".Player", o.getPlayer());
			of.setProperty("Offer-"+i+".Item", o.getItem());
		}
		of.save();
	}
}
