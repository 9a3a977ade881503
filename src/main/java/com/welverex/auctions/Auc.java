/*
 * Loads plugins/EAuctions/auctions.yml into one static config shared by every caller and exposes
 * typed reads by path. setup must run before any other method, since file and config stay null
 * until then.
 */
package com.welverex.auctions;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;

public class Auc {
	
	private static File file;
	private static YamlConfiguration config;
	
	public static void setup() {
		file = new File("plugins/EAuctions/auctions.yml");
		config = YamlConfiguration.loadConfiguration(file);
		
		// Defaults for starting bid, increase and time are written only on first run; an existing
		// file keeps its values.
		if(!file.exists()){
			
			config.set("default-starting-bid", 100.0);
			config.set("default-increasment", 10.0);
			config.set("default-time", 60);
			
			save();
		}
	}
	
	/**
	 * Returns false instead of throwing when the write fails.
	 */
	public static boolean save() {
		try {
			config.save(file);
			return true;
		} catch(Exception e) {
			return false;
		}
	}
	
	public static int getInt(String path) {
		return config.getInt(path);
	}
	
	public static double getDouble(String path) {
		return config.getDouble(path);
	}
	
	public static String getString(String path) {
		return config.getString(path);
	}
	
	public static File getFile() {
		return file;
	}
	
	public static YamlConfiguration getConfig() {
		return config;
	}
}
