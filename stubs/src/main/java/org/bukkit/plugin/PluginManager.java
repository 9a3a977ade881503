package org.bukkit.plugin;

import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the server API's PluginManager: loads a plugin from the plugin.yml that its class
 * loader holds, enables and disables it, and passes events to its listeners' @EventHandler methods.
 */
public class PluginManager {
	private final Server server;
	private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
	private final Set<Plugin> enabled = new HashSet<Plugin>();
	private final Map<Listener, Plugin> listeners = new LinkedHashMap<Listener, Plugin>();

	public PluginManager(Server server) {
		this.server = server;
	}

	public void addPlugin(String name, Plugin plugin) {
		plugins.put(name, plugin);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public Plugin[] getPlugins() {
		return plugins.values().toArray(new Plugin[0]);
	}

	public JavaPlugin loadPlugin(ClassLoader loader) {
		PluginDescriptionFile description = new PluginDescriptionFile(new InputStreamReader(loader.getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
		try {
			JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).newInstance();
			plugin.init(server, description);
			plugins.put(description.getName(), plugin);
			return plugin;
		} catch(ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean isPluginEnabled(Plugin plugin) {
		return enabled.contains(plugin);
	}

	public void enablePlugin(Plugin plugin) {
		// An exception from onEnable escapes here; Bukkit logs it.
		if(enabled.add(plugin)) {
			((JavaPlugin) plugin).onEnable();
		}
	}

	/**
	 * Calls onDisable, then drops the plugin's scheduled tasks and listeners.
	 */
	public void disablePlugin(Plugin plugin) {
		if(enabled.remove(plugin)) {
			((JavaPlugin) plugin).onDisable();
			server.getScheduler().cancelTasks(plugin);
			// Services stay registered, unlike Bukkit's disable.
			listeners.values().removeAll(Collections.singleton(plugin));
		}
	}

	public void disablePlugins() {
		for(Plugin plugin : getPlugins()) {
			disablePlugin(plugin);
		}
	}

	/**
	 * Bukkit throws if the plugin is not enabled; this registers regardless.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.put(listener, plugin);
	}

	/**
	 * A handler's exception is printed with its stack trace, and the other handlers still run.
	 */
	public void callEvent(Object event) {
		for(Listener listener : new ArrayList<Listener>(listeners.keySet())) {
			for(Method method : listener.getClass().getMethods()) {
				// Bukkit orders handlers by priority and honors ignoreCancelled; these run in
				// whatever order getMethods lists them.
				if(method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch(ReflectiveOperationException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
