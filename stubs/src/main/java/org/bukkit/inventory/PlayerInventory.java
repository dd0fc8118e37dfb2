// Stand-in for Bukkit's player inventory: a list of stacks, one a type, with no slot or stack size limits.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;

public class PlayerInventory {
	private final List<ItemStack> stacks = new ArrayList<ItemStack>();

	// True when the stacks of this type hold at least amount in all.
	public boolean contains(int typeId, int amount) {
		int held = 0;
		for (ItemStack stack : stacks) {
			if (stack.getTypeId() == typeId) {
				held += stack.getAmount();
			}
		}
		return held >= amount;
	}

	// Removes every stack of this type.
	public void remove(int typeId) {
		for (ItemStack stack : getContents()) {
			if (stack.getTypeId() == typeId) {
				stacks.remove(stack);
			}
		}
	}

	// Adds each item to the stack of its type; AIR or an amount of 0 adds nothing.
	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			if (item.getTypeId() == Material.AIR.getId() || item.getAmount() <= 0) {
				continue;
			}
			int i = 0;
			while (i < stacks.size() && stacks.get(i).getTypeId() != item.getTypeId()) {
				i++;
			}
			if (i < stacks.size()) {
				stacks.set(i, new ItemStack(item.getTypeId(), stacks.get(i).getAmount() + item.getAmount()));
			} else {
				stacks.add(item);
			}
		}
	}

	public ItemStack[] getContents() {
		return stacks.toArray(new ItemStack[stacks.size()]);
	}
}
