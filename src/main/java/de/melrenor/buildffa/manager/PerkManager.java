/*
 * Builds the perk shop menus. There is a main menu with entries for sticks and blocks, and one
 * menu per kind that lists each Perk of that kind. Each listed perk gets a lore line saying
 * whether the player has it selected, has bought it or must pay its price. Item, slot and price
 * come from the config at the perk's path. Each player's choice lives in two static maps keyed by
 * Player, and purchases are passed on to ShopManager.
 */
package de.melrenor.buildffa.manager;

import de.melrenor.buildffa.main.Main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PerkManager {

    /**
     * Map from a player to the config path of their chosen stick or block perk; openPerkGUI
     * compares these paths ignoring case.
     */
    public static HashMap<Player, String> selectedStick;
    public static HashMap<Player, String> selectedBlock;

    static {
        selectedStick = new HashMap<>();
        selectedBlock = new HashMap<>();
    }

    // each a legacy material name, since old servers take Material.valueOf(perk.name())
    public enum Perk {
        BANNER(true),
        CARROT_ITEM(true),
        STAINED_CLAY(false);

        private final boolean stick;

        Perk(boolean stick) {
            this.stick = stick;
        }

        public boolean isStick() {
            return stick;
        }
    }

    // the perk's item path for ItemStackByConfig; its price sits at this path + ".Price" in the config
    private static String getPath(Perk perk) {
        return (perk.isStick() ? "Perks.Sticks." : "Perks.Blocks.") + perk.name();
    }

    /**
     * Maps a clicked slot back to a perk path by scanning the perks of the given kind. The first
     * one whose configured slot matches wins, and null means no perk of that kind sits there. For
     * example, if Perks.Sticks.BANNER is configured at slot 11, then slot 11 with stick true gives
     * that path.
     */
    public static String getPerkStringPath(int slot, boolean stick) {
        for (Perk perk : Perk.values()) {
            if (perk.isStick() == stick && ItemStackByConfig.getSlot(getPath(perk)) == slot) {
                return getPath(perk);
            }
        }
        return null;
    }

    public static boolean hasBought(String uuid, String path) {
        return ShopManager.hasBought(uuid, path);
    }

    public static void bought(String uuid, String path) {
        ShopManager.bought(uuid, path);
    }

    public static void openMainGUI(Player player) {
        Inventory inventory = Bukkit.createInventory(null, 27, Main.getPlugin().getConfig().getString("Perks.Title"));
        inventory.setItem(ItemStackByConfig.getSlot("PerkMenu.Sticks"), ItemStackByConfig.getItem("PerkMenu.Sticks"));
        inventory.setItem(ItemStackByConfig.getSlot("PerkMenu.Blocks"), ItemStackByConfig.getItem("PerkMenu.Blocks"));
        player.openInventory(inventory);
    }

    public static void openStickGUI(Player player) {
        openPerkGUI(player, true, selectedStick, "Perks.SticksTitle");
    }

    public static void openBlocksGUI(Player player) {
        openPerkGUI(player, false, selectedBlock, "Perks.BlocksTitle");
    }

    /**
     * Shared by both kinds: stick filters which perks are shown, and selected is the map for that
     * kind.
     */
    private static void openPerkGUI(Player player, boolean stick, HashMap<Player, String> selected, String titlePath) {
        FileConfiguration config = Main.getPlugin().getConfig();
        Inventory inventory = Bukkit.createInventory(null, 27, config.getString(titlePath));
        for (Perk perk : Perk.values()) {
            if (perk.isStick() != stick) {
                continue;
            }
            String path = getPath(perk);
            ItemStack itemStack = ItemStackByConfig.getItem(path);
            List<String> lore = new ArrayList<>();
            // Any lore already set in the config is kept, and the status line is appended after
            // it.
            if (itemStack.hasItemMeta() && itemStack.getItemMeta().hasLore()) {
                lore.addAll(itemStack.getItemMeta().getLore());
            }
            // Selected is checked before bought, so a selected perk shows only the selected line,
            // and the price line appears only for a perk that is neither selected nor bought.
            String state = path.equalsIgnoreCase(selected.get(player)) ? "Perks.Selected"
                    : hasBought(player.getUniqueId().toString(), path) ? "Perks.Bought" : "Perks.Price";
            // %price% is replaced in whichever line was chosen; a missing price reads as 0 from
            // getInt.
            lore.add(config.getString(state).replace("%price%", String.valueOf(config.getInt(path + ".Price"))));
            ItemMeta itemMeta = itemStack.getItemMeta();
            itemMeta.setLore(lore);
            itemStack.setItemMeta(itemMeta);
            inventory.setItem(ItemStackByConfig.getSlot(path), itemStack);
        }
        player.openInventory(inventory);
    }
}
