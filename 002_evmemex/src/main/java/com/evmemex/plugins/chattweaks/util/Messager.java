/*
 * Builds and delivers the plugin's output: debug log lines, sound cues, messages looked up by code
 * in plugin.msgs and sent to a player, the console or everyone, and messages to the members of a
 * channel. showMsg and showChannel wrap their work in a catch that gathers diagnostic lines and
 * passes them to showReport. showReport writes those lines to a timestamped file in the plugin
 * data folder, followed by every key and value of plugin.Citrus. sendSound reads sound names from
 * plugin.Citrus and skips the mention sound for names held in DisSoundPls. mainColor, accentColor
 * and bar are shared by the channel list and help screens.
 */
package com.evmemex.plugins.chattweaks.util;

import com.evmemex.plugins.chattweaks.ChatTweaks;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class Messager {
	private ChatTweaks plugin;
	ChatColor mainColor = ChatColor.DARK_PURPLE;
	ChatColor accentColor = ChatColor.GOLD;
	/**
	 * The trailing mainColor code ends the strikethrough, since a color code clears formatting in
	 * Minecraft chat, so text after the bar is back in the plain main color.
	 */
	String bar = ChatColor.STRIKETHROUGH + "----------" + mainColor;
	/**
	 * Names of players who get no mention sound; sendSound tests it with contains against
	 * p.getName(), so the stored name must match that exact spelling.
	 */
	public List<String> DisSoundPls = new ArrayList<String>();
	public Messager(ChatTweaks plugin) {
		this.plugin = plugin;
	}

	/**
	 * Logs only while plugin.debug is set; the message is appended straight after
	 * "[CT][DebugMode]" with no space between.
	 */
	public void showDebug(String message) {
		if(plugin.debug) {
			Bukkit.getLogger().log(Level.INFO, "[CT][DebugMode]" + message);
		} else {
			return;
		}
	}
	 
	
	/**
	 * cause picks the branch and is matched case-insensitively; playerName is only used by the
	 * DisSound branch and the final else.
	 */
	public void sendSound(String playerName,String cause) {
		// This is a separate if, so after its two notes control still runs through the chain below
		// and ends in that chain's final else branch.
		if(cause.equalsIgnoreCase("DisSound")) {
			Player pl = Bukkit.getPlayer(playerName);
			if(pl == null)
				return;
			pl.playSound(pl.getLocation(), Sound.NOTE_PIANO, 50, 5);
			pl.playSound(pl.getLocation(), Sound.NOTE_STICKS, 50, 15);
			
			
			
		}
		
		if(cause.equalsIgnoreCase("BroadCast")) {
			// Sound.valueOf throws IllegalArgumentException when the configured name matches no
			// constant, and the cast throws if the value is not a String; this method has no
			// catch, so either exception reaches the caller.
			Sound sound = Sound.valueOf((String) plugin.Citrus.get("Misc.BroadCast Sound"));
			if(sound != null) {
				// Every online player hears it at their own location, at volume 1 and pitch 5.
				for(Player pl : Bukkit.getOnlinePlayers()) {
					pl.playSound(pl.getLocation(), sound, 1, 5);
				}
			} else {
				return;
			}
		} else if(cause.equalsIgnoreCase("ClearChat")) {
			Sound sound = Sound.valueOf((String) plugin.Citrus.get("Misc.Clear Chat Sound"));
			if(sound != null) {
				for(Player pl : Bukkit.getOnlinePlayers()) {
					pl.playSound(pl.getLocation(), sound, 100, 100);
				}
			} else {
				return;
			}
			
		} else {
			// Any other cause, including DisSound, lands here; Bukkit.getPlayer can match a player
			// by the start of their name, unlike the getPlayerExact used in showMsg.
			Player p = Bukkit.getPlayer(playerName);
			if(p == null)
				return;
			
			
			// The check uses the player's full name, so a player listed in DisSoundPls gets no
			// sound even when playerName was only a partial name.
			if(!DisSoundPls.contains(p.getName())) {
				Sound sound = Sound.valueOf((String) plugin.Citrus.get("AtSign.Sound"));
				if(sound != null) {
					p.playSound(p.getLocation(), sound, 50, 50);
				} else {
					return;
				}
			}
		}
		
	}
	
	
	/**
	 * Each call names its file after the current millisecond, so separate reports normally land in
	 * separate files; if the file already exists, createNewFile just returns false and FileWriter
	 * overwrites it.
	 */
	public void showReport(List<String> lines){
		File file = new File(plugin.getDataFolder(), "Report-" + System.currentTimeMillis() + ".log");
		try {
			file.createNewFile();
			FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
			// No newLine follows the header, so the timestamp is written on the same line; it is
			// read again here and may differ slightly from the one in the file name.
			bw.write("###################ERROR REPORT#################");
			bw.write("TimeStamp: " + System.currentTimeMillis());
			bw.newLine();
			for(String s : lines){
				bw.write(s);
				bw.newLine();
				// Flushing after each line puts the lines written so far on disk even if a later
				// write throws.
				bw.flush();
			}
			bw.write("###################END OF REPORT#################");
			bw.newLine();
			bw.newLine();
			bw.write("###############START OF CONFIG REPORT#############");
			bw.newLine();
			// Dumps the whole config map; string concatenation prints a null value as "null".
			for(String key : plugin.Citrus.keySet()) {
				bw.write(key + " : " + plugin.Citrus.get(key));
				bw.newLine();
				bw.flush();
			}
			bw.newLine();
			bw.write("################END OF CONFIG REPORT##############");
			bw.newLine();
			bw.write("Please send this report to ExampleDev on Bukkit Dev.");
			bw.newLine();
			bw.write("Remember to use pastebin.org and to file a ticket! Thanks :)");
			// Closing the BufferedWriter also closes the FileWriter under it, so the second close
			// has nothing left to do.
			bw.close();
			fw.close();
			Bukkit.getLogger().log(Level.SEVERE, "####################################################");
			Bukkit.getLogger().log(Level.SEVERE, plugin.rawprefix + "Created an error report! Check your ChatTweaks folder. Then send it to ExampleDev on Bukkit Dev.");
			Bukkit.getLogger().log(Level.SEVERE, "####################################################");
		} catch (Exception e) {
			Bukkit.getLogger().log(Level.SEVERE, "####################################################");
			Bukkit.getLogger().log(Level.SEVERE, plugin.rawprefix + "!!Error while creating a report!! Error: " + e);
			Bukkit.getLogger().log(Level.SEVERE, "Outputting error here...");
			for(String s : lines){
				Bukkit.getLogger().log(Level.SEVERE, s);
			}
			Bukkit.getLogger().log(Level.SEVERE, "####################################################");
		}
		
	}

	/**
	 * code is a key in plugin.msgs or one of the screens ERROR, Channel.List or MainScreen;
	 * variable replaces %v%; player is an exact player name, "console", null or "Everyone".
	 */
	public void showMsg(String code, String variable, String player)	{
		try{
			Player p = null;
			// ERROR is matched case-sensitively here, while the screen codes use equalsIgnoreCase;
			// a null code throws at this point and the catch below files a report.
			if((player == null) || (player.equalsIgnoreCase("console")) || code.equals("ERROR")) {
				// For ERROR the variable itself is logged as the text; plugin.msgs is never
				// consulted.
				if(code.equals("ERROR")){
					Bukkit.getLogger().log(Level.SEVERE, "####################################################");
					Bukkit.getLogger().log(Level.SEVERE, plugin.rawprefix + variable);
					Bukkit.getLogger().log(Level.SEVERE, "####################################################");
					return;
				} else if(player != null && player.equalsIgnoreCase("console")) {
				
					// The console cannot be in a channel, so this shows fixed text in place of the
					// current channel and the joinable state of each channel.
					if(code.equalsIgnoreCase("Channel.List")) {
						Bukkit.getLogger().log(Level.INFO, mainColor + "<>" + bar + "<"+  accentColor + "Channels" + mainColor + ">" + bar +"<>");
						Bukkit.getLogger().log(Level.INFO, accentColor + "Current Channel: " + mainColor + " Cannot join channel as console.");
						Bukkit.getLogger().log(Level.INFO, accentColor + "/Channels join <ChName>" + mainColor + " -- " + accentColor + "Join the channel <ChName>");
						Bukkit.getLogger().log(Level.INFO, accentColor + "/Channels add <Player>" + mainColor + " -- " + accentColor + "Add a player to your channel.");
						Bukkit.getLogger().log(Level.INFO, accentColor+ "/Channels leave" + mainColor + " -- " + accentColor + "Leave the channel you are currently in.");
						Bukkit.getLogger().log(Level.INFO, accentColor + "/Channels kick <Player>" + mainColor + " -- " + accentColor + "Kick a player from your channel.");
						Bukkit.getLogger().log(Level.INFO, accentColor + "List of Channels: ");
						for(String ch : plugin.ch.Channels.keySet()){
						Bukkit.getLogger().log(Level.INFO, mainColor + "- " + accentColor + ch + mainColor + " - " + accentColor + " Cannot join channel as console.");
							}
						return;
					} else if(code.equalsIgnoreCase("MainScreen")){
				
					Bukkit.getLogger().log(Level.INFO, mainColor + "<>" + bar + "<"+  accentColor + "ChatTweaks" + mainColor + ">" + bar +"<>");
					Bukkit.getLogger().log(Level.INFO, mainColor + "Developed by" + accentColor + " @ExampleDev");
					Bukkit.getLogger().log(Level.INFO, mainColor + "Version: " +  accentColor + plugin.currentversion);
					Bukkit.getLogger().log(Level.INFO, accentColor + "/ChatTweaks Top" + mainColor + " -- " + accentColor + "Get the most trended items!");
					Bukkit.getLogger().log(Level.INFO, accentColor + "/ChatTweaks Info " + mainColor + " -- " + accentColor + "Get a list of all possibilities");
					Bukkit.getLogger().log(Level.INFO, accentColor + "/ChatTweaks AutoMessage  " + mainColor + "[" + accentColor + "Next" + mainColor + "|" + accentColor + "List" + mainColor +"]"+ mainColor +" -- " + "Clear the chat from spam or other.");
					Bukkit.getLogger().log(Level.INFO, accentColor+ "/ChatTweaks ClearChat " + mainColor + " -- " + accentColor + "Clear the chat from spam or other.");
					Bukkit.getLogger().log(Level.INFO, accentColor+ "/ChatTweaks Reload " + mainColor + "[" + accentColor + "Config" + mainColor + "|"+  accentColor + "Messages" + mainColor + "|" +  accentColor + "Spam" + mainColor + "]" + mainColor +" -- " + accentColor + "Reload your config/message file");
					Bukkit.getLogger().log(Level.INFO, accentColor + "/ChatTweaks Lockdown" + mainColor + " -- " + accentColor + "Put the chat under lockdown mode.");
					Bukkit.getLogger().log(Level.INFO, accentColor + "/ChatTweaks PurgeData " + mainColor + " -- " + accentColor + "Delete all data stored by this plugin.");
					Bukkit.getLogger().log(Level.INFO, accentColor + "/Channels" + mainColor + " -- " + accentColor + "All information on Chat Channels");
					Bukkit.getLogger().log(Level.INFO, accentColor + "/Ct" + mainColor + " -- " + accentColor + "Alias for /ChatTweaks");
					return;
					} else if(player.equals("Everyone")) {
						Bukkit.broadcastMessage(plugin.prefix + plugin.msgs.get(code).replace("%v%", variable));
						return;
					} else {
						// Logs the looked-up message without substituting %v%.
						Bukkit.getLogger().log(Level.INFO, plugin.rawprefix + plugin.msgs.get(code));
					
						return;
					}
				} else { 
					// Reached when player is null and code is not ERROR; the message goes to the
					// log without substitution.
					Bukkit.getLogger().log(Level.INFO, plugin.rawprefix + plugin.msgs.get(code));
					return;
				}
			} else {
				// Stays null when no online player has this name, which sends control to the else
				// branch at the bottom.
				p = Bukkit.getPlayerExact(player);
			}
		
		
			if(p != null) {
				if(code.equalsIgnoreCase("Channel.List")) {
					p.sendMessage(mainColor + "<>" + bar + "<"+  accentColor + "Channels" + mainColor + ">" + bar +"<>");
					// Unlike the console version, this list shows the player's own channel and,
					// per channel, what getJoinable returns for them.
					p.sendMessage(accentColor + "Current Channel: " + mainColor + plugin.ch.getChannel(p.getName()));
					p.sendMessage(accentColor + "/Channels join <ChName>" + mainColor + " -- " + accentColor + "Join the channel <ChName>");
					p.sendMessage(accentColor + "/Channels add <Player>" + mainColor + " -- " + accentColor + "Add a player to your channel.");
					p.sendMessage(accentColor+ "/Channels leave" + mainColor + " -- " + accentColor + "Leave the channel you are currently in.");
					p.sendMessage(accentColor + "/Channels kick <Player>" + mainColor + " -- " + accentColor + "Kick a player from your channel.");
					p.sendMessage(accentColor + "List of Channels: ");
					for(String ch : plugin.ch.Channels.keySet()){
						p.sendMessage(mainColor + "- " + accentColor + ch + mainColor + " - " + accentColor + plugin.ch.getJoinable(p, ch));
					}
					return;
				} else if(code.equalsIgnoreCase("MainScreen")){
					p.sendMessage(mainColor + "<>" + bar + "<"+  accentColor + "ChatTweaks" + mainColor + ">" + bar +"<>");
					p.sendMessage(mainColor + "Developed by" + accentColor + " @ExampleDev");
					p.sendMessage(mainColor + "Version: " +  accentColor + plugin.currentversion);
					// Shown to players who lack the NoInfoScreen permission and to operators; the
					// same test repeats for the next line.
					if(!p.hasPermission("NoInfoScreen") || p.isOp()) {
						p.sendMessage(accentColor + "/ChatTweaks Top" + mainColor + " -- " + accentColor + "Get the most trended items!");
					}
					if(!p.hasPermission("NoInfoScreen") || p.isOp()) {
						p.sendMessage(accentColor + "/ChatTweaks Info" + mainColor + " -- " + accentColor + "Get a list of all possibilities");
					}
					if(p.hasPermission("DisableSound")) {
						p.sendMessage(accentColor + "/ChatTweaks DisableSound" + mainColor + " -- " + accentColor + "Disable the recieval of sounds when called (@)");
					}
					if(p.hasPermission("ChatTweaks.ClearPersonalChat")) {
						p.sendMessage(accentColor+ "/ChatTweaks ClearPersonalChat" + mainColor + " -- " + accentColor + "Clear your personal chat");
					}
					if(p.hasPermission("ChatTweaks.Broadcast")) {
						p.sendMessage(accentColor+ "/ChatTweaks BroadCast" + mainColor + " -- " + accentColor + "Broadcast a message");
					}
					if(p.hasPermission("ChatTweaks.AutoMessage")){
						p.sendMessage(accentColor+ "/ChatTweaks AutoMessage " + mainColor + "[" + accentColor + "Next" + mainColor + "|" + accentColor + "List" + mainColor +"]"+ mainColor +" -- " + accentColor + "Manipulate the AutoMessages function.");
					}
					if(p.hasPermission("ChatTweaks.ClearChat")) {
						p.sendMessage(accentColor+ "/ChatTweaks ClearChat" + mainColor + " -- " + accentColor + "Clear the chat from spam or other.");
					}
					if(p.hasPermission("ChatTweaks.LockdownMode")) {
						p.sendMessage(accentColor + "/ChatTweaks Lockdown" + mainColor + " -- " + accentColor + "Put the chat under lockdown mode.");
					}
					if(p.hasPermission("ChatTweaks.reload")) {
						p.sendMessage(accentColor+ "/ChatTweaks Reload " + mainColor + "[" + accentColor + "Config" + mainColor + "|"+  accentColor + "Messages" + mainColor + "|" +  accentColor + "Spam" + mainColor + "]" + mainColor +" -- " + accentColor + "Reload your config/message file");
					}
					if(p.hasPermission("ChatTweaks.PurgeData")) {
						p.sendMessage(accentColor + "/ChatTweaks PurgeData" + mainColor + " -- " + accentColor + "Delete all data stored by this plugin.");
					}
					// These last two lines are sent regardless of permissions.
					p.sendMessage(accentColor + "/Channels" + mainColor + " -- " + accentColor + "All information on Chat Channels");
					p.sendMessage(accentColor + "/Ct" + mainColor + " -- " + accentColor + "Alias for /ChatTweaks");
					return;
				}
				// If the code has no message, msg is null, the contains call throws and the catch
				// below writes a report.
				String msg = plugin.msgs.get(code);
				// With a null variable the %v% placeholder is left in the text as it is.
				if(msg.contains("%v%") && variable != null)
				{
					msg = msg.replace("%v%", variable);
				}
				p.sendMessage(plugin.prefix + msg);
				return;
			} else {
				// "Everyone" is reached only when no online player has that exact name. variable
				// must be non-null here, since replace is called on it unconditionally.
				if(player.equals("Everyone")) {
					Bukkit.broadcastMessage(plugin.prefix + plugin.msgs.get(code).replace("%v%", variable));
					return;
				} else {
					// Nothing reaches the player; the note shows only in debug mode.
					showDebug("A message for player '" + player + "' was null, aborting.");
					return;
				}
				
			}

		} catch(Exception e){
			Bukkit.getLogger().log(Level.SEVERE, "########################################");
			Bukkit.getLogger().log(Level.SEVERE, "A severe error occured!! View the report log!");
			Bukkit.getLogger().log(Level.SEVERE, "##########################################");
			// Error code 1 marks a failure in showMsg, against code 2 from showChannel, and the
			// lines hold the arguments so the call can be traced.
			List<String> list = new ArrayList<String>();
			list.add("A severe unhandled error occured while sending a message to a player. ChatTweaks was able to recover, but it may have left damage.");
			list.add("Here is data on this error...");
			list.add("CT Error code: 1");
			list.add("CT Method: showMessage()");
			list.add("CT Message Code: " + code);
			list.add("CT Variable: " + variable);
			list.add("CT Player: " + player);
			list.add("Error thrown: " + e);
			list.add("Stacktrace: ");
			// Each stack frame is indented by five spaces under the "Stacktrace:" line.
			for(StackTraceElement ste : e.getStackTrace()) {
				list.add("     " + ste.toString());
			}
			showReport(list);
			return;
			}
		}
		
		
	/**
	 * Sends the message for code to each online member of channel ch, with %v% replaced by pl; a
	 * null argument returns silently, with no message and no report.
	 */
	public void showChannel(String code, String pl, String ch) {
		try{
			if(code == null) {
				return;
			}
			if(pl == null) {
				return;
			}
			if(ch == null) {
				return;
			}
			// Channel names are looked up lowercased; an unknown channel yields null, the loop
			// throws and the catch files a report with error code 2.
			for(String players : plugin.ch.Channels.get(ch.toLowerCase()))
			{
				// Members who are offline resolve to null and are skipped.
				Player p = Bukkit.getPlayerExact(players);
				if(p != null)
					p.sendMessage(plugin.prefix + plugin.msgs.get(code).replace("%v%", pl));
			}
		} catch(Exception e){
			Bukkit.getLogger().log(Level.SEVERE, "##################Start of report######################");
			Bukkit.getLogger().log(Level.SEVERE, "A severe error occured!! View the report log!");
			Bukkit.getLogger().log(Level.SEVERE, "###################End of report#######################");
			List<String> list = new ArrayList<String>();
			list.add("A severe unhandled error occured while sending a message to a player. ChatTweaks was able to recover, but it may have left damage.");
			list.add("Here is data on this error...");
			list.add("CT Error code: 2");
			list.add("CT Method: showChannel()");
			list.add("CT Message Code: " + code);
			list.add("CT Channel: " + ch);
			list.add("CT Player: " + pl);
			list.add("Error thrown: " + e);
			list.add("Stacktrace: ");
			for(StackTraceElement ste : e.getStackTrace()) {
				list.add("     " + ste.toString());
			}
			showReport(list);
			return;
		}
		
	}

}
