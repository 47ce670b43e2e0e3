/*
 * Schedules repeating automatic messages on the main server thread, plus an asynchronous update
 * check that writes newversion and hasUpdate for the join handler to read.
 */
package com.evmemex.chattweaks.util;

import com.evmemex.plugins.chattweaks.ChatTweaks;

import org.bukkit.Bukkit;

public class Thread {

    private ChatTweaks pl;

    public Thread(ChatTweaks plugin) {
        pl = plugin;
    }

    /**
     * At 20 ticks per second, 5 minutes gives 6000 ticks, used for both the first delay and the
     * period.
     */
    public void startAutomaticMessages(int minutes) {
        pl.getServer().getScheduler().scheduleSyncRepeatingTask(pl, new Runnable() {
            @Override
            public void run() {
                pl.RunAM();
            }
        }, minutes * 60 * 20L, minutes * 60 * 20L);
    }

    /**
     * First runs after 100 ticks (5 seconds), then every 432000 ticks, six hours at 20 ticks per
     * second.
     */
    public void updateThread() {
        Bukkit.getScheduler().runTaskTimerAsynchronously(pl, new Runnable() {
            @Override
            public void run() {
                pl.newversion = pl.getVersion(pl.currentversion);
                int nv = pl.toInteger(pl.newversion);
                int od = pl.toInteger(pl.currentversion);
                if (od < nv) {
                    pl.hasUpdate = true;
                } else {
                    pl.hasUpdate = false;
                }
            }
        }, 100L, 432000L);
    }

}
