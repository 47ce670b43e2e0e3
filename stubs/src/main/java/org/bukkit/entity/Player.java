// Stand-in for Bukkit's Player: the members the plugins call on an online player.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.MetadataValue;

public interface Player extends CommandSender, OfflinePlayer {
    String getDisplayName();

    Location getLocation();

    World getWorld();

    void playSound(Location location, Sound sound, float volume, float pitch);

    void kickPlayer(String message);

    List<MetadataValue> getMetadata(String key);

    EntityDamageEvent getLastDamageCause();
}
