/*
 * Wraps a Player for the command classes, with each method forwarding straight to that player; the
 * commands build a new wrapper on each call.
 */
package com.welverex.auctions.player;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class User {
	private Player player;
	
	public User(Player player) {
		this.player = player;
	}
	
	public void sendMsg(String msg) {
		player.sendMessage(msg);
	}
	
	public String getName() {
		return player.getName();
	}
	
	public boolean isPermitted(String node) {
		return player.hasPermission(node);
	}
	
	public Player getPlayer() {
		return player;
	}
	
	public ItemStack inHand() {
		return player.getItemInHand();
	}
}
