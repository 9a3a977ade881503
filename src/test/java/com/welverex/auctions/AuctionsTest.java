/*
 * Runs the EAuctions plugin on an in-process server and drives it through typed lines, scheduler
 * ticks and direct calls on Auction. Each test starts from setUp, which wipes the plugins folder,
 * enables the plugin with Vault present, and joins three ops: a seller with no money who holds an
 * enchanted diamond sword, and two bidders with 500 each. The assertions read several things: the
 * messages each sender kept, the balances in the economy the plugin holds in Auctions.eco,
 * inventories, the bar texts in BarAPI.messages, and whether the running-auction file exists. Each
 * loop pass in the countdown test is one second of 20 ticks, so tick(1200) covers the whole
 * 60-second auction.
 */
package com.welverex.auctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.confuser.barapi.BarAPI;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The plugin as the stand-in server runs it: players type, the server's time passes, the Vault
 * stand-in holds the money.
 */
public class AuctionsTest {
	/**
	 * The assertions below expect this file to exist while an auction is being handled and to be
	 * gone once it ends, so the tests use it to tell whether one is running.
	 */
	private static final File AUCTION = new File("plugins/EAuctions/.currentauction.yml");
	private Server server;
	private Player seller, alice, bob;

	/**
	 * The order matters: join deposits through Auctions.eco, so start must first have enabled the
	 * plugin with Vault.
	 */
	@Before
	public void setUp() {
		start(true);
		seller = join("Seller", 0);
		alice = join("Alice", 500);
		bob = join("Bob", 500);
		// Durability 40 and DAMAGE_ALL level 5 are what the info test reads back as 1521/1561 and
		// damage all:5.
		seller.getInventory().setItemInHand(sword());
	}

	@After
	public void tearDown() {
		// The disabling test shows that this also removes a running auction's file, so the next
		// test does not begin with one.
		server.getPluginManager().disablePlugins();
	}

	/**
	 * Deleting the folder first makes the plugin write config.yml, auctions.yml and language.yml
	 * afresh. With vault false, the server registers neither a Vault plugin nor an Economy
	 * service.
	 */
	private void start(boolean vault) {
		delete(new File("plugins"));
		server = new Server(vault, true);
		PluginManager plugins = server.getPluginManager();
		plugins.enablePlugin(plugins.loadPlugin(getClass().getClassLoader()));
	}

	/**
	 * listFiles gives null for a plain file or a missing path, and the null check treats that as
	 * having no children, so the tree is removed from the bottom up.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		for(int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}

	/**
	 * Each player is made op because a Player answers hasPermission with its op flag for any node.
	 * Money is deposited by name, which is how the economy keys its balances.
	 */
	private Player join(String name, double money) {
		Player player = server.join(name);
		player.setOp(true);
		Auctions.eco.depositPlayer(name, money);
		return player;
	}

	private static ItemStack sword() {
		ItemStack sword = new ItemStack(Material.DIAMOND_SWORD, 1);
		sword.setDurability((short) 40);
		sword.addUnsafeEnchantment(Enchantment.DAMAGE_ALL, 5);
		return sword;
	}

	/**
	 * Throws IndexOutOfBoundsException if the sender has not been sent any message yet.
	 */
	private static String last(CommandSender sender) {
		return sender.messages.get(sender.messages.size() - 1);
	}

	/**
	 * Matches a substring in every message the sender has received, not only in the last one.
	 */
	private static boolean heard(CommandSender sender, String text) {
		for(String message : sender.messages) {
			if(message.contains(text)) {
				return true;
			}
		}
		return false;
	}

	private double balance(Player player) {
		return Auctions.eco.getBalance(player.getName());
	}

	@Test
	public void enablingWritesItsFilesAndRegistersTheCommands() {
		for(String name : new String[] { "config.yml", "auctions.yml", "language.yml" }) {
			assertTrue(name, new File("plugins/EAuctions", name).exists());
		}
		assertTrue(heard(server.getConsoleSender(), "EAuctions v1.0 has been enabled."));
		server.chat(alice, "/bid");
		assertEquals("§bEAuctions> §cThere is no auction.", last(alice));
		server.chat(alice, "/auction");
		assertTrue(last(alice).contains("/auction <amount> <starting-bid> <bid-increasment>"));
	}

	@Test
	public void withoutVaultThePluginDisablesItself() {
		// The plugin from setUp is disabled first, so the one loaded by start(false) is the only
		// one that could be enabled.
		server.getPluginManager().disablePlugins();
		start(false);
		assertTrue(heard(server.getConsoleSender(), "Disabled due to no Vault dependency found!"));
		assertFalse(server.getPluginManager().isPluginEnabled(Auctions.getInstance()));
		// Asserts that language.yml was not written after the Vault check failed.
		assertFalse(new File("plugins/EAuctions/language.yml").exists());
	}

	@Test
	public void disablingDeletesTheAuctionFileAndALeftOverOneBlocksNothing() throws IOException {
		server.chat(seller, "/auction 1 100 10");
		assertTrue(AUCTION.exists());
		// The bytes are kept so the same content can be written back after disabling removes the
		// file, imitating a file left over from an earlier run.
		byte[] leftOver = Files.readAllBytes(AUCTION.toPath());
		server.getPluginManager().disablePlugins();
		assertFalse(AUCTION.exists());
		Files.write(AUCTION.toPath(), leftOver);
		server.getPluginManager().enablePlugin(server.getPluginManager().loadPlugin(getClass().getClassLoader()));
		// The hand is set again so the seller holds a sword, whatever became of the first one.
		seller.getInventory().setItemInHand(sword());
		server.chat(seller, "/auction 1 100 10");
		assertEquals("§bEAuctions> §6Item listed.", last(seller));
	}

	@Test
	public void auctionShowsUsageDeveloperAndLaterSubcommands() {
		server.chat(seller, "/auction");
		assertTrue(last(seller).contains("/auction <developer, info, cancel, stop>"));
		server.chat(seller, "/auction developer");
		assertTrue(last(seller).contains("EAuctions' developer"));
		for(String word : new String[] { "cancel", "stop" }) {
			server.chat(seller, "/auction " + word);
			assertTrue(last(seller).contains("will be added when it's less buggy"));
		}
		// Guest is not op, so every permission check fails for them.
		Player guest = server.join("Guest");
		server.chat(guest, "/auction");
		assertTrue(last(guest).contains("You do not have permission"));
	}

	@Test
	public void startingAnAuctionAnnouncesListsAndTakesTheAmount() {
		seller.getInventory().setItemInHand(new ItemStack(Material.STONE, 10));
		// A second stone stack in slot 5 checks that the amount is taken only from the held stack:
		// 10 - 3 = 7 in hand, while slot 5 stays at 10.
		seller.getInventory().getContents()[5] = new ItemStack(Material.STONE, 10);
		server.chat(seller, "/auction 3 100 10");
		String announcement = alice.messages.get(0);
		// "ID: 1:0" is the STONE id 1 followed by data 0.
		for(String part : new String[] { "Seller§6 has started an auction", "§d3 §6of §dstone (ID: 1:0)", "§d60 seconds", "Enchantments: §dnone", "Starting bid: §a$100", "Bid increasment: §a$10" }) {
			assertTrue(part, announcement.contains(part));
		}
		assertEquals("§bEAuctions> §6Item listed.", last(seller));
		assertEquals(7, seller.getItemInHand().getAmount());
		assertEquals(10, seller.getInventory().getContents()[5].getAmount());
		assertEquals("§a[Auctioning] §rSeller", seller.getDisplayName());
	}

	@Test
	public void startingIsRefusedWithoutAProperItemArgumentsOrTurn() {
		ItemStack sword = seller.getItemInHand();
		seller.getInventory().setItemInHand(null);
		server.chat(seller, "/auction 1 100 10");
		assertTrue(last(seller).contains("You cannot auction air."));
		seller.getInventory().setItemInHand(sword);
		// The three spellings check that the black list matches the material name in either case
		// and with or without the underscore.
		for(String form : new String[] { "DIAMOND_SWORD", "diamond_sword", "diamondsword" }) {
			Auctions.getInstance().getConfig().set("disabled-items", Arrays.asList(form));
			server.chat(seller, "/auction 1 100 10");
			assertTrue(form, last(seller).contains("black-listed"));
		}
		// Setting the list to an item the seller does not hold lets the sword pass the black list
		// for the rest of the test.
		Auctions.getInstance().getConfig().set("disabled-items", Arrays.asList("bedrock"));
		// Besides words, a zero amount and a negative starting bid or increment all get this same
		// message.
		for(String args : new String[] { "one 100 10", "1 100 ten", "0 100 10", "1 -1 10", "1 100 -1" }) {
			server.chat(seller, "/auction " + args);
			assertTrue(args, last(seller).contains("The arguments have to be numbers."));
		}
		// The seller holds only one sword, so asking for 2 fails. The unchanged hand and the
		// absent file show that nothing was taken and nothing started.
		server.chat(seller, "/auction 2 100 10");
		assertTrue(last(seller).contains("You do not have enough of this item"));
		assertFalse(AUCTION.exists());
		assertEquals(sword, seller.getItemInHand());
		// Goes straight to the command, so Server.chat and its preprocess event are skipped.
		server.dispatchCommand(server.getConsoleSender(), "auction 1 100 10");
		assertEquals("§bEAuctions> §cYou have to be a player to perform this command.", last(server.getConsoleSender()));
		server.chat(seller, "/auction 1 100 10");
		alice.getInventory().setItemInHand(new ItemStack(Material.STONE, 5));
		// Alice is op and holds enough stone, so the only reason left for refusal is the running
		// auction; her 5 stones stay in hand.
		server.chat(alice, "/auction 5 1 1");
		assertTrue(last(alice).contains("There is already an auction being handled."));
		assertEquals(5, alice.getItemInHand().getAmount());
	}

	@Test
	public void theCountdownEndsWithTheItemBackWhenNobodyBid() {
		server.chat(seller, "/auction 1 100 10");
		List<String> heardAt = new ArrayList<String>();
		// Each pass advances one second (20 ticks) and records each "remaining" message as
		// "second: number", reading the number after the first §d colour code.
		for(int second = 1; second <= 60; second++) {
			int before = alice.messages.size();
			server.getScheduler().tick(20);
			for(String message : alice.messages.subList(before, alice.messages.size())) {
				if(message.contains("remaining")) {
					heardAt.add(second + ": " + message.split("§d")[1].split(" ")[0]);
				}
			}
		}
		// Each pair sums to 60: at second 45, 15 seconds remain.
		assertEquals(Arrays.asList("30: 30", "45: 15", "50: 10", "57: 3", "58: 2", "59: 1", "60: 0"), heardAt);
		assertTrue(last(alice).contains("The auction ended up with no bids."));
		assertEquals(sword(), seller.getItemInHand());
		assertEquals("Seller", seller.getDisplayName());
		assertFalse(AUCTION.exists());
	}

	@Test
	public void theCountdownPaysTheSellerAndGivesTheWinnerTheItem() {
		server.chat(seller, "/auction 1 100 10");
		// The first bid costs the starting bid: 500 - 100 = 400 for Alice, and the seller is paid
		// those 100 when the countdown ends.
		server.chat(alice, "/bid");
		// 600 ticks are 30 seconds, so the bar shows 30 left.
		server.getScheduler().tick(600);
		assertTrue(BarAPI.messages.get(seller).contains("30"));
		assertTrue(BarAPI.messages.get(bob).contains("30"));
		server.getScheduler().tick(600);
		assertNull(BarAPI.messages.get(seller));
		assertTrue(last(bob).contains("Alice §6won the auction of §ddiamond sword §6for §a100"));
		assertEquals(100, balance(seller), 0);
		assertEquals(400, balance(alice), 0);
		assertEquals(sword(), alice.getItemInHand());
		assertNull(seller.getItemInHand());
		assertFalse(AUCTION.exists());
		server.getScheduler().tick(10);
		server.chat(alice, "/auction 1 100 10");
		// 30 ticks are one and a half seconds, so one whole second has passed and the bar reads 60
		// - 1 = 59.
		server.getScheduler().tick(30);
		assertTrue(BarAPI.messages.get(bob).contains("59"));
	}

	@Test
	public void playersWhoLeaveGetTheirMoneyBackAndBlockNothing() {
		server.chat(seller, "/auction 1 100 10");
		server.chat(alice, "/bid");
		// Both players leave while Alice leads, yet the info command still names the seller, so
		// the auction goes on.
		server.quit(alice);
		server.quit(seller);
		server.chat(bob, "/auction info");
		assertTrue(last(bob).contains("Seller§6 is auctioning"));
		server.chat(bob, "/bid");
		// Bob's bid refunded Alice's 100 even though she is offline.
		assertEquals(500, balance(alice), 0);
		server.quit(bob);
		// After the full 60 seconds, Bob, who led but left, is back at 500 and the absent seller
		// got nothing.
		server.getScheduler().tick(1200);
		assertEquals(500, balance(bob), 0);
		assertEquals(0, balance(seller), 0);
		assertFalse(AUCTION.exists());
	}

	@Test
	public void aLaterBidCostsOneIncrementMoreAndRefundsTheOneOutbid() {
		server.chat(seller, "/auction 1 100 10");
		server.chat(alice, "/bid");
		assertEquals(400, balance(alice), 0);
		// Each later bid is the price plus one increment: 100 + 10 = 110, so Bob drops from 500 to
		// 390 and Alice gets her 100 back.
		server.chat(bob, "/bid");
		assertTrue(last(seller).contains("Bob§6 has raised the bid to §a$110"));
		assertEquals(390, balance(bob), 0);
		assertEquals(500, balance(alice), 0);
		assertEquals(110, Auction.getInstance().getPrice());
	}

	@Test
	public void bidsAreRefusedWithoutAuctionOnYourOwnWhenLeadingOrWithoutMoney() {
		server.chat(alice, "/bid");
		assertTrue(last(alice).contains("There is no auction."));
		server.chat(seller, "/auction 1 100 10");
		server.chat(seller, "/bid");
		assertTrue(last(seller).contains("You cannot bid on your own auction."));
		server.chat(alice, "/bid");
		server.chat(alice, "/bid");
		assertTrue(last(alice).contains("You already have the lead of the auction."));
		// Poor has 50, below the 110 the next bid needs, so the withdrawal is refused and its
		// error reaches the player with the Vault prefix; nobody's money moves.
		Player poor = join("Poor", 50);
		server.chat(poor, "/bid");
		assertTrue(last(poor).startsWith("§bEAuctions/Vault> §cInsufficient funds"));
		assertEquals(50, balance(poor), 0);
		assertEquals(400, balance(alice), 0);
		assertEquals("Alice", Auction.getInstance().getHighestBidder().getName());
	}

	@Test
	public void infoShowsTheRunningAuction() {
		server.chat(alice, "/auction info");
		assertTrue(last(alice).contains("There is no auction."));
		server.chat(seller, "/auction 1 100 10");
		server.chat(alice, "/auction info");
		// The current price reads 0 before any bid, and durability is shown as the maximum minus
		// the damage: 1561 - 40 = 1521.
		for(String part : new String[] { "Seller§6 is auctioning", "§d1 §6of §ddiamond sword", "damage all:5", "Current price: §a$0", "Increasment: §a$10", "Durability: §d1521/1561" }) {
			assertTrue(part, last(alice).contains(part));
		}
	}

	@Test
	public void reloadIsRefusedDuringAnAuctionOrCancelsIt() {
		server.chat(seller, "/auction 1 100 10");
		Auctions enabled = Auctions.getInstance();
		// Server.chat dispatches only when the preprocess event is not cancelled, and the same
		// Auctions instance is still enabled afterwards, so no reload ran.
		server.chat(alice, "/reload");
		assertTrue(last(alice).contains("You cannot reload the server during an auction."));
		assertTrue(AUCTION.exists());
		assertEquals(enabled, Auctions.getInstance());
		enabled.getConfig().set("cancel-auction-on-reload", true);
		// With the option set, the line reaches Server.dispatchCommand, which disables every
		// JavaPlugin and loads it anew, giving a new Auctions instance after the running auction
		// is cancelled.
		server.chat(alice, "/rl");
		assertTrue(heard(bob, "The auction was cancelled due to the server being reloaded!"));
		assertEquals("Reload complete.", last(alice));
		assertFalse(AUCTION.exists());
		assertTrue(Auctions.getInstance() != enabled && server.getPluginManager().isPluginEnabled(Auctions.getInstance()));
	}

	@Test
	public void theSellersChatShowsThePrefix() {
		server.chat(seller, "/auction 1 100 10");
		// The prefix is reset before chatting yet still appears, because Server.chat reads the
		// display name only after the plugin has handled the chat event.
		seller.setDisplayName("Seller");
		server.chat(seller, "who bids?");
		assertEquals("<§a[Auctioning] §rSeller> who bids?", last(alice));
	}

	@Test
	public void stopRefundsTheLeaderReturnsTheItemAndANewAuctionWaitsForTheCountdown() {
		server.chat(seller, "/auction 1 100 10");
		server.chat(alice, "/bid");
		server.quit(alice);
		// stop is called directly on the auction on behalf of Bob rather than through a command,
		// and offline Alice still gets her 100 back.
		Auction.getInstance().stop(bob);
		assertEquals(500, balance(alice), 0);
		assertEquals(sword(), seller.getItemInHand());
		server.chat(seller, "/auction 1 100 10");
		// Although the item is back, a new auction is refused until 600 more ticks (30 seconds)
		// have run.
		assertTrue(last(seller).contains("There is already an auction being handled."));
		assertEquals(sword(), seller.getItemInHand());
		server.getScheduler().tick(600);
		assertNull(BarAPI.messages.get(seller));
		seller.getInventory().setItemInHand(new ItemStack(Material.STONE, 2));
		server.chat(seller, "/auction 2 1 1");
		assertEquals("§bEAuctions> §6Item listed.", last(seller));
		// Listing two of two stones leaves the hand empty.
		assertNull(seller.getItemInHand());
	}

	@Test
	public void onlyTheSellerCancels() {
		server.chat(seller, "/auction 1 100 10");
		server.chat(alice, "/bid");
		// Bob is not the seller, so the cancel is refused and the auction file stays.
		Auction.getInstance().cancel(bob);
		assertTrue(last(bob).contains("You can only cancel your own auctions."));
		assertTrue(AUCTION.exists());
		server.quit(alice);
		Auction.getInstance().cancel(seller);
		// One more second of ticks removes the seller's bar, and offline Alice is refunded.
		server.getScheduler().tick(20);
		assertNull(BarAPI.messages.get(seller));
		assertEquals(500, balance(alice), 0);
		assertEquals(sword(), seller.getItemInHand());
		assertFalse(AUCTION.exists());
	}
}
