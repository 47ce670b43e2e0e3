/*
 * Wraps one YAML file at Data/<name>.yml under the plugin folder. The constructor loads the file,
 * creating it first if absent. Reads and writes go to the in-memory copy until save writes it
 * back. Load and save errors are only logged.
 */
package com.evmemex.plugins.BanTweaks.DataStorage;

import com.evmemex.plugins.BanTweaks.BanTweaks;

import java.io.File;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;

public class Flatfile {
	
	private YamlConfiguration data;
	private File f;
	private BanTweaks bb;
	
	public Flatfile(BanTweaks plugin, String name) {
		
		f = new File(plugin.getDataFolder().getAbsolutePath(), "Data" + File.separator + name + ".yml");
		data = new YamlConfiguration();
		bb = plugin;
		
		try {
			if (f.exists()) {
				data.load(f);
			} else {
				// createNewFile does not create the Data directory. If that directory is missing,
				// this throws, the error is logged, and data stays empty.
				f.createNewFile();
				data.load(f);
			}
		} catch (Exception e) {
			bb.showDebug("Error while loading YAML Configuration. Error: " + e);
		}
		
	}

	public Set<String> getKeys() {
		return data.getKeys(false);
	}
	
	/**
	 * A present value comes back in its toString form; an absent key gives null.
	 */
	public String get(String key) {
		if (data.get(key) != null) {
			return data.get(key).toString();
		}
		return null;
	}
	
	public void set(String key, Object value) {
		data.set(key, value);
	}
	
	public boolean exists(String key) {
		return data.contains(key);
	}
	
	public void save() {
		try {
			data.save(f);
		} catch(Exception e) {
			bb.showDebug("Error while saving file! File: " + f.getName() + " directory: " + f.getAbsolutePath());
		}
	}
}
