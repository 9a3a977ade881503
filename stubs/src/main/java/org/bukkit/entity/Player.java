package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Stand-in for the server API's Player: an op has every permission, anyone else none.
 */
public class Player extends CommandSender {
	private final PlayerInventory inventory = new PlayerInventory();
	private String displayName;
	private boolean op;

	public Player(String name) {
		super(name);
		displayName = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	/**
	 * Any node answers with the op flag, unlike Bukkit, where a node's defaults and the player's
	 * attachments decide.
	 */
	public boolean hasPermission(String node) {
		return op;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		return inventory.getItemInHand();
	}

	public void updateInventory() {
	}
}
