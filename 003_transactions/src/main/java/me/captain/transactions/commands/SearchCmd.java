/*
 * Handles /ts search with keyword-value pairs "player <name>" and "block <item>". It drops the
 * search word, scans the rest for keywords, records the name or block id, then picks one of three
 * connector queries according to which filters were set and prints each match. A keyword with no
 * value, an unknown material or no filter at all stops with a message.
 */
package me.captain.transactions.commands;

import java.util.ArrayList;
import java.util.List;

import me.captain.transactions.Transactions;
import me.captain.transactions.database.Database;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class SearchCmd {
	private Transactions plugin;
	
	public SearchCmd(Transactions instance){
		plugin = instance;
	}
	
	public boolean SearchCommand(CommandSender sender, Command command, String label, String[] args) {
		String playerToSearch = "";
		int blockToSearch = -1;
		List<String> tempArgs = new ArrayList<String>();
		
		boolean searchOnName = false;
		boolean searchOnBlock = false;
		
		//======FILTER ARGS======
		for(String argument : args){
			// Every argument equal to "search", ignoring case, is dropped, not only the first.
			if(!argument.equalsIgnoreCase("search")){
				tempArgs.add(argument);
			}
		}
		for(int i=0; i < tempArgs.size(); i++){
			String argument = tempArgs.get(i);
			if(argument.equalsIgnoreCase("player")){
				// True when the keyword is the last token: for [player], size 1 and i 0 give 1 >
				// 0, so no value follows.
				if(i+1 > tempArgs.size()-1){
					sender.sendMessage(ChatColor.RED + "Invalid player!");
					return true;
				}
				searchOnName = true;
				// The value token is not skipped and is scanned on the next pass; a repeated
				// keyword overwrites the earlier value.
				playerToSearch = tempArgs.get(i+1);
			} else if(argument.equalsIgnoreCase("block")){
				if(i+1 > tempArgs.size()-1){
					sender.sendMessage(ChatColor.RED + "Invalid block!");
					return true;
				}
				// Goes through findMaterial, so names and numeric ids both work; on null its error
				// message has already been sent.
				Material material = plugin.commands.findMaterial(tempArgs.get(i+1), sender);
				if(material == null){
					return true;
				} else {
					searchOnBlock = true;
					blockToSearch = material.getId();
				}
			}
		}
		// One branch per combination of the two flags; with neither set the search is refused.
		if(!searchOnName && !searchOnBlock){
			sender.sendMessage(ChatColor.RED + "No parameters given!");
			return true;
		} else if(searchOnName && !searchOnBlock){
			List<Database> queries;
			sender.sendMessage(ChatColor.GRAY + "Search for player: " + ChatColor.GREEN + playerToSearch);
			queries = plugin.dConnector.searchForPlayer(playerToSearch);
			showQueries(queries, sender);
		} else if(!searchOnName && searchOnBlock){
			List<Database> queries;
			sender.sendMessage(ChatColor.GRAY + "Search for block: " + ChatColor.GREEN + blockToSearch);
			queries = plugin.dConnector.searchForBlock(blockToSearch);
			showQueries(queries, sender);
		} else if(searchOnName && searchOnBlock){
			List<Database> queries;
			sender.sendMessage(ChatColor.GRAY + "Search for player: " + ChatColor.GREEN + playerToSearch + ChatColor.GRAY + " and block: " + ChatColor.GREEN + blockToSearch);
			queries = plugin.dConnector.searchForPlayerAndBlock(playerToSearch, blockToSearch);
			showQueries(queries, sender);
		}
		return true;
	}
	
	/**
	 * Uses the same line format as dlist; an empty result prints nothing after the search header.
	 */
	private void showQueries(List<Database> queries, CommandSender sender){
		for(Database offer : queries){
			sender.sendMessage(ChatColor.GRAY + "ID: " + ChatColor.GREEN + offer.getId()
					+ ChatColor.GRAY + " Item: " + ChatColor.GREEN + offer.getDataValue() + " " + ChatColor.GRAY + "(" + ChatColor.GREEN + Material.getMaterial(offer.getDataValue()) + ChatColor.GRAY + ")"
					+ " Price: " + ChatColor.GREEN + offer.getPrice() + ChatColor.GRAY + " Amount: " + ChatColor.GREEN + offer.getAmount());
		}
	}
}
