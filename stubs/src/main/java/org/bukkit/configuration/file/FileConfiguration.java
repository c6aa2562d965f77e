/* Stand-in for Bukkit's YAML FileConfiguration: a config file laid over the defaults from the plug-in jar. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Reads the file's YAML over the jar's defaults, which answer any path the file lacks; save copies
 * in missing default keys only when copyDefaults is set.
 */
public class FileConfiguration extends ConfigurationSection {

	private final Map<String, Object> defaultMap;
	private boolean copyDefaults;

	private FileConfiguration(Map<String, Object> map, Map<String, Object> defaultMap) {
		super(map, new ConfigurationSection(defaultMap, null));
		this.defaultMap = defaultMap;
	}

	/** Reads file (empty when it does not exist) over the YAML at defaults (none when null). */
	public static FileConfiguration load(File file, URL defaults) {
		try {
			return new FileConfiguration(read(file.exists() ? file.toURI().toURL() : null), read(defaults));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static Map<String, Object> read(URL url) throws IOException {
		if (url == null) {
			return new LinkedHashMap<>();
		}
		try (InputStream in = url.openStream()) {
			Map<String, Object> map = new Yaml().load(in);
			return map == null ? new LinkedHashMap<>() : map;
		}
	}

	public FileConfiguration options() {
		return this;
	}

	public void copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
	}

	/** Writes the values, with the missing defaults copied in first when copyDefaults is set. */
	public void save(File file) {
		if (copyDefaults) {
			merge(map, defaultMap);
		}
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(map, out);
		} catch (IOException e) {
			// Bukkit's save throws the checked IOException rather than wrapping it.
			throw new UncheckedIOException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static void merge(Map<String, Object> into, Map<String, Object> from) {
		for (Map.Entry<String, Object> entry : from.entrySet()) {
			Object value = into.putIfAbsent(entry.getKey(), entry.getValue());
			if (value instanceof Map && entry.getValue() instanceof Map) {
				merge((Map<String, Object>) value, (Map<String, Object>) entry.getValue());
			}
		}
	}
}
