package me.confuser.barapi;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for BarAPI: keeps each player's bar text, and prints each change with its health.
 */
public class BarAPI implements Plugin {
	public static final Map<Player, String> messages = new HashMap<Player, String>();

	public static void setMessage(Player player, String message) {
		// Only stored; BarAPI itself draws the bar.
		messages.put(player, message);
	}

	public static void setHealth(Player player, float percent) {
		System.out.println("[" + player.getName() + " bar] " + messages.get(player).replaceAll("§.", "") + " (" + percent + "%)");
	}

	public static void removeBar(Player player) {
		if(messages.remove(player) != null) {
			System.out.println("[" + player.getName() + " bar] removed");
		}
	}
}
