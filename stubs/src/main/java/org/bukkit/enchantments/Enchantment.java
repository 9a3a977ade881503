package org.bukkit.enchantments;

/**
 * Stand-in for the server API's Enchantment: the enchantments that the plugin names, each printing
 * as Enchantment[id, NAME].
 */
public enum Enchantment {
	ARROW_DAMAGE, ARROW_FIRE, ARROW_INFINITE, ARROW_KNOCKBACK, DAMAGE_ALL, DAMAGE_ARTHROPODS, DAMAGE_UNDEAD,
	DIG_SPEED, DURABILITY, FIRE_ASPECT, KNOCKBACK, LOOT_BONUS_BLOCKS, LOOT_BONUS_MOBS, LUCK, LURE, OXYGEN,
	PROTECTION_ENVIRONMENTAL, PROTECTION_EXPLOSIONS, PROTECTION_FALL, PROTECTION_FIRE, PROTECTION_PROJECTILE,
	THORNS, WATER_WORKER;

	@Override
	public String toString() {
		// Ordinal, not Bukkit's enchantment id.
		return "Enchantment[" + ordinal() + ", " + name() + "]";
	}
}
