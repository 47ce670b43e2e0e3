/*
 * Manages named YAML files in the plugin's data folder: it creates them, fills new ones from the
 * bundled resource of the same name, and loads, saves and deletes them. createConfig and
 * loadDefaults call each other: an empty file is created first, then loadDefaults sees that it
 * exists and overwrites it with the resource bytes. A resource missing from the jar ends in the
 * logged error.
 */
package com.evmemex.plugins.BanTweaks.util;

import com.evmemex.plugins.BanTweaks.BanTweaks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Configuration-Class
 *
 */
public class ConfigCreator
{
	//Initialize
	private BanTweaks plugin;


	//Instantiate
	public ConfigCreator(BanTweaks plugin)
	{
		this.plugin = plugin;
	}


	//Methods
	public void createConfig(String name)
	{
		final File dataFolder = plugin.getDataFolder();

		if(dataFolder.exists())
		{
			final File dataFile = new File(plugin.getDataFolder(), name + ".yml");

			// An existing file is left untouched, so defaults are written only when the file is
			// new.
			if(!dataFile.exists())
			{
				try
				{
					// The empty file must exist before loadDefaults runs, or loadDefaults would
					// take its branch that calls createConfig again.
					dataFile.createNewFile();
					//Add Default Settings
					loadDefaults(name);
					plugin.showDebug("Created the Configuration: " + name);
				}
				catch(final Exception e)
				{
					plugin.showMsg("ERROR", null, e.toString() + " while creating default " + name + " config!");
				}
			}
		}
		else
		{
			// Recurses once after creating the folder so the file creation runs through the branch
			// above; a folder that can't be created ends it.
			if(dataFolder.mkdir())
				createConfig(name);
		}
	}


	public void deleteConfig(String name)
	{
		final File dataFolder = plugin.getDataFolder();

		if(dataFolder.exists())
		{
			final File dataFile = new File(plugin.getDataFolder(), name + ".yml");

			if(dataFile.exists())
			{
				try
				{
					dataFile.delete();
					plugin.showDebug("Deleted the Configuration: " + name);
				}
				catch(final Exception e)
				{
					plugin.showMsg("ERROR", null, e.toString() + " while deleting " + name);
				}
			}
		}
		else
		{
			// A missing folder is created here, but nothing is deleted on that call.
			dataFolder.mkdir();
		}
	}


	public FileConfiguration getConfig(String name)
	{
		final File file = new File(plugin.getDataFolder(), name + ".yml");

		// Returns null when the file is missing, so callers must check for it before use.
		if(!file.exists())
		{
			//Error!
			return null;
		}

		return YamlConfiguration.loadConfiguration(file);
	}


	@SuppressWarnings("resource")
	public void loadDefaults(String name)
	{
		final File file = new File(plugin.getDataFolder(), name + ".yml");

		if(!file.exists())
		{
			createConfig(name);
			plugin.showDebug("File: " + name + " so we created a new one.");
		}
		else
		{
			try
			{
				// FileOutputStream truncates the file, so its whole content is replaced by the
				// resource copied in chunks of up to 1024 bytes.
				OutputStream out = new FileOutputStream(file);
				InputStream is = plugin.getResource(name + ".yml");

				int len;
				byte[] buf = new byte[1024];
				while ((len = is.read(buf)) > 0)
				{
					out.write(buf, 0, len);
				}
				out.close();
				is.close();

				plugin.showDebug("Loaded default options to the Configuration: " + name);
			}
			catch(final Exception e)
			{
				plugin.showMsg("ERROR", null, e + " while loading default " + name + " config! Error:");
			}
		}
	}


	public void saveConfig(String name, FileConfiguration config)
	{
		try
		{
			// Writes the full in-memory configuration to dataFolder/name.yml, replacing what the
			// file held.
			config.save(plugin.getDataFolder() + File.separator + name + ".yml");
			plugin.showDebug("Saved the Configuration: " + name);		
		}
		catch(final Exception e)
		{
			plugin.showMsg("ERROR", null, e.toString() + " while saving " + name + " config file!");
		}
	}
}
