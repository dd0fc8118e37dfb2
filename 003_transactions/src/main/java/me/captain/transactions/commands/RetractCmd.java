/*
 * Handles /ts retract <id>: loads the offer, requires the sender's name to match the seller
 * ignoring case, gives the remaining stock back as one item stack built from the stored id, then
 * deletes the offer. The Player cast relies on Cmd rejecting non-players.
 */
package me.captain.transactions.commands;

import me.captain.transactions.Transactions;
import me.captain.transactions.database.Database;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class RetractCmd {
	private Transactions plugin;
	
	public RetractCmd(Transactions instance){
		plugin = instance;
	}
	
	public boolean RetractCommand(CommandSender sender, Command command, String label, String[] args) {
		Player player = (Player) sender;
		//============CONVERT ARG TO INT===========
		Integer id = 0;
		try
		{
			id = Integer.parseInt(args[1]);
		} catch (Exception e) {
			sender.sendMessage(ChatColor.RED + args[1]+" is not a valid id");
			return true;
		}
		
		//============FINDS OFFER==================
		Database offer = plugin.dConnector.getOffer(id);
		if(offer != null){
			//============FIND ITEM DETAILS=============
			if(player.getName().equalsIgnoreCase(offer.getPlayerName())){
				Integer amount = offer.getAmount();
				Integer item = offer.getDataValue();
				// The whole remaining amount goes into a single stack of the stored numeric item
				// id.
				ItemStack itemS = new ItemStack(item, amount);
				//============ADD TO INV====================
				player.getInventory().addItem(itemS);
				//============REMOVE OFFER==================
				plugin.dConnector.removeOffer(id);
				
				//============SEND MESSAGE==================
				player.sendMessage(ChatColor.GREEN + "Successfully retracted offer " + offer.getId());
				return true;
			} else {
				player.sendMessage(ChatColor.RED + "You didn't make that offer!");
				return true;
			}
		}
		sender.sendMessage(ChatColor.RED + "There is no offer found with id " + id);
		return true;
	}
}
