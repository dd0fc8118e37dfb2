/*
 * Keeps the plugin's in-memory list of offers and turns it into chat output. Offers are found by
 * ID through a linear scan, so IDs must be unique for getOffer to find the right one. Cmd adds,
 * looks up and removes offers here, and Transactions fills the list from offers.yml on enable and
 * saves it on disable through getOffers. Listing and search output go straight to the requesting
 * player.
 */
package me.captain.transactions;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;

public class Offers {
	private Transactions plugin;
	/**
	 * Kept in insertion order; that order sets the Offer-N keys used when saving.
	 */
	private List<Offer> offers;
	
	public Offers(Transactions instance) {
		this.plugin = instance;
		this.offers = new ArrayList<Offer>();
	}
	
	public void addOffer(Offer o) {
		this.offers.add(o);
	}
	
	public Boolean doesExist(Offer o) {
		return this.offers.contains(o);
	}

	/**
	 * Offer does not override equals, so this removes the exact object passed in.
	 */
	public void removeOffer(Offer o) {
		this.offers.remove(o);
	}
	
	/**
	 * Builds a bracketed, comma-separated ID list from List.toString, so offers 1, 2 and 4 show as
	 * green numbers inside "[1, 2, 4]".
	 */
	public String getOfferList() {
		ArrayList<String> os = new ArrayList<String>();
		for(Offer o : this.offers) {
			os.add(ChatColor.GREEN + o.getID().toString() + ChatColor.GRAY);
		}
		return ChatColor.GRAY+os.toString();
	}
	
	public List<Offer> getOffers() {
		// Returns the live list, so callers see and change the registry itself.
		return this.offers;
	}
	
	public void sendInDepthList(Player player) {
		ArrayList<String> lines = new ArrayList<String>();
		lines.add(plugin.offersHeading);
		for(Offer o : offers) {
			lines.add(ChatColor.GRAY + "ID: "+o.getID()+"  Item: "+o.getItemName()+"  Price: "+o.getPrice()+"  Max: " + o.getAmount());	
		}
		for(String line : lines) {
			player.sendMessage(line);
		}
	}
	
	/**
	 * Only a starting point for new IDs; Cmd still checks getOffer because existing IDs need not
	 * be 1..count.
	 */
	public Integer getOfferCount() {
		return this.offers.size();
	}
	
	public Offer getOffer(Integer id) {
		for(Offer o : offers) {
			if(o.getID().equals(id)) {
				return o;
			}
		}
		return null;
	}

	public void sendSearch(Integer item,Player player) {
		ArrayList<String> lines = new ArrayList<String>();
		// Holds index 0 for the heading, which is filled in once the number of matches is known.
		lines.add("replaceme");
		for(Offer o : offers) {
			if(o.getItem().equals(item)) {
				lines.add(ChatColor.GRAY + "ID: "+o.getID()+"  Item: "+o.getItemName()+"  Price: "+o.getPrice()+"  Max: " + o.getAmount());	
			}
		}
		// The heading slot is not a match; two matching offers give size 3 and a heading "Found 2
		// results for 5:".
		Integer amount = lines.size() - 1;
		if(amount == 0) {
			player.sendMessage(ChatColor.GRAY+"Found no results for: " + item);
			return;
		}
		lines.set(0, ChatColor.GRAY+"Found "+amount.toString()+" results for "+item+":");
		for(String line : lines) {
			player.sendMessage(line);
		}
		
	}
	
	public void sendSearch(String item, Player player) {
		String ni = item.toUpperCase();
		// A name that matches no Material gets the same no-results message as a name with no
		// offers.
		Material mat = Material.getMaterial(ni);
		if(mat != null) {
			Integer id = mat.getId();
			ArrayList<String> lines = new ArrayList<String>();
			lines.add("replaceme");
			for(Offer o : offers) {
				if(o.getItem().equals(id)) {
					lines.add(ChatColor.GRAY + "ID: "+o.getID()+"  Item: "+o.getItemName()+"  Price: "+o.getPrice()+"  Max: " + o.getAmount());	
				}
			}
			Integer amount = lines.size() - 1;
			if(amount == 0) {
				player.sendMessage(ChatColor.GRAY+"Found no results for: " + item);
				return;
			}
			lines.set(0, ChatColor.GRAY+"Found "+amount.toString()+" results for "+item+":");
			for(String line : lines) {
				player.sendMessage(line);
			}
		} else {
			player.sendMessage(ChatColor.GRAY+"Found no results for: " + item);
			return;
		}
	}
}
