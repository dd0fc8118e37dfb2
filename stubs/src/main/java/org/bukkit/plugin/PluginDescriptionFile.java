// Stand-in for Bukkit's PluginDescriptionFile: what a plugin's plugin.yml says.
package org.bukkit.plugin;

import java.util.Collections;
import java.util.Map;

public class PluginDescriptionFile {
	private final Map<String, Object> yaml;

	public PluginDescriptionFile(Map<String, Object> yaml) {
		// Unlike Bukkit's, no name, main or version is required here.
		this.yaml = yaml;
	}

	public String getName() {
		return (String) yaml.get("name");
	}

	public String getVersion() {
		return String.valueOf(yaml.get("version"));
	}

	public String getMain() {
		return (String) yaml.get("main");
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> getCommands() {
		Object commands = yaml.get("commands");
		return commands == null ? Collections.<String, Object>emptyMap() : (Map<String, Object>) commands;
	}

	public boolean isDatabaseEnabled() {
		return Boolean.TRUE.equals(yaml.get("database"));
	}
}
