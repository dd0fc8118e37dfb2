// Stand-in for Bukkit's Player: a command sender with an inventory.
package org.bukkit.entity;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {
	private final PlayerInventory inventory = new PlayerInventory();

	public Player(String name) {
		super(name, false);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	// The held item is the inventory's first stack.
	public ItemStack getItemInHand() {
		ItemStack[] contents = inventory.getContents();
		return contents.length > 0 ? contents[0] : new ItemStack(Material.AIR, 0);
	}

	public void updateInventory() {
	}
}
