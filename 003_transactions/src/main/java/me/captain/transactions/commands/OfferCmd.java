/*
 * Handles /ts offer <item|hand> <amount> <price>: resolves the material from a name, a numeric id
 * or the held item, parses amount and price and requires both above zero, then checks the
 * inventory holds enough. It asks the connector to create the offer and removes the items only
 * when an id comes back; a null id is reported as an existing offer of that material.
 */
package me.captain.transactions.commands;

import me.captain.transactions.Transactions;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class OfferCmd {

	private Transactions plugin;
	
	public OfferCmd(Transactions instance){
		plugin = instance;
	}
	
	public boolean OfferCommand(CommandSender sender, Command command, String label, String[] args) {
		Player player = (Player) sender;
		boolean inHand = false;
		// "hand", in any case, uses the held item's type only, not how many are held.
		if(args[1].equalsIgnoreCase("hand")){
			inHand = true;
		}
		//======CHECK FOR ITEM======
		Material material;
		if(!inHand){
			material = plugin.commands.findMaterial(args[1], sender);
			if(material == null){
				return true;
			}
		} else {
			material = player.getItemInHand().getType();
			if(material.equals(Material.AIR)){
				sender.sendMessage(ChatColor.RED + "You are not holding anything in your hand!");
				return true;
			}
		}
		//======CHECK FOR AMOUNT======
		int amount;
		try
		{
			amount = Integer.parseInt(args[2]);
		} catch (Exception e) {
			sender.sendMessage(ChatColor.RED + "Amount is not valid!");
			return true;
		}
		//======CHECK FOR PRICE======
		int price;
		try
		{
			price = Integer.parseInt(args[3]);
		} catch (Exception e) {
			sender.sendMessage(ChatColor.RED + "Price is not valid!");
			return true;
		}

		// Price is checked before amount, so when both are invalid only the price message is sent.
		if(price <= 0){
			sender.sendMessage(ChatColor.RED + "Price cannot be lower or equal to 0");
			return true;
		} else if(amount <= 0) {
			sender.sendMessage(ChatColor.RED + "Amount cannot be lower or equal to 0");
			return true;
		}
		//======CHECK FOR VALID AMOUNT======
		if(!player.getInventory().contains(material.getId(), amount)){
			player.sendMessage(ChatColor.RED + "You don't have enough " + material);
			return true;
		}
		//======GET ADDED OFFER======
		Integer offerID = plugin.dConnector.createNewOffer(sender.getName(), material.getId(), price, amount);
		if(offerID != null)
		{
			// Items are taken only after the offer is stored; removeFromInventory relies on the
			// contains check above.
			plugin.commands.removeFromInventory(player, material.getId(), amount);
			player.sendMessage(ChatColor.GREEN + "Offer added with id: " + offerID);
			return true;
		}
		sender.sendMessage(ChatColor.RED + "You have already offered " + material);
		return true;
	}
}
