/*
 * Routes a chat event to the sender's channel. processChannelMessage looks up the channel (joining
 * the default when the sender is in none), replaces the event's recipients with findRecipients and
 * turns the channel format into a Bukkit format string. Recipients are players with the channel's
 * Spy permission, then, in a public channel, anyone who passes testDistance, and in a private one
 * only registered members who pass it; the sender is always added.
 */
package com.evmemex.plugins.chattweaks.channels;

import com.evmemex.plugins.chattweaks.ChatTweaks;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChannelManager {

    private ChatTweaks plugin;

    public ChannelManager(ChatTweaks plugin) {
        this.plugin = plugin;
    }

    /**
     * A public channel is always Joinable; a private one needs the permission
     * ChatTweaks.Channels.<name>.Join.
     */
    public String getJoinable(Player p, Channel ch) {
        if (ch.isPrivate()) {
            if (p.hasPermission("ChatTweaks.Channels." + ch.getName() + ".Join")) {
                return ChatColor.DARK_GREEN + "Joinable";
            } else {
                return ChatColor.DARK_RED + "Unjoinable";
            }
        } else {
            return ChatColor.DARK_GREEN + "Joinable";
        }
    }

    //Sends the chat message to a certain channel
    public void processChannelMessage(AsyncPlayerChatEvent e) {
        Player player = e.getPlayer();
        Channel channel = plugin.channelHolder.getChannelByPlayer(player.getName());

        String format = channel.getFormat();

        // Replaces Bukkit's default recipients, which are all online players, with the channel's
        // recipients.
        e.getRecipients().clear();
        e.getRecipients().addAll(findRecipients(player, channel));

        // Bukkit fills the first %s with the display name and the second with the message, so
        // %pname% must come before %msg% in the format; only their first occurrences are replaced.
        format = format.replaceFirst("%pname%", "%s");
        format = format.replaceFirst("%msg%", "%s");

        format = ChatColor.translateAlternateColorCodes('&', format);

        e.setFormat(format);
    }

    public boolean testDistance(Player player1, Player player2, Channel channel) {
        String world1 = player1.getWorld().getName();
        String world2 = player2.getWorld().getName();
        Location loc1 = player1.getLocation();
        Location loc2 = player2.getLocation();
        boolean worlds = false, location = false;

        // Two players share a world scope when both are in worlds listed in the range, or simply
        // in the same world.
        if (channel.getRangeWorlds().contains(world1)
                && channel.getRangeWorlds().contains(world2)) {
            worlds = true;
        } else if (world1.equals(world2)) {
            worlds = true;
        }

        // A block range of 0 means no distance limit; otherwise distance is only meaningful within
        // one world, so a player in another world is out of range.
        if (channel.getRangeBlocks() == 0
                || (world1.equals(world2) && loc1.distance(loc2) <= channel.getRangeBlocks())) {
            // With range "wworld+wnether" and no block part, a player in the world and one in the
            // nether pass both tests; with "b50" a player in another world fails the distance
            // test.
            location = true;
        }

        if (worlds && location) {
            return true;
        }
        return false;
    }

    public Set<Player> findRecipients(Player player, Channel channel) {
        Set<Player> recipients = new HashSet<Player>();
        for (Player p : Bukkit.getOnlinePlayers()) {

            // Spy permission adds a player whatever the channel's privacy or distance.
            if (p.hasPermission("ChatTweaks.Channels." + channel.getName() + ".Spy")) {
                recipients.add(p);
            }

            if (!channel.isPrivate()) {
                if (testDistance(player, p, channel) && !recipients.contains(p)) {
                    recipients.add(p);
                }
            } else {
                if (channel.getRegisteredPlayers().contains(p.getName())) {
                    if (testDistance(player, p, channel) && !recipients.contains(p)) {
                        recipients.add(p);
                    }
                }
            }
        }

        // The sender is added last, so they see their own message even when out of range or not
        // registered.
        recipients.add(player);
        return recipients;
    }
}
