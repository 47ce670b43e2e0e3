/*
 * Handles the plugin's main command. No arguments, or an unknown single argument, shows the main
 * screen. "ViewReasons" shows the reason list to senders with the matching permission. "Me" prints
 * the sender's own warning, kick and tempban counts against each Frame's maximum.
 */
package com.evmemex.plugins.BanTweaks.Commands;

import com.evmemex.plugins.BanTweaks.BBPlayer;
import com.evmemex.plugins.BanTweaks.BanTweaks;
import com.evmemex.plugins.BanTweaks.Types.Frame;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class BanTweaksCmd implements CommandExecutor {

	
	private BanTweaks plugin;
	
	public BanTweaksCmd(BanTweaks plugin) {
		this.plugin = plugin;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, 
			String cmdLabel, String[] args) {
		
		if (args.length == 0) {
			plugin.showMsg("MainScreen", null, sender.getName());
		} else if (args.length == 1) {
			if(args[0].equalsIgnoreCase("ViewReasons")) {
				if (sender.hasPermission("BanTweaks.ViewReasons")) {
					plugin.showMsg("MainReasons", null, sender.getName());
				} else {
					plugin.showMsg("Error.NoPerm", null, sender.getName());
				}
			} else if (args[0].equalsIgnoreCase("Me")) {
				// The check is inverted: holding BanTweaks.NoMe is what blocks this view, so a
				// sender with no permissions at all still sees their counts.
				if (!sender.hasPermission("BanTweaks.NoMe")) {
					BBPlayer bbp = new BBPlayer(plugin, sender.getName());
					
					ChatColor g = ChatColor.GOLD;
					ChatColor p = ChatColor.DARK_PURPLE;
					
					sender.sendMessage(g + "Warnings: " + p + bbp.getFrame(Frame.WARNINGS) + g +
							"/" + p + Frame.WARNINGS.max());
					sender.sendMessage(g + "Kicks: " + p + bbp.getFrame(Frame.KICKS) + g +
							"/" + p + Frame.KICKS.max());
					sender.sendMessage(g + "Tempbans: " + p + bbp.getFrame(Frame.TEMPBANS) + g +
							"/" + p + Frame.TEMPBANS.max());
				} else {
					plugin.showMsg("Error.NoPerm", null, sender.getName());
				}
			} else {
				plugin.showMsg("MainScreen", null, sender.getName());
			}
		}
		
		// Returning true in every case, including two or more arguments where nothing is sent,
		// stops Bukkit from printing the command's usage text.
		return true;
	}

}
