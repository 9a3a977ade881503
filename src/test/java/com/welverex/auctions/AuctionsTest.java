package com.welverex.auctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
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
	private static final File AUCTION = new File("plugins/EAuctions/.currentauction.yml");
	private Server server;
	private Player seller, alice, bob;

	@Before
	public void setUp() {
		start(true);
		seller = join("Seller", 0);
		alice = join("Alice", 500);
		bob = join("Bob", 500);
		seller.getInventory().setItemInHand(sword());
	}

	@After
	public void tearDown() {
		server.getPluginManager().disablePlugins();
	}

	private void start(boolean vault) {
		delete(new File("plugins"));
		server = new Server(vault, true);
		PluginManager plugins = server.getPluginManager();
		plugins.enablePlugin(plugins.loadPlugin(getClass().getClassLoader()));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		for(int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}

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

	private static String last(CommandSender sender) {
		return sender.messages.get(sender.messages.size() - 1);
	}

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
		server.getPluginManager().disablePlugins();
		start(false);
		assertTrue(heard(server.getConsoleSender(), "Disabled due to no Vault dependency found!"));
		assertFalse(server.getPluginManager().isPluginEnabled(Auctions.getInstance()));
		assertFalse(new File("plugins/EAuctions/language.yml").exists());
	}

	@Test
	public void disablingDeletesTheAuctionFile() {
		server.chat(seller, "/auction 1 100 10");
		assertTrue(AUCTION.exists());
		server.getPluginManager().disablePlugins();
		assertFalse(AUCTION.exists());
	}
}
