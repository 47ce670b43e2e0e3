// Stand-in for the Essentials plugin: its users by name, for the vanish check.
package com.earth2me.essentials;

import org.bukkit.plugin.java.JavaPlugin;

public class Essentials extends JavaPlugin {
    public User getUser(String name) {
        return new User(name);
    }
}
