// Stand-in for Bukkit's EventPriority, in the order the handlers run.
package org.bukkit.event;

public enum EventPriority {
    /**
     * Bukkit also has LOWEST, LOW and HIGH.
     */
    NORMAL, HIGHEST, MONITOR
}
