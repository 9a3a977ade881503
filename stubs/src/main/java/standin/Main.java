package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Stand-in for the game server's start: loads the plugin jar named last on the command line,
 * enables it, and runs the lines of standard input (see the README) until they end.
 */
public class Main {

	public static void main(String[] args) throws Exception {
		List<String> options = Arrays.asList(args);
		Server server = new Server(!options.contains("--no-vault"), !options.contains("--no-barapi"));
		PluginManager plugins = server.getPluginManager();
		URL jar = new File(args[args.length - 1]).toURI().toURL();
		plugins.enablePlugin(plugins.loadPlugin(new URLClassLoader(new URL[] { jar }, Main.class.getClassLoader())));
		RegisteredServiceProvider<Economy> economy = server.getServicesManager().getRegistration(Economy.class);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for(String line = in.readLine(); line != null; line = in.readLine()) {
			String[] words = line.trim().split(" +", 3);
			if(words[0].isEmpty() || words[0].startsWith("#")) {
				continue;
			}
			System.out.println("> " + line.trim());
			Player player = words.length > 1 ? server.getPlayer(words[1]) : null;
			if(words[0].equals("join")) {
				server.join(words[1]);
			} else if(words[0].equals("console")) {
				server.dispatchCommand(server.getConsoleSender(), line.trim().substring(7).trim());
			} else if(words[0].equals("wait")) {
				server.getScheduler().tick(words[1].endsWith("s") ? 20 * Long.parseLong(words[1].replace("s", "")) : Long.parseLong(words[1]));
			} else if(player == null) {
				System.out.println("Unknown line; see the README.");
			} else if(words[0].equals("quit")) {
				server.quit(player);
			} else if(words[0].equals("op")) {
				player.setOp(true);
			} else if(words[0].equals("money") && economy != null) {
				economy.getProvider().depositPlayer(player.getName(), Double.parseDouble(words[2]));
			} else if(words[0].equals("give")) {
				player.getInventory().setItemInHand(item(words[2].split(" +")));
			} else if(words[0].equals("say")) {
				server.chat(player, words[2]);
			} else if(words[0].equals("show")) {
				System.out.println("[" + player.getName() + "] display name " + player.getDisplayName().replaceAll("§.", "") + ", balance " + (economy == null ? "none" : economy.getProvider().getBalance(player.getName())));
				for(ItemStack item : player.getInventory().getContents()) {
					if(item != null) {
						System.out.println("[" + player.getName() + "] holds " + item);
					}
				}
			} else {
				System.out.println("Unknown line; see the README.");
			}
		}
		plugins.disablePlugins();
	}

	/**
	 * MATERIAL amount [durability] [ENCHANTMENT:level ...]
	 */
	private static ItemStack item(String[] words) {
		ItemStack item = new ItemStack(Material.getMaterial(words[0].toUpperCase()), Integer.parseInt(words[1]));
		for(int i = 2; i < words.length; i++) {
			String[] enchantment = words[i].split(":");
			if(enchantment.length == 1) {
				item.setDurability(Short.parseShort(words[i]));
			} else {
				item.addUnsafeEnchantment(Enchantment.valueOf(enchantment[0].toUpperCase()), Integer.parseInt(enchantment[1]));
			}
		}
		return item;
	}
}
