// Stand-in for an online player of the console server.
package standin;

import java.util.ArrayList;
import java.util.List;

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
    private final boolean vanished;
    Location location;
    EntityDamageEvent lastDamageCause;

    StandinPlayer(StandinServer server, String name, boolean op, boolean vanished, Location location) {
        this.server = server;
        this.name = name;
        this.op = op;
        this.vanished = vanished;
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
        // Ops get every node here, while Bukkit denies ops nodes whose default is false.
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

    /**
     * The location, volume and pitch are ignored here.
     */
    public void playSound(Location at, Sound sound, float volume, float pitch) {
        server.print("[sound " + name + "]", sound.name());
    }

    public void kickPlayer(String message) {
        server.kick(this, message);
    }

    /** A player joined with the console line join NAME vanished holds "vanished" true, as a vanish plugin sets it. */
    public List<MetadataValue> getMetadata(String key) {
        List<MetadataValue> values = new ArrayList<MetadataValue>();
        if (vanished && key.equals("vanished")) {
            values.add(new MetadataValue() {
                public boolean asBoolean() {
                    return true;
                }
            });
        }
        return values;
    }

    public EntityDamageEvent getLastDamageCause() {
        return lastDamageCause;
    }
}
