/*
 * The meta here holds only enchantments, so copies, getItemMeta, setItemMeta and isSimilar carry
 * or compare nothing else, whereas Bukkit keeps and compares the whole meta, such as display name
 * and lore.
 */
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

/**
 * Stand-in for the server API's ItemStack: type, amount, durability, material data, and the
 * enchantments that its meta carries.
 */
public class ItemStack {
	private final Material type;
	private int amount;
	private short durability;
	private MaterialData data;
	private ItemMeta meta = new ItemMeta(new HashMap<Enchantment, Integer>());

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
		data = new MaterialData(type.getId(), (byte) 0);
	}

	public ItemStack(ItemStack item) {
		this(item.type, item.amount);
		durability = item.durability;
		data = item.data;
		setItemMeta(item.meta);
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	public MaterialData getData() {
		return data;
	}

	public void setData(MaterialData data) {
		this.data = data;
	}

	public ItemMeta getItemMeta() {
		return new ItemMeta(meta.getEnchants());
	}

	public void setItemMeta(ItemMeta meta) {
		this.meta = new ItemMeta(meta.getEnchants());
	}

	public Map<Enchantment, Integer> getEnchantments() {
		return meta.getEnchants();
	}

	public boolean containsEnchantment(Enchantment enchantment) {
		return meta.getEnchants().containsKey(enchantment);
	}

	public int getEnchantmentLevel(Enchantment enchantment) {
		return containsEnchantment(enchantment) ? meta.getEnchants().get(enchantment) : 0;
	}

	public void addUnsafeEnchantment(Enchantment enchantment, int level) {
		meta.addEnchant(enchantment, level);
	}

	public boolean isSimilar(ItemStack item) {
		return item != null && item.type == type && item.durability == durability && item.getEnchantments().equals(getEnchantments());
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ItemStack && isSimilar((ItemStack) other) && ((ItemStack) other).amount == amount;
	}

	@Override
	public int hashCode() {
		return type.hashCode() + amount;
	}

	@Override
	public String toString() {
		return type + " x" + amount + " (durability " + durability + ", enchantments " + getEnchantments() + ")";
	}
}
