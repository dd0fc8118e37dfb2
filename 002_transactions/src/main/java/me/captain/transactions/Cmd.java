/*
 * Handles the /ts command for players. With no arguments it prints help; otherwise the lower-cased
 * first argument picks listing, offering, info, buying, searching or retracting. Offers live in
 * the plugin's shared Offers registry (plugin.oH), and money moves between iConomy accounts looked
 * up by player name. Making an offer takes the items out of the seller's inventory at once, buying
 * pays the seller and hands items to the buyer, and retracting returns whatever is left unsold.
 * Senders that are not players get no reply, and every path returns true, so Bukkit never prints
 * the usage text.
 */
package me.captain.transactions;

import com.iConomy.iConomy;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Cmd implements CommandExecutor {
	
	/**
	 * Gives access to the offer registry and the configured list heading.
	 */
	private final Transactions plugin;

	public Cmd(Transactions instance) {
		this.plugin = instance;
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(sender instanceof Player) {
			Player player = (Player)sender;
			if(args.length == 0) {
				player.sendMessage(ChatColor.GRAY + " ="+ChatColor.GREEN+"Transaction Help"+ChatColor.GRAY+"=");
				player.sendMessage(ChatColor.GRAY + "  /ts list - View all offers by ID");
				player.sendMessage(ChatColor.GRAY + "  /ts info - View offer info by ID");
				player.sendMessage(ChatColor.GRAY + "  /ts dlist - View an in-depth list of offers");
				player.sendMessage(ChatColor.GRAY + "  /ts search <item> - View all offers of that item");
				player.sendMessage(ChatColor.GRAY + "  /ts offer <item> <amount> <price> - Offer an item");
				player.sendMessage(ChatColor.GRAY + "  /ts buy <offerID> <amount> - Buy items");
				player.sendMessage(ChatColor.GRAY + "  /ts retract <offerID> - Take your offer back");			
			}
			if(args.length > 0 ) {
				// Lower-cased, so subcommands match in any case; branches that don't return fall
				// through to the final return true.
				String arg = args[0].toLowerCase();
				if(arg.equals("list")) {
					player.sendMessage(plugin.offersHeading);
					player.sendMessage(plugin.oH.getOfferList());
					return true;
				}
				if(arg.equals("dlist")) {
					plugin.oH.sendInDepthList(player);
					return true;
				}
				if(arg.equals("offer")) {
					// Needs exactly four arguments: subcommand, item, amount, price; an amount of
					// at least 1 and a price of 0 or more are accepted.
					if(args.length == 4) {
						try {
							Integer item = Integer.parseInt(args[1]);
							Integer amount = Integer.parseInt(args[2]);
							Integer price = Integer.parseInt(args[3]);
							if(amount < 1 || price < 0) {
								player.sendMessage(ChatColor.GRAY + "Invalid arguments for /ts offer");
								return true;
							}
							// contains(id, amount) counts the total across all stacks, so 40 + 30
							// in two stacks covers an offer of 64.
							if(!(player.getInventory().contains(item,amount))) {
								player.sendMessage(ChatColor.GRAY+"You don't have enough "+item);
								return true;
							}
							// The items leave the inventory before the offer is stored, so the
							// listing holds them until they are bought or retracted.
							removeFromInventory(player,item,amount);
							// Starts at count + 1 and steps up past taken IDs; with IDs 1, 3 and 4
							// in use, count 3 gives 4, which is taken, so 5 is used.
							Integer id = plugin.oH.getOfferCount() + 1;
							while(plugin.oH.getOffer(id) != null) {
								id++;
							}
							Offer offer = new Offer(player.getName(),item,amount,price,id);
							plugin.oH.addOffer(offer);
							player.sendMessage(ChatColor.GRAY + "Offer added with id: " + id);
						} catch (NumberFormatException e) {
							String item = args[1];
							// Upper-cased to match enum names, so "iron_ingot" finds IRON_INGOT.
							Material mat = Material.getMaterial(item.toUpperCase());
							Integer amount = Integer.parseInt(args[2]);
							Integer price = Integer.parseInt(args[3]);
							if(mat == null || amount < 1 || price < 0) {
								player.sendMessage(ChatColor.GRAY + "Invalid arguments for /ts offer");
								return true;
							}
							if(!(player.getInventory().contains(mat.getId(),amount))) {
								player.sendMessage(ChatColor.GRAY+"You don't have enough "+ item);
								return true;
							}
							removeFromInventory(player,mat.getId(),amount);
							Integer id = plugin.oH.getOfferCount() + 1;
							while(plugin.oH.getOffer(id) != null) {
								id++;
							}
							Offer offer = new Offer(player.getName(),mat.getId(),amount,price,id);
							plugin.oH.addOffer(offer);
							player.sendMessage(ChatColor.GRAY + "Offer added with id: " + id);
						}	
					} else {
						player.sendMessage(ChatColor.GRAY + "Invalid arguments for /ts offer");
					}
				}
				if(arg.equals("info")) {
					try {
						// args[1] must be a numeric offer ID; a non-number gets the
						// invalid-arguments message.
						Integer id = Integer.parseInt(args[1]);
						Offer offer = plugin.oH.getOffer(id);
						if(offer != null) {
							player.sendMessage(ChatColor.GRAY + "Offer id: "+ offer.getID());
							player.sendMessage(ChatColor.GRAY + "Item: "+offer.getItemName());
							player.sendMessage(ChatColor.GRAY + "Amount: "+offer.getAmount());
							player.sendMessage(ChatColor.GRAY + "Price: "+ offer.getPrice());
							player.sendMessage(ChatColor.GRAY + "Seller: "+ offer.getPlayer());
						} else {
							player.sendMessage(ChatColor.GRAY + "Offer with id "+id+" not found");
						}
					} catch(NumberFormatException e) {
						player.sendMessage(ChatColor.GRAY + "Invalid arguments for /ts info");
						return true;
					}
				}
				if(arg.equals("buy")) {
					// Needs exactly three arguments: subcommand, offer ID and amount.
					if(args.length != 3) {
						player.sendMessage(ChatColor.GRAY + "Invalid arguments for /ts buy");
						return true;
					}
					Integer id = Integer.parseInt(args[1]);
					Integer amount = Integer.parseInt(args[2]);
					if(amount < 1) {
						player.sendMessage(ChatColor.GRAY + "Invalid arguments for /ts buy");
						return true;
					}
					Offer offer = plugin.oH.getOffer(id);
					if(offer == null) {
						player.sendMessage(ChatColor.GRAY+"Offer with id "+id+" not found.");
						return true;
					}
					// The requested amount is compared with what remains: more is refused, less is
					// a partial sale, equal buys out the whole offer.
					if(amount > offer.getAmount()) {
						player.sendMessage(ChatColor.GRAY+"Quantity too lage, max of "+offer.getAmount());
						return true;
					} else if (amount < offer.getAmount()) {
						// The price is per item, so buying 5 at price 10 costs 50.
						Integer price = offer.getPrice();
						// The buyer's balance is checked before any money or items move, so a
						// refused purchase leaves everything unchanged.
						if(!iConomy.Accounts.get(player.getName()).getHoldings().hasEnough(amount*price)) {
							player.sendMessage(ChatColor.GRAY+"You don't have enough money!");
							return true;
						}
						iConomy.Accounts.get(player.getName()).getHoldings().subtract(amount*price);
						iConomy.Accounts.get(offer.getPlayer()).getHoldings().add(amount*price);
						// Reduces the remaining amount; the offer stays listed with the rest.
						offer.buy(amount);						
						ItemStack item = new ItemStack(offer.getItem(),amount);
						player.getInventory().addItem(item);
						player.updateInventory();
						player.sendMessage(ChatColor.GRAY+"You bought "+amount+" "+Material.getMaterial(offer.getItem()).name().toLowerCase().replace("_", " ")+" for "+(offer.getPrice()*amount));
						return true;
					} else if (amount.intValue() == offer.getAmount().intValue()) {
						if(!iConomy.Accounts.get(player.getName()).getHoldings().hasEnough(amount*offer.getPrice())) {
							player.sendMessage(ChatColor.GRAY+"You don't have enough money!");
							return true;
						}
						// A full buyout removes the offer from the registry, so its ID becomes
						// free for later offers.
						plugin.oH.removeOffer(offer);
						iConomy.Accounts.get(player.getName()).getHoldings().subtract(amount*offer.getPrice());
						iConomy.Accounts.get(offer.getPlayer()).getHoldings().add(amount*offer.getPrice());
						ItemStack item = new ItemStack(offer.getItem(),amount);
						player.getInventory().addItem(item);
						player.updateInventory();
						player.sendMessage(ChatColor.GRAY+"You bought "+amount+" "+Material.getMaterial(offer.getItem()).name().toLowerCase().replace("_", " ")+" for "+(offer.getPrice()*amount));
					}
				}
				
				if(arg.equals("search")) {
					// A numeric argument searches by type id; anything else is searched as a
					// material name.
					String itemRaw = args[1];
					try {
						Integer item = Integer.parseInt(itemRaw);
						plugin.oH.sendSearch(item,player);
						return true;
					} catch (NumberFormatException e) {
						plugin.oH.sendSearch(itemRaw,player);
						return true;
					}
				}
				if(arg.equals("retract")) {
					Integer id = Integer.parseInt(args[1]);
					Offer o = plugin.oH.getOffer(id);
					if(o != null) {
						// Only the seller named on the offer may retract it.
						if(!(player.getName().equals(o.getPlayer()))) {
							player.sendMessage(ChatColor.GRAY+"You didn't make that offer!");
							return true;
						}
						// Uses the remaining amount, so after partial sales only the unsold items
						// come back.
						Integer amount = o.getAmount();
						Integer item = o.getItem();
						ItemStack itemS = new ItemStack(item, amount);
						player.getInventory().addItem(itemS);
						player.updateInventory();
						
						plugin.oH.removeOffer(o);
						player.sendMessage(ChatColor.GRAY+"Successfully retracted offer "+o.getID());
					} else {
						player.sendMessage(ChatColor.GRAY+"Offer with id "+id+" not found.");
					}
				}
			}
		}
		return true;
	}
	
	public void addToInventory(Player p, int id, int quantity)
	{
		p.getInventory().addItem(new ItemStack(id, quantity));
	}

	/**
	 * Adds up the sizes of every stack of the given type id; empty slots are null and skipped.
	 */
	public int getAmountOf(Player p, int id)
	{
		ItemStack[] invent = p.getInventory().getContents();
		int amount = 0;
		for (ItemStack i : invent)
		{
			if(i != null  && i.getTypeId() == id)  amount += i.getAmount();
		}
		return amount;
	}
	
	/**
	 * Removes every stack of the type and then adds back the surplus: holding 84 and giving up 30
	 * removes all 84 and returns 54 as a new stack.
	 */
	public void removeFromInventory(Player p, int id, int quantity) {
		int amount = getAmountOf(p,id);
		p.getInventory().remove(id);
		if(amount > quantity) {
			this.addToInventory(p, id, (amount-quantity));
		}
	}
}
