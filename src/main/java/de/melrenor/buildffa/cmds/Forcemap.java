/*
 * Handles the forcemap command. A sender needs the plug-in's forcemap permission and exactly one
 * argument naming a map that the location manager knows; then the GameManager switches to that
 * map. Otherwise the sender gets the no-permission, usage or map-not-found message, in that order
 * of checks.
 */
package de.melrenor.buildffa.cmds;

import de.melrenor.buildffa.main.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class Forcemap implements CommandExecutor {

    Main main = Main.getPlugin();

    public Forcemap() {
        // Registering here means a single construction of this class is what wires the command up;
        // the plugin must already be set for Main.getPlugin to return it.
        main.getCommand("forcemap").setExecutor(this);
    }

    @Override
    public boolean onCommand(final CommandSender commandSender, final Command command,
    		final String label, final String[] args) {
        if (!commandSender.hasPermission(Main.pluginprefix + ".forcemap")) {
            commandSender.sendMessage(main.getMessage("NoPermission"));
        } else if (args.length != 1) {
            commandSender.sendMessage(main.getMessage("ForcemapUsage"));
        } else if (main.getLocationM().existMap(args[0])) {
            main.getGameManager().changeMap(args[0]);
        } else {
            commandSender.sendMessage(main.getMessage("MapNotFound").replace("%map%", args[0]));
        }
        return true;
    }
}
