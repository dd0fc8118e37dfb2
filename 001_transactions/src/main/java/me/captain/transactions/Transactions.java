/*
 * Plugin entry point for the market. At enable it wires the /ts command to Cmd, reads the list
 * heading from the config and loads offers from offers.yml; at disable it writes the offers back.
 * It owns the shared Offers instance and the static Vault Economy that Cmd reads directly.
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

public class Transactions extends JavaPlugin
{
  public FileConfiguration config;
  public Offers oH;
  public String offersHeading;
  /**
   * Static so Cmd can reach it as Transactions.economy; stays null when no economy service is
   * registered.
   */
  public static Economy economy = null;
    
  /**
   * Looks up the Economy service that Vault registers with Bukkit's services manager, and reports
   * whether one was found.
   */
  private Boolean setupEconomy()
  {
    RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
    if (economyProvider != null) {
      economy = economyProvider.getProvider();
    }

    return Boolean.valueOf(economy != null);
  }

  public void onEnable()
  {
    getCommand("ts").setExecutor(new Cmd(this));
    loadConfig();
    // Offers must exist before loadOffers runs, because loadOffers adds into it.
    this.oH = new Offers(this);
    loadOffers();
    Boolean worked = setupEconomy();
    if (worked.booleanValue())
      System.out.println("[Transactions] Hooked into Vault");
    else
      System.out.println("[Transactions] Vault not found, plugin won't work correctly");
  }

  public void onDisable()
  {
    saveOffers();
  }

  public void loadConfig() 
  {
    this.config = getConfig();
    this.config.addDefault("OfferListHeading", "§7Available offers:");
    // The section sign in the default is a Minecraft color code, so the heading shows in gray.
    this.offersHeading = this.config.getString("OfferListHeading", "§7Available offers:");
    saveConfig();
  }

  public void loadOffers() {
    try {
      YamlConfiguration of = new YamlConfiguration();
      of.load(getDataFolder().getPath() + File.separator + "offers.yml");
      int i = 0;
      // The file stores no ids, so offers are renumbered 1, 2, 3 in the order getKeys returns the
      // sections. Missing numeric fields default to 1, and a missing player defaults to an empty
      // string.
      for (String key : of.getKeys(false)) {
        Integer price = Integer.valueOf(of.getInt(key + ".Price", 1));
        Integer id = Integer.valueOf(i + 1);
        Integer item = Integer.valueOf(of.getInt(key + ".Item", 1));
        String player = of.getString(key + ".Player", "");
        Integer amount = Integer.valueOf(of.getInt(key + ".Amount", 1));
        Offer offer = new Offer(player, item.intValue(), amount.intValue(), price.intValue(), id.intValue());
        this.oH.addOffer(offer);
        i++;
      }
    } catch (FileNotFoundException e) {
      System.out.println("[Transactions Error] Probably no offer file yet, not a big deal");
    } catch (Exception e) {
      // Saving on disable would write over the offers that did not load, so the file is kept aside
      new File(getDataFolder(), "offers.yml").renameTo(new File(getDataFolder(), "offers.yml.bad"));
      System.out.println("[Transactions Error] Could not load offers.yml, kept it as offers.yml.bad: " + e);
    }
  }

  public void saveOffers() {
    try {
      YamlConfiguration of = new YamlConfiguration();
      Integer i;
      for (Offer o : this.oH.getOffers()) {
        // Keys use the offer's list position found by indexOf, so sections are written as Offer-0,
        // Offer-1 and so on, and the live ids are not kept.
        i = Integer.valueOf(this.oH.getOffers().indexOf(o));
        of.set("Offer-" + i + ".Price", o.getPrice());
        of.set("Offer-" + i + ".Amount", o.getAmount());
        of.set("Offer-" + i + ".Player", o.getPlayer());
        of.set("Offer-" + i + ".Item", o.getItem());
      }
      // The whole file is rewritten from the current list, so it replaces any earlier content.
      of.save(new File(getDataFolder().getPath() + File.separator + "offers.yml"));
      System.out.println("[Transactions] Offers Saved");
    } catch (IOException ex) {
      System.out.println("[Transactions Error] " + ex.getLocalizedMessage());
    }
  }
}
