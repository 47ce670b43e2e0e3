/*
 * Turns settings in plugin.Configuration into the server's join, quit, kick and login-refusal
 * messages, and broadcasts a line when a player changes world. Each handler checks an enable flag
 * and fills a template's placeholders with the player's name, display name, kick reason or world
 * names. It then translates '&' color codes, and join, quit and kick also get a colored bracket
 * marker. The join handler also reads plugin.hasUpdate, currentversion and newversion, which the
 * repeating update task in the Thread utility writes from another thread.
 */
package com.evmemex.chattweaks;

import com.evmemex.plugins.chattweaks.ChatTweaks;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.metadata.MetadataValue;

/**
 * Listens for join, quit, kick, login and world-change events and rewrites their messages from the
 * plugin's Configuration settings.
 */
public class ChatTweaksListeners implements Listener {

    private ChatTweaks plugin;

    public ChatTweaksListeners(final ChatTweaks plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent e) {
        // Only operators get these lines, and only once the update check has set hasUpdate; they
        // are sent even when log messages are disabled.
        if (e.getPlayer().isOp() && plugin.hasUpdate) {
            e.getPlayer().sendMessage(plugin.prefix + "An update has been found!");
            e.getPlayer().sendMessage(plugin.prefix + "You have " + ChatColor.DARK_PURPLE + plugin.currentversion + ChatColor.GOLD + " while ChatTweaks has " + ChatColor.DARK_PURPLE + plugin.newversion);
            e.getPlayer().sendMessage(plugin.prefix + "Update at: http://dev.bukkit.org/server-mods/chat-tweaks/");
        }
        // Every Configuration value is cast straight to its type, so a missing key throws on unboxing
        // here.
        if ((Boolean) plugin.Configuration.get("EnableLogMsgs")) {
            // With VanishInt on, two separate checks can suppress the custom message. Returning
            // before setJoinMessage leaves the join message as the server or earlier handlers left
            // it.
            if ((Boolean) plugin.Configuration.get("VanishInt")) {
                // Skipped when plugin.es is null, so the metadata check below still runs on its
                // own.
                if (plugin.es != null) {
                    if (plugin.es.getUser(e.getPlayer().getName()).isVanished()) { // essentials check
                        plugin.m.showDebug("Player " + e.getPlayer().getName() + " is vanished. Hiding logging message");
                        return; // on essentials
                    } else {
                        plugin.m.showDebug("Player " + e.getPlayer().getName() + " is not vanished.");
                    }
                }
                // The first true value returns at once, while a false value only logs and the loop
                // continues, so one true entry is enough to hide the message.
                for (final MetadataValue v : e.getPlayer().getMetadata("vanished")) { // check the "vanished" metadata set by vanish plugins
                    if (v.asBoolean()) {
                        plugin.m.showDebug("Player " + e.getPlayer().getName() + " is vanished. Hiding logging message");
                        return; // not send join message of vanished player
                    } else {
                        plugin.m.showDebug("Player " + e.getPlayer().getName() + " is not vanished.");
                    }
                }
            }
            String s = (String) plugin.Configuration.get("PlLoginMsg");
            // %p% and %dp% are replaced literally.
            if (s.contains("%p%")) {
                s = s.replace("%p%", e.getPlayer().getName());
            }
            if (s.contains("%dp%")) {
                s = s.replace("%dp%", e.getPlayer().getDisplayName());
            }
            // Colors are translated after the placeholders are filled, so '&' codes inside a name
            // or display name also become colors. Example: "&a%p% joined" for player Steve becomes
            // "&aSteve joined", then a green "Steve joined".
            s = ChatColor.translateAlternateColorCodes('&', s);
            e.setJoinMessage(ChatColor.DARK_GREEN + "[" + ChatColor.GREEN + "+" + ChatColor.DARK_GREEN + "]" + ChatColor.YELLOW + s);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerLogout(PlayerQuitEvent e) {
        // Same template steps as join, with no vanish check and a red "[-]" marker.
        if ((Boolean) plugin.Configuration.get("EnableLogMsgs")) {
            String s = (String) plugin.Configuration.get("PlLogoutMsg");
            if (s.contains("%p%")) {
                s = s.replace("%p%", e.getPlayer().getName());
            }
            if (s.contains("%dp%")) {
                s = s.replace("%dp%", e.getPlayer().getDisplayName());
            }
            s = ChatColor.translateAlternateColorCodes('&', s);
            e.setQuitMessage(ChatColor.DARK_RED + "[" + ChatColor.RED + "-" + ChatColor.DARK_RED + "]" + ChatColor.YELLOW + s);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerKicked(PlayerKickEvent e) {
        if ((Boolean) plugin.Configuration.get("EnableLogMsgs")) {
            String s = (String) plugin.Configuration.get("PlKickMsg");
            if (s.contains("%p")) {
                s = s.replace("%p%", e.getPlayer().getName());
            }
            // %r% takes the kick reason; the leave message shown for the kick gets a red "[*]"
            // marker.
            if (s.contains("%r%")) {
                s = s.replace("%r%", e.getReason());
            }
            if (s.contains("%dp%")) {
                s = s.replace("%dp%", e.getPlayer().getDisplayName());
            }
            s = ChatColor.translateAlternateColorCodes('&', s);
            e.setLeaveMessage(ChatColor.DARK_RED + "[" + ChatColor.RED + "*" + ChatColor.DARK_RED + "]" + ChatColor.YELLOW + s);
        }
    }

    /**
     * Runs at HIGHEST so it sees the result chosen by lower-priority handlers. Only full-server
     * and whitelist refusals are rewritten; any other result keeps its kick message.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerPrelogin(PlayerLoginEvent e) {
        if (e.getResult().equals(PlayerLoginEvent.Result.KICK_FULL)) {
            if ((Boolean) plugin.Configuration.get("EnableFullServerMsgs")) {
                // These templates take no placeholders; only '&' codes are translated.
                String s = ChatColor.translateAlternateColorCodes('&', (String) plugin.Configuration.get("FullServerKickMsg"));
                e.setKickMessage(s);
            }
        }
        if (e.getResult().equals(PlayerLoginEvent.Result.KICK_WHITELIST)) {
            if ((Boolean) plugin.Configuration.get("EnableWhitelistServerMsgs")) {
                String s = ChatColor.translateAlternateColorCodes('&', (String) plugin.Configuration.get("WhitelistServerKickMsg"));
                e.setKickMessage(s);
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerWorld(PlayerChangedWorldEvent e) {
        // Unlike the other handlers, this sends a new broadcast to every online player instead of
        // changing an event message.
        if ((Boolean) plugin.Configuration.get("EnableWorldChangeMsgs")) {
            String s = (String) plugin.Configuration.get("WorldChangeMsg");
            if (s.contains("%p")) {
                s = s.replace("%p%", e.getPlayer().getName());
            }
            if (s.contains("%dp%")) {
                s = s.replace("%dp%", e.getPlayer().getDisplayName());
            }
            // %w% is the world the player is in now, read after the change, while %f% is the world
            // left, taken from the event.
            if (s.contains("%w%")) {
                s = s.replace("%w%", e.getPlayer().getWorld().getName());
            }
            if (s.contains("%f%")) {
                s = s.replace("%f%", e.getFrom().getName());
            }
            s = ChatColor.translateAlternateColorCodes('&', s);
            Bukkit.broadcastMessage(ChatColor.DARK_GREEN + "[" + ChatColor.GREEN + "+" + ChatColor.DARK_GREEN + "]" + ChatColor.YELLOW + s);
        }
    }

}
