// Stand-in for Bukkit's Material: a short list of common blocks and items with their legacy numeric ids.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), WOOD(5), SAND(12), GRAVEL(13), GOLD_ORE(14),
	IRON_ORE(15), COAL_ORE(16), LOG(17), GLASS(20), TORCH(50), CHEST(54), DIAMOND_BLOCK(57),
	WORKBENCH(58), FURNACE(61), APPLE(260), COAL(263), DIAMOND(264), IRON_INGOT(265), GOLD_INGOT(266),
	STICK(280), BREAD(297);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) {
				return material;
			}
		}
		return null;
	}

	// The exact name, as Bukkit matches it; null for any other.
	public static Material getMaterial(String name) {
		for (Material material : values()) {
			if (material.name().equals(name)) {
				return material;
			}
		}
		return null;
	}
}
