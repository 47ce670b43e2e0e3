/*
 * Resets one punishment counter for an online player. The sender needs BanTweaks.Pardon and
 * exactly two arguments, the second naming a Frame in singular or plural form. The outcome is
 * reported through the plugin's message keys.
 */
package com.evmemex.plugins.BanTweaks.Commands;

import com.evmemex.plugins.BanTweaks.BBPlayer;
import com.evmemex.plugins.BanTweaks.BanTweaks;
import com.evmemex.plugins.BanTweaks.Types.Frame;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PardonCmd implements CommandExecutor {

	// /pardon <player> <kick/warning/tempban/ban>
	private BanTweaks plugin;
	
	public PardonCmd(BanTweaks plugin) {
		this.plugin = plugin;
	}
	
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, 
			String cmdLabel, String[] args) {
		
		if(sender.hasPermission("BanTweaks.Pardon")) {
			if (args.length != 2) {
				plugin.showMsg("MainScreen", null, sender.getName());
				return true;
			}
			
			// Bukkit.getPlayer finds only players who are online, so a name that is not online
			// falls through to the PlayerException message.
			Player p = Bukkit.getPlayer(args[0]);
			Frame f;
			
			if (p != null) {
				// Matching ignores case, so "Kick", "KICKS" and "kick" all select Frame.KICKS. Any
				// other word leaves f null and produces the FrameException message.
				if (args[1].equalsIgnoreCase("kicks") || args[1].
						equalsIgnoreCase("kick")) {
					f = Frame.KICKS;
				} else if (args[1].equalsIgnoreCase("warnings")
						|| args[1].equalsIgnoreCase("warning")) {
					f = Frame.WARNINGS;
				} else if (args[1].equalsIgnoreCase("tempbans") || 
						args[1].equalsIgnoreCase("tempban")) {
					f = Frame.TEMPBANS;
				} else if (args[1].equalsIgnoreCase("bans") 
						|| args[1].equalsIgnoreCase("ban")) {
					f = Frame.BANS;
				} else {
					f = null;
				}
				if (f != null) {
					BBPlayer pl = new BBPlayer(plugin, p.getName());
					pl.resetFrame(f);
					// The message echoes the word as the sender typed it, not the Frame constant's
					// name.
					plugin.showMsg("Success.FrameReset", args[1], sender.getName());
				} else {
					plugin.showMsg("Error.FrameException", args[1], sender.getName());
				}
			} else {
				plugin.showMsg("Error.PlayerException", args[0], sender.getName());
			}
		} else {
			plugin.showMsg("Error.NoPerm", null, sender.getName());
		}
		
		
		return true;
	}

}
