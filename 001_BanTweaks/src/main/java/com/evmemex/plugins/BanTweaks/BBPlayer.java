package com.evmemex.plugins.BanTweaks;

import com.evmemex.plugins.BanTweaks.DataStorage.Flatfile;
import com.evmemex.plugins.BanTweaks.Types.Ban;
import com.evmemex.plugins.BanTweaks.Types.Frame;
import com.evmemex.plugins.BanTweaks.Types.Tempban;

/**
 * A player's record: the count of each frame and the active ban or tempban, kept in
 * Data/<name>.yml and saved on each change.
 */
public class BBPlayer {
	
	private BanTweaks plugin;
	private String name;
	private Flatfile data;
	
	public BBPlayer(BanTweaks plugin, String name) {
		this.plugin = plugin;
		this.name = name;
		// Names are not case sensitive, so neither is the file.
		this.data = new Flatfile(plugin, name.toLowerCase());
	}
	
	public String getName() {
		return name;
	}
	
	public BanTweaks getPlugin() {
		return plugin;
	}
	
	public int getFrame(Frame f) {
		if (data.exists(f.name())) {
			return Integer.parseInt(data.get(f.name()));
		}
		return 0;
	}
	
	public void addFrame(Frame f) {
		data.set(f.name(), getFrame(f) + 1);
		data.save();
	}
	
	public void resetFrame(Frame f) {
		data.set(f.name(), 0);
		data.save();
	}
	
	public boolean isMaxFrame(Frame f) {
		return getFrame(f) >= f.max();
	}
	
	public int getFramesLeft(Frame f) {
		return f.max() - getFrame(f);
	}
	
	public void logBanned(Ban b) {
		data.set("Ban.Reason", b.getReasonInt());
		data.set("Ban.Sender", b.getSender());
		data.save();
	}
	
	public void logBanned(Tempban t) {
		data.set("Tempban.Reason", t.getReasonInt());
		data.set("Tempban.Sender", t.getSender());
		data.set("Tempban.End", t.getTimeout());
		data.save();
	}
	
	/**
	 * @return The active ban, or null when there is none.
	 */
	public Ban getActiveBanFrame() {
		if (!data.exists("Ban.Reason")) {
			return null;
		}
		return new Ban(this, Integer.parseInt(data.get("Ban.Reason")), data.get("Ban.Sender"));
	}
	
	/**
	 * @return The tempban whose end time has not passed, or null.
	 */
	public Tempban getActiveTempbanFrame() {
		if (!data.exists("Tempban.Reason")) {
			return null;
		}
		Tempban t = new Tempban(this, Integer.parseInt(data.get("Tempban.Reason")), data.get("Tempban.Sender"),
				Long.parseLong(data.get("Tempban.End")));
		if (t.getTimeout() <= System.currentTimeMillis()) {
			return null;
		}
		return t;
	}
	
	public void deBanned(Ban b) {
		data.set("Ban", null);
		data.save();
	}
	
	public void deBanned(Tempban t) {
		data.set("Tempban", null);
		data.save();
	}
}
