/*
 * Handles /bid: it checks that the sender is a player holding eauctions.bid and that the
 * .currentauction.yml marker file exists, then passes the player to Auction.bid.
 */
package com.welverex.auctions.commands;

import com.welverex.auctions.Auction;
import com.welverex.auctions.player.User;
import com.welverex.auctions.translation.Itl;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandBid extends ICommand {
	public static CommandBid instance = new CommandBid();
	
	public CommandBid() {
		super("bid");
	}
	
	@Override
	public void run(CommandSender sender, Command cmd, String[] args, Server server) {
		if(!(sender instanceof Player)) {
			// Uses a literal message rather than the playeronlycommand language key.
			sender.sendMessage(Itl.__("prefix") + " §cYou have to be a player to perform this command.");
			return;
		}
		User user = new User((Player)sender);
		if(!(user.isPermitted("eauctions.bid"))) {
			user.sendMsg(Itl.__("prefix") + Itl.__("nopermission"));
			return;
		}
		File file = new File("plugins/EAuctions/.currentauction.yml");
		if(!(file.exists())) {
			user.sendMsg(Itl.__("prefix") + Itl.__("noauction"));
			return;
		}
		// Only a bare /bid places a bid; with any arguments the command does nothing.
		if(args.length == 0) {
			Auction.getInstance().bid(user.getPlayer(), server);
		}
	}
}
