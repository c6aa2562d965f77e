/* Stand-in for Bukkit's ConfigurationSection: values read by dotted path, with defaults beneath. */
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {

	protected final Map<String, Object> map;
	protected final ConfigurationSection defaults;

	public ConfigurationSection(Map<String, Object> map, ConfigurationSection defaults) {
		this.map = map;
		this.defaults = defaults;
	}

	private Object find(String path) {
		Object value = map;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value;
	}

	/** The value at path here, else the default's. */
	public Object get(String path) {
		Object value = find(path);
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public List<?> getList(String path) {
		Object value = get(path);
		return value instanceof List ? (List<?>) value : null;
	}

	/** The section at path, from here where it exists, else from the defaults; null when neither has it. */
	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		ConfigurationSection fallback = defaults == null ? null : defaults.getConfigurationSection(path);
		Object value = find(path);
		return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value, fallback) : fallback;
	}

	/** The keys directly in this section; the parts ask for no deeper ones. */
	public Set<String> getKeys(boolean deep) {
		return map.keySet();
	}
}
