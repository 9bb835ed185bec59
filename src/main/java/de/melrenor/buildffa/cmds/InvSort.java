/*
 * Opens a nine-slot view of the saved kit's hotbar items, laid out in the calling player's own
 * order. Each entry of the player's InvPlayer item map gives two things: its key picks the config
 * item under SaveKit.ITEMS, and its value gives the slot to show that item in. The view is built
 * fresh on every call.
 */
package de.melrenor.buildffa.cmds;

import de.melrenor.buildffa.main.Main;
import de.melrenor.buildffa.manager.GameManager;
import de.melrenor.buildffa.manager.InvPlayer;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InvSort implements CommandExecutor {

    Main main = Main.getPlugin();

    public InvSort() {
        main.getCommand("invsort").setExecutor(this);
    }

    // the kit items in a hotbar row, each at the slot that the player's InvPlayer gives it, as GameManager.giveInv places them
    @Override
    public boolean onCommand(final CommandSender commandSender, final Command command,
    		final String label, final String[] args) {
        // The console or a command block has no inventory to open, so anything that is not a
        // Player gets a plain message and the method stops.
        if (!(commandSender instanceof Player)) {
            commandSender.sendMessage("Only players can use this command.");
            return true;
        }
        final Player player = (Player) commandSender;
        final Inventory inventory = Bukkit.createInventory(null, 9, main.getConfig().getString("InvSort.Title"));
        final InvPlayer invPlayer = InvPlayer.get(player);
        for (String name : invPlayer.getItems().keySet()) {
            final ItemStack itemStack = main.getConfig().getItemStack(SaveKit.ITEMS + GameManager.StringToInt(name));
            final int slot = GameManager.StringToInt(invPlayer.getItems().get(name));
            // A slot of 9 or more would fall outside the nine-slot view, so such entries are
            // dropped, as are keys with no item saved under them.
            if (itemStack != null && slot < 9) {
                // Places a clone, so the stack held by the loaded config is not the one put into
                // the inventory.
                inventory.setItem(slot, itemStack.clone());
            }
        }
        player.openInventory(inventory);
        return true;
    }
}
