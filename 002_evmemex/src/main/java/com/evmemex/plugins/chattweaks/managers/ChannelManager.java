/*
 * Tracks chat channel membership as lists of player names keyed by lowercase channel name, and
 * rewrites chat events so that a member's message reaches only that channel's members plus
 * listeners. processChannelMsg finds the sender's channel with getChannel, builds the prefix with
 * colorizeChannel from the configured format, then replaces the event's recipients. addToChannel
 * adds a player only to a channel key already present in the map.
 */
package com.evmemex.plugins.chattweaks.managers;

import com.evmemex.plugins.chattweaks.ChatTweaks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChannelManager {
	private ChatTweaks plugin;
	public ChannelManager(ChatTweaks plugin) {
	    this.plugin = plugin;
	}
	
	/**
	 * Keys should be lowercase, since addToChannel and getChannelSet lowercase their lookups; a
	 * name listed under several keys resolves to whichever key getChannel reaches first.
	 */
	public HashMap<String, ArrayList<String>> Channels = new HashMap<String, ArrayList<String>>();
	
	public String getJoinable(Player p, String ch){
		if(p.hasPermission("ChatTweaks.Channels." + ch + ".Join")) return ChatColor.DARK_GREEN + "Joinable";else return ChatColor.DARK_RED + "Unjoinable";
	}
	public void addToChannel(String p, String ch){
		ch = ch.toLowerCase();
		Player pl = Bukkit.getPlayerExact(p);
		if(pl == null) return;
		if(ch == null) return;
		// Stores the online player's exact name, which getChannel and isInChannel match against.
		if(Channels.containsKey(ch)) getChannelSet(ch).add(pl.getName());
		
	}
	public String getChannel (String p){
		for(String s: Channels.keySet()){
			if(s == null || Channels.get(s) == null) continue;
			if(Channels.get(s).contains(p)) return s;
		}
		// "None" is the sentinel for a player in no channel, which processChannelMsg checks.
		return "None";
	}
	public ArrayList<String> getChannelSet(String ch){
		if(Channels.containsKey(ch.toLowerCase())) return Channels.get(ch.toLowerCase());
		return null;
		
	}
	public String colorizeChannel(String ch, String pname){
		String f = (String)plugin.Configuration.get("Channels.Format");
		f = ChatColor.translateAlternateColorCodes('&', f);
		f = f.replaceFirst("%ch%", ch.toUpperCase());
		Player p = Bukkit.getPlayerExact(pname);
		if(p != null){
			String dp = p.getDisplayName();
			// Holders of the channel's kick permission get their name wrapped in red star markers.
			if(p.hasPermission("ChatTweaks.Channels." + ch + ".kick")){
				f = f.replaceFirst("%pname%", ChatColor.RED + "\u272b" + pname + "\u272b" + ChatColor.WHITE);
				// quoteReplacement stops a $ or \ in the display name being read as a group
				// reference by replaceFirst.
				f = f.replaceFirst("%dpname%", ChatColor.RED + "\u272b" + Matcher.quoteReplacement(dp) + "\u272b" + ChatColor.WHITE);
				
			} else {
				f = f.replaceFirst("%pname%", pname);
				f = f.replaceFirst("%dpname%", Matcher.quoteReplacement(dp));
			}
		}
		return f;
	}
	public boolean isInChannel(String player){
		for(String s: Channels.keySet()){
			if(s == null || Channels.get(s) == null) continue;
			if(Channels.get(s).contains(player)) return true;
		}
		return false;
	}
	public boolean isInChannel(String p, String c){
		if(getChannel(p).equals(c)) return true; else return false;
	}
	// Limits the recipients to the channel members plus ops and players allowed to listen in
	public AsyncPlayerChatEvent processChannelMsg(AsyncPlayerChatEvent e){
		String p = e.getPlayer().getName();
		String ch = getChannel(p);
		// A sender outside any channel gets the event back untouched, so normal chat applies.
		if(ch == null || ch == "None") return e;
		String msg = e.getMessage();
		String form = colorizeChannel(ch, p);
		e.getRecipients().clear();
		Set<Player> recipients = new HashSet<Player>();
		for(String s: getChannelSet(ch)){
			Player pl = Bukkit.getPlayer(s);
			if(pl != null) recipients.add(pl);
		}
		// Ops and Listen-permission holders also receive it; the Set stops members who match from
		// getting it twice.
		for(Player pl: Bukkit.getOnlinePlayers()){
			if(pl.isOp() || pl.hasPermission("ChatTweaks.Channels." + ch + ".Listen")) recipients.add(pl);
		}
		e.getRecipients().addAll(recipients);
		// The format string is run through String.format, so % in the message is doubled to stay
		// literal.
		e.setFormat(form + msg.replace("%", "%%"));
		e.setMessage(msg);
		return e;
	}
}
