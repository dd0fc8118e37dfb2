/*
 * Serves both list and dlist, choosing by args[0] again after Cmd's routing. list joins every
 * offer id into one comma-separated line; dlist sends one detailed line per offer with item, price
 * and amount. Both send the configured heading first.
 */
package me.captain.transactions.commands;

import java.util.List;

import me.captain.transactions.Transactions;
import me.captain.transactions.database.Database;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class ListCmd {
	private Transactions plugin;
	
	public ListCmd(Transactions instance){
		plugin = instance;
	}
	
	public boolean ListCommand(CommandSender sender, Command command, String label,
			String[] args) {
		if(args[0].equalsIgnoreCase("list")){
			List<Database> database = plugin.dConnector.getFullDatabase();
			String result = "";
			for(int i = 0; i < database.size(); i++){
				    Database offer = database.get(i);
				    // The separator goes after every id but the last: ids 3, 5 and 8 give "3, 5,
				    // 8" with green ids and gray commas. An empty table sends the heading and an
				    // empty line.
				    if(i == database.size() - 1){
				    	result = result.concat(ChatColor.GREEN + "" + offer.getId());
				    } else {
				    	result = result.concat(ChatColor.GREEN + "" + offer.getId() + ChatColor.GRAY + ", ");
				    }
			}
			sender.sendMessage(plugin.offersHeading);
			sender.sendMessage(result);
			return true;
		} else if(args[0].equalsIgnoreCase("dlist")){		
			List<Database> database = plugin.dConnector.getFullDatabase();
			sender.sendMessage(plugin.offersHeading);
			for(Database offer : database){
				sender.sendMessage(ChatColor.GRAY + "ID: " + ChatColor.GREEN + offer.getId() 
						+ ChatColor.GRAY + " Item: " + ChatColor.GREEN + offer.getDataValue() + " " + ChatColor.GRAY + "(" + ChatColor.GREEN + Material.getMaterial(offer.getDataValue()) + ChatColor.GRAY + ")"
						+ " Price: " + ChatColor.GREEN + offer.getPrice() + ChatColor.GRAY + " Amount: " + ChatColor.GREEN + offer.getAmount());
			}
			return true;
		}
		// Reached only when args[0] is neither list nor dlist, which Cmd does not route here.
		return true;
	}
}
