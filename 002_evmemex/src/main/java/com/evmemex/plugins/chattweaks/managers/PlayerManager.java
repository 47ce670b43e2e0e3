/*
 * Formats the server's join, quit, kick, full-server, whitelist and world-change messages from
 * text in the message config, and checks player commands against the server's command map. The
 * constructor reads each message text once. Each handler treats the text "NONE", in any case, as
 * "suppress", and otherwise fills in placeholders such as %p% and %dp%, turns & color codes into
 * real ones and adds a colored bracket tag. The join handler also tells ops about updates, puts
 * the player in the default channel when channels are on, and stays silent for vanished players.
 */
package com.evmemex.plugins.chattweaks.managers;

import com.evmemex.plugins.chattweaks.ChatTweaks;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.SimplePluginManager;

public class PlayerManager extends Manager implements Listener{
	public PlayerManager(ChatTweaks pl){
		super(pl);
		
		//Load up the messages from config
		logout = getChatTweaks().MessageConfig.getString("Messages.Connections.Logout");
		// Field initializers run before this constructor body, so these config values replace the
		// "NONE" defaults.
		login = getChatTweaks().MessageConfig.getString("Messages.Connections.Login");
		kick = getChatTweaks().MessageConfig.getString("Messages.Connections.Kick");
		whitelist = getChatTweaks().MessageConfig.getString("Messages.Connections.Whitelisted");
		serverFull = getChatTweaks().MessageConfig.getString("Messages.Connections.FullServer");
		worldChange = getChatTweaks().MessageConfig.getString("Messages.Connections.WorldChange");
	}
	private String logout = "NONE";
	private String login= "NONE";
	private String kick = "NONE";
	private String  whitelist = "NONE";
	private String  worldChange = "NONE";
	private String serverFull= "NONE";
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerJoin(PlayerJoinEvent e){
		// A "NONE" login text removes the join message completely rather than leaving the server
		// default.
		if(login.equalsIgnoreCase("NONE") || login.equals(null)){
			e.setJoinMessage(null);
			return;
		}else{
			//Message to Players
			//Update check (When player ops.)
			Player p = e.getPlayer();
			// The update notice goes only to ops, and only when the plugin's update check has set
			// hasUpdate.
			if(p.isOp()){
				if(getChatTweaks().hasUpdate){
					p.sendMessage(getChatTweaks().prefix + "An update has been found!");
					p.sendMessage(getChatTweaks().prefix + "You have " + ChatColor.DARK_PURPLE + getChatTweaks().currentversion + ChatColor.GOLD + " while ChatTweaks has " + ChatColor.DARK_PURPLE + getChatTweaks().newversion);
					p.sendMessage(getChatTweaks().prefix + "Update at: http://dev.bukkit.org/server-mods/chat-tweaks/");
				}
			}
			
			//Register player with default channel
			if(getChatTweaks().Configuration.getBoolean("Channels.Enable")){
				// This runs before the vanish check, so vanished players still join the default
				// channel.
				getChatTweaks().channelHolder.getDefaultChannel().registerPlayer(p.getName());
			}
			
			//Check for vanished player in plugin metadata
			if(login != null || !login.equalsIgnoreCase("NONE")){
				if(getChatTweaks().Configuration.getBoolean("Misc.Vanish Integration")){
					//Get if vanished
					for(MetadataValue v : p.getMetadata("vanished")){
						// A vanished player returns before setJoinMessage is called, so the event
						// keeps whatever join message it already had.
						if(v.asBoolean()){
							getMessager().showDebug("Player " + p.getName() + " is vanished. Hiding logging message");
							return;
						}
					}
				}
					String s = login;
						if(s.contains("%p%")){
							s = s.replace("%p%", p.getName());
					}
					s = ChatColor.translateAlternateColorCodes('&', s);
					// For example, the login text "&a%p% joined" for player Steve becomes a green
					// "Steve joined" after the dark green "[+]" tag.
					e.setJoinMessage(ChatColor.DARK_GREEN + "[" + ChatColor.GREEN + "+" + ChatColor.DARK_GREEN + "]" + ChatColor.YELLOW + s);
			}
				return;
			
			}
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onCommand(PlayerCommandPreprocessEvent e){
		if(!(e.getPlayer() instanceof Player)){
			getMessager().showDebug("Command sent was not from a player! Aborting message sent.");
			return;
		}
		String ems = e.getMessage();
		// Only slash commands are checked. "/msg bob hi" is split at the first space to "/msg",
		// and then the leading slash is removed, giving "msg".
		if(ems.startsWith("/")){
			//Get command name
			ems = ems.split(" ")[0];
			//Remove leadin '/'
			ems = ems.replaceFirst("/", "");
				try{
				// When the plugin manager is another type, no lookup happens and the command goes
				// through unchecked.
				if(getChatTweaks().getServer().getPluginManager() instanceof SimplePluginManager){
					// commandMap is a private field of SimplePluginManager, so it is read by
					// reflection after setAccessible.
					Field f = SimplePluginManager.class.getDeclaredField("commandMap");
					f.setAccessible(true);
					SimpleCommandMap s = (SimpleCommandMap) f.get(getChatTweaks().getServer().getPluginManager());
					if(s.getCommand(ems) == null){
						getMessager().showMsg("Error.UnknownCommand", null, e.getPlayer().getName());
						// Cancelling stops the server from handling the command after the player
						// has seen the UnknownCommand message.
						e.setCancelled(true);
					}
				}
			}catch (Exception ex){
				// A reflection failure does not cancel the command. The player gets a generic
				// error, and the report carries code 3 and the full stack trace.
				getMessager().showMsg("Error.Unknown", null, e.getPlayer().getName());
				List<String> list = new ArrayList<String>();
				list.add("A severe unhandled error occured while getting commandMap. ChatTweaks was able to recover, but it may have left damage.");
				list.add("Here is data on this error...");
				list.add("CT Error code: 3");
				list.add("CT Method: OnCommandPreProcess");
				list.add("Error thrown: " + ex);
				list.add("Stacktrace: ");
				for(StackTraceElement ste :ex.getStackTrace()){
					list.add("     " + ste.toString());
				}
				getMessager().showReport(list);
				return;
			}
		}
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerLogout(PlayerQuitEvent e){
		if(logout.equalsIgnoreCase("NONE") || logout.equals(null)){
			e.setQuitMessage(null);
		}else{
			// The quit text can use %p% for the account name and %dp% for the display name. It
			// gets a red "[-]" tag.
			String s = logout;
				if(s.contains("%p%")){
					s = s.replace("%p%", e.getPlayer().getName());
				}
				if(s.contains("%dp%")){
					s = s.replace("%dp%", e.getPlayer().getDisplayName());
				}
				s = ChatColor.translateAlternateColorCodes('&', s);
				e.setQuitMessage(ChatColor.DARK_RED + "[" + ChatColor.RED + "-" + ChatColor.DARK_RED + "]" + ChatColor.YELLOW + s);
				return;
				
			}
		}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerKicked(PlayerKickEvent e){
		if(kick.equalsIgnoreCase("NONE") || kick.equals(null)){
			e.setLeaveMessage(null);
			return;
		}else{
			// Two reason tokens are offered: %cr% inserts the kick reason with its colors, and %r%
			// inserts it with the colors stripped.
			String r = e.getReason();
			String s = kick;
			if(s.contains("%p")){
				s = s.replace("%p%", e.getPlayer().getName());
			}
			if(s.contains("%cr%")){
				s = s.replace("%cr%", r);
			}
			if(s.contains("%r%")){
				s = s.replace("%r%", ChatColor.stripColor(r));
			}
			if(s.contains("%dp%")){
				s = s.replace("%dp%", e.getPlayer().getDisplayName());
			}
			s = ChatColor.translateAlternateColorCodes('&', s);
			// Kick messages use a red "[*]" tag, which sets them apart from a plain quit.
			e.setLeaveMessage(ChatColor.DARK_RED + "[" + ChatColor.RED + "*" + ChatColor.DARK_RED + "]" + ChatColor.YELLOW + s);
			return;
		}
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerPrelogin(PlayerLoginEvent e){
		// Only a full server or the whitelist changes the kick text. A "NONE" setting sends an
		// empty kick message, and any other login result keeps its own message.
		if(e.getResult().equals(PlayerLoginEvent.Result.KICK_FULL)){
			String s = ChatColor.translateAlternateColorCodes('&', serverFull);
			if(serverFull.equalsIgnoreCase("NONE") || serverFull.equals(null)){
				e.setKickMessage("");
				return;
			}else{
				e.setKickMessage(s);
			}
		}
		// The two results cannot both hold, so at most one of these branches sets the message.
		if(e.getResult().equals(PlayerLoginEvent.Result.KICK_WHITELIST)){
			String s = ChatColor.translateAlternateColorCodes('&', whitelist);
			if(whitelist.equalsIgnoreCase("NONE") || whitelist.equals(null)){
				e.setKickMessage("");
				return;
			}else{
			e.setKickMessage(s);
		}
	}
	}
	
	/**
	 * The handler runs at MONITOR priority after every other handler. It broadcasts to the whole
	 * server instead of changing the event.
	 */
	@EventHandler(priority=EventPriority.MONITOR, ignoreCancelled=true)
	public void onPlayerWorld(PlayerChangedWorldEvent e){
		if(worldChange.equalsIgnoreCase("NONE") || worldChange.equals(null)){
			return;
		}
		String s = worldChange;
	
			if(s.contains("%p")){
				s = s.replace("%p%", e.getPlayer().getName());
			}
			if(s.contains("%dp%")){
				s = s.replace("%dp%", e.getPlayer().getDisplayName());
			}
			if(s.contains("%w%")){
				// By this point the player is already in the new world, so %w% is the destination
				// and %f% (from getFrom) is the world left.
				s = s.replace("%w%", e.getPlayer().getWorld().getName());
			}
			if(s.contains("%f%")){
				s = s.replace("%f%", e.getFrom().getName());
			}
			s = ChatColor.translateAlternateColorCodes('&', s);
			// World changes reuse the green "[+]" tag that join messages use.
			Bukkit.broadcastMessage(ChatColor.DARK_GREEN + "[" + ChatColor.GREEN + "+" + ChatColor.DARK_GREEN + "]" + ChatColor.YELLOW + s);
	}
}
