/*
 * Handles the /auction command for players. With one or two arguments it picks a subcommand from
 * the letters in the first argument. With three or more it starts an auction of the held item:
 * permission, empty-hand, blacklist, number and stock checks come first, then Auction.startAuction
 * is called. After a successful start the item's meta, data and durability and the seller's
 * display name go into static fields, and the auctioned amount is taken out of the player's hand.
 */
package com.welverex.auctions.commands;

import com.welverex.auctions.Auction;
import com.welverex.auctions.Auctions;
import com.welverex.auctions.Enchantments;
import com.welverex.auctions.player.User;
import com.welverex.auctions.translation.Itl;

import java.io.File;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

public class CommandAuction extends ICommand {
	/**
	 * Single instance that ICommand.onCommand routes every /auction call to.
	 */
	public static CommandAuction instance = new CommandAuction();
	
	public CommandAuction() {
		super("auction");
	}
	/**
	 * Enchantments of an offered item, kept across calls and read by the info subcommand through
	 * Enchantments.makeNice.
	 */
	public static Map<Enchantment, Integer> enchantments;
	public static ItemMeta itemMeta;
	public static byte data;
	public static MaterialData materialData;
	/**
	 * Damage value of the last started item; info shows max durability minus this, so a max of 250
	 * with dura 10 prints 240/250.
	 */
	public static short dura;
	public static String display;
	@SuppressWarnings("deprecation")
	@Override
	public void run(final CommandSender sender, Command cmd, String[] args, Server server) {
		if(!(sender instanceof Player)) {
			sender.sendMessage(Itl.__("prefix") + Itl.__("playeronlycommand"));
			return;
		}
		User user = new User((Player)sender);
		if(!(user.isPermitted("eauctions.auction"))) {
			user.sendMsg(Itl.__("prefix") + Itl.__("nopermission"));
			return;
		}
		if(args.length == 0) {
			user.sendMsg(Itl.__("prefix") + "§c/auction <amount> <starting-bid> <bid-increasment>" + "\n" + Itl.__("prefix") + "§c/auction <developer, info, cancel, stop>");
			return;
		}
		// The subcommand tests are substring checks in this order, so "info" takes the i branch,
		// "cancel" the c branch and "stop" the s branch. "dev" and "developer" contain none of
		// those letters, so they reach the developer branch.
		if(args.length <= 2) {
			if(args[0].contains("i")) {
				if(!(user.isPermitted("eauctions.auction.info"))) {
					user.sendMsg(Itl.__("prefix") + Itl.__("nopermission"));
					return;
				}
				// An existing .currentauction.yml file marks a running auction.
				File file = new File("plugins/EAuctions/.currentauction.yml");
				if(!(file.exists())) {
					user.sendMsg(Itl.__("prefix") + Itl.__("noauction"));
					return;
				}
				user.sendMsg(Itl.__("prefix") + "§c" + Auction.getInstance().getConfig().getString("user") + "§6 is auctioning" + "\n" + Itl.__("prefix") + "§d" + Auction.getInstance().getAmount() + " §6of §d" + Auction.getInstance().getDisplayName() + "\n" + Itl.__("prefix") + "§6Enchantments: §d" + Enchantments.makeNice(enchantments) + "\n" + Itl.__("prefix") + "§6Current price: §a$" + Auction.getInstance().getPrice() + "§6, Increasment: §a$" + Auction.getInstance().getIncrease() + "\n" + Itl.__("prefix") + "§6Durability: §d" + (Auction.getInstance().getItemStack().getType().getMaxDurability() - dura) + "/" + Short.toString(Auction.getInstance().getItemStack().getType().getMaxDurability()));
			}else if(args[0].contains("c")) {
				if(!(user.isPermitted("eauctions.auction.cancel"))) {
					user.sendMsg(Itl.__("prefix") + Itl.__("nopermission"));
					return;
				}
				user.sendMsg(Itl.__("prefix") + "§cThis feature will be added when it's less buggy.");
			}else if(args[0].contains("s")) {
				user.sendMsg(Itl.__("prefix") + "§cThis feature will be added when it's less buggy.");
			}else if(args[0].equalsIgnoreCase("dev") || args[0].equalsIgnoreCase("developer")) {
				if(!(user.isPermitted("eauctions.auction.developer"))) {
					user.sendMsg(Itl.__("prefix") + Itl.__("nopermission"));
					return;
				}
				user.sendMsg(Itl.__("prefix") + "§6EAuctions' developer: §cSampleDev\n" + Itl.__("prefix") + "§6http://profiles.example/sampledev");
			}else {
				user.sendMsg(Itl.__("prefix") + "§c/auction <amount> <starting-bid> <bid-increasment>" + "\n" + Itl.__("prefix") + "§c/auction <developer, info, cancel, stop>");
			}
			return;
		}
		// Three or more arguments start an auction: /auction 5 100 10 offers 5 items with a
		// starting bid of 100 and an increment of 10.
		if(!(user.isPermitted("eauctions.auction.start"))) {
			user.sendMsg(Itl.__("prefix") + Itl.__("nopermission"));
			return;
		}
		if(user.inHand() == null || user.inHand().getType() == Material.AIR) {
			user.sendMsg(Itl.__("prefix") + Itl.__("noauctionair"));
			return;
		}
		ItemStack item = user.inHand();
		// enchantments is set only when the item's enchantment map is non-null, so otherwise it
		// keeps the value from an earlier auction.
		if(!(item.getEnchantments() == null)) enchantments = Enchantments.check(item);
		// The item is refused if disabled-items holds its material name in any of three forms,
		// e.g. DIAMOND_SWORD, diamond_sword or diamondsword.
		if(Auctions.getInstance().getConfig().getStringList("disabled-items").contains(item.getType().name()) || Auctions.getInstance().getConfig().getStringList("disabled-items").contains(item.getType().name().toLowerCase()) || Auctions.getInstance().getConfig().getStringList("disabled-items").contains(item.getType().name().toLowerCase().replaceAll("_", ""))) {
			user.sendMsg(Itl.__("prefix") + Itl.__("blacklisted"));
			return;
		}
		int start, incre, amount;
		// Any argument that is not an int, including one too large, ends the command here.
		try {
			start = Integer.parseInt(args[1]);
			incre = Integer.parseInt(args[2]);
			amount = Integer.parseInt(args[0]);
		}catch(Exception e) {
			user.sendMsg(Itl.__("prefix") + Itl.__("argnumbers"));
			return;
		}
		// A zero starting bid and a zero increment are accepted; only the amount must be positive.
		if(amount <= 0 || start < 0 || incre < 0) {
			user.sendMsg(Itl.__("prefix") + Itl.__("argnumbers"));
			return;
		}
		if(item.getAmount() < amount) {
			user.sendMsg(Itl.__("prefix") + Itl.__("notenoughitems"));
			return;
		}
		// On a false return nothing is recorded or removed from the hand.
		if(Auction.getInstance().startAuction(user, server, start, incre, item, 60, amount)) {
			user.sendMsg(Itl.__("prefix") + Itl.__("itemlisted"));
		}else {
			user.sendMsg(Itl.__("prefix") + Itl.__("alreadyauctioninghandle"));
			return;
		}
		// Set only after a successful start, so a failed start leaves the earlier values in place.
		itemMeta = item.getItemMeta();
		data = item.getData().getData();
		materialData = item.getData();
		dura = item.getDurability();
		display = user.getPlayer().getDisplayName();
		// With use-nicks on, the configured prefix, with & turned into § colour codes, is put
		// before the display name; the unprefixed name stays in display.
		if(Auctions.getInstance().getConfig().getBoolean("auctioning.chat.use-nicks")) user.getPlayer().setDisplayName(Auctions.getInstance().getConfig().getString("auctioning.chat.prefix").replaceAll("&", "§") + display);
		// The copy is taken before anything is removed, so the remaining count can be set on it.
		ItemStack itemStack = new ItemStack(user.inHand());
		// A stack auctioned whole is removed outright; otherwise the held stack is replaced with a
		// copy holding the original count minus the auctioned amount.
		if(item.getAmount() <= amount) {
			user.getPlayer().getInventory().removeItem(user.inHand());
			user.getPlayer().updateInventory();
		}else{
			itemStack.setAmount(item.getAmount() - amount);
			user.getPlayer().getInventory().setItemInHand(itemStack);
			user.getPlayer().updateInventory();
		}
	}
}
