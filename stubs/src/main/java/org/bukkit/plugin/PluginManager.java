// Host stand-in (stubs/): enables and disables plug-ins, and calls the @EventHandler methods of their listeners.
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

public class PluginManager {
    private final List<Plugin> plugins = new ArrayList<>();
    private final List<Object[]> handlers = new ArrayList<>();

    public void addPlugin(Plugin plugin) {
        plugins.add(plugin);
    }

    public List<Plugin> getPlugins() {
        return plugins;
    }

    public Plugin getPlugin(String name) {
        for (Plugin plugin : plugins) {
            if (plugin.getName().equalsIgnoreCase(name)) {
                return plugin;
            }
        }
        return null;
    }

    /** As a server does: an exception while enabling is logged and the plug-in is disabled again. */
    public void enablePlugin(Plugin plugin) {
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (Throwable t) {
            System.err.println("[Server] Error occurred while enabling " + plugin.getName());
            t.printStackTrace();
            disablePlugin(plugin);
        }
    }

    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) {
            return;
        }
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable t) {
            System.err.println("[Server] Error occurred while disabling " + plugin.getName());
            t.printStackTrace();
        }
        // Services the plug-in registered stay in place; a server unregisters them too.
        handlers.removeIf(handler -> handler[2] == plugin);
        Bukkit.getScheduler().cancelTasks(plugin);
    }

    /**
     * Allowed while the plug-in is disabled; Bukkit throws IllegalPluginAccessException then.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Public methods only; a server also finds non-public ones declared by the class.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Object[] {listener, method, plugin});
            }
        }
    }

    /** Calls each registered handler whose parameter takes this event; what a handler throws is logged. */
    public void callEvent(Event event) {
        // Runs in registration order, ignoring priority and ignoreCancelled, which a server
        // honours.
        for (Object[] handler : new ArrayList<>(handlers)) {
            Method method = (Method) handler[1];
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(handler[0], event);
                } catch (InvocationTargetException e) {
                    System.err.println("[Server] Could not pass event " + event.getClass().getSimpleName());
                    e.getCause().printStackTrace();
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
