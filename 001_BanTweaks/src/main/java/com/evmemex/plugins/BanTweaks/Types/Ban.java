/*
 * Represents one permanent ban of a BBPlayer for a numbered reason from plugin.AllBans. ApplyBan
 * counts it in the BANS frame, logs it with the player, then kicks the player if online.
 */
package com.evmemex.plugins.BanTweaks.Types;

import com.evmemex.plugins.BanTweaks.BBPlayer;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Ban {
	
	private BBPlayer pl;
	private Integer Reason;
	private String Sender;
	
	public Ban(BBPlayer p, int i, String s) {
		this.pl = p;
		this.Reason = i;
		this.Sender = s;
	}
	
	public String getReason() {
		// The reason number must be a key in AllBans whose entry holds a String under "Name";
		// otherwise this throws.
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
	
	public void ApplyBan() {
		pl.addFrame(Frame.BANS);
		pl.logBanned(this);
		kick();
	}
	
	public String getKickMsg() {
		String[] Msg = new String[2];
		
		Msg[0] = ChatColor.GOLD + Sender + ChatColor.DARK_PURPLE + " has permanently banned you!";
		Msg[1] = ChatColor.GOLD + "Reason: " + ChatColor.DARK_PURPLE + getReason();

		return StringUtils.join(Msg, '\n');
	}
	
	public void kick() {
String[] Msg = new String[2];
		
		Msg[0] = ChatColor.GOLD + Sender + ChatColor.DARK_PURPLE + " has permanently banned you!";
		Msg[1] = ChatColor.GOLD + "Reason: " + ChatColor.DARK_PURPLE + getReason();
		
		// The player is looked up by name at kick time, so an offline player is counted and logged
		// but not kicked.
		Player p = Bukkit.getPlayer(pl.getName());
		
		if (p != null) {
			p.kickPlayer(StringUtils.join(Msg, '\n'));
		}
	}
}
