// Stand-in for the Bukkit API's PluginManager: the loaded plug-ins, their listeners, and events.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps the loaded plug-ins and their event handlers in lists; registerEvents adds handlers,
 * callEvent runs them, and disablePlugin drops those of the plug-in it disables.
 */
public class PluginManager {

    private record Handler(JavaPlugin plugin, Listener listener, Method method) {
    }

    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    public List<JavaPlugin> getPlugins() {
        return plugins;
    }

    public JavaPlugin getPlugin(String name) {
        for (JavaPlugin plugin : plugins) {
            if (plugin.getName().equalsIgnoreCase(name)) {
                return plugin;
            }
        }
        return null;
    }

    public boolean isPluginEnabled(String name) {
        JavaPlugin plugin = getPlugin(name);
        return plugin != null && plugin.isEnabled();
    }

    public void enablePlugin(JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            return;
        }
        Bukkit.getServer().print("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
        plugin.setEnabled(true);
        try {
            plugin.onEnable();
        } catch (Throwable e) {
            Bukkit.getServer().print("Error occurred while enabling " + plugin.getName() + ": " + e);
            e.printStackTrace();
        }
    }

    /** Drops the plug-in's listeners and cancels its tasks. */
    public void disablePlugin(JavaPlugin plugin) {
        if (!plugin.isEnabled()) {
            return;
        }
        Bukkit.getServer().print("Disabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
        try {
            plugin.onDisable();
        } catch (Throwable e) {
            Bukkit.getServer().print("Error occurred while disabling " + plugin.getName() + ": " + e);
            e.printStackTrace();
        }
        plugin.setEnabled(false);
        handlers.removeIf(handler -> handler.plugin() == plugin);
        Bukkit.getServer().cancelTasks(plugin);
    }

    /** Every public @EventHandler method of the listener receives the events of its parameter's type. */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public methods are scanned here, and a disabled plug-in is not refused, while
        // Bukkit also takes a listener's non-public handler methods and throws for a plug-in that
        // is not enabled.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                handlers.add(new Handler(plugin, listener, method));
            }
        }
    }

    public void callEvent(Event event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            // Handlers run in registration order, and the EventHandler's priority and
            // ignoreCancelled settings are ignored, unlike Bukkit, which sorts handlers by
            // priority and skips cancelled events for handlers marked ignoreCancelled.
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                    Bukkit.getServer().print("Could not pass " + event.getClass().getSimpleName() + " to "
                            + handler.plugin().getName() + ": " + cause);
                    cause.printStackTrace();
                }
            }
        }
    }
}
