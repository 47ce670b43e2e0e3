package com.evmemex.plugins.BanTweaks;

import com.evmemex.plugins.BanTweaks.Commands.BanTweaksCmd;
import com.evmemex.plugins.BanTweaks.Commands.PardonCmd;
import com.evmemex.plugins.BanTweaks.Commands.PunishCmd;
import com.evmemex.plugins.BanTweaks.Commands.UnbanCmd;
import com.evmemex.plugins.BanTweaks.Types.Ban;
import com.evmemex.plugins.BanTweaks.Types.Frame;
import com.evmemex.plugins.BanTweaks.Types.Tempban;
import com.evmemex.plugins.BanTweaks.util.BBThread;
import com.evmemex.plugins.BanTweaks.util.ConfigCreator;
import com.evmemex.plugins.BanTweaks.util.PlMetrics;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilderFactory;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.w3c.dom.Element;

/**
 * The main class of BanTweaks: warnings, kicks, tempbans and bans by numbered reason.
 */
public class BanTweaks extends JavaPlugin implements Listener {
	
	public String prefix = ChatColor.DARK_PURPLE + "[" + ChatColor.GOLD
			+ "BanTweaks" + ChatColor.DARK_PURPLE + "]" + ChatColor.GOLD;
	public String rawprefix = "[BanTweaks]";
	public boolean debug = false;
	public boolean hasUpdate = false;
	public String currentversion;
	public String newversion;
	
	//Reasons, keyed by their number: Name, WKTB and Timeout (milliseconds)
	public HashMap<Integer, HashMap<String, Object>> AllBans = new HashMap<Integer, HashMap<String, Object>>();
	//The limit of each frame
	public static HashMap<Frame, Integer> WKTB = new HashMap<Frame, Integer>();
	
	private FileConfiguration config;
	
	@Override
	public void onEnable() {
		// Kept with the leading "v", as toInteger strips it.
		this.currentversion = "v" + getDescription().getVersion();
		
		ConfigCreator cc = new ConfigCreator(this);
		cc.createConfig("Configuration");
		config = cc.getConfig("Configuration");
		debug = config.getBoolean("Debug");
		
		AllBans.clear();
		ConfigurationSection reasons = (ConfigurationSection) config.get("Reasons");
		for (String key : reasons.getKeys(false)) {
			HashMap<String, Object> reason = new HashMap<String, Object>();
			reason.put("Name", config.getString("Reasons." + key + ".Name"));
			reason.put("WKTB", config.getBoolean("Reasons." + key + ".WKTB"));
			if (config.contains("Reasons." + key + ".Timeout")) {
				reason.put("Timeout", config.get("Reasons." + key + ".Timeout"));
			}
			AllBans.put(Integer.parseInt(key), reason);
		}
		WKTB.put(Frame.WARNINGS, config.getInt("Limits.Warnings"));
		WKTB.put(Frame.KICKS, config.getInt("Limits.Kicks"));
		WKTB.put(Frame.TEMPBANS, config.getInt("Limits.Tempbans"));
		WKTB.put(Frame.BANS, config.getInt("Limits.Bans"));
		showDebug("Loaded " + AllBans.size() + " reasons");
		
		// Flatfile keeps each player in Data/<name>.yml
		new File(getDataFolder(), "Data").mkdir();
		
		getCommand("BanTweaks").setExecutor(new BanTweaksCmd(this));
		getCommand("Punish").setExecutor(new PunishCmd(this));
		getCommand("Pardon").setExecutor(new PardonCmd(this));
		getCommand("Unban").setExecutor(new UnbanCmd(this));
		getServer().getPluginManager().registerEvents(this, this);
		
		new PlMetrics(this).main(config.getBoolean("Use Metrics"));
		if (config.getBoolean("Enable Update Checks")) {
			new BBThread(this).updateThread();
		}
	}
	
	/**
	 * Refuses a player with an active ban or an unexpired tempban.
	 */
	@EventHandler
	public void onPlayerLogin(PlayerLoginEvent e) {
		BBPlayer pl = new BBPlayer(this, e.getPlayer().getName());
		Ban b = pl.getActiveBanFrame();
		Tempban t = pl.getActiveTempbanFrame();
		if (b != null) {
			e.disallow(PlayerLoginEvent.Result.KICK_BANNED, b.getKickMsg());
		} else if (t != null) {
			e.disallow(PlayerLoginEvent.Result.KICK_BANNED, t.getKickMsg());
		}
	}
	
	/**
	 * Tells an op who joins after the update check has found a newer version both versions.
	 */
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		if (p.isOp() && hasUpdate) {
			p.sendMessage(prefix + "An update has been found!");
			p.sendMessage(prefix + "You have " + ChatColor.DARK_PURPLE + currentversion + ChatColor.GOLD + " while BanTweaks has " + ChatColor.DARK_PURPLE + newversion);
		}
	}
	
	public void showDebug(String text) {
		if (debug) {
			Bukkit.getLogger().log(Level.INFO, rawprefix + "[Debug] " + text);
		}
	}
	
	/**
	 * @param code The message code; ERROR logs the third argument, MainScreen and MainReasons
	 * are built here, any other code is read from Messages in the configuration.
	 * @param variable Replaces %v% in the message, can be null.
	 * @param player The name of the online player to send it to; the console, or null, logs it.
	 */
	public void showMsg(String code, String variable, String player) {
		if (code.equals("ERROR")) {
			Bukkit.getLogger().log(Level.SEVERE, rawprefix + player);
			return;
		}
		ChatColor g = ChatColor.GOLD;
		ChatColor p = ChatColor.DARK_PURPLE;
		String bar = ChatColor.STRIKETHROUGH + "----------" + p;
		List<String> lines = new ArrayList<String>();
		if (code.equals("MainScreen")) {
			lines.add(p + "<>" + bar + "<" + g + "BanTweaks" + p + ">" + bar + "<>");
			lines.add(p + "Version: " + g + currentversion);
			lines.add(g + "/BanTweaks ViewReasons" + p + " -- " + g + "List the numbered reasons");
			lines.add(g + "/BanTweaks Me" + p + " -- " + g + "Your warnings, kicks and tempbans");
			lines.add(g + "/Punish <Player> <Reason>" + p + " -- " + g + "Punish a player for a numbered reason");
			lines.add(g + "/Pardon <Player> <Kick|Warning|Tempban|Ban>" + p + " -- " + g + "Reset a player's count");
			lines.add(g + "/Unban <Player>" + p + " -- " + g + "Lift a player's ban or tempban");
		} else if (code.equals("MainReasons")) {
			lines.add(p + "<>" + bar + "<" + g + "Reasons" + p + ">" + bar + "<>");
			for (Integer id : AllBans.keySet()) {
				lines.add(g + "" + id + ") " + p + AllBans.get(id).get("Name"));
			}
		} else {
			String msg = config.getString("Messages." + code);
			if (msg == null) {
				return;
			}
			if (variable != null) {
				msg = msg.replace("%v%", variable);
			}
			lines.add(prefix + ChatColor.translateAlternateColorCodes('&', msg));
		}
		Player pl = player == null ? null : Bukkit.getPlayerExact(player);
		for (String line : lines) {
			if (pl != null) {
				pl.sendMessage(line);
			} else if (player == null || player.equalsIgnoreCase("console")) {
				Bukkit.getLogger().log(Level.INFO, line);
			}
		}
	}
	
	/**
	 * Tells the warned player who warned them, why, and how many warnings are left.
	 */
	public void showWarning(String code, String sender, String reason, int warningsLeft, Player player) {
		String msg = config.getString("Messages." + code);
		msg = msg.replace("%s%", sender).replace("%r%", reason).replace("%l%", String.valueOf(warningsLeft));
		player.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', msg));
	}
	
	/**
	 * Reads the update feed at the setting Update URL.
	 *
	 * @return The title of the feed's first item, or current when the feed can't be read.
	 */
	public String getVersion(String current) {
		try {
			URL url = new URL(config.getString("Update URL"));
			Element item = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(url.openStream()).getElementsByTagName("item").item(0);
			return item.getElementsByTagName("title").item(0).getTextContent();
		} catch (Exception ex) {
			showDebug("Could not read the update feed: " + ex);
			return current;
		}
	}
	
	/**
	 * Converts the version string into an integer: v1.0.0 gives 100.
	 */
	public int toInteger(String version) {
		int ret = 0;
		try {
			ret = Integer.parseInt(version.replaceAll("[^0-9]", ""));
		} catch (Exception ex) {
			showMsg("ERROR", null, "Error while verifying version! Ex:" + ex);
		}
		return ret;
	}
}
