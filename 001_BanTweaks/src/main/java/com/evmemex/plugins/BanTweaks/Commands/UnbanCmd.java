/*
 * Lifts a player's ban by the typed name. It needs BanTweaks.unban and exactly one argument. It
 * clears the active permanent ban frame if there is one, otherwise the active tempban frame, and
 * reports NotBanned when neither exists.
 */
package com.evmemex.plugins.BanTweaks.Commands;

import com.evmemex.plugins.BanTweaks.BBPlayer;
import com.evmemex.plugins.BanTweaks.BanTweaks;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class UnbanCmd implements CommandExecutor {

	private BanTweaks plugin;
	
	public UnbanCmd(BanTweaks plugin) {
		this.plugin = plugin;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, 
			String cmdLabel, String[] args) {
		
		if (sender.hasPermission("BanTweaks.unban")) {
			if (!(args.length == 1)) {
				plugin.showMsg("MainScreen", null, sender.getName());
				return true;
			}
			
			OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(args[0]);
			
			if (offlinePlayer != null) {
				BBPlayer pl = new BBPlayer(plugin, args[0]);
				
				// The permanent ban is checked first, and only one frame is passed to deBanned per
				// call.
				if (pl.getActiveBanFrame() != null) {
					pl.deBanned(pl.getActiveBanFrame());
					plugin.showMsg("Success.Unbanned", args[0], sender.getName());
				} else if (pl.getActiveTempbanFrame() != null) {
					pl.deBanned(pl.getActiveTempbanFrame());
					plugin.showMsg("Success.Unbanned", args[0], sender.getName());
				} else {
					plugin.showMsg("Error.NotBanned", args[0], sender.getName());
				}
				
			}
			
		} else {
			plugin.showMsg("Error.NoPerm", null, sender.getName());
		}
		
		return true;
	}

}
