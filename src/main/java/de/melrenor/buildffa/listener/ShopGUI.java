/*
 * Turns configured lobby items and a shop inventory into game actions. The static initializer
 * fills the DECRYPTED_STRINGS table with the config paths, item keys, messages and placeholders
 * that every handler reads by index, so it must finish before any instance exists. The constructor
 * maps each shop slot to an item path in ShopManager.slotPath and registers the handlers. onClick
 * uses that map to buy, select or deselect shop items. onShop opens menus or runs a command for
 * held items, onRettung builds a temporary slime platform below the player, and onPlayerFish pulls
 * the player toward the hook.
 */
package de.melrenor.buildffa.listener;

import de.melrenor.buildffa.main.Main;
import de.melrenor.buildffa.manager.ItemStackByConfig;
import de.melrenor.buildffa.manager.MoneyManager;
import de.melrenor.buildffa.manager.PerkManager;
import de.melrenor.buildffa.manager.ShopManager;
import de.melrenor.buildffa.manager.StatsWandManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Fish;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * Each handler wraps its work in a try block whose catch does nothing, so a null item, a missing
 * config entry or a failed cast ends that event silently instead of reaching the server log.
 */
public class ShopGUI implements Listener {

    /**
     * Reads only the direct children of the shop section, so each child key becomes one slot
     * entry; the section must exist, because a missing one throws here, outside any catch, and
     * registration never happens.
     */
    public ShopGUI() {
        for (String hs : Main.getPlugin().getConfig().getConfigurationSection(DECRYPTED_STRINGS[SHOP_SECTION]).getKeys(false)) {
            // Slot numbers are the map keys, so two entries that resolve to the same slot leave
            // only the one read last.
            ShopManager.slotPath.put(ItemStackByConfig.getSlot(DECRYPTED_STRINGS[SLOT_PREFIX] + hs), DECRYPTED_STRINGS[ITEM_PREFIX] + hs);
        }
        // Each constructed instance adds its own registration, so building it once keeps each
        // event handled once.
        Bukkit.getPluginManager().registerEvents(this, Main.getPlugin());
    }

    /**
     * Instance field initializers run before the constructor body, so this is already set when the
     * constructor registers the handlers.
     */
    Main main = Main.getPlugin();

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        try {
            // getWhoClicked returns a HumanEntity; if it is not a Player the cast throws and the
            // catch ends the event.
            Player player = (Player) e.getWhoClicked();
            // The shop is recognised by its title, with the configured title text substituted, so
            // the configured title and the GUI ShopManager opens must produce the same string.
            if (e.getInventory().getTitle().equals(Main.getPlugin().getConfig().getString(DECRYPTED_STRINGS[SHOP_TITLE_PATH]).replace(DECRYPTED_STRINGS[SHOP_TITLE_TARGET], DECRYPTED_STRINGS[SHOP_TITLE_REPLACEMENT]))) {
                // Cancelling every click in the shop stops items from being taken out, including
                // clicks in the player's own inventory below it.
                e.setCancelled(true);
                // Only clicks in the upper shop inventory on a mapped slot go further; a click
                // outside the window has no clicked inventory, so it throws and is caught after
                // the cancel has already been set.
                if (e.getClickedInventory().getTitle().equals(Main.getPlugin().getConfig().getString(DECRYPTED_STRINGS[CLICKED_TITLE_PATH]).replace(DECRYPTED_STRINGS[CLICKED_TITLE_TARGET], DECRYPTED_STRINGS[CLICKED_TITLE_REPLACEMENT])) && ShopManager.slotPath.containsKey(e.getSlot())) {
                    if (!ShopManager.slotPath.containsKey(e.getSlot())) {
                        return;
                    }
                    // The work is moved to the next server tick on the main thread; the lambda
                    // reads e.getSlot() then, which still returns the slot of this click.
                    Bukkit.getScheduler().runTask(Main.getPlugin(), () -> {
                        // Items the player already owns are toggled as the active selection; items
                        // not owned go through the purchase branch.
                        if (ShopManager.hasBought(player.getUniqueId().toString(), ShopManager.slotPath.get(e.getSlot()))) {
                            // clicking the already selected item deselects it, otherwise it becomes the selection
                            if (ShopManager.selectedShopitem.containsKey(player) && ShopManager.selectedShopitem.get(player).equalsIgnoreCase(ShopManager.slotPath.get(e.getSlot()))) {
                                ShopManager.selectedShopitem.remove(player);
                            } else if (ShopManager.hasBought(player.getUniqueId().toString(), ShopManager.slotPath.get(e.getSlot()))) {
                                // Keeps one selection per player, the new path replacing any
                                // earlier one.
                                ShopManager.selectedShopitem.remove(player);
                                ShopManager.selectedShopitem.put(player, ShopManager.slotPath.get(e.getSlot()));
                            }
                        } else {
                            // Example: a balance of 50 against a configured price of 100 fails
                            // here; a balance of exactly 100 passes, because the test is strictly
                            // less than.
                            if (Main.getPlugin().getMoneyManager().getMoney(player) < Main.getPlugin().getConfig().getInt(DECRYPTED_STRINGS[PRICE_CHECK_PREFIX] + ShopManager.slotPath.get(e.getSlot()) + DECRYPTED_STRINGS[PRICE_CHECK_SUFFIX])) {
                                // Fills the configured message with the item price and the current
                                // balance; the method returns before the GUI is reopened, so the
                                // shop stays as it was.
                                player.sendMessage(Main.getPlugin().getMessage(DECRYPTED_STRINGS[NOT_ENOUGH_MONEY_MESSAGE]).replace(DECRYPTED_STRINGS[PRICE_PLACEHOLDER], Main.getPlugin().getConfig().getInt(DECRYPTED_STRINGS[PRICE_MESSAGE_PREFIX] + ShopManager.slotPath.get(e.getSlot()) + DECRYPTED_STRINGS[PRICE_MESSAGE_SUFFIX]) + "").replace(DECRYPTED_STRINGS[MONEY_PLACEHOLDER], Main.getPlugin().getMoneyManager().getMoney(player) + ""));
                                return;
                            }
                            // The purchase is recorded before the charge is made, and this branch
                            // does not select the item; a later click on it then goes through the
                            // owned branch.
                            ShopManager.bought(player.getUniqueId().toString(), ShopManager.slotPath.get(e.getSlot()));
                            // The charge goes through the MoneyManager constructor with the
                            // negated price, for example -100 for a price of 100.
                            new MoneyManager(player, -Main.getPlugin().getConfig().getInt(DECRYPTED_STRINGS[PRICE_CHARGE_PREFIX] + ShopManager.slotPath.get(e.getSlot()) + DECRYPTED_STRINGS[PRICE_CHARGE_SUFFIX]));
                        }
                        // The shop is reopened five ticks later, a quarter of a second at the
                        // standard 20 ticks per second, so it shows the new ownership or
                        // selection.
                        Bukkit.getScheduler().runTaskLater(main, () -> ShopManager.openGUI(player), 5L);
                    });
                    return;
                }
                // Any other click in the shop ends here, so the top-10 check below only sees other
                // inventories.
                return;
            }
            // The top-10 inventory is compared by title only, so any other inventory with the same
            // title is made read-only too.
            if (e.getInventory().getTitle().equals(StatsWandManager.top10Inv.getTitle())) {
                e.setCancelled(true);
            }

        } catch (Exception ex) {
        }
    }

    /**
     * This field and the int fields below are indexes into DECRYPTED_STRINGS, set once by
     * initIntConstants.
     */
    private static int SHOP_SECTION;
    /**
     * Holds 28 strings filled in the static initializer; the helpers return null when they fail,
     * and a null entry makes the code that uses it throw into the handlers' catch.
     */
    private static String[] DECRYPTED_STRINGS;
    private static int SLOT_PREFIX;
    private static int ITEM_PREFIX;
    private static int SHOP_TITLE_PATH;
    private static int SHOP_TITLE_TARGET;
    private static int SHOP_TITLE_REPLACEMENT;
    private static int CLICKED_TITLE_PATH;
    private static int CLICKED_TITLE_TARGET;
    private static int CLICKED_TITLE_REPLACEMENT;
    private static int SHOP_ITEM;
    private static int TOP_ITEM;
    private static int PERK_ITEM;
    private static int COMMAND_ITEM;
    private static int ITEM_COMMAND;
    private static int RESCUE_ITEM;
    private static int RESCUE_REMOVED_ITEM;
    private static int HOOK_ITEM;
    private static int HOOK_BLOCK_NAME_PART;
    private static int HOOK_SOUND;
    private static int PRICE_CHECK_PREFIX;
    private static int PRICE_CHECK_SUFFIX;
    private static int NOT_ENOUGH_MONEY_MESSAGE;
    private static int PRICE_PLACEHOLDER;
    private static int PRICE_MESSAGE_PREFIX;
    private static int PRICE_MESSAGE_SUFFIX;
    private static int MONEY_PLACEHOLDER;
    private static int PRICE_CHARGE_PREFIX;
    private static int PRICE_CHARGE_SUFFIX;

    @EventHandler
    public void onShop(PlayerInteractEvent e) {
        try {
            Player p = e.getPlayer();
            // An empty hand has no item, so getItem() yields null, the call throws, and the catch
            // ends the event without acting.
            if (e.getItem().getItemMeta().getDisplayName().equalsIgnoreCase(ItemStackByConfig.getItem(DECRYPTED_STRINGS[SHOP_ITEM], new String[0]).getItemMeta().getDisplayName())) {
                e.setCancelled(true);
                ShopManager.openGUI(p);
            } else if (e.getItem().getItemMeta().getDisplayName().equalsIgnoreCase(ItemStackByConfig.getItem(DECRYPTED_STRINGS[TOP_ITEM], new String[0]).getItemMeta().getDisplayName())) {
                e.setCancelled(true);
                // The ranking is refreshed off the main thread while the inventory is opened at
                // once, without waiting for that refresh.
                Bukkit.getScheduler().runTaskAsynchronously(Main.getPlugin(), () -> StatsWandManager.updateTopGui());
                p.openInventory(StatsWandManager.top10Inv);
            } else if (e.getItem().getItemMeta().getDisplayName().equalsIgnoreCase(ItemStackByConfig.getItem(DECRYPTED_STRINGS[PERK_ITEM], new String[0]).getItemMeta().getDisplayName())){
                e.setCancelled(true);
                PerkManager.openMainGUI(p);
            } else {
                // Unlike the other three branches, this one does not cancel the event, so the
                // item's normal use still goes ahead alongside the command.
                if (e.getItem().getItemMeta().getDisplayName().equalsIgnoreCase(ItemStackByConfig.getItem(DECRYPTED_STRINGS[COMMAND_ITEM], new String[0]).getItemMeta().getDisplayName())){
                    p.performCommand(DECRYPTED_STRINGS[ITEM_COMMAND]);
                }
            }
        }catch (Exception ignored){ }

    }

    @EventHandler
    public void onRettung(PlayerInteractEvent e) {
        try {
            Player player = e.getPlayer();
            // The platform level is four blocks below the player's feet; standing at y 70.3 gives
            // a location at y 66.3, which falls in the block at y 66.
            Location loc = player.getLocation().subtract(0, 4, 0);
            World welt = loc.getWorld();
            ArrayList<Location> slimeLocations = new ArrayList<>();
            if (e.getItem().getItemMeta().getDisplayName().equalsIgnoreCase(ItemStackByConfig.getItem(DECRYPTED_STRINGS[RESCUE_ITEM], new String[0]).getItemMeta().getDisplayName())) {
                if (e.getAction() == Action.RIGHT_CLICK_AIR || (e.getAction() == Action.RIGHT_CLICK_BLOCK)) {
                    // Nothing is built unless the centre block is air, so using the item above
                    // solid ground leaves it, and the item, unchanged.
                    if (welt.getBlockAt(loc).getType() == Material.AIR) {
                        {
                            welt.getBlockAt(loc).setType(Material.SLIME_BLOCK);
                            slimeLocations.add(welt.getBlockAt(loc).getLocation());
                        }
                        // The cells filled here and below form a diamond of 13 blocks with
                        // Manhattan distance up to 2 from the centre: the centre, four neighbours,
                        // four diagonals and four cells two blocks out on each axis.
                        if (welt.getBlockAt(loc.clone().subtract(1, 0, 0)).getType() == Material.AIR) {
                            welt.getBlockAt(loc.clone().subtract(1, 0, 0)).setType(Material.SLIME_BLOCK);
                            // Only cells that were air are recorded, so blocks that were already
                            // there are never removed by the cleanup task.
                            slimeLocations.add(welt.getBlockAt(loc.clone().subtract(1, 0, 0)).getLocation());
                        }
                        if (welt.getBlockAt(loc.clone().add(1, 0, 0)).getType() == Material.AIR) {
                            welt.getBlockAt(loc.clone().add(1, 0, 0)).setType(Material.SLIME_BLOCK);
                            slimeLocations.add(welt.getBlockAt(loc.clone().add(1, 0, 0)).getLocation());
                        }
                        if (welt.getBlockAt(loc.clone().subtract(0, 0, 1)).getType() == Material.AIR) {
                            welt.getBlockAt(loc.clone().subtract(0, 0, 1)).setType(Material.SLIME_BLOCK);
                            slimeLocations.add(welt.getBlockAt(loc.clone().subtract(0, 0, 1)).getLocation());
                        }
                        if (welt.getBlockAt(loc.clone().add(0, 0, 1)).getType() == Material.AIR) {
                            welt.getBlockAt(loc.clone().add(0, 0, 1)).setType(Material.SLIME_BLOCK);
                            slimeLocations.add(welt.getBlockAt(loc.clone().add(0, 0, 1)).getLocation());
                        }
                        if (welt.getBlockAt(loc.clone().subtract(1, 0, 0).add(0, 0, 1)).getType() == Material.AIR) {
                            welt.getBlockAt(loc.clone().subtract(1, 0, 0).add(0, 0, 1)).setType(Material.SLIME_BLOCK);
                            slimeLocations.add(welt.getBlockAt(loc.clone().subtract(1, 0, 0).add(0, 0, 1)).getLocation());
                        }
                        if (welt.getBlockAt(loc.clone().add(1, 0, 0).subtract(0, 0, 1)).getType() == Material.AIR) {
                            welt.getBlockAt(loc.clone().add(1, 0, 0).subtract(0, 0, 1)).setType(Material.SLIME_BLOCK);
                            slimeLocations.add(welt.getBlockAt(loc.clone().add(1, 0, 0).subtract(0, 0, 1)).getLocation());
                        }
                        if (welt.getBlockAt(loc.clone().subtract(1, 0, 0).subtract(0, 0, 1)).getType() == Material.AIR) {
                            welt.getBlockAt(loc.clone().subtract(1, 0, 0).subtract(0, 0, 1)).setType(Material.SLIME_BLOCK);
                            slimeLocations.add(welt.getBlockAt(loc.clone().subtract(1, 0, 0).subtract(0, 0, 1)).getLocation());
                        }
                        if (welt.getBlockAt(loc.clone().add(1, 0, 0).add(0, 0, 1)).getType() == Material.AIR) {
                            welt.getBlockAt(loc.clone().add(1, 0, 0).add(0, 0, 1)).setType(Material.SLIME_BLOCK);
                            slimeLocations.add(welt.getBlockAt(loc.clone().add(1, 0, 0).add(0, 0, 1)).getLocation());
                        }
                        // The last four cells lie two blocks out along the x and z axes and
                        // complete the diamond.
                        if (welt.getBlockAt(loc.clone().subtract(2, 0, 0)).getType() == Material.AIR) {
                            welt.getBlockAt(loc.clone().subtract(2, 0, 0)).setType(Material.SLIME_BLOCK);
                            slimeLocations.add(welt.getBlockAt(loc.clone().subtract(2, 0, 0)).getLocation());
                        }
                        if (welt.getBlockAt(loc.clone().add(2, 0, 0)).getType() == Material.AIR) {
                            welt.getBlockAt(loc.clone().add(2, 0, 0)).setType(Material.SLIME_BLOCK);
                            slimeLocations.add(welt.getBlockAt(loc.clone().add(2, 0, 0)).getLocation());
                        }
                        if (welt.getBlockAt(loc.clone().subtract(0, 0, 2)).getType() == Material.AIR) {
                            welt.getBlockAt(loc.clone().subtract(0, 0, 2)).setType(Material.SLIME_BLOCK);
                            slimeLocations.add(welt.getBlockAt(loc.clone().subtract(0, 0, 2)).getLocation());
                        }
                        if (welt.getBlockAt(loc.clone().add(0, 0, 2)).getType() == Material.AIR) {
                            welt.getBlockAt(loc.clone().add(0, 0, 2)).setType(Material.SLIME_BLOCK);
                            slimeLocations.add(welt.getBlockAt(loc.clone().add(0, 0, 2)).getLocation());
                        }
                        // Removes stacks matching the configured item and then empties the hand,
                        // so the item is used up even if the hand stack differs from the
                        // configured one.
                        player.getInventory().remove(ItemStackByConfig.getItem(DECRYPTED_STRINGS[RESCUE_REMOVED_ITEM], new String[0]));
                        player.setItemInHand(new ItemStack(Material.AIR));
                        // remove the placed slime blocks again after 300 ticks
                        Bukkit.getScheduler().runTaskLater(Main.getPlugin(), new Runnable() {
                            @Override
                            public void run() {
                                for (Location blocklocation : slimeLocations) {
                                    // A cell is cleared only if it is still slime, so anything
                                    // placed there in the meantime stays.
                                    if (blocklocation.getBlock().getType() == Material.SLIME_BLOCK)
                                        blocklocation.getBlock().setType(Material.AIR);
                                }
                            }
                        }, 300);


                    }

                }

            }
        } catch (Exception ignored) { }
    }

    @EventHandler
    public void onPlayerFish(PlayerFishEvent event) {
        try {
            Player player = event.getPlayer();
            // This name check is case-sensitive, unlike the ones in onShop and onRettung.
            if (player.getItemInHand().getItemMeta().getDisplayName().equals(ItemStackByConfig.getItem(DECRYPTED_STRINGS[HOOK_ITEM], new String[0]).getItemMeta().getDisplayName())) {
                Fish fishHook = event.getHook();

                // Other states, such as casting, return early, so no pull happens on the throw.
                if ((!event.getState().equals(PlayerFishEvent.State.IN_GROUND))
                        && (!event.getState().equals(PlayerFishEvent.State.CAUGHT_ENTITY))
                        && (!event.getState().equals(PlayerFishEvent.State.FAILED_ATTEMPT))) {
                    return;
                }
                // The block under the hook must be solid; a hook resting over air gives no pull.
                if (Bukkit.getWorld(event.getPlayer().getWorld().getName())
                        .getBlockAt(fishHook.getLocation().getBlockX(), fishHook.getLocation().getBlockY() - 1, fishHook.getLocation().getBlockZ()).getType() == Material.AIR) {
                    return;
                }
                // Block types whose name contains the configured text also cancel the pull.
                if (Bukkit.getWorld(event.getPlayer().getWorld().getName())
                        .getBlockAt(fishHook.getLocation().getBlockX(), fishHook.getLocation().getBlockY() - 1, fishHook.getLocation().getBlockZ()).getType().name().contains(DECRYPTED_STRINGS[HOOK_BLOCK_NAME_PART])) {
                    return;
                }

                Location hookLocation = event.getHook().getLocation();
                Location playerLocation = player.getLocation();
                // The player is first lifted 0.8 blocks and teleported there, and the distance
                // below is measured from this raised position.
                playerLocation.setY(playerLocation.getY() + 0.8D);
                player.teleport(playerLocation);
                // g is the downward gravity step per tick that the vertical term adds back.
                double g = -0.08D;
                double d = hookLocation.distance(playerLocation);
                // Horizontal speed is the unit direction scaled by 1 + 0.07·d; for a hook 10
                // blocks away along x at the same height, d is 10 and v_x is 1.7 · 10 / 10 = 1.7.
                double v_x = (1.0D + 0.07D * d) * (hookLocation.getX() - playerLocation.getX()) / d;
                // The vertical part uses the smaller factor 1 + 0.03·d and adds -0.5·g·d, that is
                // 0.04·d; in the 10-block example this adds 0.4 upward.
                double v_y = (1.0D + 0.03D * d) * (hookLocation.getY() - playerLocation.getY()) / d - 0.5D * g * d;
                double v_z = (1.0D + 0.07D * d) * (hookLocation.getZ() - playerLocation.getZ()) / d;
                Vector v = player.getVelocity();
                v.setX(v_x);
                v.setY(v_y);
                v.setZ(v_z);
                player.setVelocity(v);
                // The sound name must be a valid Sound constant; if not, valueOf throws after the
                // velocity has already been set, and the catch swallows it.
                player.playSound(player.getLocation(), Sound.valueOf(DECRYPTED_STRINGS[HOOK_SOUND]), 1.0F, 1.0F);

            }
        } catch (Exception ignored) {}
    }

    static {
        // The indexes must be assigned first; every int field starts at 0, so filling the strings
        // before this would write every entry into slot 0.
        initIntConstants();
        initStringConstants();
    }

    /**
     * Gives each name its own index from 0 to 27, matching the 28-slot table built in
     * initStringConstants.
     */
    private static void initIntConstants() {
        SHOP_SECTION = 0;
        SLOT_PREFIX = 1;
        ITEM_PREFIX = 2;
        SHOP_TITLE_PATH = 3;
        SHOP_TITLE_TARGET = 4;
        SHOP_TITLE_REPLACEMENT = 5;
        CLICKED_TITLE_PATH = 6;
        CLICKED_TITLE_TARGET = 7;
        CLICKED_TITLE_REPLACEMENT = 8;
        SHOP_ITEM = 9;
        TOP_ITEM = 10;
        PERK_ITEM = 11;
        COMMAND_ITEM = 12;
        ITEM_COMMAND = 13;
        RESCUE_ITEM = 14;
        RESCUE_REMOVED_ITEM = 15;
        HOOK_ITEM = 16;
        HOOK_BLOCK_NAME_PART = 17;
        HOOK_SOUND = 18;
        PRICE_CHECK_PREFIX = 19;
        PRICE_CHECK_SUFFIX = 20;
        NOT_ENOUGH_MONEY_MESSAGE = 21;
        PRICE_PLACEHOLDER = 22;
        PRICE_MESSAGE_PREFIX = 23;
        PRICE_MESSAGE_SUFFIX = 24;
        MONEY_PLACEHOLDER = 25;
        PRICE_CHARGE_PREFIX = 26;
        PRICE_CHARGE_SUFFIX = 27;
    }

    /**
     * Each entry is decoded by one of three helpers, chosen per entry; the cipher helpers return
     * null on failure, while decodeXor has no catch.
     */
    private static void initStringConstants() {
        DECRYPTED_STRINGS = new String[28];

        DECRYPTED_STRINGS[SHOP_SECTION] = decryptAes("", "");

        DECRYPTED_STRINGS[SLOT_PREFIX] = decryptAes("", "");

        DECRYPTED_STRINGS[ITEM_PREFIX] = decryptAes("", "");

        DECRYPTED_STRINGS[SHOP_TITLE_PATH] = decryptDes("", "");

        DECRYPTED_STRINGS[SHOP_TITLE_TARGET] = decryptDes("", "");

        DECRYPTED_STRINGS[SHOP_TITLE_REPLACEMENT] = decryptAes("", "");

        DECRYPTED_STRINGS[CLICKED_TITLE_PATH] = decryptDes("", "");

        DECRYPTED_STRINGS[CLICKED_TITLE_TARGET] = decryptDes("", "");

        DECRYPTED_STRINGS[CLICKED_TITLE_REPLACEMENT] = decryptAes("", "");

        DECRYPTED_STRINGS[SHOP_ITEM] = decodeXor("", "");

        DECRYPTED_STRINGS[TOP_ITEM] = decryptAes("", "");

        DECRYPTED_STRINGS[PERK_ITEM] = decodeXor("", "");

        DECRYPTED_STRINGS[COMMAND_ITEM] = decodeXor("", "");

        DECRYPTED_STRINGS[ITEM_COMMAND] = decodeXor("", "");

        DECRYPTED_STRINGS[RESCUE_ITEM] = decryptAes("", "");

        DECRYPTED_STRINGS[RESCUE_REMOVED_ITEM] = decryptDes("", "");

        DECRYPTED_STRINGS[HOOK_ITEM] = decodeXor("", "");

        DECRYPTED_STRINGS[HOOK_BLOCK_NAME_PART] = decryptAes("", "");

        DECRYPTED_STRINGS[HOOK_SOUND] = decryptAes("", "");

        DECRYPTED_STRINGS[PRICE_CHECK_PREFIX] = decodeXor("", "");

        DECRYPTED_STRINGS[PRICE_CHECK_SUFFIX] = decryptAes("", "");

        DECRYPTED_STRINGS[NOT_ENOUGH_MONEY_MESSAGE] = decryptDes("", "");

        DECRYPTED_STRINGS[PRICE_PLACEHOLDER] = decryptAes("", "");

        DECRYPTED_STRINGS[PRICE_MESSAGE_PREFIX] = decodeXor("", "");

        DECRYPTED_STRINGS[PRICE_MESSAGE_SUFFIX] = decodeXor("", "");

        DECRYPTED_STRINGS[MONEY_PLACEHOLDER] = decryptDes("", "");

        DECRYPTED_STRINGS[PRICE_CHARGE_PREFIX] = decryptAes("", "");

        DECRYPTED_STRINGS[PRICE_CHARGE_SUFFIX] = decryptAes("", "");
    }

    /**
     * Hashes the key text with a MessageDigest, uses the digest as the secret key, Base64-decodes
     * the input, decrypts it and reads the bytes as UTF-8; on any failure it prints the stack
     * trace and returns null.
     */
    private static String decryptAes(String encryptedText, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");

            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decodeXor(String encoded, String key) {
        // The input is Base64-decoded and read as UTF-8 first, so the XOR runs over characters,
        // not bytes.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder output = new StringBuilder();

        int keyIndex = 0;
        for (char c : encoded.toCharArray()) {
            // The key repeats cyclically: for a three-character input and a two-character key,
            // keyIndex 0, 1, 2 selects key characters 0, 1, 0; the key must be non-empty, since
            // the index is taken modulo its length.
            output.append((char) (c ^ key.toCharArray()[keyIndex++ % key.length()]));
        }
        // Unlike the two cipher helpers this method has no catch, so a failure here leaves the
        // static initializer and the class fails to load.
        return String.valueOf(output);
    }

    private static String decryptDes(String encryptedText, String key) {
        try {
            // DES needs an 8-byte key, so the digest is cut to its first 8 bytes with
            // Arrays.copyOf.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            // "DES" alone uses the provider's default mode and padding for DES; as in decryptAes,
            // any failure prints the trace and returns null.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
