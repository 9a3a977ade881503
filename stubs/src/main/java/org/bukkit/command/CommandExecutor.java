package org.bukkit.command;

/**
 * Stand-in for the server API's CommandExecutor.
 */
public interface CommandExecutor {

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
