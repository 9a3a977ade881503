package org.bukkit;

/**
 * Stand-in for the server API's Material: the few materials that the tests and the README use,
 * each with its id and its max durability.
 */
public enum Material {
	AIR(0, 0), STONE(1, 0), DIAMOND_SWORD(276, 1561);

	private final int id;
	private final short maxDurability;

	private Material(int id, int maxDurability) {
		this.id = id;
		this.maxDurability = (short) maxDurability;
	}

	public int getId() {
		return id;
	}

	public short getMaxDurability() {
		return maxDurability;
	}

	public static Material getMaterial(String name) {
		for(Material material : values()) {
			if(material.name().equals(name)) {
				return material;
			}
		}
		return null;
	}
}
