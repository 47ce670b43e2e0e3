// Stand-in for the Essentials plugin: its users by name, for the vanish check.
package com.earth2me.essentials;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class Essentials extends JavaPlugin {
    private final Map<String, User> users = new HashMap<String, User>();

    public User getUser(String name) {
        User user = users.get(name.toLowerCase());
        if (user == null) {
            user = new User();
            users.put(name.toLowerCase(), user);
        }
        return user;
    }
}
