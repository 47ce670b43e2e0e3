// Stand-in for Bukkit's PluginDescriptionFile: name, version, main class and commands from plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final Map<String, List<String>> commands = new LinkedHashMap<String, List<String>>();

    public PluginDescriptionFile(InputStream stream) {
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(stream);
        // Missing name, version or main stays null; Bukkit throws InvalidDescriptionException.
        name = yml.getString("name");
        version = yml.getString("version");
        main = yml.getString("main");
        ConfigurationSection section = (ConfigurationSection) yml.get("commands");
        if (section != null) {
            for (String command : section.getKeys(false)) {
                // Command to aliases here; Bukkit's maps commands to all attributes.
                commands.put(command, section.getStringList(command + ".aliases"));
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public Map<String, List<String>> getCommands() {
        return commands;
    }
}
