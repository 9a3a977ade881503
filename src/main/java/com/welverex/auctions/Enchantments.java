/*
 * Collects an item's enchantments with their levels into a map and formats such a map as a
 * coloured chat string. check probes a fixed list of 23 Enchantment constants one by one, so
 * enchantments outside that list never appear. makeNice turns check's output into text by
 * stripping pieces from the map's toString output.
 */
package com.welverex.auctions;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

public class Enchantments {

	/**
	 * Each probe adds an entry only when the item has that enchantment, so an unenchanted item
	 * yields an empty map. A null item throws on the first call. The result is a HashMap, so its
	 * order is not the probe order, and makeNice's output order is unspecified.
	 */
	public static Map<Enchantment, Integer> check(ItemStack item) {
		Map<Enchantment, Integer> e = new HashMap<Enchantment, Integer>();
		if(item.containsEnchantment(Enchantment.ARROW_DAMAGE)) {e.put(Enchantment.ARROW_DAMAGE, item.getEnchantmentLevel(Enchantment.ARROW_DAMAGE));}
		if(item.containsEnchantment(Enchantment.ARROW_FIRE)) {e.put(Enchantment.ARROW_FIRE, item.getEnchantmentLevel(Enchantment.ARROW_FIRE));}
		if(item.containsEnchantment(Enchantment.ARROW_INFINITE)) {e.put(Enchantment.ARROW_INFINITE, item.getEnchantmentLevel(Enchantment.ARROW_INFINITE));}
		if(item.containsEnchantment(Enchantment.ARROW_KNOCKBACK)) {e.put(Enchantment.ARROW_KNOCKBACK, item.getEnchantmentLevel(Enchantment.ARROW_KNOCKBACK));}
		if(item.containsEnchantment(Enchantment.DAMAGE_ALL)) {e.put(Enchantment.DAMAGE_ALL, item.getEnchantmentLevel(Enchantment.DAMAGE_ALL));}
		if(item.containsEnchantment(Enchantment.DAMAGE_ARTHROPODS)) {e.put(Enchantment.DAMAGE_ARTHROPODS, item.getEnchantmentLevel(Enchantment.DAMAGE_ARTHROPODS));}
		if(item.containsEnchantment(Enchantment.DAMAGE_UNDEAD)) {e.put(Enchantment.DAMAGE_UNDEAD, item.getEnchantmentLevel(Enchantment.DAMAGE_UNDEAD));}
		if(item.containsEnchantment(Enchantment.DIG_SPEED)) {e.put(Enchantment.DIG_SPEED, item.getEnchantmentLevel(Enchantment.DIG_SPEED));}
		if(item.containsEnchantment(Enchantment.DURABILITY)) {e.put(Enchantment.DURABILITY, item.getEnchantmentLevel(Enchantment.DURABILITY));}
		if(item.containsEnchantment(Enchantment.FIRE_ASPECT)) {e.put(Enchantment.FIRE_ASPECT, item.getEnchantmentLevel(Enchantment.FIRE_ASPECT));}
		if(item.containsEnchantment(Enchantment.KNOCKBACK)) {e.put(Enchantment.KNOCKBACK, item.getEnchantmentLevel(Enchantment.KNOCKBACK));}
		if(item.containsEnchantment(Enchantment.LOOT_BONUS_BLOCKS)) {e.put(Enchantment.LOOT_BONUS_BLOCKS, item.getEnchantmentLevel(Enchantment.LOOT_BONUS_BLOCKS));}
		if(item.containsEnchantment(Enchantment.LOOT_BONUS_MOBS)) {e.put(Enchantment.LOOT_BONUS_MOBS, item.getEnchantmentLevel(Enchantment.LOOT_BONUS_MOBS));}
		if(item.containsEnchantment(Enchantment.LUCK)) {e.put(Enchantment.LUCK, item.getEnchantmentLevel(Enchantment.LUCK));}
		if(item.containsEnchantment(Enchantment.LURE)) {e.put(Enchantment.LURE, item.getEnchantmentLevel(Enchantment.LURE));}
		if(item.containsEnchantment(Enchantment.OXYGEN)) {e.put(Enchantment.OXYGEN, item.getEnchantmentLevel(Enchantment.OXYGEN));}
		if(item.containsEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL)) {e.put(Enchantment.PROTECTION_ENVIRONMENTAL, item.getEnchantmentLevel(Enchantment.PROTECTION_ENVIRONMENTAL));}
		if(item.containsEnchantment(Enchantment.PROTECTION_EXPLOSIONS)) {e.put(Enchantment.PROTECTION_EXPLOSIONS, item.getEnchantmentLevel(Enchantment.PROTECTION_EXPLOSIONS));}
		if(item.containsEnchantment(Enchantment.PROTECTION_FALL)) {e.put(Enchantment.PROTECTION_FALL, item.getEnchantmentLevel(Enchantment.PROTECTION_FALL));}
		if(item.containsEnchantment(Enchantment.PROTECTION_FIRE)) {e.put(Enchantment.PROTECTION_FIRE, item.getEnchantmentLevel(Enchantment.PROTECTION_FIRE));}
		if(item.containsEnchantment(Enchantment.PROTECTION_PROJECTILE)) {e.put(Enchantment.PROTECTION_PROJECTILE, item.getEnchantmentLevel(Enchantment.PROTECTION_PROJECTILE));}
		if(item.containsEnchantment(Enchantment.THORNS)) {e.put(Enchantment.THORNS, item.getEnchantmentLevel(Enchantment.THORNS));}
		if(item.containsEnchantment(Enchantment.WATER_WORKER)) {e.put(Enchantment.WATER_WORKER, item.getEnchantmentLevel(Enchantment.WATER_WORKER));}
		return e;		
	}
	
	/**
	 * An empty map gives "none§6.", which makeNice's caller can append directly after a label. Any
	 * other map is rebuilt from its toString form "{key=value, key=value}", with each key printed
	 * by the enchantment's own toString.
	 */
	public static String makeNice(Map<Enchantment, Integer> e) {
		String list = "";
		if(e.isEmpty()) {
			list = "none§6.";
		} else {
			list = e.toString();
			// Removes "[n," prefixes for n from 0 to 57, 61 and 62 (the ids of luck and lure)
			// wherever they appear in the enchantment's toString text.
			list = list.replace("[0,", "").replace("[1,", "").replace("[2,", "").replace("[3,", "").replace("[4,", "")
			.replace("[5,", "").replace("[6,", "").replace("[7,", "").replace("[8,", "").replace("[9,", "")
			.replace("[10,", "").replace("[11,", "").replace("[12,", "").replace("[13,", "").replace("[14,", "").
			replace("[15,", "").replace("[16,", "").replace("[17,", "").replace("[18,", "").replace("[19,", "")
			.replace("[20,", "").replace("[21,", "").replace("[22,", "").replace("[23,", "").replace("[24,", "")
			.replace("[25,", "").replace("[26,", "").replace("[27,", "").replace("[28,", "").replace("[29,", "")
			.replace("[30,", "").replace("[31,", "").replace("[32,", "").replace("[33,", "").replace("[34,", "")
			.replace("[35,", "").replace("[36,", "").replace("[37,", "").replace("[38,", "").replace("[39,", "")
			.replace("[40,", "").replace("[41,", "").replace("[42,", "").replace("[43,", "").replace("[44,", "")
			.replace("[45,", "").replace("[46,", "").replace("[47,", "").replace("[48,", "").replace("[49,", "")
			.replace("[50,", "").replace("[51,", "").replace("[52,", "").replace("[53,", "").replace("[54,", "")
			.replace("[55,", "").replace("[56,", "").replace("[57,", "").replace("[61,", "").replace("[62,", "");
			// Lowercases first, so the "enchantment" removal only matches after case folding.
			// Leftover square brackets and the map's braces are dropped. Each "," becomes "§6,§d",
			// a gold comma followed by the next entry in light purple. "=" becomes ":",
			// underscores become spaces, and double spaces become single. A trailing gold period
			// is then added. For example, entry texts "DAMAGE_ALL=2, DURABILITY=3" end as "damage
			// all:2§6,§d durability:3§6.".
			list = list.toLowerCase().replace("enchantment", "").replace("[", "").replace("]", "").replace("{", "")
			.replace("}", "").replaceAll(",", "§6,§d").replaceAll("=", ":").replace("_", " ").replaceAll("  ", " ")+"§6.";
		}
		return list;
	}
}
