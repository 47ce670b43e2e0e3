/*
 * Represents a kick for a numbered reason. setKick first escalates to a Tempban when the player is
 * already at the kick limit, then counts the kick and removes the player if online.
 */
package com.evmemex.plugins.BanTweaks.Types;

import com.evmemex.plugins.BanTweaks.BBPlayer;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Kick {
	 
	private BBPlayer pl;
	private Integer Reason;
	private String Sender;
	
	
	public Kick(BBPlayer p, Integer r, String s) {
		this.pl = p;
		this.Reason = r;
		this.Sender = s;
	}
	
	public String getReason() {
		return (String) pl.getPlugin().AllBans.get(Reason).get("Name");
	}
	
	public String getSender() {
		return Sender;
	}
	
	public BBPlayer getBBPlayer() {
		return pl;
	}
	
	public void checkNext() {
		if (pl.isMaxFrame(Frame.KICKS)) {
			long t = 0;
			if(pl.getPlugin().AllBans.get(Reason).get("Timeout") != null) {
				// The reason's Timeout is parsed from its string form as milliseconds; without
				// one, t stays 0 and the tempban ends now. Example: a Timeout of 3600000 sets the
				// end one hour from the current time.
				t = Long.parseLong(pl.getPlugin().AllBans.get(Reason).get("Timeout").toString());
			}
			long l = t + System.currentTimeMillis();
			Tempban tb = new Tempban(pl, this.Reason, this.Sender, l);
			tb.setTempban();
		}
	}
	
	public void setKick() {
		checkNext();
		pl.addFrame(Frame.KICKS);
		kick();
	}
	
	private void kick() {
		String[] Msg = new String[2];
		
		Msg[0] = ChatColor.GOLD + Sender + ChatColor.DARK_PURPLE + " has kicked you!";
		Msg[1] = ChatColor.GOLD + "Reason: " + ChatColor.DARK_PURPLE + getReason();
		
		Player p = Bukkit.getPlayer(pl.getName());
		
		if (p != null) {
			p.kickPlayer(StringUtils.join(Msg, '\n'));
		}
		
	}
}
