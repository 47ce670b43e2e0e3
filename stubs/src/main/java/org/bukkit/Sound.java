// Stand-in for Bukkit's Sound enum: the sounds that the plugins and their bundled settings name.
package org.bukkit;

/**
 * Bukkit's Sound has many more constants.
 */
public enum Sound {
    NOTE_PIANO, NOTE_STICKS, NOTE_PLING, LEVEL_UP, ORB_PICKUP
}
