/*
 * Runs the plugin's lifecycle and its two chat-side listeners. onEnable stores the singleton and
 * loads config and the current auction. It hooks Vault's economy and turns the plugin off if that
 * fails, then checks for BarAPI and registers the bid and auction commands. The hidden file
 * .currentauction.yml in the data folder is the shared marker of a running auction: reload
 * commands and chat display names behave differently while it exists. onDisable clears commands,
 * removes boss bars and deletes that marker.
 */
package com.welverex.auctions;

import com.welverex.auctions.commands.CommandAuction;
import com.welverex.auctions.commands.CommandBid;
import com.welverex.auctions.commands.Commands;
import com.welverex.auctions.commands.ICommand;
import com.welverex.auctions.translation.Itl;
import com.welverex.auctions.translation.Language;

import java.io.File;
import java.util.List;

import me.confuser.barapi.BarAPI;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Auctions extends JavaPlugin implements Listener {

	/**
	 * Set only in onEnable, so getInstance returns null before the plugin is first enabled.
	 */
	private static Auctions instance;

	private ConsoleCommandSender console;
	private Server server;
	/**
	 * Static and null until setupEconomy finds a provider; other classes read it directly.
	 */
	public static Economy eco = null;

	public String version;
	
	public ItemStack item;

	/**
	 * Only its existence is checked, by onCommand and onChat, to decide whether an auction is in
	 * progress.
	 */
	public File file;
	
	/**
	 * Read once per enable from the config list "disabled-items"; it is not refreshed if the
	 * config changes later.
	 */
	public static List<String> disabledItems;
	
	public static Auctions getInstance() {
		return instance;
	}
	
	public void onEnable() {
		instance = this;
		file = new File(getDataFolder(), ".currentauction.yml");
		server = getServer();
		console = server.getConsoleSender();
		version = getDescription().getVersion();

		// Must come before the getConfig reads below so a fresh install has the bundled defaults;
		// it does not overwrite an existing config.yml.
		saveDefaultConfig();
		Auction.getInstance().load();
		Auction.getInstance().allow = true;
		disabledItems = getConfig().getStringList("disabled-items");
		server.getPluginManager().registerEvents(this, this);

		// On failure the early return skips the BarAPI check, command registration, Auc.setup and
		// Language.load, although the listener is already registered.
		if(!setupEconomy()) {
			console.sendMessage("[EAuctions] §fDisabled due to no Vault dependency found!");
			getServer().getPluginManager().disablePlugin(this);
			return;
		} else {
			console.sendMessage("[EAuctions] §fVault found and hooked with EAuctions.");
		}

		if(!getBarAPI()) {
			getConsole().sendMessage("[EAuctions] §fBarAPI was not found. Bar messages will not be added.");
		} else {
			getConsole().sendMessage("[EAuctions] §fBarAPI found. Bar messages will now be added.");
		}

		registerCommands();
		Auc.setup();
		Language.load();
			getConsole().sendMessage("[EAuctions] §fEAuctions v"+version+" has been enabled.");
		
	}

	public void onDisable() {
		ICommand.clear();
		Auction.getInstance().allow = true;
		
		if(getBarAPI()) {
			for(Player player : server.getOnlinePlayers()) {
				BarAPI.removeBar(player);
			}
		}
		
		// A local copy of the field's path, deleted so the marker does not persist into the next
		// enable.
		File file = new File(getDataFolder(), ".currentauction.yml");
		if(file.exists()) {
			file.delete();
		}
		getConsole().sendMessage("[EAuctions] §fEAuctions v"+version+" has been disabled.");
	}

	public ConsoleCommandSender getConsole() {
		return console;
	}

	/**
	 * Returns true only when the Vault plugin is loaded, an Economy registration exists and its
	 * provider is non-null; it sets eco as a side effect.
	 */
	private boolean setupEconomy() {
		if(getServer().getPluginManager().getPlugin("Vault") == null) {
			return false;
		}
		RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
		if(rsp == null) {
			return false;
		}
		eco = rsp.getProvider();
		return eco != null;
	}

	/**
	 * Checks only for a plugin named "BarAPI"; onDisable calls it again so bars are removed only
	 * when that plugin is present.
	 */
	public boolean getBarAPI() {
		if(getServer().getPluginManager().getPlugin("BarAPI") == null) {
			return false;
		} else {
			return true;
		}
	}

	private void registerCommands() {
		Commands.register("bid", new CommandBid());
		Commands.register("auction", new CommandAuction());
	}

	/**
	 * Matching is by prefix, so "/reload confirm" is caught too. For example, with
	 * cancel-auction-on-reload false and the marker present, the player gets the noreload message
	 * and the command is cancelled. With it true, a broadcast is sent and the reload goes ahead.
	 */
	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent e) {
		boolean cancelOnReload = getConfig().getBoolean("cancel-auction-on-reload");
		if(e.getMessage().startsWith("/reload") || e.getMessage().startsWith("/rl")) {
			if(!cancelOnReload) {
				if(file.exists()) {
					e.getPlayer().sendMessage(Itl.__("prefix")+Itl.__("noreload"));
					e.setCancelled(true);
				} else {
					e.setCancelled(false);
				}
			} else if(cancelOnReload) {
				if(file.exists()) {
					Bukkit.broadcastMessage(Itl.__("prefix")+"§c§lThe auction was cancelled due to the server being reloaded!");
				}
			}
			// This runs for every reload command, even a blocked one, and restores the
			// auctioneer's saved display name while the auctioneer is online.
			if(Auction.getInstance().getAuctioneer() != null) {
				Auction.getInstance().getAuctioneer().setDisplayName(CommandAuction.display);
			}
		}
	}
	
	/**
	 * When the marker exists, the chatting player's name matches the auction's "user" ignoring
	 * case, and use-nicks is on, the display name becomes the configured prefix, with "&" turned
	 * into "§", followed by the saved display. For example, prefix "&6[A] " and display "X" give
	 * "§6[A] X".
	 */
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		String display = "";
		if(file.exists()) {
			display = CommandAuction.display;
			if(Auction.getInstance().getConfig().getString("user").equalsIgnoreCase(e.getPlayer().getName())) {
				if(getConfig().getBoolean("auctioning.chat.use-nicks")) {
					e.getPlayer().setDisplayName(getConfig().getString("auctioning.chat.prefix").replaceAll("&", "§")+display);
				}
			}
		} else {
			if(!file.exists() && display != "") {
				e.getPlayer().setDisplayName(display);
			}
		}
	}
	
}
