/*
 * Registers usage graphs with Metrics when ToSend is true and starts submission, provided the
 * Metrics config is not opted out: a channel count, plus Yes and No plotters for the Essentials
 * AFK Integration setting. In every other case it logs why nothing is sent.
 */
package com.evmemex.plugins.chattweaks.util;

import com.evmemex.plugins.chattweaks.ChatTweaks;

import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.Bukkit;

public class PlMetrics {
	private ChatTweaks plugin; 
	private int channelCount;
	public PlMetrics(ChatTweaks plugin){
		this.plugin = plugin;
		// The channel count is read once here, so channels added or removed later do not change
		// the plotted value.
		this.channelCount = plugin.ch.Channels.size();
	}
	
	public void main(boolean ToSend){
		if(ToSend) {
			try{
				Metrics metrics = new Metrics(this.plugin); 
					if (!metrics.isOptOut()){
						Metrics.Graph channelGraph = metrics.createGraph("Channels"); 
							channelGraph.addPlotter(new Metrics.Plotter("Num. of Channels") {
						@Override
						public int getValue() {
							return channelCount;
						}
			
					});
					Metrics.Graph afkGraph = metrics.createGraph("Afk integration");
					afkGraph.addPlotter(new Metrics.Plotter("Yes") {
						@Override
						public int getValue() {
							// The setting is read again each time the value is asked for; Yes and
							// No return opposite 0 or 1, so each server adds one to only one of
							// the two.
							if(plugin.c.getConfig("Configuration").getBoolean("Essentials.AFK Integration")) {
								return 1;
							} else {
								return 0;
							}
						}
					});
					afkGraph.addPlotter(new Metrics.Plotter("No") {
						@Override
						public int getValue() {
							if(!plugin.c.getConfig("Configuration").getBoolean("Essentials.AFK Integration")) {
								return 1;
							} else {
								return 0;
							}
						}
					});
					// Reached only when not opted out; the return skips the opt-out log line
					// below.
					metrics.start();
					return;
				}
				Bukkit.getLogger().log(Level.SEVERE, plugin.rawprefix + "Metrics is opted-out in it's config file! Not sending data!");
			} catch (IOException e){
				Bukkit.getLogger().log(Level.SEVERE, plugin.rawprefix + "Failed to submit the stats to MCStats.org Error: " + e);
			}
			}else {
				Bukkit.getLogger().log(Level.INFO, plugin.rawprefix + "You have decided not to send data to MCStats.org Not sending.");
			}
		}	
	}
