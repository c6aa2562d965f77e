/* Stand-in for Bukkit's PluginManager: loads plug-ins from plugin.yml and holds their commands and listeners. */
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {

	private final Map<String, Plugin> plugins = new HashMap<>();
	private final Map<Listener, Plugin> listeners = new LinkedHashMap<>();
	/** Each command name and alias, in lower case. */
	public final Map<String, Command> commands = new HashMap<>();

	/** Reads plugin.yml from the jar (or classes folder), constructs its main class, registers its commands and enables it. */
	@SuppressWarnings("unchecked")
	public Plugin loadPlugin(File file) throws IOException, ReflectiveOperationException {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		Plugin.loading = (String) description.get("name");
		Plugin plugin = (Plugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
		addPlugin(plugin);
		Map<String, Map<String, Object>> commandsOfPlugin = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> entry : commandsOfPlugin.entrySet()) {
			Command command = new Command(plugin);
			commands.put(entry.getKey().toLowerCase(), command);
			for (Object alias : (List<Object>) entry.getValue().getOrDefault("aliases", Collections.emptyList())) {
				commands.put(alias.toString().toLowerCase(), command);
			}
		}
		plugin.setEnabled(true);
		return plugin;
	}

	public void addPlugin(Plugin plugin) {
		plugins.put(plugin.getName(), plugin);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.put(listener, plugin);
	}

	/** Calls each EventHandler method that takes this event, but those that ignore a cancelled one once it is. */
	public void callEvent(Event event) {
		for (Listener listener : listeners.keySet()) {
			for (Method method : listener.getClass().getMethods()) {
				EventHandler handler = method.getAnnotation(EventHandler.class);
				if (handler != null && method.getParameterTypes()[0].isInstance(event) && !(handler.ignoreCancelled() && event.isCancelled())) {
					try {
						method.invoke(listener, event);
					} catch (InvocationTargetException e) {
						throw new RuntimeException(e.getCause());
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	/** Calls onDisable and drops the plug-in's listeners, tasks and commands. */
	public void disablePlugin(Plugin plugin) {
		plugin.setEnabled(false);
		listeners.values().removeIf(plugin::equals);
		commands.values().removeIf(command -> command.getPlugin() == plugin);
		Bukkit.getServer().getScheduler().cancelTasks(plugin);
	}

	/** Disables every plug-in, as the server does when it stops. */
	public void disablePlugins() {
		for (Plugin plugin : plugins.values()) {
			disablePlugin(plugin);
		}
	}
}
