package com.evmemex.plugins.chattweaks.managers;

import com.evmemex.plugins.chattweaks.ChatTweaks;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

/**
 * Sets the death message from DeathConfig, by damage cause (Deaths.<cause>, else Deaths.Default);
 * the value "NONE" hides it.
 */
public class DeathManager extends Manager implements Listener{
	public DeathManager(ChatTweaks pl){
		super(pl);
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerDeath(PlayerDeathEvent e){
		Player p = e.getEntity();
		String s = null;
		if(p.getLastDamageCause() != null)
			s = getChatTweaks().DeathConfig.getString("Deaths." + p.getLastDamageCause().getCause().name());
		if(s == null)
			s = getChatTweaks().DeathConfig.getString("Deaths.Default");
		if(s == null)
			return;
		if(s.equalsIgnoreCase("NONE")){
			e.setDeathMessage(null);
			return;
		}
		s = s.replace("%p%", p.getName());
		s = s.replace("%dp%", p.getDisplayName());
		e.setDeathMessage(ChatColor.translateAlternateColorCodes('&', s));
	}
}
