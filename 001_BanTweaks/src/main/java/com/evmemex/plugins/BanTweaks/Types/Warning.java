/*
 * Represents a warning for a numbered reason. setWarning first triggers a Kick when the player is
 * already at the warning limit, then counts the warning. So the kick, and any further escalation,
 * happens before this warning's count rises.
 */
package com.evmemex.plugins.BanTweaks.Types;

import com.evmemex.plugins.BanTweaks.BBPlayer;

public class Warning {
	
	private BBPlayer pl;
	private Integer Reason;
	private String Sender;
	
	public Warning(BBPlayer p, int i, String s) {
		this.pl = p;
		this.Reason = i;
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
		if (pl.isMaxFrame(Frame.WARNINGS)) {
			Kick k = new Kick(pl, this.Reason, this.Sender);
			k.setKick();
		}
	}
	
	public void setWarning() {
		checkNext();
		pl.addFrame(Frame.WARNINGS);
	}
}
