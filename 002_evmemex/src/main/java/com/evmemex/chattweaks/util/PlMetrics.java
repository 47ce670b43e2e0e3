/*
 * Starts the Metrics library's periodic statistics submission when optIn is true and the library's
 * own configuration does not opt out. It logs the outcome in every case.
 */
package com.evmemex.chattweaks.util;

import com.evmemex.plugins.chattweaks.ChatTweaks;

import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.mcstats.Metrics;

public class PlMetrics {

    private ChatTweaks plugin;

    public PlMetrics(ChatTweaks plugin) {
        this.plugin = plugin;
    }

    public void main(boolean optIn, int interval) {
        if (optIn) {
            try {
                // Creating Metrics can throw IOException, which gets its own log line. Any other
                // exception is logged separately, so the plugin carries on.
                Metrics metrics = new Metrics(plugin);
                if (! metrics.isOptOut()) {
                    metrics.start();
                    Bukkit.getLogger().log(Level.INFO, plugin.rawprefix + "Sent metrics to MCStats.org! Thank you");
                } else {
                    Bukkit.getLogger().log(Level.SEVERE, plugin.rawprefix + "Metrics is opted-out in it's config file! Not sending data!");
                }
            } catch (IOException e) {
                Bukkit.getLogger().log(Level.SEVERE, plugin.rawprefix + "Failed to submit the stats to MCStats.org Error: " + e);
            } catch (Exception ex) {
                Bukkit.getLogger().log(Level.SEVERE, plugin.rawprefix + "Unknown Exception! Error: " + ex);
            }
        } else {
            Bukkit.getLogger().log(Level.INFO, plugin.rawprefix + "You have decided not to send data to MCStats.org Not sending.");
        }
    }
}
