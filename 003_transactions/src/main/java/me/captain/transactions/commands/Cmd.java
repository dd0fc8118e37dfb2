/*
 * CommandExecutor for /ts that routes by the first argument and the exact argument count to
 * handlers reached through the plugin, checking permission, and for buy, offer and retract that
 * the sender is a player. It also holds inventory and material helpers shared by the offer, buy
 * and search handlers. Input that matches no branch falls through to the search test and then to a
 * "not recognised" message; every path returns true.
 */
package me.captain.transactions.commands;

import me.captain.transactions.Transactions;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Cmd implements CommandExecutor {
		private final Transactions plugin;
		
		public Cmd(Transactions instance){
			plugin = instance;
		}
		
		/**
		 * Sends the missing-permission message itself, so callers only return true when it fails.
		 */
		public boolean hasPermission(String permission, CommandSender sender){
			if(!sender.hasPermission(permission)){
				sender.sendMessage(ChatColor.RED + "You need to have (" + permission + ") to do this!");
				return false;
			}
			
			return true;
		}
		
		public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
			//====ARGUMENT CHECK====
			if(args.length == 0){
				sender.sendMessage(ChatColor.GRAY + "==" + ChatColor.GREEN + "Transaction Help" + ChatColor.GRAY + "==");
				sender.sendMessage(ChatColor.GRAY + "/ts list - " + "View all offers by ID");
				sender.sendMessage(ChatColor.GRAY + "/ts info <offerID> - View offer info by ID");
				sender.sendMessage(ChatColor.GRAY + "/ts dlist - " + "View an in-depth list of offers");
				sender.sendMessage(ChatColor.GRAY + "/ts search <parameters> - " + "View all offers with certain parameters");
				sender.sendMessage(ChatColor.GRAY + "/ts offer <item/hand> <amount> <price> - " + "Offer an item");
				sender.sendMessage(ChatColor.GRAY + "/ts buy <offerID> <amount> - " + "Buy items");
				sender.sendMessage(ChatColor.GRAY + "/ts retract <offerID> - " + "Take your offer back");
				return true;
			} else {
				// Lowercased so "LIST" matches, but the count must match too: "/ts list x" has two
				// arguments and is not routed to list.
				String arg = args[0].toLowerCase();
				if(args.length == 1){
					if(arg.equals("list")){
						if(hasPermission("transactions.list", sender)){
							// list and dlist both call ListCommand, which branches on args[0]
							// again.
							return plugin.listCommand.ListCommand(sender, command, label, args);
						}
						return true;
					} else if(arg.equals("dlist")){
						if(hasPermission("transactions.dlist", sender)){
							return plugin.listCommand.ListCommand(sender, command, label, args);
						}
						return true;
					}
				} else if(args.length == 2){
					if(arg.equals("info")){
						if(hasPermission("transactions.info", sender)){
							return plugin.infoCommand.InfoCommand(sender, command, label, args);
						}
						return true;
					} else if(arg.equals("retract")){
						if(!(sender instanceof Player)){
							sender.sendMessage(ChatColor.RED + "Only players can perform this command!");
							return true;
						}
						if(hasPermission("transactions.retract", sender)){
							return plugin.retractCommand.RetractCommand(sender, command, label, args);
						}
						return true;
					}
				} else if(args.length == 3){
					if(arg.equals("buy")){
						if(!(sender instanceof Player)){
							sender.sendMessage(ChatColor.RED + "Only players can perform this command!");
							return true;
						}
						if(hasPermission("transactions.buy", sender)){
							return plugin.buyCommand.BuyCommand(sender, command, label, args);
						}
						return true;
					}
				} else if(args.length == 4){
					if(arg.equals("offer")){
						if(!(sender instanceof Player)){
							sender.sendMessage(ChatColor.RED + "Only players can perform this command!");
							return true;
						}
						if(hasPermission("transactions.offer", sender)){
							return plugin.offerCommand.OfferCommand(sender, command, label, args);
						}
						return true;
					}
				}
				// Search is reached for any argument count, because the branches above return only
				// when their name matches; "/ts search player Steve" has three arguments, fails
				// the buy test and lands here.
				if(arg.equalsIgnoreCase("search")){
					if(hasPermission("transactions.search", sender)){
						return plugin.searchCommand.SearchCommand(sender, command, label, args);
					}
					return true;
				} else {
					sender.sendMessage(ChatColor.GRAY + "-----------------------------------------------------");
					sender.sendMessage(ChatColor.RED + "Command not recognised!");
					sender.sendMessage(ChatColor.GREEN + "Type /ts to get a list of commands.");
					return true;
				}
			}
		}
		
		public void addToInventory(Player player, int id, int quantity){
			player.getInventory().addItem(new ItemStack(id, quantity));
			updateInventory(player);
		}
		
		/**
		 * Sums stack sizes over every non-null slot with that numeric type id; stacks of 64 and 10
		 * give 74.
		 */
		public int getAmountOf(Player player, int id){
			 ItemStack[] contents = player.getInventory().getContents();
			 int amount = 0;
			 for (final ItemStack item : contents) {
				 if(item != null){
					 if (item.getTypeId() == id) {
						 amount += item.getAmount(); 
					 }
				 }
			 }
			 return amount;
		}
		
		/**
		 * Removes every stack of the id, then gives back the surplus: holding 74 and removing 20
		 * clears all 74 and adds 54 back. Callers check first that the player holds at least
		 * quantity.
		 */
		public void removeFromInventory(Player player, int id, int quantity){
			int amount = getAmountOf(player, id);
			player.getInventory().remove(id);
			if(amount > quantity){
				addToInventory(player, id, amount - quantity);
			}
			updateInventory(player);
		}
		
		/**
		 * Returns null for text that is not an int, which findMaterial uses to pick a lookup by
		 * name.
		 */
		private Integer convertToNumber(String data) {
	        try {
	            int dataNumber = Integer.parseInt(data);
	            return dataNumber;
	        } catch (Exception e) {
	            return null;
	        }
		}
		
		/**
		 * Accepts a material name, upper-cased before lookup, or a numeric id: "stone" looks up
		 * STONE and "1" looks up id 1. On failure it messages the sender and returns null, so
		 * callers just return.
		 */
		public Material findMaterial(String item, CommandSender sender){
			boolean isDataValue = false;
			Material material = Material.AIR;
			Integer intItem = plugin.commands.convertToNumber(item);
			if(intItem != null){
				isDataValue = true;
			}
			if(!isDataValue){
				material = Material.getMaterial(item.toUpperCase());
				if(material == null){
					sender.sendMessage(ChatColor.RED + item + " is not a material!");
					return null;
				}
			} else if(isDataValue) {
				material = Material.getMaterial(intItem);
				if(material == null){
					sender.sendMessage(ChatColor.RED + item + " is not a valid data value!");
					return null;
				}
			}
			return material;
		}
		
		public void updateInventory(Player player){
			// Adds a one-item AIR stack; this is the step run after each inventory change in this
			// class.
			player.getInventory().addItem(new ItemStack(Material.AIR, 1));
		}
}
