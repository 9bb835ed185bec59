/*
 * Sets where one rank of the top-ten wall stands. A permitted player names a rank from 1 to 10,
 * and their current location is stored for that rank through the stats wand manager. setWand is
 * called after the confirmation message.
 */
package de.melrenor.buildffa.cmds;

import de.melrenor.buildffa.main.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class settopwall_cmd implements CommandExecutor {

    Main main = Main.getPlugin();

    public settopwall_cmd() {
        main.getCommand("settopwall").setExecutor(this);
    }

    @Override
    public boolean onCommand(final CommandSender commandSender, final Command command,
    		final String label, final String[] args) {
        if (!(commandSender instanceof Player)) {
            commandSender.sendMessage("Only players can use this command.");
            return true;
        }
        final Player player = (Player) commandSender;
        if (!player.hasPermission(Main.pluginprefix + ".settopwall")) {
            player.sendMessage(main.getMessage("NoPermission"));
            return true;
        }
        // The one- or two-digit pattern keeps parseInt from throwing; any other input becomes 0,
        // which the range test below turns into the usage message. For example, "ten" gives 0 and
        // "11" gives 11, and both are refused.
        final int rank = args.length == 1 && args[0].matches("[0-9]{1,2}") ? Integer.parseInt(args[0]) : 0;
        if (rank < 1 || rank > 10) {
            player.sendMessage(main.getMessage("SetTopWallUsage"));
            return true;
        }
        main.getStatsWand().setStatsPos(player.getLocation(), rank);
        player.sendMessage(main.getMessage("TopWallSet").replace("%rank%", String.valueOf(rank)));
        main.getStatsWand().setWand();
        return true;
    }
}
