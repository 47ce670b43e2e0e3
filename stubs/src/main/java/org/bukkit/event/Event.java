// Stand-in for Bukkit's Event: what the plugin manager hands to every matching handler.
package org.bukkit.event;

public abstract class Event {
}
