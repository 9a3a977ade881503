/*
 * Holds the plugin's messages in language.yml inside the data folder. load() reads the file and,
 * only when the file is absent, fills in the default keys and writes them out. An existing file is
 * used as it is, and keys it lacks are not added. getString reads the in-memory config, which
 * set() also changes until save() writes it back.
 */
package com.welverex.auctions.translation;

import com.welverex.auctions.Auctions;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;

public class Language {
	private static File file;
	private static YamlConfiguration config;
	
	public static void load() {
		file = new File(Auctions.getInstance().getDataFolder(), "language.yml");
		config = YamlConfiguration.loadConfiguration(file);
		// Checked after loading, so a missing file gives an empty config that the defaults then
		// fill.
		if(!(file.exists())) {
			loadDefaults();
		}
	}
	
	/**
	 * The default messages use § colour codes and placeholders in braces such as {player} and
	 * {price}.
	 */
	private static void loadDefaults() {
		set("prefix", "§bEAuctions> ");
		set("prefixwithvault", "§bEAuctions/Vault> ");
		set("itemlisted", "§6Item listed.");
		set("nobids", "§cThe auction ended up with no bids.");
		set("newauction", "§c{player}§6 has started an auction;");
		set("newauctionitem", "§d{amount} §6of §d{displayname} (ID: {id}:{data})");
		set("newauctiontime", "§6Auction lasts for §d{seconds} seconds§6.");
		set("newauctionprices", "§6Starting bid: §a${start} §6Bid increasment: §a${increase}§6.");
		set("enchantments", "§6Enchantments: §d{ench}");
		set("newauctioninfo", "§6Type §d/auction info §6for more information.");
		set("dollargiven", "§6You were given §a${money}§6.");
		set("error", "§c{error}");
		set("notenoughitems", "§cYou do not have enough of this item to auction it.");
		set("alreadyauctioninghandle", "§cThere is already an auction being handled.");
		set("blacklisted", "§cThat item is black-listed from being auctioned.");
		set("remaining", "§6The auction has §d{time} §6remaining.");
		set("firstbid", "§c{player}§6 has bid §a${start} §6on the §d{displayname}§6.");
		set("bid", "§c{player}§6 has raised the bid to §a${price} §6on the §d{displayname}§6.");
		set("alreadyleading", "§cYou already have the lead of the auction.");
		set("noauctionair", "§cYou cannot auction air.");
		set("argnumbers", "§cThe arguments have to be numbers.");
		set("noreload", "§cYou cannot reload the server during an auction.");
		set("playeronlycommand", "§cYou have to be a player to perform this command.");
		set("nopermission", "§cYou do not have permission to perform this command.");
		set("noauction", "§cThere is no auction.");
		set("nobidown", "§cYou cannot bid on your own auction.");
		set("auctionwon", "§c{player} §6won the auction of §d{displayname} §6for §a{price}§6.");
		// Writes the defaults so that the next load finds the file and skips this step.
		save();
	}

	public static void set(String key, Object obj) {
		config.set(key, obj);
	}
	
	public static String getString(String path) {
		return config.getString(path);
	}
	
	
	/**
	 * Any write error is swallowed; callers learn of it only from the false return.
	 */
	public static boolean save() {
		try{
			config.save(file);
			return true;
		}catch(Exception e) {}
		return false;
	}
	
	public static File getFile() {
		return file;
	}
	
	public static YamlConfiguration getConfig() {
		return config;
	}
}
