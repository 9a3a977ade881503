package org.bukkit.inventory.meta;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

/**
 * Stand-in for the server API's ItemMeta: it carries an item's enchantments.
 */
public class ItemMeta {
	private final Map<Enchantment, Integer> enchants;

	public ItemMeta(Map<Enchantment, Integer> enchants) {
		this.enchants = new HashMap<Enchantment, Integer>(enchants);
	}

	public Map<Enchantment, Integer> getEnchants() {
		return new HashMap<Enchantment, Integer>(enchants);
	}

	/**
	 * Any level is stored with no level check, unlike Bukkit's addEnchant.
	 */
	public void addEnchant(Enchantment enchantment, int level) {
		enchants.put(enchantment, level);
	}
}
