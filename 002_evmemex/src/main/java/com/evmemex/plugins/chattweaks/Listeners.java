/*
 * Bukkit event handlers that replace the join, quit, kick, login-refusal and world-change messages
 * with configured templates, and on join put the player into a default channel. Each handler reads
 * its settings from plugin.Configuration on every event. The Boolean casts need the keys present,
 * since a missing key unboxes null and throws. Placeholders are replaced in order before & colour
 * codes are translated, so an & inside an inserted name or reason also becomes a colour.
 */
package com.evmemex.plugins.chattweaks;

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

public class Listeners implements Listener{

	public Listeners(ChatTweaks plugin) {
		this.plugin = plugin;
	}
	
	private ChatTweaks plugin;
	
	/*
	 * Used to notify ops of updates, add players to the default channel and display the login message.
	 */
	@EventHandler (priority = EventPriority.HIGHEST)
	public void onPlayerJoin(PlayerJoinEvent e) {
		if(e.getPlayer().isOp()) {
			// hasUpdate is written by the repeating asynchronous check in Helper.updateThread, so
			// this reads whatever that check last stored.
			if(plugin.hasUpdate)
			{
				e.getPlayer().sendMessage(plugin.prefix + "An update has been found!");
				e.getPlayer().sendMessage(plugin.prefix + "You have "+ ChatColor.DARK_PURPLE + plugin.currentversion + ChatColor.GOLD + " while ChatTweaks has "+ ChatColor.DARK_PURPLE + plugin.newversion);
				e.getPlayer().sendMessage(plugin.prefix + "Update at: http://dev.bukkit.org/server-mods/chat-tweaks/");
			}
		}
		if((Boolean)plugin.Configuration.get("Channels.Enable"))
		{
			String s = (String)plugin.Configuration.get("Channels.Default Channel");
			// The literal "NONE" turns the default channel off, and any other value is passed to
			// registerPlayer as a channel name.
			if(!s.equals("NONE"))
			{
				plugin.channelHolder.registerPlayer(e.getPlayer().getName(), s);

			}
		}
		if((Boolean)plugin.Configuration.get("Player msgs.Enable")) {
			
			
			if((Boolean)plugin.Configuration.get("Misc.Vanish Integration")) {
				// Any true "vanished" value returns before setJoinMessage, so this handler leaves
				// the join message as it was.
				for(MetadataValue v : e.getPlayer().getMetadata("vanished")) {
					if(v.asBoolean()) {
						plugin.m.showDebug("Player " + e.getPlayer().getName() + " is vanished. Hiding logging message");
						return;
					}
					plugin.m.showDebug("Player " + e.getPlayer().getName() + " is not vanished.");
				}

			}

			
			String s = (String)plugin.Configuration.get("Player msgs.Login Message");
			if(s.contains("%p%")) {
				s = s.replace("%p%", e.getPlayer().getName());
			}
			if(s.contains("%dp%")) {
				s = s.replace("%dp%", e.getPlayer().getDisplayName());
			}
			s = ChatColor.translateAlternateColorCodes('&', s);
			// Example: the template "&e%p% joined" for player Alex gives a green [+] followed by
			// "Alex joined" in yellow.
			e.setJoinMessage(ChatColor.DARK_GREEN + "[" + ChatColor.GREEN + "+" + ChatColor.DARK_GREEN + "]" + ChatColor.YELLOW + s);

		}
	}
	
	/*
	 * Used to display the logout message
	 */
	@EventHandler (priority = EventPriority.HIGHEST)
	public void onPlayerLogout(PlayerQuitEvent e) {
		if((Boolean)plugin.Configuration.get("Player msgs.Enable")) {
			String s = (String)plugin.Configuration.get("Player msgs.Logout Message");
			if(s.contains("%p%")) {
				s = s.replace("%p%", e.getPlayer().getName());
			}
			if(s.contains("%dp%")) {
				s = s.replace("%dp%", e.getPlayer().getDisplayName());
			}
			s = ChatColor.translateAlternateColorCodes('&', s);
			e.setQuitMessage(ChatColor.DARK_RED + "[" + ChatColor.RED + "-" + ChatColor.DARK_RED + "]" + ChatColor.YELLOW + s);
		}
	}
	
	@EventHandler (priority = EventPriority.HIGHEST)
	public void onPlayerKicked(PlayerKickEvent e) {
		if((Boolean)plugin.Configuration.get("Player msgs.Enable")) {
			// %cr% inserts the reason with its colours and %r% inserts it with colours stripped.
			// Because %cr% is replaced first, any placeholder text inside the reason is also
			// replaced by the later steps.
			String r = e.getReason();
			String s = (String)plugin.Configuration.get("Player msgs.Kicked Message");
			if(s.contains("%p")) {
				s = s.replace("%p%", e.getPlayer().getName());
			}
			
			if(s.contains("%cr%")) {
				s = s.replace("%cr%", r);
			}
			if(s.contains("%r%")) {
				s = s.replace("%r%", ChatColor.stripColor(r));
			}
			if(s.contains("%dp%")) {
				s = s.replace("%dp%", e.getPlayer().getDisplayName());
			}
			
			s = ChatColor.translateAlternateColorCodes('&', s);
			e.setLeaveMessage(ChatColor.DARK_RED + "[" + ChatColor.RED + "*" + ChatColor.DARK_RED + "]" + ChatColor.YELLOW + s);
		}
	}
	
	@EventHandler (priority = EventPriority.HIGHEST)
	public void onPlayerPrelogin(PlayerLoginEvent e) {
		// Only refusals for a full server or the whitelist get a configured message, and other
		// results keep theirs. Each of the two toggles works on its own.
		if(e.getResult().equals(PlayerLoginEvent.Result.KICK_FULL)) {
			if((Boolean)plugin.Configuration.get("Player Connection.Enable full server")) {
				String s = ChatColor.translateAlternateColorCodes('&', (String)plugin.Configuration.get("Player Connection.Full Server Message"));
				e.setKickMessage(s);
			}
		}
		if(e.getResult().equals(PlayerLoginEvent.Result.KICK_WHITELIST)) {
			if((Boolean)plugin.Configuration.get("Player Connection.Enable Whitelist")) {
				String s = ChatColor.translateAlternateColorCodes('&', (String)plugin.Configuration.get("Player Connection.Whitelist Message"));
				e.setKickMessage(s);
			}
		}
	}
	
	@EventHandler (priority = EventPriority.MONITOR)
	public void onPlayerWorld(PlayerChangedWorldEvent e) {
		if((Boolean)plugin.Configuration.get("World Changes.Enable")) {
			String s = (String)plugin.Configuration.get("World Changes.Message");
			if(s.contains("%p")) {
				s = s.replace("%p%", e.getPlayer().getName());
			}
			if(s.contains("%dp%")) {
				s = s.replace("%dp%", e.getPlayer().getDisplayName());
			}
			if(s.contains("%w%")) {
				s = s.replace("%w%", e.getPlayer().getWorld().getName());
			}
			if(s.contains("%f%")) {
				s = s.replace("%f%", e.getFrom().getName());
			}
			s = ChatColor.translateAlternateColorCodes('&', s);
			Bukkit.broadcastMessage(ChatColor.DARK_GREEN + "[" + ChatColor.GREEN + "+" + ChatColor.DARK_GREEN + "]" + ChatColor.YELLOW + s);
		}
	}
}
