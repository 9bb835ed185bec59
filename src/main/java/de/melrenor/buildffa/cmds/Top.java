/*
 * Lets a player open the shared top-ten inventory held in StatsWandManager.top10Inv. A refresh of
 * that inventory is started on an async task before it is opened.
 */
package de.melrenor.buildffa.cmds;

import de.melrenor.buildffa.main.Main;
import de.melrenor.buildffa.manager.StatsWandManager;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Top implements CommandExecutor {

    Main main = Main.getPlugin();

    public Top() {
        main.getCommand("top").setExecutor(this);
    }

    @Override
    public boolean onCommand(final CommandSender commandSender, final Command command,
    		final String label, final String[] args) {
        if (!(commandSender instanceof Player)) {
            commandSender.sendMessage("Only players can use this command.");
            return true;
        }
        final Player player = (Player) commandSender;
        // The refresh runs off the main thread and is not awaited, so the player sees the
        // inventory's current contents, which may change after it opens.
        Bukkit.getScheduler().runTaskAsynchronously(main, () -> StatsWandManager.updateTopGui());
        player.openInventory(StatsWandManager.top10Inv);
        return true;
    }
}
