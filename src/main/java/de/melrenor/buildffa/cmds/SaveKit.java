/*
 * Saves the calling player's worn armour and hotbar as the kit in the plug-in config, then writes
 * the config to disk. Only players with the savekit permission may do this. InvSort reads the
 * hotbar items back from the same ITEMS paths by index.
 */
package de.melrenor.buildffa.cmds;

import de.melrenor.buildffa.main.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class SaveKit implements CommandExecutor {

    // the kit's paths in the config: armour by piece, hotbar items by their index 0 to 8
    public static final String KIT = "Kit";
    public static final String ARMOR = KIT + ".Armor.";
    public static final String ITEMS = KIT + ".Items.";

    Main main = Main.getPlugin();

    public SaveKit() {
        main.getCommand("savekit").setExecutor(this);
    }

    @Override
    public boolean onCommand(final CommandSender commandSender, final Command command,
    		final String label, final String[] args) {
        if (!(commandSender instanceof Player)) {
            commandSender.sendMessage("Only players can use this command.");
            return true;
        }
        final Player player = (Player) commandSender;
        if (!player.hasPermission(Main.pluginprefix + ".savekit")) {
            player.sendMessage(main.getMessage("NoPermission"));
            return true;
        }
        final PlayerInventory inventory = player.getInventory();
        // Clearing the whole Kit section first drops entries from an earlier save whose slots are
        // empty now. Without it, an emptied slot would keep its old item, as CommandsTest checks
        // with a bow in slot 3.
        main.getConfig().set(KIT, null);
        setItem(ARMOR + "Helmet", inventory.getHelmet());
        setItem(ARMOR + "Chestplate", inventory.getChestplate());
        setItem(ARMOR + "Leggings", inventory.getLeggings());
        setItem(ARMOR + "Boots", inventory.getBoots());
        // Only indexes 0 to 8, the hotbar, are saved; items in slot 9 and above stay out of the
        // kit.
        for (int i = 0; i < 9; i++) {
            setItem(ITEMS + i, inventory.getItem(i));
        }
        main.saveConfig();
        player.sendMessage(main.getMessage("KitSaved"));
        return true;
    }

    private void setItem(final String path, final ItemStack itemStack) {
        // A null slot leaves its path unset, so the saved section lists only the pieces and slots
        // that held something.
        if (itemStack != null) {
            main.getConfig().set(path, itemStack.clone());
        }
    }
}
