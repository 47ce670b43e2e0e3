/*
 * Represents a timed ban that ends at an absolute time in milliseconds. setTempban first checks
 * for escalation to a permanent Ban at the tempban limit. It then counts the tempban in TEMPBANS,
 * logs it with the player, and kicks them with the reason and hours left. getKickMsg builds
 * similar text without kicking.
 */
package com.evmemex.plugins.BanTweaks.Types;

import com.evmemex.plugins.BanTweaks.BBPlayer;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Tempban {
	
	private BBPlayer pl;
	private Integer Reason;
	private String Sender;
	private long Time;
	
	public Tempban(BBPlayer p, Integer r, String s, long t) {
		this.pl = p;
		this.Reason = r;
		this.Sender = s;
		this.Time = t;
	}
	
	/**
	 * The new value replaces the end time and must be an absolute time in milliseconds, like the
	 * constructor's t.
	 */
	public void setTimeout(long to) {
		this.Time = to;
	}
	
	public String getReason() {
		return (String) pl.getPlugin().AllBans.get(Reason).get("Name");
	}
	
	public int getReasonInt() {
		return Reason;
	}
	
	public String getSender() {
		return Sender;
	}
	
	public BBPlayer getBBPlayer() {
		return pl;
	}
	
	/**
	 * Runs before the tempban is counted, so a player at the tempban limit is banned for the same
	 * reason.
	 */
	public void checkNext() {
		if(pl.isMaxFrame(Frame.TEMPBANS)) {
			Ban b = new Ban(pl, this.Reason, this.Sender);
			b.ApplyBan();
		}
	}
	
	public long getTimeout() {
		return Time;
	}
	
	public void setTempban() {
		checkNext();
		pl.addFrame(Frame.TEMPBANS);
		pl.logBanned(this);
		kick();
	}
	
	public String getKickMsg() {
		String[] Msg = new String[3];
		
		Msg[0] = ChatColor.GOLD + Sender + ChatColor.DARK_PURPLE + " has tempbanned you!";
		Msg[1] = ChatColor.GOLD + "Reason: " + ChatColor.DARK_PURPLE + getReason();
		// Time holds an absolute end time in milliseconds, so the hours left are counted from now.
		Msg[2] = ChatColor.GOLD + "Unbanned in: " + ChatColor.DARK_PURPLE 
				+ TimeUnit.MILLISECONDS.toHours(Time - System.currentTimeMillis());

		return StringUtils.join(Msg, '\n');
	}
	
	public void kick() {
		String[] Msg = new String[3];
		
		Msg[0] = ChatColor.DARK_PURPLE + Sender + ChatColor.GOLD + " has tempbanned you!";
		Msg[1] = ChatColor.GOLD + "Reason: " + ChatColor.DARK_PURPLE + getReason();
		// toHours truncates: 5400000 ms left (1.5 hours) shows 1, and anything under one hour
		// shows 0.
		Msg[2] = ChatColor.GOLD + "Unbanned in: " + ChatColor.DARK_PURPLE 
				+ TimeUnit.MILLISECONDS.toHours(Time - System.currentTimeMillis());
		
		// The player is looked up by name when kicked. If they are offline, the tempban is still
		// counted and logged.
		Player p = Bukkit.getPlayer(pl.getName());
		
		if (p != null) {
			p.kickPlayer(StringUtils.join(Msg, '\n'));
		}
	}
}
