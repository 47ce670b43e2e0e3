// Stand-in for Bukkit's SimplePluginManager: the loaded plugins, their commands and the event bus.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class SimplePluginManager implements PluginManager {
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
    private final List<Handler> handlers = new ArrayList<Handler>();

    private static final class Handler {
        final Listener listener;
        final Method method;
        final EventHandler annotation;
        final JavaPlugin plugin;

        Handler(Listener listener, Method method, JavaPlugin plugin) {
            this.listener = listener;
            this.method = method;
            this.annotation = method.getAnnotation(EventHandler.class);
            method.setAccessible(true);
            this.plugin = plugin;
        }
    }

    /** Adds the plugin and the commands of its plugin.yml. */
    public void addPlugin(JavaPlugin plugin) {
        plugins.put(plugin.getName(), plugin);
        for (String name : plugin.getDescription().getCommands().keySet()) {
            commandMap.register(plugin.getCommand(name));
        }
    }

    public Collection<JavaPlugin> getPlugins() {
        return plugins.values();
    }

    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Public methods only, and no check that the plugin is enabled; Bukkit also scans the
        // listener's own non-public methods and throws for a disabled plugin.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
                handlers.add(new Handler(listener, method, plugin));
            }
        }
        // stable sort: same priority keeps registration order
        handlers.sort(Comparator.comparing(h -> h.annotation.priority()));
    }

    public void callEvent(Event event) {
        for (Handler h : new ArrayList<Handler>(handlers)) {
            // Handlers of a disabled plugin stay listed and run again if it is re-enabled; Bukkit
            // unregisters them on disable.
            if (!h.method.getParameterTypes()[0].isInstance(event) || !h.plugin.isEnabled()) {
                continue;
            }
            if (h.annotation.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
                continue;
            }
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                report("Could not pass event " + event.getClass().getSimpleName() + " to " + h.plugin.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                report("Could not pass event " + event.getClass().getSimpleName() + " to " + h.plugin.getName(), e);
            }
        }
    }

    /** Runs a command line without its slash; false when no command has that label. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        try {
            return commandMap.dispatch(sender, commandLine);
        } catch (RuntimeException e) {
            report("Unhandled exception executing command '" + commandLine + "'", e);
            return true;
        }
    }

    public void disablePlugins() {
        // Disables in load order and does nothing more; Bukkit's goes in reverse and also cancels
        // each plugin's tasks and unregisters its listeners and services.
        for (JavaPlugin plugin : plugins.values()) {
            plugin.setEnabled(false);
        }
    }

    private static void report(String what, Throwable cause) {
        Bukkit.getLogger().log(Level.SEVERE, what + ": " + cause);
        for (StackTraceElement element : cause.getStackTrace()) {
            Bukkit.getLogger().log(Level.SEVERE, "    at " + element);
        }
    }
}
