/*
 * One sale listing: seller name, item type id, remaining amount, per-item price and ID, plus a
 * readable item name worked out once when the listing is made.
 */
package me.captain.transactions;

import org.bukkit.Material;

public class Offer {
	private Integer itemId;
	private Integer amount;
	private Integer price;
	private String player;
	private Integer offerID;
	private String itemName;
	
	public Offer(String player, Integer item, Integer amount, Integer price, Integer id) {
		this.itemId = item;
		this.amount = amount;
		this.player = player;
		this.price = price;
		this.offerID = id;
		// The id must match a Material; its enum name is lower-cased with spaces, so IRON_INGOT
		// reads as "iron ingot".
		this.itemName = Material.getMaterial(item).name().toLowerCase().replace("_", " ");
	}
	
	public Integer getItem() {
		return itemId;
	}
	
	public Integer getAmount() {
		return amount;
	}
	
	public Integer getPrice() {
		return price;
	}
	
	public String getPlayer() {
		return player;
	}
	
	public Integer getID() {
		return offerID;
	}
	
	/**
	 * Called for partial sales; the caller makes sure howMany is less than the remaining amount.
	 */
	public void buy(Integer howMany) {
		this.amount -= howMany;
	}
	
	public String getItemName() {
		return itemName;
	}

}
