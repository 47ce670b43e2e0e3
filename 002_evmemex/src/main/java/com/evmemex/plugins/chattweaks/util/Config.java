/*
 * Keeps one named YAML configuration for the plugin. It is backed by a file named after it plus
 * ".yml" in the plugin data folder, and seeded from the bundled resource of the same name. The
 * plugin's isRam flag decides where reads go: either a flat map of every dotted key copied at load
 * time, or the parsed FileConfiguration. createConfig copies defaults only when the file is
 * absent, load parses it, updateDefaults merges in bundled keys the file lacks, and save writes
 * configFileConf back with the bundled comments reinserted. Errors are caught and shown through
 * the plugin's reporter rather than thrown.
 */
package com.evmemex.plugins.chattweaks.util;

import com.evmemex.plugins.chattweaks.ChatTweaks;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Config {

    private ChatTweaks plugin;
    private String configName;
    /**
     * Flat copy of every key path to its value; created only by load() in RAM mode, so it stays
     * null otherwise.
     */
    private HashMap<String, Object> options;
    private File configFile;
    /**
     * True only after createConfig() created the file during this run; deleteConfig() resets it.
     */
    private boolean isAlive;
    /**
     * Chooses the read path: true serves getters from options, false from configFileConf.
     */
    private boolean isRam;
    /**
     * Parsed YAML that set() and save() work on; filled by load() outside RAM mode or by
     * loadFirstConfig().
     */
    private FileConfiguration configFileConf;

    public Config(ChatTweaks plugin, String configName) {
        this.isRam = true;
        this.plugin = plugin;
        this.configName = configName;
        File dataFolder = plugin.getDataFolder();
        if (!dataFolder.exists()) {
            // Made before the file path is built so a later createNewFile() has a parent
            // directory.
            dataFolder.mkdir();
        }
        isAlive = false;
        configFile = new File(dataFolder, configName + ".yml");
        // Replaces the true assigned at the start, so the plugin's isRam decides the mode.
        isRam = plugin.isRam;
    }

    /**
     * Empties the map in place, so a map obtained earlier from getHash() is emptied too.
     */
    public void disable() {
        options.clear();
    }

    /**
     * Serialises configFileConf, widens each two-space run to four spaces, then restores comments
     * from the bundled resource. A bundled line containing '#' anywhere is queued as comment text.
     * The next line with ':' becomes a key made of its text through the first colon, indentation
     * included, and takes the queued block. For example, '# Words to block' followed by 'Words:
     * []' maps 'Words:' to '# Words to block\n', which is inserted just before the first 'Words:'
     * in the output. A failure while reading the resource is printed, and the text is still
     * written.
     */
    public void save() {
        String output = configFileConf.saveToString();
        output = output.replace("  ", "    ");
        // Drops each comment line, so comment text is gone before the bundled comments are put
        // back below.
        output = output.replaceAll("(?m)^[ \\t]*#.*\n?", "");
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(plugin.getResource(configName + ".yml")));
            String line;
            HashMap<String, String> comments = new HashMap<String, String>();
            String temp = "";
            while ((line = reader.readLine()) != null) {
                if (line.contains("#")) {
                    temp = temp + line + "\n";
                }
                else if (line.contains(":")) {
                    line = line.substring(0, line.indexOf(":") + 1);
                    if (!temp.isEmpty()) {
                        comments.put(line, temp);
                        temp = "";
                    }
                }
            }
            // HashMap order is unspecified, and each block goes before the first match of its key
            // text, so a key text that also occurs earlier in the output gets its comment at that
            // earlier spot.
            for (String key : comments.keySet()) {
                if (output.indexOf(key) != -1) {
                    output = output.substring(0, output.indexOf(key)) + comments.get(key) + output.substring(output.indexOf(key));
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Overwrites the data-folder file wholesale with the rebuilt text.
            BufferedWriter writer = new BufferedWriter(new FileWriter(new File(plugin.getDataFolder(), configName + ".yml")));
            writer.write(output);
            writer.flush();
            writer.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the file is missing: it makes an empty file, marks it alive and copies the
     * bundled defaults into it. An existing file is left untouched and nothing is parsed here, so
     * load() is still needed. A failure goes to the report with code 1.
     */
    public void createConfig() {
        if (!configFile.exists()) {
            try {
                configFile.createNewFile();
                isAlive = true;
                loadFirstConfig();
            }
            catch (Exception e) {
                List<String> list = new ArrayList<String>();
                list.add("A severe unhandled error occured while creating the " + configName + " config. ChatTweaks was able to recover, but it may have left damage.");
                list.add("Here is data on this error...");
                list.add("CT Error code: 1");
                list.add("CT Method: createConfig()");
                list.add("Error thrown: " + e);
                list.add("Stacktrace: ");
                for (StackTraceElement ste : e.getStackTrace()) {
                    list.add("     " + ste.toString());
                }
                plugin.m.showReport(list);
            }
        }
    }

    /**
     * Removes the file and clears isAlive; values already held in options and configFileConf stay
     * in memory.
     */
    public void deleteConfig() {
        if (configFile.exists()) {
            configFile.delete();
            isAlive = false;
            plugin.m.showDebug("Deleted the " + configName + " config!");
        }
        else {
            plugin.m.showDebug("Something tried to delete the " + configName + " config! But it didn't exist, aborting");
        }
    }

    /**
     * RAM mode replaces options with a new map before filling it; otherwise the file is reparsed
     * into configFileConf and options is left as it was.
     */
    public void load() {
        if (isRam) {
            options = new HashMap<String, Object>();
            loadInRam();
        }
        else {
            configFileConf = YamlConfiguration.loadConfiguration(configFile);
        }
    }

    private void loadInRam() {
        options.clear();
        ConfigurationSection hashsec = YamlConfiguration.loadConfiguration(configFile);
        if (hashsec == null) {
            return;
        }
        // getKeys(true) yields deep paths, so a section 'Rate' with child 'Kick Message' gives
        // both 'Rate' (its section object) and 'Rate.Kick Message' as map keys, which lets getters
        // look up dotted paths directly.
        for (final String key : hashsec.getKeys(true)) {
            if (key != null) {
                options.put(key, hashsec.get(key));
            }
        }
    }

    /**
     * Copies the bundled resource byte for byte into the file in 1024-byte chunks until read
     * returns no more bytes, then parses the result into configFileConf; failures are reported
     * with code 2.
     */
    private void loadFirstConfig() {
        try {
            OutputStream out = new FileOutputStream(configFile);
            InputStream is = plugin.getResource(configName + ".yml");
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
            is.close();
            configFileConf = YamlConfiguration.loadConfiguration(configFile);
            plugin.m.showDebug("Loaded default options to the Configuration: " + configName);
        }
        catch (Exception e) {
            List<String> list = new ArrayList<String>();
            list.add("A severe unhandled error occured while load the default " + configName + " config. ChatTweaks was able to recover, but it may have left damage.");
            list.add("Here is data on this error...");
            list.add("CT Error code: 2");
            list.add("CT Method: loadDefaults()");
            list.add("Error thrown: " + e);
            list.add("Stacktrace: ");
            for (StackTraceElement ste : e.getStackTrace()) {
                list.add("     " + ste.toString());
            }
            plugin.m.showReport(list);
        }
    }

    /**
     * Adds each key present in the bundled defaults but absent from configFileConf. It goes
     * through set() so the RAM map gets it too, then stamps Version with the plugin's current
     * version and saves. Values already in the file are kept, apart from Version. configFileConf
     * must already be loaded. Failures are reported with code 3.
     */
    public void updateDefaults() {
        File temp = null;
        FileConfiguration tempConf = null;
        try {
            temp = new File(plugin.getDataFolder(), "TempFile-CAN-DELETE-IF-SERVER-RESTARTED.yml");
            if (temp.exists()) {
                temp.delete();
            }
            temp.createNewFile();
            InputStream is = plugin.getResource(configName + ".yml");
            tempConf = YamlConfiguration.loadConfiguration(is);
            for (String key : tempConf.getKeys(true)) {
                if (!configFileConf.contains(key)) {
                    set(key, tempConf.get(key));
                }
            }
            set("Version", plugin.currentversion);
            tempConf = null;
            temp.delete();
            save();
        }
        catch (Exception e) {
            List<String> list = new ArrayList<String>();
            list.add("A severe unhandled error occured while updating the " + configName + " config. ChatTweaks was able to recover, but it may have left damage.");
            list.add("Here is data on this error...");
            list.add("CT Error code: 3");
            list.add("CT Method: updateDefaults()");
            list.add("Error thrown: " + e);
            list.add("Stacktrace: ");
            for (StackTraceElement ste : e.getStackTrace()) {
                list.add("     " + ste.toString());
            }
            plugin.m.showReport(list);
        }
    }

    /**
     * Writes to the parsed YAML and, in RAM mode, to options as well, so later getters and save()
     * both see the value.
     */
    public void set(String key, Object value) {
        configFileConf.set(key, value);
        if (isRam) {
            options.put(key, value);
        }
    }

    /**
     * Returns the live map, not a copy; it is null until a RAM-mode load().
     */
    public HashMap<String, Object> getHash() {
        return options;
    }

    /**
     * The fallback is a fresh parse that is not stored, so edits to that returned object are not
     * seen by set() or save().
     */
    public FileConfiguration getConfig() {
        if (configFileConf != null) {
            return configFileConf;
        }
        else {
            return YamlConfiguration.loadConfiguration(configFile);
        }
    }

    public Object get(String key) {
        if (isRam) {
            return options.get(key);
        }
        else {
            return configFileConf.get(key);
        }
    }

    public String getString(String key) {
        if (isRam) {
            return (String) options.get(key);
        }
        else {
            return configFileConf.getString(key);
        }
    }

    /**
     * In RAM mode the value is turned into text and parsed, so only a case-insensitive 'true'
     * gives true; a missing key becomes 'null' and yields false.
     */
    public Boolean getBoolean(String key) {
        if (isRam) {
            return Boolean.valueOf(String.valueOf(options.get(key)));
        }
        else {
            return configFileConf.getBoolean(key);
        }
    }

    /**
     * RAM mode casts the stored object, so a missing key gives null; file mode gives Bukkit's
     * empty list instead.
     */
    public List<String> getStringList(String key) {
        if (isRam) {
            return (List<String>) options.get(key);
        }
        else {
            return configFileConf.getStringList(key);
        }
    }

    /**
     * RAM mode casts the stored object, so a missing key gives null and a non-Integer value raises
     * ClassCastException; file mode gives 0 for a missing key.
     */
    public Integer getInt(String key) {
        if (isRam) {
            return (Integer) options.get(key);
        }
        else {
            return configFileConf.getInt(key);
        }
    }

    public Boolean isAlive() {
        return isAlive;
    }

}
