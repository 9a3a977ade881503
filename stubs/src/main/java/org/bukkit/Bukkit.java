package org.bukkit;

import java.util.List;

import org.bukkit.entity.Player;

/**
 * Stand-in for the server API's Bukkit: static access to the one running server.
 */
public final class Bukkit {
	private static Server server;

	public static void setServer(Server server) {
		// Replaces freely; Bukkit throws once set.
		Bukkit.server = server;
	}

	public static List<Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	public static void broadcastMessage(String message) {
		server.broadcastMessage(message);
	}
}
