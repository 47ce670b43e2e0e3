package com.evmemex.plugins.chattweaks.util;

import com.evmemex.plugins.chattweaks.ChatTweaks;

import org.bukkit.Bukkit;

/**
 * This name hides java.lang.Thread for code in this package.
 */
public class Thread {
	private ChatTweaks pl;
	public Thread(ChatTweaks plugin) {
		this.pl = plugin;
	}
	

	/**
	 * 0 means nothing is scheduled; stop() relies on this.
	 */
	private int taskID = 0;
	
	/**
	 * Five minutes gives 5 * 60 * 20 = 6000 ticks between runs. Calling this again overwrites
	 * taskID, so stop() can cancel only the latest task.
	 */
	public void r(final int minutes){ // Start the thread to execute a method repeatedly, using an 
										// amount of minutes delay.
										
	    this.taskID = this.pl.getServer().getScheduler().scheduleSyncRepeatingTask(this.pl, // The main instance of the plugin
	    /* The method used to call the other method repeatedly*/
	    
	    		new Runnable() { 											
	    
	    			public void run()
	    {
	    	pl.RunAM(); // Method called.
	    }
	    },
	    20L, // 20L = 1 second. Set a delay before initiating the first execution of the method.
	    minutes * 60 * 20L); // Set an amount of ticks between the repetitions of the execution.
	}
	
	public void stop(){
		if (this.taskID != 0) {
			Bukkit.getServer().getScheduler().cancelTask(this.taskID);
		}
	}
	

	/**
	 * Runs off the main thread: first after 100 ticks, then every 432000 ticks (6 hours at 20
	 * ticks per second). stop() does not cancel it.
	 */
	public void updateThread() {
		Bukkit.getScheduler().runTaskTimerAsynchronously(pl, new Runnable() {
				public void run() {
				pl.newversion = pl.getVersion(pl.currentversion);
				int nv = pl.toInteger(pl.newversion);
				int od = pl.toInteger(pl.currentversion);
				// hasUpdate is true only when the fetched version's integer form is greater than
				// the current one.
				if(od < nv) {
					pl.hasUpdate = true;
				} else {
					pl.hasUpdate = false;
				}
			}
		}
	,100, 432000);
		
		
	
	}
}
