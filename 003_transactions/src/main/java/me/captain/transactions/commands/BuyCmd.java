/*
 * Handles /ts buy <id> <amount>: parses both numbers, loads the offer, rejects amounts above stock
 * or at most zero, then prices the purchase with an overflow guard. It withdraws from the buyer,
 * deposits to the seller, lowers the offer's stock and gives the items, telling the seller if
 * online. Cmd only routes here with three arguments from a Player, which the cast relies on; every
 * path returns true.
 */
package me.captain.transactions.commands;

import me.captain.transactions.Transactions;
import me.captain.transactions.database.Database;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BuyCmd {
	private Transactions plugin;
	
	public BuyCmd(Transactions instance){
		plugin = instance;
	}
	
	public boolean BuyCommand(CommandSender sender, Command command, String label, String[] args) {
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
		Integer amount;
		try
		{
			amount = Integer.parseInt(args[2]);
		} catch (Exception e) {
			sender.sendMessage(ChatColor.RED + "Amount is not valid!");
			return true;
		}		
		//============FINDS OFFER==================
		Database offer = plugin.dConnector.getOffer(id);
		if(offer != null){
			// Stock is compared before the sign check; either case stops the purchase.
			if(amount > offer.getAmount()){
				sender.sendMessage(ChatColor.RED + "You cannot buy " + amount + ". There is only " + offer.getAmount() + " left!");
				return true;
			} else if(amount <= 0) {
				sender.sendMessage(ChatColor.RED + "Amount cannot be lower or equal to 0");
				return true;
			}
			//============HAS ENOUGH MONEY?============
			long fullPrice = (long) amount * offer.getPrice();
			if(fullPrice > Integer.MAX_VALUE || fullPrice < 0){
				sender.sendMessage(ChatColor.RED + "Total price of " + fullPrice + " is too high!");
				return true;
			}
			Integer totalPrice = (int) fullPrice;
			// Money is only checked here. Stock is taken off the offer and items are given only
			// if both the withdrawal and the deposit succeed; a failed deposit is paid back.
			if(!plugin.vaultHandler.hasEnoughMoney(player.getName(), totalPrice)){
				sender.sendMessage(ChatColor.RED + "You do not have enough money! You need " + totalPrice);
				return true;
			}
			//============SUCCESSFUL PAYMENT============
			boolean withdrawn = plugin.vaultHandler.withdrawMoney(player.getName(), totalPrice);
			// The deposit runs only when the withdrawal returned true, because of the
			// short-circuit &&.
			if(withdrawn && plugin.vaultHandler.depositMoney(offer.getPlayerName(), totalPrice)){
				//============REMOVE AMOUNT FROM OFFER=====
				if(plugin.dConnector.removeAmountFromOffer(id, amount)){
					//============ADD TO CUSTOMER INV============
					plugin.commands.addToInventory(player, offer.getDataValue(), amount);
					//============SEND MESSAGE TO OFFERER========
					if(plugin.getServer().getPlayerExact(offer.getPlayerName()) != null){
						// getPlayerExact gives null for an offline seller, so the message is sent
						// only when the seller is online.
						plugin.getServer().getPlayerExact(offer.getPlayerName()).sendMessage(ChatColor.GREEN + player.getName() + " has bought " + amount + " " + Material.getMaterial(offer.getDataValue()) + " from you");
					}
					sender.sendMessage(ChatColor.GREEN + "You have bought " + amount + " " + Material.getMaterial(offer.getDataValue()) + " for " + totalPrice);
					return true;
				} else {
					sender.sendMessage(ChatColor.RED + "Amount could not be withdrawn from offer!");
					return true;
				}
			} else {
				// The else branch is reached when either the withdrawal or the deposit failed;
				// only in the second case has money left the buyer.
				if(withdrawn){
					plugin.vaultHandler.depositMoney(player.getName(), totalPrice);
				}
				sender.sendMessage(ChatColor.RED + "Transaction was not successfully completed!");
				return true;
			}
		}
		// Reached when getOffer returns null for the parsed id.
		sender.sendMessage(ChatColor.RED + "There is no offer found with id " + id);
		return true;
	}
}
