/*
 * Toggles build mode for a player with the build permission. Entering adds the player to the
 * shared buildmode list and sets creative mode. Leaving removes the player and sends them back to
 * the map through GameManager.tp2Map.
 */
package de.melrenor.buildffa.cmds;

import de.melrenor.buildffa.main.Main;

import java.util.ArrayList;

import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class build_cmd implements CommandExecutor {

    /**
     * Static and shared across the plug-in; CommandsTest expects breaking, dropping and crafting
     * to stop being cancelled once a player is in it.
     */
    public static ArrayList<Player> buildmode = new ArrayList<>();

    Main main = Main.getPlugin();

    public build_cmd() {
        main.getCommand("build").setExecutor(this);
    }

    @Override
    public boolean onCommand(final CommandSender commandSender, final Command command,
    		final String label, final String[] args) {
        if (!(commandSender instanceof Player)) {
            commandSender.sendMessage("Only players can use this command.");
            return true;
        }
        final Player player = (Player) commandSender;
        if (!player.hasPermission(Main.pluginprefix + ".build")) {
            player.sendMessage(main.getMessage("NoPermission"));
            return true;
        }
        // remove both tests and clears membership in one step, so its result picks the direction:
        // true means the player was in build mode and now leaves it.
        if (buildmode.remove(player)) {
            main.getGameManager().tp2Map(player);
            player.sendMessage(main.getMessage("BuildModeOff"));
        } else {
            buildmode.add(player);
            player.setGameMode(GameMode.CREATIVE);
            player.sendMessage(main.getMessage("BuildModeOn"));
        }
        return true;
    }
}
