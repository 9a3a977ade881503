/*
 * Runs one server-wide auction whose state lives in a single YAML file: while the file exists an
 * auction is running, and every way of ending one deletes it. startAuction writes the item and
 * prices, announces them and chains delayed scheduler tasks that count down and then settle
 * through givePrice or noBids. bid moves money through the Vault economy as players outbid each
 * other, while stop and cancel end the auction early, refund the leader and return the item. The
 * cancelled and allow flags tie the countdown to those early exits, and an optional BarAPI bar
 * shows the seconds left. load must run before startAuction so that file and config are set.
 */
package com.welverex.auctions;

import com.welverex.auctions.commands.CommandAuction;
import com.welverex.auctions.player.User;
import com.welverex.auctions.translation.Itl;

import java.io.File;

import me.confuser.barapi.BarAPI;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.MaterialData;

public class Auction {

	/**
	 * Eager singleton returned by getInstance; file and config are static, so every caller sees
	 * the same auction.
	 */
	private static Auction auction = new Auction();
	private static File file;
	private static YamlConfiguration config;

	/**
	 * Set by stop and cancel so the next countdown step ends the chain instead of settling; each
	 * new auction resets it.
	 */
	private boolean cancelled;
	/**
	 * Set true once BarAPI is reported available, and nothing here sets it back to false.
	 */
	private boolean bar;
	/**
	 * Scheduler id of the repeating bar task, cancelled at settlement and by stop and cancel.
	 */
	private int barTask;
	public boolean allow;

	/**
	 * No countdown outlives the server, so a leftover auction file is no longer running; it is
	 * removed so startAuction is not blocked.
	 */
	public void load() {
		file = new File("plugins/EAuctions/.currentauction.yml");
		config = YamlConfiguration.loadConfiguration(file);

		if(file.exists()) {
			file.delete();
		}
	}

	public boolean startAuction(final User user, final Server server, final int start, final int incre, final ItemStack itemStack, final int time, final int amount) {

		// A running auction is marked only by its file, so a second start is refused while one
		// exists.
		if(file.exists()) {
			return false;
		}

		// allow is false from an auction's start until its countdown ends or sees it stopped, and
		// onEnable sets it true before the first auction.
		if(allow) {

			// All auction state goes into the config; price starts at 0 and firstbidder at true,
			// which is how bid picks the first-bid path.
			config.set("running", true);
			config.set("user", user.getName());
			config.set("highestbidder", "");
			config.set("highestbidder-return", 0);
			config.set("firstbidder", true);
			config.set("starting", start);
			config.set("increase", incre);
			config.set("displayname", itemStack.getType().name().toLowerCase());
			config.set("amount", amount);
			config.set("material", itemStack.getType().name());
			config.set("price", 0);

			cancelled = false;
			allow = false;
			// Saving creates the file, which each later file.exists() check treats as the auction
			// still running.
			save();

			if(Auctions.getInstance().getBarAPI()) { 
				bar = true;
			}

			if(bar) {
				barTask = server.getScheduler().scheduleSyncRepeatingTask(Auctions.getInstance(), new Runnable() {

					// Starts at 60 and drops by one on every run, which comes every 20 ticks after
					// a first delay of 20.
					float i = 60F;

					public void run() {
						i--;
						for(Player player : Bukkit.getOnlinePlayers()) {
							if(i < 1) {
								BarAPI.removeBar(player);
							} else {
								// Float.toString gives 59.0, and removing .0 shows 59 in place of
								// %s; & codes become § colour codes.
								BarAPI.setMessage(player, Auctions.getInstance().getConfig().getString("barapi-message").replaceAll("&", "§").replace("%s", Float.toString(i).replace(".0", "")));
								BarAPI.setHealth(player, i);
							}
						}
					}

				}, 20, 20);
			}

			// Raw data byte of the source stack; the other values in the announcement are read
			// back from the config just written.
			String data = Byte.toString(itemStack.getData().getData());
			server.broadcastMessage
			(
					Itl.__("prefix") + Itl.__("newauction").replace("{player}", user.getName())
					+ "\n" + Itl.__("prefix") + Itl.__("newauctionitem").replace("{amount}", Integer.toString(getAmount()))
					.replace("{displayname}", getDisplayName())
					.replace("{id}", "" + getData().getItemTypeId())
					.replace("{data}", data)
					+ "\n" + Itl.__("prefix") + Itl.__("newauctiontime").replace("{seconds}", Integer.toString(time))
					+ "\n" + Itl.__("prefix") + Itl.__("enchantments").replace("{ench}", Enchantments.makeNice(CommandAuction.enchantments))
					+ "\n" + Itl.__("prefix") + Itl.__("newauctionprices").replace("{start}", Integer.toString(getStart())).replace("{increase}", Integer.toString(getIncrease()))
					+ "\n" + Itl.__("prefix") + Itl.__("newauctioninfo")
					);

			// Countdown broadcasts at 30, 15, 10, 3, 2, 1 and 0 seconds left, then the auction is settled
			Auctions.getInstance().getServer().getScheduler().scheduleSyncDelayedTask(Auctions.getInstance(), new Runnable() {

				public void run() {

					// This step runs 600 ticks after the start, and the following ones wait 300,
					// 100, 140, 20, 20 and 20 ticks, so settlement comes 1200 ticks, sixty seconds
					// at 20 ticks per second, after the auction begins.
					if(!cancelled && file.exists()) {
						// allow stays false for the whole countdown, so a new auction cannot start
						// until the last step runs or a step finds this one stopped.
						allow = false;
						server.broadcastMessage(Itl.__("prefix") + Itl.__("remaining").replace("{time}", Integer.toString(30)));
						Auctions.getInstance().getServer().getScheduler().scheduleSyncDelayedTask(Auctions.getInstance(), new Runnable() {

							public void run() {
								if(!cancelled && file.exists()) {
									allow = false;
									server.broadcastMessage(Itl.__("prefix") + Itl.__("remaining").replace("{time}", Integer.toString(15)));
									Auctions.getInstance().getServer().getScheduler().scheduleSyncDelayedTask(Auctions.getInstance(), new Runnable() {

										public void run() {
											if(!cancelled && file.exists()) {
												allow = false;
												server.broadcastMessage(Itl.__("prefix") + Itl.__("remaining").replace("{time}", Integer.toString(10)));
												Auctions.getInstance().getServer().getScheduler().scheduleSyncDelayedTask(Auctions.getInstance(), new Runnable() {

													public void run() {
														if(!cancelled && file.exists()) {
															allow = false;
															server.broadcastMessage(Itl.__("prefix") + Itl.__("remaining").replace("{time}", Integer.toString(3)));
															Auctions.getInstance().getServer().getScheduler().scheduleSyncDelayedTask(Auctions.getInstance(), new Runnable() {

																public void run() {
																	if(!cancelled && file.exists()) {
																		allow = false;
																		server.broadcastMessage(Itl.__("prefix") + Itl.__("remaining").replace("{time}", Integer.toString(2)));
																		Auctions.getInstance().getServer().getScheduler().scheduleSyncDelayedTask(Auctions.getInstance(), new Runnable() {

																			public void run() {
																				if(!cancelled && file.exists()) {
																					allow = false;
																					server.broadcastMessage(Itl.__("prefix") + Itl.__("remaining").replace("{time}", Integer.toString(1)));
																					Auctions.getInstance().getServer().getScheduler().scheduleSyncDelayedTask(Auctions.getInstance(), new Runnable() {

																						public void run() {
																							// allow is reopened before the check, so both
																							// branches leave it true.
																							allow = true;
																							// Settles only if neither stop nor cancel ended the
																							// auction during the last second.
																							if(!cancelled && file.exists()) {
																								server.broadcastMessage(Itl.__("prefix") + Itl.__("remaining").replace("{time}", Integer.toString(0)));
																								// Sets the seller's display name from the value
																								// CommandAuction kept, before the item and money
																								// move.
																								displayname(user.getPlayer());
																								if(bar) {
																									for(Player player : Bukkit.getOnlinePlayers()) {
																										BarAPI.removeBar(player); 
																									}
																									server.getScheduler().cancelTask(barTask);
																								} 

																								// price stays 0 until the first bid adds the
																								// starting amount, so 0 means nobody bid.
																								if(getPrice() == 0) {
																									noBids();
																								} else {
																									givePrice();
																								}	
																							} else {
																								allow = true;
																							}
																						}

																					}, 20L);
																				} else {
																					allow = true;
																				}
																			}

																		}, 20L);
																	} else {
																		allow = true;
																	}
																}

															}, 20L);
														} else {
															allow = true;
														}
													}

												}, 140L);
											} else {
												allow = true;
											}
										}

									}, 100L);
								} else {
									allow = true;
								}
							}

						}, 300L);
					} else {
						// Reached when stop or cancel ended the auction before this step;
						// reopening allow lets the next auction start.
						allow = true;
					}
				}

			}, 600L);
		} else {
			// allow is false while an earlier countdown has not yet reached a step that reopens
			// it.
			user.sendMsg(Itl.__("prefix") + "§cYou cannot auction an item yet. There is an auction being handled that has stopped. This is here to prevent glitches.");
			return false;
		}
		return true;
	}

	public static Auction getInstance() {
		return auction;
	}

	/**
	 * Refunds the leading bidder's held amount, returns the item to the seller and deletes the
	 * file; an offline seller cannot be handed the item.
	 */
	public void stop(Player sender) {
		if(bar) {
			for(Player player : Bukkit.getOnlinePlayers()) {
				BarAPI.removeBar(player);
			}
			Auctions.getInstance().getServer().getScheduler().cancelTask(barTask);
		}

		Bukkit.broadcastMessage(Itl.__("prefix") + "§c" + sender.getName() + "§6 stopped the auction.");
		// With cancelled set, the pending countdown step reopens allow and skips settlement.
		cancelled = true;

		Player highestBidder = getHighestBidder();
		// With no bid yet nothing was withdrawn, so only a leader is refunded; depositing by name
		// reaches the account even when the leader is offline, but only an online leader is told.
		if(!firstBidder()) {
			EconomyResponse r = Auctions.eco.depositPlayer(getConfig().getString("highestbidder"), getConfig().getDouble("highestbidder-return"));
			if(highestBidder != null && r.transactionSuccess()) {
				highestBidder.sendMessage(Itl.__("prefix") + "§6You were given back your §a$" + getConfig().getDouble("highestbidder-return"));
			} else if(highestBidder != null) {
				highestBidder.sendMessage(r.errorMessage);
			}
		}

		Player player = getAuctioneer();
		// The stack is rebuilt from material and amount, then meta, data and durability are
		// restored from the values CommandAuction kept.
		ItemStack items = getItemStack();
		items.setItemMeta(CommandAuction.itemMeta);
		items.setData(CommandAuction.materialData);
		items.setDurability(CommandAuction.dura);
		if(player != null) {
			player.getInventory().addItem(items);
			player.updateInventory();
		}
		// Deleting the file ends the auction for startAuction and the countdown, while the loaded
		// config still holds the old values.
		file.delete();
	}

	public void cancel(Player sender) {
		if(bar) {
			for(Player player : Bukkit.getOnlinePlayers()) {
				BarAPI.removeBar(player);
			}
		}

		// Only the seller named in the config may cancel; anyone else gets a message and the
		// auction runs on.
		String name1 = sender.getName().toLowerCase();
		String name2 = getConfig().getString("user").toLowerCase();
		if(name1.equalsIgnoreCase(name2)) {
			Bukkit.broadcastMessage(Itl.__("prefix") + "§c" + sender.getName() + "§6 cancelled the auction.");
			Auctions.getInstance().getServer().getScheduler().cancelTask(barTask);
			cancelled = true;
			ItemStack items = getItemStack();
			items.setItemMeta(CommandAuction.itemMeta);
			items.setData(CommandAuction.materialData);
			items.setDurability(CommandAuction.dura);
			// Once the names match the sender is the seller, so the item goes straight back to
			// them.
			sender.getInventory().addItem(items);
			sender.updateInventory();
			file.delete();

			// The config stays loaded after the file is deleted, so the leader and the refund
			// amount can still be read here.
			Player highestBidder = getHighestBidder();
			if(!firstBidder()) {
				EconomyResponse r = Auctions.eco.depositPlayer(getConfig().getString("highestbidder"), getConfig().getDouble("highestbidder-return"));
				if(highestBidder != null && r.transactionSuccess()) {
					highestBidder.sendMessage(Itl.__("prefix") + " §6You were given back your §a$" + getConfig().getDouble("highestbidder-return"));
				} else if(highestBidder != null) {
					highestBidder.sendMessage(r.errorMessage);
				}
			}
		} else {
			sender.sendMessage(Itl.__("prefix") + "§cYou can only cancel your own auctions.");
		}
	}

	public boolean bid(Player user, Server server) {

		// The seller may not bid on their own item.
		if(getConfig().getString("user").equalsIgnoreCase(user.getName())) {
			user.sendMessage(Itl.__("prefix") + Itl.__("nobidown"));
			return false;
		}

		int price = getPrice();
		// On the first bid the bidder pays exactly the starting amount, which becomes both the
		// price and the refund owed if outbid; with start 100, price goes from 0 to 100.
		if(firstBidder()) {
			EconomyResponse r = Auctions.eco.withdrawPlayer(user.getName(), getStart());
			if(r.transactionSuccess()) {

				getConfig().set("highestbidder", user.getName());
				getConfig().set("highestbidder-return", getStart());
				server.broadcastMessage(Itl.__("prefix") + Itl.__("firstbid").replace("{player}", user.getName()).replace("{start}", Integer.toString(getStart())).replace("{displayname}", getDisplayName()));

				price = price + getStart();
				getConfig().set("price", price);
				save();
				// Clearing firstbidder sends later bids down the raise path and tells stop and
				// cancel that a refund is owed.
				getConfig().set("firstbidder", false);
				save();
			} else {
				user.sendMessage(Itl.__("prefixwithvault") + Itl.__("error").replace("{error}", r.errorMessage));
				return false;
			}
		} else {

			// The current leader cannot raise their own bid.
			if(getConfig().getString("highestbidder").equalsIgnoreCase(user.getName())) {
				user.sendMessage(Itl.__("prefix") + Itl.__("alreadyleading"));
				return false;
			}

			// A raise costs the current price plus the increase and is taken before the old leader
			// is refunded.
			EconomyResponse r = Auctions.eco.withdrawPlayer(user.getName(), getPrice() + getIncrease());
			if(r.transactionSuccess()) {
				// The outbid player, online or not, gets back exactly what they paid, read as an int;
				// if that fails, the new bidder gets their money back instead.
				EconomyResponse r2 = Auctions.eco.depositPlayer(getConfig().getString("highestbidder"), getConfig().getInt("highestbidder-return"));
				if(!r2.transactionSuccess()) {
					Auctions.eco.depositPlayer(user.getName(), getPrice() + getIncrease());
					user.sendMessage(Itl.__("prefixwithvault") + Itl.__("error").replace("{error}", r2.errorMessage));
					return false;
				}

				// Net effect of the next lines: price and highestbidder-return both become old
				// price plus increase; with price 100 and increase 10 the bidder paid 110, the
				// broadcast shows 110 and both keys end at 110.
				price = price + getIncrease();
				server.broadcastMessage(Itl.__("prefix") + Itl.__("bid").replace("{player}", user.getName()).replace("{price}", Integer.toString(price)).replace("{displayname}", getDisplayName()));
				getConfig().set("highestbidder", user.getName());
				price = price + getIncrease();
				getConfig().set("highestbidder-return", price - getIncrease());
				price = price - getIncrease();
				getConfig().set("price", price);
				save();
			} else {
				user.sendMessage(Itl.__("prefixwithvault") + Itl.__("error").replace("{error}", r.errorMessage));
				return false;
			}
		}
		return true;
	}

	public MaterialData getData() {
		return getItemStack().getData();
	}

	public File getFile() {
		return file;
	}

	public YamlConfiguration getConfig() {
		return config;
	}

	public int getStart() {
		return config.getInt("starting");
	}

	/**
	 * True until the first successful bid of this auction, not tracked per player.
	 */
	public boolean firstBidder() {
		return config.getBoolean("firstbidder");
	}

	public int getIncrease() {
		return config.getInt("increase");
	}

	/**
	 * Amount held from the current leader, paid back to them if they are outbid or the auction is
	 * stopped or cancelled.
	 */
	public int deposit() {
		return config.getInt("highestbidder-return");
	}

	/**
	 * Bukkit returns null when the seller is offline, and callers check for that before giving
	 * items or messages.
	 */
	public Player getAuctioneer() {
		return Auctions.getInstance().getServer().getPlayer(config.getString("user"));
	}

	public String getDisplayName() {
		// Material names are stored lowercased, so diamond_sword is shown as diamond sword.
		return config.getString("displayname").replaceAll("_", " ");
	}

	public int getAmount() {
		return config.getInt("amount");
	}

	public int getPrice() {
		return config.getInt("price");
	}

	public void setPrice(int newPrice) {
		config.set("price", newPrice);
	}

	/**
	 * Builds a fresh stack from the stored material name and amount only; callers apply meta, data
	 * and durability from CommandAuction.
	 */
	public ItemStack getItemStack() {

		Material m = Material.getMaterial(config.getString("material"));
		ItemStack items = new ItemStack(m, getAmount());

		if(items.getType() == null) {
			return null;
		}

		return items;
	}

	public Player getHighestBidder() {
		return Auctions.getInstance().getServer().getPlayer(config.getString("highestbidder"));
	}

	/**
	 * Pays the seller the final price and gives the item to the winner, then deletes the file. An
	 * offline winner cannot be handed the item, so the bid is refunded and the item goes back as
	 * with no bids.
	 */
	public void givePrice() {
		Player highestBidder = getHighestBidder();
		if(highestBidder == null) {
			Auctions.eco.depositPlayer(getConfig().getString("highestbidder"), deposit());
			noBids();
			return;
		}
		// The seller is paid by name, so the money arrives even if they are offline; the response
		// decides which message an online seller sees below.
		EconomyResponse r = Auctions.eco.depositPlayer(getConfig().getString("user"), getPrice());
		Bukkit.broadcastMessage(Itl.__("prefix") + Itl.__("auctionwon").replace("{player}", getHighestBidder().getName()).replace("{displayname}", getDisplayName()).replace("{price}", Integer.toString(getPrice())));
		ItemStack items = getItemStack();
		items.setItemMeta(CommandAuction.itemMeta);
		items.setData(CommandAuction.materialData);
		items.setDurability(CommandAuction.dura);
		highestBidder.getInventory().addItem(items);
		highestBidder.updateInventory();
		// The file is removed only after the winner holds the item; the reads below still work
		// from the loaded config.
		file.delete();
		if(getAuctioneer() != null && r.transactionSuccess()) {
			getAuctioneer().sendMessage(Itl.__("prefix") + Itl.__("dollargiven").replace("{money}", Integer.toString(getPrice())));
		} else if(getAuctioneer() != null) {
			getAuctioneer().sendMessage(Itl.__("prefixwithvault") + Itl.__("error").replace("{error}", r.errorMessage));
		}
	}

	/**
	 * Also used by givePrice when the winner is offline; the file is deleted whether or not the
	 * seller was online to receive the item.
	 */
	public void noBids() { 
		Bukkit.broadcastMessage(Itl.__("prefix") + Itl.__("nobids"));
		Player player = getAuctioneer();
		ItemStack items = getItemStack();
		items.setItemMeta(CommandAuction.itemMeta);
		items.setData(CommandAuction.materialData);
		items.setDurability(CommandAuction.dura);
		if(player != null) {
			player.getInventory().addItem(items);
			player.updateInventory();
		}
		file.delete();
	}

	public boolean save() {
		try {
			config.save(file);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@SuppressWarnings("deprecation")
	public void displayname(Player user) {
		user.setDisplayName(CommandAuction.display);
		CommandAuction.display = "";
	}
}
