// Host stand-in (stubs/): the base of a plug-in's main class: its name, data folder, commands and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private static final Map<Class<?>, JavaPlugin> LOADED = new HashMap<>();

    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private Server server;
    private String name;
    private File dataFolder;
    private FileConfiguration config;
    private boolean enabled;

    /** Called by the loader once the main class is made, with what its plugin.yml declares. */
    public final void init(Server server, String name, File dataFolder, Collection<String> commandNames) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        for (String commandName : commandNames) {
            commands.put(commandName.toLowerCase(), new PluginCommand(commandName, this));
        }
        LOADED.put(getClass(), this);
        // Adds itself to the manager here; on a server the manager does this when loading.
        server.getPluginManager().addPlugin(this);
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
        // Null when no plug-in of this exact class was set up; Bukkit throws instead.
        return type.cast(LOADED.get(type));
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    /** Flags the plug-in first, then calls onEnable or onDisable, as a server does. */
    public final void setEnabled(boolean value) {
        if (enabled != value) {
            enabled = value;
            if (value) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Server getServer() {
        return server;
    }

    @Override
    public PluginCommand getCommand(String commandName) {
        return commands.get(commandName.toLowerCase());
    }

    /** The data folder's config.yml, with the jar's config.yml as its defaults. */
    public FileConfiguration getConfig() {
        if (config == null) {
            config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
            InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml");
            if (defaults != null) {
                config.setDefaults(YamlConfiguration.loadConfiguration(defaults));
            }
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            System.err.println("[Server] Could not save config.yml of " + name);
            e.printStackTrace();
        }
    }
}
