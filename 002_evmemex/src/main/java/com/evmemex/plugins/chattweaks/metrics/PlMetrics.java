/*
 * Sends usage statistics to MCStats when sendData is true, and otherwise logs that nothing will be
 * sent. When the server owner has opted out in the Metrics config, it only logs a debug note.
 * Otherwise it sets up a "Channel integration" graph with Yes and No plotters and then starts
 * reporting. An IOException produces an error message and a report with code 1.
 */
package com.evmemex.plugins.chattweaks.metrics;

import com.evmemex.plugins.chattweaks.ChatTweaks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.mcstats.Metrics;

public class PlMetrics {
	private ChatTweaks plugin;
	
	public PlMetrics(ChatTweaks plugin){
		this.plugin = plugin;
	}
	public void main(boolean sendData){
		if(sendData){
		try{
			Metrics m = new Metrics(plugin);
			if(m.isOptOut()){
				plugin.m.showDebug("Metrics is opted out! This means no data was sent. If you want to change this, goto plugins/Metrics/Config.yml");
				return;
			}else{
				Metrics.Graph channelsEnabled = m.createGraph("Channel integration");
				
				// The Yes and No plotters read Channels.Enable each time they are asked for a
				// value, so one reports 1 and the other 0.
				channelsEnabled.addPlotter(new Metrics.Plotter("Yes") {
					@Override
					public int getValue(){
						if(plugin.Configuration.getBoolean("Channels.Enable")){
						return 1;
						}else{
							return 0;
						}
						}
					});
				channelsEnabled.addPlotter(new Metrics.Plotter("No") {
					@Override
					public int getValue(){
						if(!plugin.Configuration.getBoolean("Channels.Enable")){
						return 1;
						}else{
							return 0;
						}
						}
					});
				// Plotters must be added before start so the graph is part of what gets reported.
				m.start();
		}
		}catch (IOException e){
			plugin.m.showMsg("ERROR", "ERROR Occured while sending Stats to MCSTATS! Check report below.", null);
			List<String> list = new ArrayList<String>();
			list.add("Error located within method main()");
			list.add("Error code: 1");
			list.add("Error thrown: " + e);
			list.add("Stacktrace: ");
			for(StackTraceElement ste : e.getStackTrace()){
				list.add("     " + ste.toString() + " Line #:" + ste.getLineNumber());
			}
			plugin.m.showReport(list);
		}
		
	}else{
		//Notify user that we're not sending
		Bukkit.getLogger().log(Level.INFO, plugin.rawprefix + "You have decided not to send data to MCStats.org Not sending.");
	}
	}
}
