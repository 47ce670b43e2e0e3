// Stand-in for an online player of the console server.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.MetadataValue;

class StandinPlayer implements Player {
    private final StandinServer server;
    private final String name;
    private final boolean op;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<String, List<MetadataValue>>();
    Location location;
    EntityDamageEvent lastDamageCause;

    StandinPlayer(StandinServer server, String name, boolean op, Location location) {
        this.server = server;
        this.name = name;
        this.op = op;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    /** A player who has left gets nothing. */
    public void sendMessage(String message) {
        if (server.getPlayerExact(name) == this) {
            server.print("[" + name + "]", message);
        }
    }

    /** Granted with the console line perm, or held by an op. */
    public boolean hasPermission(String node) {
        return op || server.isGranted(name, node);
    }

    public boolean isOp() {
        return op;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        server.print("[sound " + name + "]", sound.name());
    }

    public void kickPlayer(String message) {
        server.kick(this, message);
    }

    public List<MetadataValue> getMetadata(String key) {
        List<MetadataValue> values = metadata.get(key);
        return values == null ? new ArrayList<MetadataValue>() : values;
    }

    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> values = new ArrayList<MetadataValue>();
        values.add(value);
        metadata.put(key, values);
    }

    public EntityDamageEvent getLastDamageCause() {
        return lastDamageCause;
    }
}
