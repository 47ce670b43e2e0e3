/*
 * Routes plugin output to the server console, to online players and to report files, all through
 * the ChatTweaks instance given to the constructor. Most messages are looked up by node name in
 * the plugin's msgs map, and any %v% in the template is replaced with a value from the caller
 * before sending. showMsg picks the target from the node and the recipient name: the console log,
 * a broadcast, one player, or one of two built-in multi-line screens. showChannel sends one node
 * to the online members of a channel, sendSound plays configured sounds, and showReport writes a
 * timestamped log file. Exceptions during sending are caught and logged as severe rather than
 * thrown.
 */
package com.evmemex.plugins.chattweaks;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class Messager {
	private ChatTweaks plugin;
	ChatColor accent = ChatColor.DARK_PURPLE;
	ChatColor gold = ChatColor.GOLD;
	/**
	 * The accent code after the dashes clears the strikethrough, because a chat colour code resets
	 * formatting, so text after the bar is not struck through.
	 */
	String bar = ChatColor.STRIKETHROUGH + "----------" + accent;
	
	public Messager(ChatTweaks plugin) {
		this.plugin = plugin;
	}
	
	/*
	 * If DebugMode is enabled, send a msg to console.
	 */
	public void showDebug(String s) {
		// The flag is read on every call, so a change to debug mode takes effect at once.
		if(plugin.debug) {
			Bukkit.getLogger().log(Level.INFO, "[CT][DebugMode]" + s);
		}
	}
	
	public void sendSound(String pname, String cause) {
		// The cause is compared ignoring case. Any cause other than ClearChat plays the AtSound to
		// the single named player.
		if(cause.equalsIgnoreCase("ClearChat")) {
			for(Player p: Bukkit.getOnlinePlayers()) {
				// The Citrus entry is cast to Sound, so it must hold a Sound under this key. A
				// ClassCastException here is not caught. The volume is 1 and the pitch is 0.
				p.playSound(p.getLocation(), (Sound) plugin.Citrus.get("ClearChat"), 1, 0);
			}
		} else {
			// Bukkit.getPlayer can match on a name prefix, unlike getPlayerExact used elsewhere.
			// An offline name gives null, and no sound is played.
			Player sendToPlayer = Bukkit.getPlayer(pname);
			if(sendToPlayer != null) {
				sendToPlayer.playSound(sendToPlayer.getLocation(), (Sound) plugin.Citrus.get("AtSound"), 1, 0);
			}
		}
	}
	
	/**
	 * Writes an error report file into the plugin's data folder.
	 * @param messagesToBeLogged Lines to write into the report.
	 */
	public void showReport(List<String> messagesToBeLogged) {
		// The name is Report-<millis>.log. The TimeStamp line below reads the clock again, so it
		// can differ from the name by a few milliseconds.
		File f = new File(plugin.getDataFolder(), "Report-" + String.valueOf(System.currentTimeMillis()) + ".log");
			try {
				f.createNewFile();
				FileWriter fw = new FileWriter(f);
		        BufferedWriter bw = new BufferedWriter(fw);
		        bw.write("###################ERROR REPORT#################");
		        bw.newLine();
		        bw.write("TimeStamp: " + System.currentTimeMillis());
		        bw.newLine();
		        // Flushing after each line pushes the lines already written out to the file before
		        // any later failure.
		        for(String s: messagesToBeLogged) {
		        	bw.write(s);
		        	bw.newLine();
		        	bw.flush();
		        }
		        bw.write("###################END OF REPORT#################");
		        bw.write("Please send this report to PluginAuthor on Bukkit Dev.");
		        bw.write("Remember to use pastebin.org and to file a ticket! Thanks :)");
		        bw.close();
		        fw.close();
		        Bukkit.getLogger().log(Level.SEVERE, "####################################################");
		        Bukkit.getLogger().log(Level.SEVERE, plugin.rawprefix + "Created an error report! Check your ChatTweaks folder. Then send it to PluginAuthor on Bukkit Dev.");
		        Bukkit.getLogger().log(Level.SEVERE, "####################################################");
			} catch (Exception ex) {
				Bukkit.getLogger().log(Level.SEVERE, "####################################################");
		        Bukkit.getLogger().log(Level.SEVERE, plugin.rawprefix + "Error while creating a report!! Error: " + ex);
		        Bukkit.getLogger().log(Level.SEVERE, "####################################################");
			}
	}
	
	public void showMsg(String msg, String variable, String playerTo) {
		// ERROR is checked first, so variable is logged as raw text and playerTo is ignored, even
		// when it is null.
		if(msg.equals("ERROR")) {
			Bukkit.getLogger().log(Level.SEVERE, "####################################################");
			Bukkit.getLogger().log(Level.SEVERE, plugin.rawprefix + variable);
			Bukkit.getLogger().log(Level.SEVERE, "####################################################");
			return;
		} else if(playerTo == null) {
				Bukkit.getLogger().log(Level.SEVERE, plugin.rawprefix + variable);
				return;
		} else if(playerTo.equals("Everyone")) {
			Bukkit.broadcastMessage(plugin.prefix + plugin.msgs.get(msg).replace("%v%", variable));
			return;
		} 
			else if(playerTo.equalsIgnoreCase("Console")) {
				// Only the console path accepts a null variable, and then it logs the template
				// unchanged.
				Bukkit.getLogger().log(Level.INFO, plugin.rawprefix + (variable == null ? plugin.msgs.get(msg) : plugin.msgs.get(msg).replace("%v%", variable)));
				return;
			}
			// An exact-name lookup. An offline recipient returns silently and nothing is logged.
			Player p = Bukkit.getPlayerExact(playerTo);
			if(p == null)
				return;
			try {
				// These two nodes build their screens in code and never read the msgs map.
				if(msg.equals("Channel.List")) {
					p.sendMessage(accent + "<>" + bar + "<" + gold + "Channels" + accent + ">" + bar + "<>");
					p.sendMessage(gold + "Current Channel: " + plugin.ch.getChannel(p.getName()));
					p.sendMessage(gold + "/Channels join <ChName>" + accent + " -- " + gold + "Join the channel <ChName>");
					p.sendMessage(gold + "/Channels add <Player>" + accent + " -- " + gold + "Add a player to your channel.");
					p.sendMessage(gold + "/Channels leave" + accent + " -- " + gold + "Leave the channel you are currently in.");
					p.sendMessage(gold + "/Channels kick <Player>" + accent + " -- " + gold + "Kick a player from your channel.");
					p.sendMessage(gold + "List of Channels: ");
					// One line per channel key, each followed by getJoinable's result for this
					// player.
					for(String s: plugin.ch.Channels.keySet()) {
						p.sendMessage(accent + "- " + gold + s + accent + " - " + plugin.ch.getJoinable(p, s));
					}
					return;
				} else if(msg.equals("MainScreen")){
					 p.sendMessage(accent + "<>" + bar + "<" + gold + "ChatTweaks" + accent + ">" + bar + "<>");
					 p.sendMessage(accent + "Developed by" + gold + " @PluginAuthorX");
					 p.sendMessage(accent + "Version: " + gold + plugin.currentversion);
					 if(p.hasPermission("ChatTweaks.Top"))
					 p.sendMessage(gold + "/ChatTweaks Top" + accent + " -- " + gold + "Get the most trended items!");
					 // Players with the NoInfoScreen permission do not see the Info line, but
					 // operators always see it.
					 if(!p.hasPermission("ChatTweaks.NoInfoScreen")||p.isOp())
					 p.sendMessage(gold + "/ChatTweaks Info " + accent + " -- " + gold + "Get a list of all possibilities");
					 if(p.hasPermission("ChatTweaks.AutoMessage.Next") || p.hasPermission("ChatTweaks.AutoMessage.List"))
					 p.sendMessage(gold + "/ChatTweaks AutoMessage " + " " + accent + "[" + gold + "Next" 
					 + accent + "|" + gold + "List" + accent + "]" + accent + " -- " + "Clear the chat from spam or other.");
					 if(p.hasPermission("ChatTweaks.ClearChat"))
					 p.sendMessage(gold + "/ChatTweaks ClearChat " + accent + " -- " + gold + "Clear the chat from spam or other.");
					 if(p.hasPermission("ChatTweaks.reload"))
					 p.sendMessage(gold + "/ChatTweaks Reload "+ accent + "[" + gold + "Config" + accent + "|" + gold + "Messages"
					 + accent + "|" + gold + "Spam" + accent + "]" + accent + " -- " + gold + "Reload your config/message file");
					 if(p.hasPermission("ChatTweaks.LockdownMode"))
					 p.sendMessage(gold + "/ChatTweaks Lockdown" + accent + " -- " + gold + "Put the chat under lockdown mode.");
					 if(p.hasPermission("ChatTweaks.PurgeData"))
					 p.sendMessage(gold + "/ChatTweaks PurgeData " + accent + " -- " + gold + "Delete all data stored by this plugin.");
					 p.sendMessage(gold + "/Channels" + accent + " -- " + gold + "All information on Chat Channels");
					 p.sendMessage(gold + "/Ct" + accent + " -- " + gold + "Alias for /ChatTweaks");
					 return;
				}
				// Example: the template "%v% joined" with variable "Player1" sends prefix +
				// "Player1 joined".
				p.sendMessage(plugin.prefix + plugin.msgs.get(msg).replace("%v%", variable));
			} catch(Exception e) {
				Bukkit.getLogger().log(Level.SEVERE, "##################Start of report######################");
				Bukkit.getLogger().log(Level.SEVERE, "A severe error occured while sending a message to a player. Here is data on it:");
				Bukkit.getLogger().log(Level.SEVERE, "MESSAGE TO BE SENT: " + msg);
				Bukkit.getLogger().log(Level.SEVERE, "PLAYER TO BE SENT: " + p.getName());
				Bukkit.getLogger().log(Level.SEVERE, "ERROR: " + e);
				Bukkit.getLogger().log(Level.SEVERE, "ERROR CODE: NPE1");
				Bukkit.getLogger().log(Level.SEVERE, "###################End of report#######################");
				p.sendMessage(plugin.prefix + "[Severe] An unknown error occured! Please contact your server administrators!");
			}
	}
	
	/**
	 * Show a channel message to every online member of a channel.
	 * @param msg Message Node.
	 * @param playerTo Player name inserted for %v%.
	 * @param channel Channel whose members get the message.
	 */
	public void showChannel(String msg, String playerTo, String channel) {
		try {
			// A null argument returns silently without logging.
			if(msg == null || playerTo == null || channel == null)
				return;
			// The channel name is lowercased, so map keys must be lowercase. An unknown channel
			// gives null, and the loop throws into the NPE2 report.
			for(String s: plugin.ch.Channels.get(channel.toLowerCase())) {
				// Members who are offline are skipped.
				Player p = Bukkit.getPlayerExact(s);
				if(p != null) {
					// playerTo fills %v% here. It is not the recipient, so every online member
					// gets the same text.
					p.sendMessage(plugin.prefix + plugin.msgs.get(msg).replace("%v%", playerTo));
				}
			}
		} catch(Exception e) {
			Bukkit.getLogger().log(Level.SEVERE, "##################Start of report######################");
			Bukkit.getLogger().log(Level.SEVERE, "A severe error occured while sending a message to a player. Here is data on it:");
			Bukkit.getLogger().log(Level.SEVERE, "MESSAGE TO BE SENT: " + msg);
			Bukkit.getLogger().log(Level.SEVERE, "PLAYER TO BE SENT: " + playerTo);
			Bukkit.getLogger().log(Level.SEVERE, "ERROR: " + e);
			Bukkit.getLogger().log(Level.SEVERE, "ERROR CODE: NPE2");
			Bukkit.getLogger().log(Level.SEVERE, "###################End of report#######################");
		}
	}
}
