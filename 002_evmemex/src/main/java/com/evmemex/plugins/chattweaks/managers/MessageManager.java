/*
 * Sends the plugin's text and sounds to single players, to every online player or to the server
 * log. showMsg looks up the text under "Messages.<code>" in the message config, puts the variable
 * in place of %v% and picks the target from the player argument. A few codes build fixed menus
 * from channel data and permissions instead. sendSound chooses configured sounds by a cause string
 * and skips names held in DisSoundPls. If showMsg throws, it gathers the details into lines for
 * showReport, which writes them with the whole config to a file, or echoes them to the log if
 * writing fails.
 */
package com.evmemex.plugins.chattweaks.managers;

import com.evmemex.plugins.chattweaks.ChatTweaks;
import com.evmemex.plugins.chattweaks.channels.Channel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class MessageManager extends Manager{
    private ChatTweaks plugin;
    private ChatColor purple = ChatColor.DARK_PURPLE;
    private ChatColor gold = ChatColor.GOLD;
    /**
     * Appending purple after the dashes switches the colour back, so only the dashes are struck
     * through and the text that follows is purple.
     */
    private String bar = ChatColor.STRIKETHROUGH + "----------" + purple;
    private Logger log;
    /**
     * Names of players who turned off the @ sound. The default branch of sendSound checks this
     * list with contains against Player.getName(), so an entry must match that name exactly,
     * including case.
     */
    public List<String> DisSoundPls = new ArrayList<String>();
    public MessageManager(ChatTweaks plugin) {
	super(plugin);
	this.plugin = plugin;
	// This is the server-wide Bukkit logger, so each line here adds rawprefix by hand to show
	// where it came from.
	this.log = Bukkit.getLogger();
    }
    /**
     * Logs the message with a [CT][DebugMode] prefix when debug mode is on.
     * @param message
     */
    public void showDebug(String message){
	if(this.plugin.debug)log.log(Level.INFO, "[CT][DebugMode]" + message);
    }
    /**
     * Cause is compared ignoring case. "Channel.Join" and the default branch sound for one player,
     * "BroadCast", "ClearChat" and "Everyone" sound for all online players, and "DisSound" plays
     * two fixed notes. Any other cause, such as "AtSign" from showMsg, takes the default branch.
     * Sound.valueOf needs the configured string to be an exact enum constant name; otherwise it
     * throws, and this method does not catch it.
     */
    public void sendSound(String pname, String Cause){
	if(Cause.equalsIgnoreCase("Channel.Join")){
	    //Join Sound
	    Sound sound = Sound.valueOf(this.plugin.Configuration.getString("Channels.Join Sound"));
	    if(sound != null){
		Player pl = Bukkit.getPlayer(pname);
		pl.playSound(pl.getLocation(), sound, 100, 100);
	    }
	}else if(Cause.equalsIgnoreCase("DisSound")){
	    Player pl = Bukkit.getPlayer(pname);
	    // For this cause, an offline or unknown name simply returns without a sound.
	    if(pl == null)return;
	    // The piano note and the sticks note play together at different pitches as one cue.
	    pl.playSound(pl.getLocation(), Sound.NOTE_PIANO, 100, 25);
	    pl.playSound(pl.getLocation(), Sound.NOTE_STICKS, 100, 15);
	}else if(Cause.equalsIgnoreCase("BroadCast")){
	    //Broadcast
	    Sound sound = Sound.valueOf(this.plugin.Configuration.getString("Broadcast.Sound"));
	    if(sound != null){
		for(Player pl : Bukkit.getOnlinePlayers()){
		    // This branch uses volume 1 and pitch 5, while the join, clear-chat and Everyone
		    // branches use 100 for both.
		    pl.playSound(pl.getLocation(), sound, 1, 5);
		}
	    }
	}else if(Cause.equalsIgnoreCase("ClearChat")){
	    //Clear Chat
	    Sound sound = Sound.valueOf(this.plugin.Configuration.getString("Misc.Clear Chat Sound"));
	    if(sound != null){
		for(Player pl : Bukkit.getOnlinePlayers()){
		    pl.playSound(pl.getLocation(), sound, 100, 100);
		}
	    }
	}else if(Cause.equalsIgnoreCase("Everyone")){
	    Sound sound = Sound.valueOf(this.plugin.Configuration.getString("AtSign.Sound"));
	    if(sound != null){
		for(Player pl : Bukkit.getOnlinePlayers()){
		    pl.playSound(pl.getLocation(), sound, 100, 100);
		}
	    }
	}else{
	    //Normal
	    Player p = Bukkit.getPlayer(pname);
	    if(p != null){
		// Only this branch checks the opt-out list; an "Everyone" sound still reaches players who
		// are on it.
		if(!this.DisSoundPls.contains(p.getName())){
		    Sound sound = Sound.valueOf(this.plugin.Configuration.getString("AtSign.Sound"));
		    if(sound != null){
			p.playSound(p.getLocation(), sound, 50, 50);
		    }
		}
	    }
	}
    }
    /**
     * This will produce a full report.
     * @param lines
     */
    public void showReport(List<String> lines){
	// mkdir creates only the last folder, so the plugin's data folder must already exist for the
	// Reports folder to be made.
	File reportDir = new File(this.plugin.getDataFolder() + File.separator + "Reports");
	if(!reportDir.exists())reportDir.mkdir();
	// The file is named after the current time in milliseconds, for example 123456789.log.
	File reportFile = new File(reportDir, System.currentTimeMillis() + ".log");
	try{
	    reportFile.createNewFile();
	    FileWriter fw = new FileWriter(reportFile);
	    BufferedWriter bw = new BufferedWriter(fw);
	    //Now write the report...
	    bw.write("###################ERROR REPORT#################");
	    bw.newLine();
	    // The clock is read again here, so this timestamp can be a little later than the one in
	    // the file name.
	    bw.write("TimeStamp: " + System.currentTimeMillis());
	    bw.newLine();
	    for(String line : lines){
		bw.write(line);
		// Flushing after each line keeps what was already written on disk if a later write fails.
		bw.newLine();bw.flush();
	    }
	    bw.write("###################END OF REPORT#################");
	    bw.newLine();bw.newLine();
	    bw.write("###############START OF CONFIG REPORT#############");
	    bw.newLine();
	    //Print all config terms
	    for(String key : this.plugin.Configuration.getHash().keySet()){
		bw.write(key + " : " + this.plugin.Configuration.get(key));
		bw.newLine();bw.flush();
	    }
	    bw.newLine();
	    bw.write("################END OF CONFIG REPORT##############");
	    bw.newLine();
	    bw.write("Please send this report to PluginAuthor on Bukkit Dev.");
	    bw.newLine();
	    bw.write("Remember to use pastebin.org and to file a ticket! Thanks :)");
	    bw.close();
	    fw.close();
	    log.log(Level.SEVERE, "####################################################");
	    log.log(Level.SEVERE, this.plugin.rawprefix + "Created an error report! Check your ChatTweaks folder. Then send it to PluginAuthor on Bukkit Dev.");
	    log.log(Level.SEVERE, "####################################################");
	}catch(Exception e){
	    log.log(Level.SEVERE, "####################################################");
	    log.log(Level.SEVERE, this.plugin.rawprefix + "!!Error while creating a report!! Error: " + e);
	    log.log(Level.SEVERE, "Outputting error here...");
	    for(String line : lines){
		log.log(Level.SEVERE, line);
	    }
	    log.log(Level.SEVERE, "####################################################");
	}
    }
    /**
     * 
     * @param code The code
     * @param variable The valiable to replace, can be null
     * @param player The player towhome to send the message to. If "console", then always logged to console. Can be sent
     * to everyone aswell using "Everyone".
     * can be null as well.
     */
    public void showMsg(String code, String variable, String player){
	// Everything below is wrapped so that a runtime failure anywhere turns into a report instead
	// of an exception for the caller.
	try{
	    //Check if it the player's name is console. If it is, send the message to console.
	    if(player == null || player.equalsIgnoreCase("console") || code.equals("ERROR")){
		if(code.equals("ERROR")){
		    log.log(Level.SEVERE, "####################################################");
		    // For ERROR, the variable is the whole message, not a value to substitute.
		    log.log(Level.SEVERE, this.plugin.rawprefix + variable);
		    log.log(Level.SEVERE, "####################################################");
		}else{
		    if(player != null && player.equalsIgnoreCase("console")){
			//Support for /channel routines
			if(code.equalsIgnoreCase("Channel.List")){
			    log.log(Level.INFO, this.purple + "<>" + bar + "<" + this.gold + 
				    "Channels" + this.purple + ">" + bar + "<>");
			    log.log(Level.INFO, this.gold + "Current Channel: " + this.purple + " Cannot join channel as console.");
			    log.log(Level.INFO, this.gold + "List of Channels: ");
			    // The console list prints the map keys as channel names, while the player list
			    // prints Channel.getName().
			    for(String ch : this.plugin.channelHolder.getRegisteredChannels().keySet()){
				log.log(Level.INFO, this.purple + "- " + this.gold + ch + this.purple + " - " + this.gold + " Cannot join channel as console.");
			    }
			    return;
			}else if(code.equalsIgnoreCase("MainScreen")){
			    log.log(Level.INFO, this.purple + "<>" + bar + "<" + this.gold + 
				    "ChatTweaks" + this.purple + ">" + bar + "<>");
			    log.log(Level.INFO, this.purple + "Developed by" + this.gold + " @PluginAuthor");
			    log.log(Level.INFO, this.purple + "Version: " + this.gold + this.plugin.currentversion);
			    log.log(Level.INFO,  this.gold + "/ChatTweaks Top" + this.purple + " -- " + this.gold + "Get the most trended items!");
			    log.log(Level.INFO,  this.gold + "/ChatTweaks Info "  + this.purple + " -- " + this.gold + "Get a list of all possibilities");
			    log.log(Level.INFO,  this.gold + "/ChatTweaks AutoMessage  " + this.purple + "[" + this.gold + "Next" + this.purple + "|" +
				    this.gold + "List" + this.purple + "]" + this.purple + " -- "+"Clear the chat from spam or other.");
			    log.log(Level.INFO,  this.gold + "/ChatTweaks ClearChat "  + this.purple + " -- " + this.gold + "Clear the chat from spam or other.");
			    log.log(Level.INFO,  this.gold + "/ChatTweaks Reload " + this.purple + "[" + this.gold + "Config" + this.purple + "|" + this.gold +
				    "Messages" + this.purple + "|" + this.gold + "Spam" + this.purple + "]" + this.purple + " -- " + 
				    this.gold + "Reload your config/message file");
			    log.log(Level.INFO,  this.gold + "/ChatTweaks Lockdown"  + this.purple + " -- " + this.gold + "Put the chat under lockdown mode.");
			    log.log(Level.INFO,  this.gold + "/ChatTweaks PurgeData " + this.purple + " -- " + this.gold + "Delete all data stored by this plugin.");
			    log.log(Level.INFO,  this.gold + "/ChatTweaks EnableDebug " + this.purple + " -- " + this.gold + "Temporary enables debug mode, cannot be undone");
			    log.log(Level.INFO, this.gold + "/Channels" + this.purple + " -- " + this.gold + "All information on Chat Channels");
			    log.log(Level.INFO,  this.gold + "/Ct" + this.purple + " -- " + this.gold + "Alias for /ChatTweaks");
			    return;
			}
			if(player.equals("Everyone")){
			    String msg = this.plugin.MessageConfig.getString("Messages." + code);
			    Bukkit.broadcastMessage(this.plugin.prefix + msg.replace("%v%", variable));
			    return;
			}
			// Console output uses rawprefix and does no %v% substitution, so a placeholder is
			// printed as it stands.
			this.log.log(Level.INFO, this.plugin.rawprefix + this.plugin.MessageConfig.getString("Messages." + code));
		    }else{
			//Console Got it
			this.log.log(Level.INFO, this.plugin.rawprefix + this.plugin.MessageConfig.getString("Messages." + code));
		    }
		}
		return;
	    }
	    //Check if it's a private message
	    if(code.equals("PRIVATE")){
		// For PRIVATE, the variable is the finished text, and & codes become colours, so "&6Hi"
		// shows as gold "Hi".
		Player p = Bukkit.getPlayerExact(player);
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', variable));
		// "AtSign" matches no named cause, so sendSound takes its default branch and honours the
		// opt-out list.
		this.sendSound(player, "AtSign");
		return;
	    }
	    // getPlayerExact matches the full name only; an offline or unknown name gives null and
	    // leads to the else branch below.
	    Player p = Bukkit.getPlayerExact(player);
	    if(p != null){
		//Support for /channel routines
		if(code.equalsIgnoreCase("Channel.List")){
		    p.sendMessage(this.purple + "<>" + bar + "<" + this.gold + "Channels" + this.purple + ">" + bar + "<>");
		    // The player's current channel is read and then used directly for its name.
		    p.sendMessage(this.gold + "Current Channel: " + this.purple + this.plugin.channelHolder.getChannelByPlayer(p.getName()).getName());
		    p.sendMessage(this.gold + "List of Channels: ");
		    for(Channel ch : this.plugin.channelHolder.getRegisteredChannels().values()){
			// The text after each channel name comes from getJoinable for this player and channel.
			p.sendMessage(this.purple + "- " + this.gold + ch.getName() + this.purple + " - " + this.gold + this.plugin.ch.getJoinable(p, ch));
		    }
		    return;
		}else if(code.equalsIgnoreCase("Channel.Main")){
		    p.sendMessage(this.purple + "<>" + bar + "<" + this.gold + "Channels" + this.purple + ">" + bar + "<>");
		    p.sendMessage(this.gold + "Current Channel: " + this.purple + this.plugin.channelHolder.getChannelByPlayer(p.getName()).getName());
		    p.sendMessage(this.gold + "/Channels join <Channel>" + this.purple + " -- " + this.gold + "Join the channel");
		    p.sendMessage(this.gold + "/Channels add <Player>" + this.purple + " -- " + this.gold + "Add a player to your channel.");
		    p.sendMessage(this.gold + "/Channels leave" + this.purple + " -- " + this.gold + "Leave the channel you are currently in.");
		    p.sendMessage(this.gold + "/Channels kick <Player>" + this.purple + " -- " + this.gold + "Kick a player from your channel.");
		    p.sendMessage(this.gold + "/Channels move <Player> <Channel>" + this.purple + " -- " + this.gold + "Move a player to another channel.");
		    p.sendMessage(this.gold + "/ch" + this.purple + " -- " + this.gold + "Alias for /Channels");
		    p.sendMessage(this.gold + "List of Channels: ");
		    for(Channel ch : this.plugin.channelHolder.getRegisteredChannels().values()){
			p.sendMessage(this.purple + "- " + this.gold + ch.getName() + this.purple + " - " + this.gold + this.plugin.ch.getJoinable(p, ch));
		    }
		    return;
		}
		if(code.equalsIgnoreCase("MainScreen")){
		    p.sendMessage(this.purple + "<>" + bar + "<" + this.gold + "ChatTweaks" + this.purple + ">" + bar + "<>");
		    p.sendMessage(this.purple + "Developed by" + this.gold + " @PluginAuthor");
		    p.sendMessage(this.purple + "Version: " + this.gold + this.plugin.currentversion);
		    // Ops always see the Top and Info lines, and other players see them unless they hold
		    // ChatTweaks.NoInfoScreen.
		    if(!p.hasPermission("ChatTweaks.NoInfoScreen") || p.isOp())p.sendMessage(this.gold + "/ChatTweaks Top" + this.purple + " -- " + this.gold + "Get the most trended items!");
		    if(!p.hasPermission("ChatTweaks.NoInfoScreen") || p.isOp())p.sendMessage(this.gold + "/ChatTweaks Info" + this.purple + " -- " + this.gold + "Get a list of all possibilities");
		    if(p.hasPermission("ChatTweaks.DisableSound"))p.sendMessage(this.gold + "/ChatTweaks DisableSound" + this.purple + " -- " + this.gold + "Disable the recieval of sounds when called (@)");
		    if(p.hasPermission("ChatTweaks.ClearPersonalChat"))p.sendMessage(this.gold + "/ChatTweaks ClearPersonalChat" + this.purple + " -- " + this.gold + "Clear your personal chat");
		    if(p.hasPermission("ChatTweaks.EnableDebug"))p.sendMessage(this.gold + "/ChatTweaks EnableDebug " + this.purple + " -- " + this.gold + "Temporary enables debug mode, cannot be undone");
		    if(p.hasPermission("ChatTweaks.Broadcast"))p.sendMessage(this.gold + "/ChatTweaks BroadCast" + this.purple + " -- " + this.gold + "Broadcast a message");
		    if(p.hasPermission("ChatTweaks.AutoMessage"))p.sendMessage(this.gold + "/ChatTweaks AutoMessage " + this.purple + "[" + this.gold + "Next" + this.purple + "|" +
			    this.gold + "List" + this.purple + "]" + this.purple + " -- "+ this.gold + "Manipulate the AutoMessages function.");
		    if(p.hasPermission("ChatTweaks.ClearChat"))p.sendMessage(this.gold + "/ChatTweaks ClearChat" + this.purple + " -- " + this.gold + "Clear the chat from spam or other.");
		    if(p.hasPermission("ChatTweaks.LockdownMode"))p.sendMessage(this.gold + "/ChatTweaks Lockdown" + this.purple + " -- " + this.gold + "Put the chat under lockdown mode.");
		    if(p.hasPermission("ChatTweaks.reload"))p.sendMessage(this.gold + "/ChatTweaks Reload " + this.purple + "[" + this.gold + "Config" + this.purple + "|" + this.gold +
			    "Messages" + this.purple + "|" + this.gold + "Spam" + this.purple + "]" + this.purple + " -- " + 
			    this.gold + "Reload your config/message file");
		    if(p.hasPermission("ChatTweaks.PurgeData"))p.sendMessage(this.gold + "/ChatTweaks PurgeData" + this.purple + " -- " + this.gold + "Delete all data stored by this plugin.");
		    // The Channels line depends on a config flag, not on a permission.
		    if(this.plugin.Configuration.getBoolean("Channels.Enable"))p.sendMessage(this.gold + "/Channels" + this.purple + " -- " + this.gold + "All information on Chat Channels");
		    p.sendMessage(this.gold + "/Ct" + this.purple + " -- " + this.gold + "Alias for /ChatTweaks");
		    return;
		}
		// A missing key gives null, and the value "NONE" turns a message off. Both fall through
		// the empty branches, so nothing is sent.
		String msg = this.plugin.MessageConfig.getString("Messages." + code);
		if(msg == null);
		else if(msg.equals("NONE"));
		else{
		    //Begin replacing the variable with new variable
		    if(msg.contains("%v%") && variable != null)msg = msg.replace("%v%", variable);
		    p.sendMessage(this.plugin.prefix + msg);
		}
		return;
	    }else{
		// A name that is not online may still be "Everyone", which broadcasts to all players. Here
		// the variable must not be null, since String.replace throws on a null replacement and the
		// catch below would then make a report.
		if(player.equals("Everyone")){
		    String msg = this.plugin.MessageConfig.getString("Messages." + code);
		    Bukkit.broadcastMessage(this.plugin.prefix + msg.replace("%v%", variable));
		    return;
		}
		// Any other message for an offline or unknown name is dropped and only shows in debug
		// mode.
		this.showDebug("A message for a player '" + player + "' was null, aborting.");
		return;
	    }
	}catch(Exception e){
	    // The report lines record the code, variable, player, exception and each stack frame,
	    // indented under the "Stacktrace:" heading.
	    log.log(Level.SEVERE, "########################################");
	    log.log(Level.SEVERE, "[ChatTweaks] A severe error occured!! Please see the report log!");
	    log.log(Level.SEVERE, "##########################################");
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
	    for(StackTraceElement element : e.getStackTrace()){
		list.add("     " + element.toString());
	    }
	    // showReport writes these lines to a file, or to the log if the file cannot be written.
	    this.showReport(list);
	}
    }
}
