/* Stand-in for a command from plugin.yml: it knows the plug-in that owns it. */
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class Command {

	private final Plugin plugin;

	public Command(Plugin plugin) {
		this.plugin = plugin;
	}

	public Plugin getPlugin() {
		return plugin;
	}
}
