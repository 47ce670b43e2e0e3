// The stand-in host: a console server that loads the plugin jars, gives each its data folder
// plugins/<name>/, registers Vault's economy, then reads one instruction a line from standard input
// (join, quit, chat, console, perm, tp, die, tick, maxplayers, whitelist, stop). It is not a
// Minecraft server. What it prints is one line each, colour codes shown with & in place of the
// section sign.
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class StandinServer implements Server {
    private final File pluginsFolder;
    private final PrintStream out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final SimplePluginManager pluginManager = new SimplePluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ServicesManager servicesManager = new ServicesManager();
    private final ConsoleSender console = new ConsoleSender(this);
    private final Map<String, StandinPlayer> online = new LinkedHashMap<String, StandinPlayer>();
    private final Map<String, Set<String>> granted = new HashMap<String, Set<String>>();
    private final Map<String, World> worlds = new HashMap<String, World>();
    private final Set<String> whitelist = new HashSet<String>();
    private boolean whitelistOn;
    private int maxPlayers = 20;

    /** A server whose plugins folder lies under root and whose output goes to out. */
    public StandinServer(File root, PrintStream out) {
        this.out = out;
        this.pluginsFolder = new File(root, "plugins");
        pluginsFolder.mkdirs();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "]", record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        Bukkit.setServer(this);
        Vault vault = new Vault(this);
        add(vault, "name: Vault\nversion: '1.0'\nmain: standin.Vault\n");
        servicesManager.register(Economy.class, vault);
        vault.setEnabled(true);
    }

    /** Loads the plugin whose plugin.yml the class loader holds; enable() starts it. */
    public void load(ClassLoader loader) throws Exception {
        InputStream yml = loader.getResourceAsStream("plugin.yml");
        PluginDescriptionFile description = new PluginDescriptionFile(yml);
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).newInstance();
        plugin.initialize(this, description, new File(pluginsFolder, description.getName()));
        pluginManager.addPlugin(plugin);
    }

    private void add(JavaPlugin plugin, String yml) {
        plugin.initialize(this, new PluginDescriptionFile(new ByteArrayInputStream(yml.getBytes(StandardCharsets.UTF_8))),
                new File(pluginsFolder, "Vault"));
        pluginManager.addPlugin(plugin);
    }

    public void enable() {
        // Enables in load order with Vault first and reads no depend or softdepend, which Bukkit
        // uses to order plugins.
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            logger.info("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
            try {
                plugin.setEnabled(true);
            } catch (RuntimeException e) {
                logger.log(Level.SEVERE, "Error occurred while enabling " + plugin.getName() + ": " + e);
                for (StackTraceElement element : e.getStackTrace()) {
                    logger.log(Level.SEVERE, "    at " + element);
                }
            }
        }
    }

    /** Disables the plugins. */
    public void stop() {
        pluginManager.disablePlugins();
    }

    /** Carries out one console line; false after stop. */
    public boolean line(String line) {
        String[] w = line.trim().split(" +");
        String name = w.length > 1 ? w[1] : "";
        StandinPlayer player = online.get(name.toLowerCase());
        if (w[0].isEmpty() || w[0].startsWith("#")) {
            return true;
        } else if (w[0].equals("stop")) {
            stop();
            return false;
        } else if (w[0].equals("join") && w.length >= 2) {
            List<String> options = Arrays.asList(w).subList(2, w.length);
            join(name, options.contains("op"), options.contains("vanished"));
        } else if (w[0].equals("console") && w.length >= 2) {
            command(console, line.trim().substring("console ".length()));
        } else if (w[0].equals("perm") && w.length == 3) {
            Set<String> nodes = granted.get(name.toLowerCase());
            if (nodes == null) {
                nodes = new HashSet<String>();
                granted.put(name.toLowerCase(), nodes);
            }
            nodes.add(w[2].toLowerCase());
        } else if (w[0].equals("tick") && w.length == 2) {
            scheduler.tick(Long.parseLong(w[1]));
        } else if (w[0].equals("maxplayers") && w.length == 2) {
            maxPlayers = Integer.parseInt(w[1]);
        } else if (w[0].equals("whitelist") && w.length >= 2) {
            if (w[1].equals("add") && w.length == 3) {
                whitelist.add(w[2].toLowerCase());
            } else {
                whitelistOn = w[1].equals("on");
            }
        } else if (player == null) {
            logger.warning(w[0] + ": no online player " + name + " (or an unknown line)");
        } else if (w[0].equals("quit")) {
            PlayerQuitEvent event = new PlayerQuitEvent(player, ChatColor.YELLOW + player.getName() + " left the game.");
            pluginManager.callEvent(event);
            online.remove(name.toLowerCase());
            broadcast(event.getQuitMessage());
        } else if (w[0].equals("chat") && w.length >= 3) {
            chat(player, line.trim().split(" +", 3)[2]);
        } else if (w[0].equals("tp") && w.length == 6) {
            World from = player.getWorld();
            // No PlayerTeleportEvent fires here; a Bukkit server fires one before a player
            // teleports.
            player.location = new Location(world(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5]));
            if (from != player.getWorld()) {
                pluginManager.callEvent(new PlayerChangedWorldEvent(player, from));
            }
        } else if (w[0].equals("die") && w.length == 3) {
            player.lastDamageCause = new EntityDamageEvent(EntityDamageEvent.DamageCause.valueOf(w[2].toUpperCase()));
            // Always NAME died whatever the cause; a Minecraft server words the message from the
            // cause.
            PlayerDeathEvent event = new PlayerDeathEvent(player, player.getName() + " died");
            pluginManager.callEvent(event);
            broadcast(event.getDeathMessage());
        } else {
            logger.warning("Unknown console line: " + line);
        }
        return true;
    }

    private void join(String name, boolean op, boolean vanished) {
        if (online.containsKey(name.toLowerCase())) {
            logger.warning(name + " is already online");
            return;
        }
        StandinPlayer player = new StandinPlayer(this, name, op, vanished, new Location(world("world"), 0, 64, 0));
        PlayerLoginEvent login = new PlayerLoginEvent(player, PlayerLoginEvent.Result.ALLOWED, "");
        // The full check comes before the whitelist here; a Bukkit server checks the whitelist
        // first, so a refused name can get the other kick message.
        if (online.size() >= maxPlayers) {
            login.disallow(PlayerLoginEvent.Result.KICK_FULL, "The server is full!");
        } else if (whitelistOn && !whitelist.contains(name.toLowerCase())) {
            login.disallow(PlayerLoginEvent.Result.KICK_WHITELIST, "You are not white-listed on this server!");
        }
        pluginManager.callEvent(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            print("[refused " + name + "]", login.getKickMessage());
            return;
        }
        online.put(name.toLowerCase(), player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game.");
        pluginManager.callEvent(event);
        broadcast(event.getJoinMessage());
    }

    private void chat(StandinPlayer player, String text) {
        if (text.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
            pluginManager.callEvent(event);
            if (!event.isCancelled()) {
                command(player, text.substring(1));
            }
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text, new LinkedHashSet<Player>(online.values()));
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            String shown = String.format(event.getFormat(), player.getDisplayName(), event.getMessage());
            for (Player recipient : event.getRecipients()) {
                recipient.sendMessage(shown);
            }
            print("[Server]", shown);
        }
    }

    private void command(org.bukkit.command.CommandSender sender, String commandLine) {
        if (!pluginManager.dispatchCommand(sender, commandLine)) {
            sender.sendMessage("Unknown command.");
        }
    }

    void kick(StandinPlayer player, String reason) {
        PlayerKickEvent event = new PlayerKickEvent(player, reason, ChatColor.YELLOW + player.getName() + " left the game.");
        pluginManager.callEvent(event);
        // No PlayerQuitEvent follows the kick here; on a Bukkit server the kicked player's
        // disconnect fires one.
        if (!event.isCancelled() && online.remove(player.getName().toLowerCase()) != null) {
            print("[kick " + player.getName() + "]", reason);
            broadcast(event.getLeaveMessage());
        }
    }

    boolean isGranted(String name, String node) {
        Set<String> nodes = granted.get(name.toLowerCase());
        return nodes != null && nodes.contains(node.toLowerCase());
    }

    private World world(String name) {
        // Any name makes a new world here; a Bukkit server teleports only into worlds it has
        // loaded.
        World world = worlds.get(name);
        if (world == null) {
            world = new World(name);
            worlds.put(name, world);
        }
        return world;
    }

    private void broadcast(String message) {
        if (message != null && !message.isEmpty()) {
            broadcastMessage(message);
        }
    }

    /** Prints the text after the prefix, each of its lines, with & in place of the colour sign. */
    void print(String prefix, String text) {
        for (String part : String.valueOf(text).split("\n", -1)) {
            out.println(prefix + " " + part.replace(ChatColor.COLOR_CHAR, '&'));
        }
    }

    public Logger getLogger() {
        return logger;
    }

    public SimplePluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        // Takes the first prefix match in join order; Bukkit's picks the name with the fewest
        // letters past the prefix, so with Alexander joined before Alex, al gives Alexander here
        // but Alex on Bukkit.
        for (Player p : online.values()) {
            if (found == null && p.getName().toLowerCase().startsWith(name.toLowerCase())) {
                found = p;
            }
        }
        return found;
    }

    public Player getPlayerExact(String name) {
        return online.get(name.toLowerCase());
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayerExact(name);
        // An offline name gives a fresh empty object on every call; Bukkit's returns an
        // OfflinePlayer for that name.
        return player != null ? player : new OfflinePlayer() {
        };
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<Player>(online.values());
    }

    /**
     * Prints once under [Server] and sends no player the text; Bukkit's sends it to every user
     * holding the broadcast permission.
     */
    public int broadcastMessage(String message) {
        print("[Server]", message);
        return online.size();
    }

    /** java -jar standin-server.jar PLUGIN.jar... then one console line a line on standard input. */
    public static void main(String[] args) throws Exception {
        StandinServer server = new StandinServer(new File("."), System.out);
        for (String jar : args) {
            server.load(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, StandinServer.class.getClassLoader()));
        }
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null;) {
            if (!server.line(line)) {
                return;
            }
        }
        server.stop();
    }
}
