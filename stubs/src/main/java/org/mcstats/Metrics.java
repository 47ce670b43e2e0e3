// Stand-in for the MCStats metrics client. The stats server is gone, so start() schedules a
// repeating task that logs the plotters' values instead of sending them. The opt-out is read from
// plugins/PluginMetrics/config.yml, key opt-out, created as false.
package org.mcstats;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
    private static final long PING_INTERVAL_TICKS = 15 * 60 * 20;
    private final JavaPlugin plugin;
    private final YamlConfiguration configuration;
    private final List<Graph> graphs = new ArrayList<Graph>();

    public Metrics(JavaPlugin plugin) throws IOException {
        this.plugin = plugin;
        File file = new File(new File(plugin.getDataFolder().getParentFile(), "PluginMetrics"), "config.yml");
        configuration = YamlConfiguration.loadConfiguration(file);
        // Adds only opt-out; the MCStats client also writes guid and debug defaults.
        if (!configuration.contains("opt-out")) {
            configuration.set("opt-out", false);
            file.getParentFile().mkdirs();
            configuration.save(file);
        }
    }

    public boolean isOptOut() {
        // Uses the value loaded in the constructor; the MCStats client reloads the file on each
        // call.
        return configuration.getBoolean("opt-out");
    }

    public Graph createGraph(String name) {
        Graph graph = new Graph(name);
        graphs.add(graph);
        return graph;
    }

    public boolean start() {
        if (isOptOut()) {
            return false;
        }
        // Each call schedules another task; the MCStats client schedules only once.
        plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
            public void run() {
                StringBuilder line = new StringBuilder("[Metrics] " + plugin.getName() + " " + plugin.getDescription().getVersion());
                for (Graph graph : graphs) {
                    line.append("; ").append(graph.name).append(':');
                    for (Plotter plotter : graph.plotters) {
                        line.append(' ').append(plotter.name).append('=').append(plotter.getValue());
                    }
                }
                Bukkit.getLogger().log(Level.INFO, line.toString());
            }
        }, 0, PING_INTERVAL_TICKS);
        return true;
    }

    public static class Graph {
        private final String name;
        private final List<Plotter> plotters = new ArrayList<Plotter>();

        private Graph(String name) {
            this.name = name;
        }

        public void addPlotter(Plotter plotter) {
            plotters.add(plotter);
        }
    }

    public abstract static class Plotter {
        private final String name;

        public Plotter(String name) {
            this.name = name;
        }

        public abstract int getValue();
    }
}
