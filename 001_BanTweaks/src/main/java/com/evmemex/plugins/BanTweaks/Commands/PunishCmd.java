/*
 * Applies a numbered punishment reason to an online player. The number indexes plugin.AllBans, and
 * the entry's WKTB flag chooses between a Warning, which may climb through kicks and tempbans, and
 * an immediate permanent Ban. The sender needs BanTweaks.Use, and targets holding BanTweaks.Exempt
 * are refused.
 */
package com.evmemex.plugins.BanTweaks.Commands;

import com.evmemex.plugins.BanTweaks.BBPlayer;
import com.evmemex.plugins.BanTweaks.BanTweaks;
import com.evmemex.plugins.BanTweaks.Types.Ban;
import com.evmemex.plugins.BanTweaks.Types.Frame;
import com.evmemex.plugins.BanTweaks.Types.Warning;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PunishCmd implements CommandExecutor {

	private BanTweaks plugin;
	
	public PunishCmd(BanTweaks plugin) {
		this.plugin = plugin;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, 
			String cmdLabel, String[] args) {
		
		if (sender.hasPermission("BanTweaks.Use")) {
			if (args.length != 2) {
				plugin.showMsg("MainScreen", null, sender.getName());
				return true;
			}
			
			Player p = Bukkit.getPlayer(args[0]);
			
			if (p != null) {
				if (!p.hasPermission("BanTweaks.Exempt")) {
					try {
						int i = Integer.parseInt(args[1]);
						if (plugin.AllBans.containsKey(i)) {
							
							// The entry must hold a Boolean under "WKTB"; the cast and unboxing
							// throw if it holds another type or nothing.
							boolean WKTB = (Boolean) plugin.AllBans.get(i).get("WKTB");
							BBPlayer pl = new BBPlayer(plugin, p.getName());
							
							if(!WKTB) {
								Warning w = new Warning(pl, i, sender.getName());
								w.setWarning();
								
								plugin.showMsg("Success.Warning", pl.getName(), sender.getName());
								// The count of warnings left is read after setWarning has already
								// counted this one.
								plugin.showWarning("Player.Warned", sender.getName(), w.getReason(), 
										pl.getFramesLeft(Frame.WARNINGS),p);
							} else {
								Ban b = new Ban(pl, i, sender.getName());
								plugin.showMsg("Success.WKTBBanBypass", pl.getName(), sender.getName());
								b.ApplyBan();
							}
							
						} else {
							// An unknown reason number shows the reason list again, with that
							// number passed along.
							plugin.showMsg("MainReasons", String.valueOf(i), sender.getName());
						}
					} catch (NumberFormatException e) {
						plugin.showMsg("Error.NumberException", args[1], sender.getName());
					}
				} else {
					plugin.showMsg("Error.NoBanPerm", p.getName(), sender.getName());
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
