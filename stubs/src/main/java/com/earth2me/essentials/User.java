// Stand-in for an Essentials user: whether the player is vanished, read from the player's
// "vanished" metadata as a vanish plugin sets it.
package com.earth2me.essentials;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.metadata.MetadataValue;

public class User {
    private final String name;

    User(String name) {
        this.name = name;
    }

    public boolean isVanished() {
        Player player = Bukkit.getPlayerExact(name);
        if (player != null) {
            for (MetadataValue value : player.getMetadata("vanished")) {
                if (value.asBoolean()) {
                    return true;
                }
            }
        }
        return false;
    }
}
