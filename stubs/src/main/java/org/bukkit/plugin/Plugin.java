// Host stand-in (stubs/): a loaded plug-in.
package org.bukkit.plugin;

import org.bukkit.command.PluginCommand;

public interface Plugin {
    String getName();

    boolean isEnabled();

    PluginCommand getCommand(String name);
}
