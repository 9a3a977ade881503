package org.bukkit.plugin;

import java.io.Reader;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Stand-in for the server API's PluginDescriptionFile: what a plugin's plugin.yml says.
 */
public class PluginDescriptionFile {
	private final YamlConfiguration yml;

	/**
	 * Nothing is checked here, while Bukkit rejects a plugin.yml lacking name, main or version.
	 */
	public PluginDescriptionFile(Reader reader) {
		yml = YamlConfiguration.loadConfiguration(reader);
	}

	public String getName() {
		return yml.getString("name");
	}

	public String getMain() {
		return yml.getString("main");
	}

	public String getVersion() {
		return yml.getString("version");
	}

	public Map<?, ?> getCommands() {
		return (Map<?, ?>) yml.get("commands");
	}
}
