/*
 * Base executor for the plugin's commands. Each constructor call adds its name to one static list
 * shared by all subclasses. onCommand routes by the Bukkit command name to the matching singleton,
 * not to the object that received the call.
 */
package com.welverex.auctions.commands;

import com.welverex.auctions.Auctions;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public abstract class ICommand implements CommandExecutor {
	private static List<String> name = new ArrayList<String>();

    public ICommand(String cmd) {
        name.add(cmd);
    }

    public static void clear() {
    	name.clear();
    }
    
    
    public abstract void run(CommandSender sender, Command cmd, String[] args, Server server);

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
    {
        // The list check is case-sensitive while the branches below ignore case; after clear(), no
        // command is dispatched.
        if(name.contains(cmd.getName()))
        {
        	if(cmd.getName().equalsIgnoreCase("auction")) {
        		CommandAuction.instance.run(sender, cmd, args, Auctions.getInstance().getServer());
        	}else if(cmd.getName().equalsIgnoreCase("bid")) {
        		CommandBid.instance.run(sender, cmd, args, Auctions.getInstance().getServer());
        	}
        }
        // Returning true keeps Bukkit from also showing the command's usage text.
        return true;
    }
}
