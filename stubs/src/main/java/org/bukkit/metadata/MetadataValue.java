// Stand-in for Bukkit's MetadataValue, as a vanish plugin sets it on a player.
package org.bukkit.metadata;

public interface MetadataValue {
    boolean asBoolean();
}
