package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for the server API's AsyncPlayerChatEvent: a chat line, before it is shown.
 */
public class AsyncPlayerChatEvent {
	private final Player player;
	/**
	 * No setter, unlike Bukkit.
	 */
	private final String message;

	public AsyncPlayerChatEvent(Player player, String message) {
		this.player = player;
		this.message = message;
	}

	public Player getPlayer() {
		return player;
	}

	public String getMessage() {
		return message;
	}
}
