/*
 * Keeps chat channel membership and routes chat into channels. Channels maps a lower-case channel
 * name to member names. addToChannel adds online players to entries that already exist, and
 * getChannel and isInChannel scan the map. processChannelMsg uses getChannel and colorizeChannel
 * to prefix the sender's message and narrow its recipients.
 */
package com.evmemex.plugins.chattweaks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChannelHelper{

	public ChannelHelper(ChatTweaks plugin) {
		this.plugin = plugin;
	}
	
	private ChatTweaks plugin;
	
	public HashMap<String, ArrayList<String>> Channels = new HashMap<String, ArrayList<String>>();

	public String getJoinable(Player p, String ch) {
		if(!p.hasPermission("ChatTweaks.Channels."+ch+".Join")) return ChatColor.DARK_RED + "Unjoinable";
		return ChatColor.DARK_GREEN + "Joinable";
	}
	
	@SuppressWarnings("deprecation")
	public void addToChannel(String p, String ch) {
		ch = ch.toLowerCase();
		//Only online players can be added to a channel.
		Player pl = Bukkit.getPlayerExact(p);
		if(pl == null) return;
		if(ch == null) return;
		// Only channels already present as keys get members, and the name is not removed from any
		// other channel list.
		if(Channels.containsKey(ch)) {
			getChannelSet(ch).add(pl.getName());
		}
	}
	
	public String getChannel(String p) {
		// HashMap order is unspecified, so a name listed under several channels returns whichever
		// key comes first.
		for(String s : Channels.keySet()) {
			if(s == null || Channels.get(s) == null) continue;
			if(Channels.get(s).contains(p)) {
				return s;
			}
		}
		return "None";
	}
	
	
	public ArrayList<String> getChannelSet(String ch) {
		if(Channels.containsKey(ch.toLowerCase())) return Channels.get(ch.toLowerCase());
		return null;
	}

	@SuppressWarnings("deprecation")
	public String colorizeChannel(String ch, String pname) {
		String f = (String)plugin.Configuration.get("Channels.Format");
		f = ChatColor.translateAlternateColorCodes('&', f);
		f = f.replaceFirst("%ch%", ch.toUpperCase());
		String dp = Bukkit.getPlayerExact(pname).getDisplayName();
		if(Bukkit.getPlayerExact(pname).hasPermission("ChatTweaks.Channels."+ch+".kick"))
		{
			f = f.replaceFirst("%pname%", ChatColor.RED + "\u272b" + pname + "\u272b");
			f = f.replaceFirst("%dpname%", ChatColor.RED + "\u272b" + Matcher.quoteReplacement(dp) + "\u272b");
		}
		else
		{
			f = f.replaceFirst("%pname%", pname);
			f = f.replaceFirst("%dpname%", Matcher.quoteReplacement(dp));
		}
		return f;
	}
	
	
	public boolean isInChannel(String player) {
		for(String s : Channels.keySet()) {
			if(s == null || Channels.get(s) == null) continue;
			if(Channels.get(s).contains(player)) return true;
		}
		return false;
	}
	
	public boolean isInChannel(String p, String c) {
		// Stored keys are lower case, so c must be lower case to match.
		if(getChannel(p).equals(c)) {
			return true;
		}
		return false;
	}
	
	public void processChannelMsg(AsyncPlayerChatEvent e) {
		String p = e.getPlayer().getName();
		String ch = getChannel(p);
		// "None" is what getChannel returns for a player in no channel, and the event is then left
		// unchanged.
		if(ch == null || ch == "None") return;
		String cmsg = colorizeChannel(ch, p);
		e.getRecipients().clear();
		Set<Player> recipients = new HashSet<Player>();
		// Recipients are ops, holders of the channel's Listen permission and members of the
		// channel, and the Set holds each player once.
		for(Player pl : Bukkit.getOnlinePlayers()) {
			//If they are an OP or are permitted to listen to this channel, they receive its msgs.
			if(pl.isOp() || pl.hasPermission("ChatTweaks.Channels."+ch+".Listen"))
			{
				recipients.add(pl);
				continue;
			}
			if(getChannel(pl.getName()).equals(ch)) recipients.add(pl);
		}
		e.getRecipients().addAll(recipients);
		// The formatted channel prefix goes into the format, ahead of the player's message.
		e.setFormat(cmsg + e.getMessage().replace("%", "%%"));
	}


}
