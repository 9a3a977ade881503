/*
 * Binds an executor to a command the plugin declares, found by its name.
 */
package com.welverex.auctions.commands;

import com.welverex.auctions.Auctions;

import org.bukkit.command.CommandExecutor;

public class Commands {
	
	public static void register(String name, CommandExecutor exe) {
		Auctions.getInstance().getCommand(name).setExecutor(exe);
	}

}
