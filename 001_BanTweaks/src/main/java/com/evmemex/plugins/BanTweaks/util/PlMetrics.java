/*
 * Starts MCStats reporting through the Metrics library when passed true, unless the library's own
 * config opts out, and logs the outcome with the plugin's rawprefix.
 */
package com.evmemex.plugins.BanTweaks.util;

import com.evmemex.plugins.BanTweaks.BanTweaks;

import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.mcstats.Metrics;

/**
 * MCstats Metrics
 *
 */
public class PlMetrics
{
	//Initialize
	private BanTweaks plugin;

	
	//Instantiate
	public PlMetrics(BanTweaks plugin)
	{
		this.plugin = plugin;
	}


	//Methode
	public void main(boolean value)
	{
		if(value)
		{
			try
			{
				// An IOException from building or starting Metrics goes to the first handler, and
				// any other exception goes to the generic one.
				Metrics metrics = new Metrics(plugin);
				// Reads the opt-out setting from the Metrics configuration file, so sending can
				// stay off even when value is true.
				if (metrics.isOptOut())
				{
					Bukkit.getLogger().log(Level.SEVERE, plugin.rawprefix + "Metrics is opted-out in it's config file! Not sending data!");
				}
				else
				{
					metrics.start();
					Bukkit.getLogger().log(Level.INFO, plugin.rawprefix + "Sent metrics to MCStats.org! Thank you");
				}
			}
			catch (IOException e)
			{
				Bukkit.getLogger().log(Level.SEVERE, plugin.rawprefix + "Failed to submit the stats to MCStats.org Error: " + e);
			}
			catch(Exception ex)
			{
				Bukkit.getLogger().log(Level.SEVERE, plugin.rawprefix + "Unknown Exception! Error: " + ex);
			}
		}
		else
		{
			Bukkit.getLogger().log(Level.INFO, plugin.rawprefix + "You have decided not to send data to MCStats.org Not sending.");
		}
	}
}
