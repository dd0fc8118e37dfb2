/*
 * Handles /ts info <id>: parses the id, loads the offer through the database connector and prints
 * its id, item id with material name, amount, price and seller, or a not-found message. Always
 * returns true.
 */
package me.captain.transactions.commands;

import me.captain.transactions.Transactions;
import me.captain.transactions.database.Database;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class InfoCmd {
	private Transactions plugin;
	
	public InfoCmd(Transactions instance){
		plugin = instance;
	}
	
	public boolean InfoCommand(CommandSender sender, Command command, String label, String[] args) {
		//============CONVERT ARG TO INT===========
		Integer id = 0;
		try
		{
			// args[1] exists because Cmd only routes two-argument info here; a non-numeric id is
			// reported and the command stops.
			id = Integer.parseInt(args[1]);
		} catch (Exception e) {
			sender.sendMessage(ChatColor.RED + args[1]+" is not a valid id");
			return true;
		}
		
		//============FINDS OFFER==================
		Database offer = plugin.dConnector.getOffer(id);
		if(offer != null){
			sender.sendMessage(ChatColor.GRAY + "--------------------------------------");
			sender.sendMessage(ChatColor.GRAY + "Offer id: " + ChatColor.GREEN + offer.getId());
			// The stored numeric item id is shown beside the material name looked up from it.
			sender.sendMessage(ChatColor.GRAY + "Item: " + ChatColor.GREEN + offer.getDataValue() + " " + ChatColor.GRAY + "(" + ChatColor.GREEN + Material.getMaterial(offer.getDataValue()) + ChatColor.GRAY + ")");
			sender.sendMessage(ChatColor.GRAY + "Amount: " + ChatColor.GREEN + offer.getAmount());
			sender.sendMessage(ChatColor.GRAY + "Price: " + ChatColor.GREEN + offer.getPrice());
			sender.sendMessage(ChatColor.GRAY + "Seller: " + ChatColor.GREEN + offer.getPlayerName());
			return true;
		}
		sender.sendMessage(ChatColor.RED + "There is no offer found with id " + id);
		return true;
	}
}
