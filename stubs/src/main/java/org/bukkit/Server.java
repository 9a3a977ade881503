package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.confuser.barapi.BarAPI;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the game server: its players, console, plugins, services and scheduler, and what
 * happens when a player or the console types a line. The Vault and BarAPI stand-ins are present
 * unless left out.
 */
public class Server {
	private final List<Player> players = new ArrayList<Player>();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final PluginManager pluginManager = new PluginManager(this);
	private final ServicesManager servicesManager = new ServicesManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();

	public Server(boolean vault, boolean barAPI) {
		Bukkit.setServer(this);
		if(vault) {
			pluginManager.addPlugin("Vault", new Plugin() {});
			servicesManager.register(Economy.class, new Economy());
		}
		if(barAPI) {
			pluginManager.addPlugin("BarAPI", new BarAPI());
		}
	}

	public Player join(String name) {
		Player player = new Player(name);
		players.add(player);
		return player;
	}

	public void quit(Player player) {
		players.remove(player);
	}

	public List<Player> getOnlinePlayers() {
		return players;
	}

	public Player getPlayer(String name) {
		for(Player player : players) {
			// Exact names only; Bukkit also matches a name prefix.
			if(player.getName().equalsIgnoreCase(name)) {
				return player;
			}
		}
		return null;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public void broadcastMessage(String message) {
		for(Player player : players) {
			player.sendMessage(message);
		}
	}

	/**
	 * A line starting with / is a command, which a cancelled PlayerCommandPreprocessEvent stops;
	 * any other line is chat, shown to everyone after the player's display name.
	 */
	public void chat(Player player, String line) {
		if(line.startsWith("/")) {
			PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, line);
			pluginManager.callEvent(event);
			if(!event.isCancelled()) {
				dispatchCommand(player, line.substring(1));
			}
		} else {
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, line);
			pluginManager.callEvent(event);
			// Ignores any format or recipients; Bukkit builds the line from the event's format.
			broadcastMessage("<" + player.getDisplayName() + "> " + event.getMessage());
		}
	}

	/**
	 * reload and rl are the server's own: they disable every plugin and enable it again, loaded
	 * anew from its plugin.yml. A command whose executor returns false gets its usage, /<command>;
	 * one whose executor throws gets the stack trace printed and an error message.
	 */
	public void dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		String label = words[0].toLowerCase();
		if(label.equals("reload") || label.equals("rl")) {
			for(Plugin plugin : pluginManager.getPlugins()) {
				if(plugin instanceof JavaPlugin) {
					pluginManager.disablePlugin(plugin);
					pluginManager.enablePlugin(pluginManager.loadPlugin(plugin.getClass().getClassLoader()));
				}
			}
			sender.sendMessage("Reload complete.");
			return;
		}
		for(Plugin plugin : pluginManager.getPlugins()) {
			PluginCommand command = plugin instanceof JavaPlugin ? ((JavaPlugin) plugin).getCommand(label) : null;
			if(command != null && command.getExecutor() != null && pluginManager.isPluginEnabled(plugin)) {
				try {
					if(!command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(words, 1, words.length))) {
						// Bukkit sends the command's plugin.yml usage instead.
						sender.sendMessage("/" + label);
					}
				} catch(RuntimeException e) {
					e.printStackTrace();
					sender.sendMessage("An internal error occurred while performing this command.");
				}
				return;
			}
		}
		sender.sendMessage("Unknown command.");
	}
}
