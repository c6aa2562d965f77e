/* Stand-in for a Bukkit plug-in: a name, enabled or not, with hooks a plug-in overrides. */
package org.bukkit.plugin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class Plugin {

	/** The name of the plug-in being constructed, set by the loader, as its fields may already need it. */
	public static String loading;

	private final String name;
	private boolean enabled;

	public Plugin() {
		this(loading);
	}

	public Plugin(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Calls onEnable or onDisable when the state changes. */
	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
