/* Stand-in for Bukkit's JavaPlugin: a plug-in with plugins/&lt;name&gt;/config.yml over the jar's config.yml. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public class JavaPlugin extends Plugin {

	private final File configFile = new File(Bukkit.getServer().getWorldContainer(), "plugins/" + getName() + "/config.yml");
	private FileConfiguration config;

	/** Loaded at the first call, which may come from a field of the plug-in while it is constructed. */
	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	/** Reads the file again into a new configuration. */
	public void reloadConfig() {
		config = FileConfiguration.load(configFile, getClass().getClassLoader().getResource("config.yml"));
	}

	public void saveConfig() {
		getConfig().save(configFile);
	}

	/** Writes the jar's config.yml when no file exists yet. */
	public void saveDefaultConfig() {
		if (!configFile.exists()) {
			configFile.getParentFile().mkdirs();
			try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
				Files.copy(in, configFile.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public Logger getLogger() {
		return Logger.getLogger(getName());
	}
}
