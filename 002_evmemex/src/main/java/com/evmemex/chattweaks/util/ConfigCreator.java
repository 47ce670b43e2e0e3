/*
 * Manages named YAML files in the plugin's data folder: it creates one from the bundled resource
 * of the same name, and it loads, saves and deletes them. createConfig and loadDefaults call each
 * other. createConfig makes an empty file and then fills it through loadDefaults, and loadDefaults
 * asked for a missing file goes through createConfig first. The cycle ends because the file then
 * exists. Failures are reported through plugin.showMsg instead of being thrown.
 */
package com.evmemex.chattweaks.util;

import com.evmemex.chattweaks.ChatTweaks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigCreator {
    private ChatTweaks plugin;

    public ConfigCreator(ChatTweaks plugin) { this.plugin = plugin; }

    /**
     * Example: on a fresh server createConfig("config") makes the data folder and calls itself
     * again. It then creates config.yml and copies the jar's config.yml into it. An existing file
     * is left untouched.
     */
    public void createConfig(String name) {
        File des = plugin.getDataFolder();
        if (des.exists()) { // if the directory exists...then
            File file = new File(plugin.getDataFolder(), name + ".yml");
            if (! file.exists()) { // create config if it doesn't exist
                try {
                    file.createNewFile();
                    loadDefaults(name); // fill the new file with the defaults from the jar
                    plugin.showDebug("Created the Configuration: " + name);
                } catch (Exception e) {
                    plugin.showMsg("ERROR", null, e.toString() + " while creating default " + name + " config!", null);
                }
            }
        } else { // if directory doesn't exist, then create it and try over!
            // Only one directory level is created; the call is repeated only once mkdir succeeds.
            if (des.mkdir())
                createConfig(name);
        }
    }

    /**
     * When the data folder is missing it is created and nothing is deleted.
     */
    public void deleteConfig(String name) { // delete a file
        File des = plugin.getDataFolder();
        if (des.exists()) {
            File file = new File(plugin.getDataFolder(), name + ".yml");
            if (file.exists()) {
                try {
                    file.delete();
                    plugin.showDebug("Deleted the Configuration: " + name);
                } catch (Exception e) {
                    plugin.showMsg("ERROR", null, e.toString() + " while deleting " + name, null);
                }
            }
        } else {
            des.mkdir();
        }
    }

    /**
     * Returns null for a missing file, so callers must check. An existing file is parsed again
     * from disk on each call.
     */
    public FileConfiguration getConfig(String name) { // return config of name
        File file = new File(plugin.getDataFolder(), name + ".yml");
        if (! file.exists()) {
            return null;
        }
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        return config;
    }

    public void loadDefaults(String name) {
        File file = new File(plugin.getDataFolder(), name + ".yml");
        if (! file.exists()) { 
            createConfig(name);
            plugin.showDebug("File: " + name + " so we created a new one.");
        } else { //load the defaults from the jar
        try {
            // Opening the output stream empties the file first, and the jar resource is copied in
            // 1024-byte chunks until read returns -1. A resource absent from the jar makes the
            // read throw, and the catch reports it.
            OutputStream out = new FileOutputStream(file);
            InputStream is = plugin.getResource(name + ".yml");
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
            is.close();
            plugin.showDebug("Loaded default options to the Configuration: " + name);
        } catch (Exception e) {
            plugin.showMsg("ERROR", null, e + " while loading default " + name + " config! Error:", null);
        }
        }
    }

    public void saveConfig(String name, FileConfiguration config) { // save config
        try {
            // Writes to name.yml in the data folder, the same path the other methods use,
            // replacing its contents.
            config.save(plugin.getDataFolder() + File.separator + name + ".yml");
            plugin.showDebug("Saved the Configuration: " + name);
        } catch (Exception e) {
            plugin.showMsg("ERROR", null, e.toString() + " while saving " + name + " config file!", null);
        }
    }
}
