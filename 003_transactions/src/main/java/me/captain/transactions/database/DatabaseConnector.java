package me.captain.transactions.database;

import java.util.ArrayList;
import java.util.List;

import me.captain.transactions.Transactions;

/**
 * Wraps the plugin's database queries for trade offers. Each row is a Database entity identified
 * by its ID.
 */
public class DatabaseConnector {

	private Transactions plugin;

	public DatabaseConnector(Transactions instance) {
		// Every query goes through plugin.getDatabase(), so the plugin must have its database
		// ready before these methods are called.
		plugin = instance;
	}
	
	/**
	 * Creates a new entry in the database
	 * @param playerName The name of the player selling the item
	 * @param dataValue The item dataValue
	 * @param price The asking price for the offer
	 * @param amount The amount of the item in this offer
	 * @return The ID of the offer in the database, null if an offer for this player/item already exists
	 */
	public Integer createNewOffer(String playerName, int dataValue, int price, int amount) {
		// See if an offer for this playerName/dataValue already exists
		
		Database offer = plugin.getDatabase().find(Database.class).where().ieq("playerName", playerName)
				.eq("dataValue", dataValue).findUnique();
		
		// The name match is case-insensitive, so "Steve" and "steve" count as the same seller
		// here. At most one offer is kept per player and item.
		if (offer != null) {
			// Offer already exists for this player/item combination!
			return null;
		}
		
		// Offer doesn't already exist.. Let's create a new entry in the database!
		
		offer = new Database();
		offer.setAmount(amount);
		offer.setDataValue(dataValue);
		offer.setPlayerName(playerName);
		offer.setPrice(price);
		
		plugin.getDatabase().save(offer);
		
		// The ID is read only after save, because saving the new row is what assigns it.
		return offer.getId();
	}
	
	/**
	 * Get the Database object corresponding to the specified ID
	 * @param id The ID of the offer
	 * @return The item in the database, null if no offer has this ID
	 */
	public Database getOffer(Integer id) {
		// Search for offer in database
		Database offer = plugin.getDatabase().find(Database.class).where().eq("id", id)
				.findUnique();
		
		// No offer found that corresponds to this ID!
		if (offer == null) return null;
		
		return offer;
	}
	
	/**
	 * Returns every entry in the trades database
	 * @return Every trade offer in the database
	 */
	public List<Database> getFullDatabase() {
		// There is no filter or limit, so every offer row is loaded into memory at once.
		List<Database> database = plugin.getDatabase().find(Database.class).findList();
		return database;
	}
	
	/**
	 * Removes an offer from the database
	 * @param id The ID of the offer to remove
	 * @return Whether the offer was removed successfully
	 */
	public boolean removeOffer(Integer id) {
		// Get the offer we need to remove
		Database offer = plugin.getDatabase().find(Database.class).where().eq("id", id)
				.findUnique();
		
		// No offer found that corresponds to this ID!
		if (offer == null) return false;
		
		// Remove the offer from the database
		plugin.getDatabase().delete(offer);
		
		return true;
	}
	
	/**
	 * Removes the specified amount from the trade offer.
	 * If this means the trade offer will be entirely removed (amount is 0 or lower)
	 * then the offer will be entirely removed from the database
	 * @param id The ID of the offer we wish to remove an amount from
	 * @param amountToRemove The amount to be removed
	 * @return Whether the offer was successfully edited / removed
	 */
	public boolean removeAmountFromOffer(Integer id, int amountToRemove) {
		// Check if the offer exists in database or not
		Database offer = plugin.getDatabase().find(Database.class).where().eq("id", id)
				.findUnique();
		
		// No offer found that corresponds to this ID!
		if (offer == null) return false;
		
		// Incorrect value of amountToRemove!
		if (amountToRemove > offer.getAmount()) return false;
		
		// Correct value of amountToRemove
		
		int oldAmount = offer.getAmount();
		// The check above keeps amountToRemove no larger than the stored amount. With 10 in stock,
		// removing 10 gives 0 and deletes the offer, while removing 4 leaves 6 and updates it.
		int newAmount = oldAmount - amountToRemove;
		
		// After removing amount, the offer should be deleted entirely!
		if (newAmount <= 0) {
			// Remove exact offer from database
			removeOffer(offer.getId());
			
			// Let's return that we successfully removed / edited this offer
			return true;
		}
		
		// After removing amount, the trade offer should still exist, but have a lower amount than the original amount
		
		// So let's edit the offer's amount and save this in the database
		offer.setAmount(newAmount);
		
		// This offer was loaded from the database, so saving it again updates the existing row
		// instead of adding a new one.
		plugin.getDatabase().save(offer);
		
		// Return that the offer was successfully edited
		return true;
	}
	
	/**
	 * Get all the trade offers from selected player
	 * @param playerName The playerName we want to search for
	 * @return A list of trade offers from specified player, empty if none were found
	 */
	public List<Database> searchForPlayer(String playerName) {
		// Check for entries in database
				
		List<Database> queries = plugin.getDatabase().find(Database.class).where().ieq("playerName", playerName)
				.findList();
		
		List<Database> emptyList = new ArrayList<Database>();
		
		// Callers always get a list back, never null, so they can loop over it without checking.
		if (queries == null) return emptyList;
		
		return queries;
	}
	
	/**
	 * Get all the trade offers for selected item
	 * @param blockId The item ID we want to search for
	 * @return A list of trade offers with selected item type, empty if none were found
	 */
	public List<Database> searchForBlock(Integer blockId) {
		// Check for entries in database

		List<Database> queries = plugin.getDatabase().find(Database.class).where().eq("dataValue", blockId)
				.findList();
		
		List<Database> emptyList = new ArrayList<Database>();
		
		if (queries == null) return emptyList;
		
		return queries;
	}
	
	/**
	 * Get all the trade offers from selected player for selected item
	 * @param playerName The playerName we want to search for
	 * @param blockId The item ID we want to search for
	 * @return A list of matching trade offers, empty if none were found
	 */
	public List<Database> searchForPlayerAndBlock(String playerName, Integer blockId) {
		// Check for entries in database
		
		List<Database> queries = plugin.getDatabase().find(Database.class).where().ieq("playerName", playerName)
				.eq("dataValue", blockId).findList();

		List<Database> emptyList = new ArrayList<Database>();
		
		if (queries == null) return emptyList;
		
		return queries;
	}
	
}
