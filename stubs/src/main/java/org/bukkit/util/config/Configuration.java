// Stand-in for Bukkit's old configuration API: one YAML file; a getter with a default stores it when the path is unset.
package org.bukkit.util.config;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;

public class Configuration extends YamlConfiguration {
	private final File file;

	public Configuration(File file) {
		this.file = file;
	}

	// A missing file loads as empty.
	public void load() {
		try {
			if (file.exists()) {
				load(file.getPath());
			}
		} catch (IOException e) {
			System.err.println("Cannot load " + file + ": " + e);
		}
	}

	public boolean save() {
		try {
			save(file);
			return true;
		} catch (IOException e) {
			System.err.println("Cannot save " + file + ": " + e);
			return false;
		}
	}

	public List<String> getKeys() {
		return new ArrayList<String>(getKeys(false));
	}

	public void setProperty(String path, Object value) {
		set(path, value);
	}

	@Override
	public int getInt(String path, int def) {
		if (get(path) == null) {
			set(path, def);
		}
		return super.getInt(path, def);
	}

	@Override
	public String getString(String path, String def) {
		if (get(path) == null) {
			set(path, def);
		}
		return super.getString(path, def);
	}
}
