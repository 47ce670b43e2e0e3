/*
 * Starts a repeating background task that refreshes the plugin's newversion and hasUpdate fields
 * from a version lookup.
 */
package com.evmemex.plugins.BanTweaks.util;

import com.evmemex.plugins.BanTweaks.BanTweaks;

import org.bukkit.Bukkit;

/**
 * Periodic update check
 *
 */
public class BBThread
{
	//Initialize
	private BanTweaks plugin;


	//Instantiate
	public BBThread(BanTweaks plugin)
	{
		this.plugin = plugin;
	}


	//Methode
	public void updateThread()
	{
		// The first run comes after 100 ticks, then one every 864000 ticks, about twelve hours at
		// the nominal 20 ticks per second.
		Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, new Runnable()
		{
			@Override
			public void run()
			{
				plugin.newversion = plugin.getVersion(plugin.currentversion);

				//update check
				int newV = plugin.toInteger(plugin.newversion);
				int oldV = plugin.toInteger(plugin.currentversion);
				if(oldV < newV)
				{
					plugin.hasUpdate = true;
				}
				else
				{
					plugin.hasUpdate = false;
				}
			}
		}, 100L, 864000L);
	}
}
