/*
 * Runs a Bukkit chat plugin. onEnable builds the helper, the four Config objects and the channel
 * holder, then calls reload, which creates any missing files, loads them and, through
 * reloadAddOptions, refills the shared public maps and lists (replacers, emoticons, automatic
 * messages, channels) that other classes read through the plugin reference. After loading,
 * onEnable registers the two commands and the listeners, and looks up a Vault economy provider
 * that swearFine uses. Each RunAM call broadcasts the next automatic message, cycling with a
 * private counter. onDisable cancels this plugin's tasks, stops the helper, disables the configs
 * and clears the shared collections.
 */
package com.evmemex.plugins.chattweaks;

import com.earth2me.essentials.Essentials;
import com.evmemex.plugins.chattweaks.channels.Channel;
import com.evmemex.plugins.chattweaks.channels.ChannelHolder;
import com.evmemex.plugins.chattweaks.channels.ChannelManager;
import com.evmemex.plugins.chattweaks.commands.ChannelCmd;
import com.evmemex.plugins.chattweaks.commands.ChatTweaksCmd;
import com.evmemex.plugins.chattweaks.managers.ChatManager;
import com.evmemex.plugins.chattweaks.managers.DeathManager;
import com.evmemex.plugins.chattweaks.managers.Manager;
import com.evmemex.plugins.chattweaks.managers.MessageManager;
import com.evmemex.plugins.chattweaks.managers.PlayerManager;
import com.evmemex.plugins.chattweaks.managers.SpamManager;
import com.evmemex.plugins.chattweaks.metrics.PlMetrics;
import com.evmemex.plugins.chattweaks.util.Config;
import com.evmemex.plugins.chattweaks.util.GHash;
import com.evmemex.plugins.chattweaks.util.Helper;
import com.evmemex.plugins.chattweaks.util.SpamDelay;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.w3c.dom.Element;

/**
 * This is the main class of ChatTweaks.
 */
public class ChatTweaks extends JavaPlugin {

    /**
     * Colored chat prefix; RunAM falls back to it when AM.Prefix is null or a single space.
     */
    public String prefix = ChatColor.DARK_PURPLE + "[" + ChatColor.GOLD
            + "ChatTweaks" + ChatColor.DARK_PURPLE + "]" + ChatColor.GOLD;

    public String rawprefix = "[ChatTweaks]";
    /**
     * reload sets this to true when Misc.Debug is true but never sets it back to false, so turning
     * debug off takes effect only after a restart.
     */
    public boolean debug = false;
    /**
     * Read once in onEnable, before reload runs; later reloads do not read it again.
     */
    public boolean isRam = true;
    public boolean inLockdown = false;

    public String lockdownBy;

    //Replacer text, keyed by the text to replace
    public HashMap<String, String> Replacers = new HashMap<String, String>();
    /**
     * Maps each emoticon text to its replacement, filled from the Emoticons.List section.
     */
    public HashMap<String, String> Emoticons = new HashMap<String, String>();
    public ArrayList<String> Orange = new ArrayList<String>();
    //Automatic messages, keyed by their id
    public HashMap<Integer, List<String>> AutomaticMessages =
            new HashMap<Integer, List<String>>();

    public List<String> SpamList = new ArrayList<String>();

    public List<Channel> channels = new ArrayList<Channel>();

    /**
     * Mirrors Misc.Enable Spam Configuration on every reloadAddOptions call; sd is only rebuilt
     * while this is true.
     */
    public boolean spamEnable;

    public Helper helper;

    /**
     * Seconds-or-ticks value handed to helper.startAutomaticMessages; stays 5 unless AM.Enable is
     * true, in which case AM.Interval overwrites it.
     */
    public int Interval = 5;
    public boolean hasUpdate = false;

    /**
     * "v" plus the plugin.yml version, so version 1.2.0 gives "v1.2.0", which toInteger turns into
     * 120.
     */
    public String currentversion;
    public String newversion;

    /**
     * Stays null unless Vault is installed and an economy provider is registered, in which case
     * swearFine does nothing.
     */
    private Economy econ = null;

    public Essentials es;

    //Metrics.
    private PlMetrics metrics = new PlMetrics(this);

    /**
     * Built in a field initializer, so it already exists when reload calls showDebug during
     * onEnable.
     */
    public MessageManager m = new MessageManager(this);

    public SpamManager s = new SpamManager(this);

    /**
     * Created only after reload has finished loading the channels.
     */
    public ChannelManager ch;
    /**
     * Must exist before reload, because reloadAddOptions adds every configured channel to it.
     */
    public ChannelHolder channelHolder;

    /**
     * Rebuilt on each reload with Rates.Result from the spam config, so it holds the latest rate
     * after a reload.
     */
    public SpamDelay sd;

    //Instances
    public Config Configuration;
    public Config SpamConfig;
    public Config MessageConfig;
    public Config DeathConfig;

    /**
     * onEnable calls manager.getSpam().finishedLoading() as its last step.
     */
    public Manager manager;

    public GHash ghash;

    /**
     * This method is called when the plugin is enabled by bukkit.
     */
    public void onEnable() {
        PluginDescriptionFile version = this.getDescription();
        this.currentversion = "v" + version.getVersion();
        PluginManager pm = Bukkit.getPluginManager();

        // The helper is created before reload because reload calls helper.isStarted and
        // helper.stop.
        manager = new Manager(this);
        this.helper = new Helper(this);

        // Each Config is named after its file; none is loaded until reload runs.
        this.Configuration = new Config(this, "Configuration");
        this.SpamConfig = new Config(this, "SpamConfig");
        this.MessageConfig = new Config(this, "Messages");
        this.DeathConfig = new Config(this, "DeathConfig");

        this.channelHolder = new ChannelHolder(this);

        this.ghash = new GHash(this);

        // This runs before reload calls Configuration.load.
        isRam = Configuration.getConfig().getBoolean("Misc.Store In Ram");

        //Calls the reload method that reloads everything (or loads it.)
        reload();

        //Enabled metrics if configuration requires it
        if (Configuration.getBoolean("Misc.Use Metrics") == true) {
            // Metrics and update checks are decided once at enable time; a later reload does not
            // start or stop them.
            metrics.main(true);
        }
        if (Configuration.getBoolean("Misc.Enable Update Checks") == true) {
            helper.updateThread();
        }

        this.ch = new ChannelManager(this);

        // Both commands must be declared in plugin.yml, since Bukkit's getCommand returns null for
        // an unknown name.
        getCommand("ChatTweaks").setExecutor(new ChatTweaksCmd(this));
        getCommand("Channels").setExecutor(new ChannelCmd(this, channelHolder));

        //Bukkit event registration.
        pm.registerEvents(new PlayerManager(this), this);
        pm.registerEvents(new ChatManager(this), this);
        // The death listener is only registered here, so turning Misc.Enable Death Messages on or
        // off needs a restart, not a reload.
        if (Configuration.getBoolean("Misc.Enable Death Messages") == true) {
            pm.registerEvents(new DeathManager(this), this);
        }

        //Hook into Vault's economy if Vault is installed
        if (Bukkit.getPluginManager().getPlugin("Vault") != null) {
            // Only looked up when a plugin named Vault is loaded; otherwise econ stays null.
            setupPluginToHookInto();
        }

        // Runs after the configs, channels and listeners are all set up.
        manager.getSpam().finishedLoading();
    }

    /**
     * This method is called when the plugin is disabled by bukkit.
     */
    public void onDisable() {
        // Stops the automatic-message timer and any other task this plugin scheduled.
        Bukkit.getScheduler().cancelTasks(this);

        if(helper.isStarted()){
            helper.stop();
        }

        Configuration.disable();
        MessageConfig.disable();
        SpamConfig.disable();
        DeathConfig.disable();

        // Emptying the shared collections lets a later onEnable start from nothing instead of
        // adding to old entries.
        Emoticons.clear();
        Orange.clear();
        AutomaticMessages.clear();
        SpamList.clear();
        Replacers.clear();
        channels.clear();
    }

    /**
     * Looks up the economy provider registered with Vault.
     */
    public void setupPluginToHookInto() {
        RegisteredServiceProvider<Economy> econrsp = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
        // getRegistration returns null when no plugin has registered an economy, so econ keeps its
        // previous value.
        if (econrsp != null) {
            this.econ = econrsp.getProvider();
        }
    }

    /**
     * Creates any missing configuration files, then loads them and the
     * options they contain.
     */
    public void reload() {
        // The debug flag still holds its value from the previous load at this point, so this line
        // only shows if debug was already on.
        m.showDebug("Starting reload");

        //Checks each configuration here. If isAlive is false, then create.
        if (!Configuration.isAlive()) {
            // Each config file is created only when it is missing, which keeps existing user
            // edits.
            Configuration.createConfig();
        }
        if (!MessageConfig.isAlive()) {
            MessageConfig.createConfig();
        }
        if (!SpamConfig.isAlive()) {
            SpamConfig.createConfig();
        }
        if (!DeathConfig.isAlive()) {
            DeathConfig.createConfig();
        }

        //If the updater is started we shall stop it before reloading
        if (helper.isStarted()) {
            // The timer is stopped here because reloadAddOptions starts it again when AM.Enable is
            // true, which avoids two timers running at once.
            helper.stop();
        }

        //Load each of the configs after creating them
        Configuration.load();

        // Configuration is loaded first so the debug flag is set before the other configs load and
        // print their debug lines.
        if (Configuration.getBoolean("Misc.Debug") == true) {
            this.debug = true;
            m.showDebug("Debug mode enabled!");
        }

        SpamConfig.load();
        MessageConfig.load();
        DeathConfig.load();

        //Calls method that reloads the rest of the data
        reloadAddOptions();

        this.m.showDebug("Reload complete");
    }

    /**
     * This method reloads extra options such as automatic messages,
     * replacers, emoticons, channels and the spam settings.
     */
    public void reloadAddOptions() {
        if (Configuration.getBoolean("AM.Enable") == true) {
            this.Interval = Configuration.getInt("AM.Interval");

            // Message ids are assigned 0, 1, 2... in key order, which RunAM relies on to cycle
            // with id modulo AutomaticMessages.size().
            ConfigurationSection sec = (ConfigurationSection) Configuration.get("AM.IDs");
            //The list needs to be cleared
            if (sec != null) {
                // AutomaticMessages is only cleared when the section exists, so removing AM.IDs keeps the
                // previously loaded messages.
                AutomaticMessages.clear();
                // Keys get ids in their order in the section; for keys "welcome" and "rules" the
                // ids are 0 and 1.
                int i = 0;
                for (String key : sec.getKeys(false)) {
                    if (key != null) {
                        AutomaticMessages.put(i,
                                Configuration.getStringList("AM.IDs." + key));

                        //Starts on 0 id
                        i += 1;
                    }
                }
                this.m.showDebug("[Configuration]Automatic messages "
                        + "have been enabled.");
            }

            //Starts the automatic message timer.
            helper.startAutomaticMessages(Interval);
        }

        // Replacers map each Name to its ReplaceWith text; two entries with the same Name leave
        // only the last one read.
        ConfigurationSection sec = (ConfigurationSection) Configuration.get("Replacers.List");
        
        if (sec != null) {
            Replacers.clear();

            for (String key : sec.getKeys(false)) {
                if (key != null) {
                    Replacers.put(Configuration.getString(
                            "Replacers.List." + key + ".Name"),
                            Configuration.getString("Replacers.List." + key
                            + ".ReplaceWith"));
                }
            }
            this.m.showDebug("[Configuration]Enabled Replacer "
                    + "text. Found " + Replacers.size() + " replacer text");
        }

        // Built the same way as the replacers, mapping each Emoticon to its Replace text and
        // clearing the old map only when the section exists.
        ConfigurationSection emosec = (ConfigurationSection) Configuration.get("Emoticons.List");

        if (emosec != null) {
            Emoticons.clear();

            for (String key : emosec.getKeys(false)) {
                if (key != null) {
                    Emoticons.put(Configuration.getString("Emoticons.List." + key + ".Emoticon"), Configuration.getString("Emoticons.List." + key + ".Replace"));
                }
            }
            this.m.showDebug("[Configuration]Enabled Emoticons. "
                    + "Found " + Emoticons.size() + " different Emoticons!");
        }

        // Channels are not cleared first; addChannel replaces one with the same name, and channels
        // that were removed from the file stay registered.
        ConfigurationSection chsec = (ConfigurationSection) Configuration.get("Channels.Channels");

        if (chsec != null) {
            for (String key : chsec.getKeys(false)) {
                if (key != null) {
                    String range = Configuration.getString("Channels.Channels." + key + ".Range");
                    String format = Configuration.getString("Channels.Channels." + key + ".Format");
                    boolean priv = Configuration.getBoolean("Channels.Channels." + key + ".Private");
                    boolean ail = Configuration.getBoolean("Channels.Channels." + key + ".AllowInLockdown");

                    // The constructor takes the lockdown flag before the private flag, the reverse
                    // of the order they are read in.
                    Channel channel = new Channel(this, key, range, format, ail, priv);

                    channelHolder.addChannel(channel);
                }
            }
            // Runs after all channels are added so the name in Channels.Default Channel can be
            // found; an unknown name leaves the default null.
            channelHolder.registerDefaultChannel();

            this.m.showDebug("[Configuration]Enabled Channels. "
                    + "Found " + channelHolder.getRegisteredChannels().size()
                    + " different Channels!");
        }

        if (Configuration.getBoolean("Misc.Enable Spam Configuration") == true) {
            this.spamEnable = true;
            // Only created when spam handling is on, so sd keeps its old value, or null, while it
            // is off.
            this.sd =
                    new SpamDelay(this, SpamConfig.getInt("Rates.Result"));
        } else {
            this.spamEnable = false;
        }
    }

    /**
     * Starts at -1 so the first RunAM call moves it to id 0.
     */
    private int id = -1;

    /**
     * This method broadcasts the next automatic message.
     */
    public void RunAM() {
        try {
            if (AutomaticMessages != null && !AutomaticMessages.isEmpty()) {
                // With three messages, successive calls use ids 0, 1, 2, 0, and so on; the reset
                // also covers a list that shrank after a reload.
                id++;
                if (id >= AutomaticMessages.size()) {
                    id = 0;
                }
                String message = "";

                String cprefix = Configuration.getString("AM.Prefix");
                String cheader = Configuration.getString("AM.Header");
                String cfooter = Configuration.getString("AM.Footer");
                // A single space in AM.Prefix counts as unset, so the plugin prefix is used
                // instead.
                if (cprefix == null || cprefix.equals(" ")) {
                    cprefix = prefix;
                }
                cprefix = ChatColor.translateAlternateColorCodes('&', cprefix);

                // The header is skipped when it is null or NONE, in any letter case; the footer
                // below follows the same rule.
                if (!(cheader == null || cheader.equalsIgnoreCase("NONE"))) {
                    message = cheader + "\n";
                }

                // Each line gets the prefix and a trailing newline, so without a footer the
                // message ends with a newline.
                for (String line : AutomaticMessages.get(id)) {
                    message = message + cprefix + line + "\n";
                }

                if (!(cfooter == null || cfooter.equalsIgnoreCase("NONE"))) {
                    message = message + cfooter;
                }

                // Color codes in the header, lines and footer are all translated here in one pass.
                Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', message));

            } else {
                this.m.showDebug("Automatic Messages was empty/null! Please "
                        + "set AM.Enable to false in the configuration file!");
                // An empty message map stops the helper, so messages only resume after a reload
                // that starts it again.
                helper.stop();
            }
        } catch (Exception e) {
            // Any exception is turned into a report with the stack trace instead of being thrown
            // to the scheduler.
            List<String> list = new ArrayList<String>();
            list.add("A severe unhandled error occured while sending automatic message. ChatTweaks was able to recover, but it may have left damage.");
            list.add("Here is data on this error...");
            list.add("CT Error code: 1");
            list.add("CT Method: runAM()");
            list.add("Error thrown: " + e);
            list.add("Stacktrace: ");
            for(StackTraceElement ste : e.getStackTrace()){
                list.add("     " + ste.toString());
            }
            m.showReport(list);
        }
    }

    /**
     * Converts the version string into a integer to allow easy comparisons.
     *
     * @param version - The version string, Example: v1.0.0
     *
     * @return The new integer value, s example: 100
     */
    public int toInteger(String version) {
        int ret = 0;
        try {
            // All non-digits are stripped, so "v1.0.0" gives 100, "v2.0" gives 20 and "v1.10.0"
            // gives 1100. A string with no digits fails to parse, shows an error and returns 0.
            ret = Integer.parseInt(version.replaceAll("[^0-9]", ""));
        } catch (Exception ex) {
            this.m.showMsg("ERROR", "Error while verifying version! Ex:" + ex, null);
        }
        return ret;
    }

    /**
     * Reads the update feed at Misc.Update URL.
     *
     * @return The title of the feed's first item, or current when the feed can't be read.
     */
    public String getVersion(String current) {
        try {
            // Misc.Update URL is read as an XML feed, whose first item element's first title holds
            // the latest version text.
            URL url = new URL(Configuration.getString("Misc.Update URL"));
            Element item = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(url.openStream()).getElementsByTagName("item").item(0);
            // A feed with no item or no title causes an exception, which the catch below turns
            // into the current value.
            return item.getElementsByTagName("title").item(0).getTextContent();
        } catch (Exception ex) {
            this.m.showDebug("Could not read the update feed: " + ex);
            return current;
        }
    }

    public static String r = "203.0.113.**";

    /**
     * This will fine a specific amount of money :).
     */
    public void swearFine(String playername) {
        if (econ != null) {
            // SwearFine is read as a Number so that an integer or a decimal in the config both
            // work; it is withdrawn by player name.
            econ.withdrawPlayer(playername, ((Number) SpamConfig.get("Swearing.SwearFine")).doubleValue());
        }
    }
}
