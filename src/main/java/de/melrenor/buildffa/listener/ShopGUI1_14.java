/*
 * Handles a build-FFA game's shop and utility items. Using a configured item opens the shop, the
 * stats top list or the perk menu, or runs a command. Another item lays a temporary slime
 * platform, and a grappling rod pulls the player toward its hook. Clicks in the shop inventory
 * buy, select or deselect items through the shared ShopManager maps. Config keys, item names and
 * messages come from the static strings table, which is filled at class load through the numbers
 * table. The constructor fills ShopManager.slotPath from the config before registering the
 * listener.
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
import java.util.Iterator;
import java.util.Set;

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
 * Handlers catch and drop every exception, so a bad item, a missing config entry or a non-player
 * clicker ends the handler without effect.
 */
public class ShopGUI1_14
implements Listener {
    /**
     * Plugin instance used by onClick to schedule the delayed shop reopen.
     */
    Main main = Main.getPlugin();
    /**
     * Each entry holds its own index (0 to 28), so numbers[k] == k; it is used both as an index
     * into strings and as an int constant.
     */
    private static int[] numbers;
    /**
     * Lookup table of 28 entries, indices 0 to 27, filled once by initStrings; the rest of the
     * class only reads it.
     */
    private static String[] strings;

    static {
        // initNumbers must run first, because initStrings sizes its array with numbers[28] and the
        // decrypt helpers read numbers[2] and numbers[8].
        ShopGUI1_14.initNumbers();
        ShopGUI1_14.initStrings();
    }

    /**
     * Loop test used by decryptXor.
     */
    private static boolean lessThan(int value, int limit) {
        return value < limit;
    }

    /**
     * Hashes the key with the digest named by algorithm and keeps the first numbers[8] = 8 bytes
     * as a DES key. It then Base64-decodes data, decrypts it and returns the result as UTF-8 text.
     * On any exception it prints the stack trace and returns null.
     */
    private static String decryptDes(String data, String key) {
        try {
            String algorithm = "";
            // Arrays.copyOf cuts the digest down to 8 bytes, the key length DES requires; a
            // shorter digest would be zero-padded.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(algorithm).digest(key.getBytes(StandardCharsets.UTF_8)), numbers[8]), "DES");
            String cipherName = "DES";
            Cipher cipher = Cipher.getInstance(cipherName);
            // numbers[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(numbers[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // Places a temporary slime platform four blocks below the player; it is removed after 300 ticks.
    @EventHandler
    public void onRettung(PlayerInteractEvent playerInteractEvent) {
        // An empty hand makes getItem() return null; the resulting exception is caught below, so
        // nothing happens.
        try {
            Player player = playerInteractEvent.getPlayer();
            // Centre of the platform, four blocks under the player's feet.
            Location location = player.getLocation().subtract(0.0, 4.0, 0.0);
            World world = location.getWorld();
            // Holds only the blocks this call turned into slime, so the later cleanup never clears
            // blocks that were already there.
            ArrayList<Location> slimeLocations = new ArrayList<Location>();
            // The held item must match the configured item at strings[14] by display name,
            // ignoring case.
            if (!this.isNonZero(playerInteractEvent.getItem().getItemMeta().getDisplayName().equalsIgnoreCase(ItemStackByConfig.getItem(strings[numbers[14]], new String[numbers[0]]).getItemMeta().getDisplayName()) ? 1 : 0)) return;
            // Only right-clicks go on: RIGHT_CLICK_AIR passes at once, otherwise the action must
            // be RIGHT_CLICK_BLOCK.
            if (this.notSame(playerInteractEvent.getAction(), Action.RIGHT_CLICK_AIR)) {
                if (!this.isSameType(playerInteractEvent.getAction(), Action.RIGHT_CLICK_BLOCK)) return;
            }
            // If the centre block is not air, nothing is placed and the player keeps the item.
            if (!this.isSameType(world.getBlockAt(location).getType(), Material.AIR)) return;
            world.getBlockAt(location).setType(Material.SLIME_BLOCK);
            slimeLocations.add(world.getBlockAt(location).getLocation());
            // Fills up to 12 more air blocks around the centre: 4 neighbours, 4 diagonals, then 4
            // blocks two away along x and z. That makes a 13-block diamond, and any non-air spot
            // is left untouched.
            if (this.isSameType(world.getBlockAt(location.clone().subtract(1.0, 0.0, 0.0)).getType(), Material.AIR)) {
                world.getBlockAt(location.clone().subtract(1.0, 0.0, 0.0)).setType(Material.SLIME_BLOCK);
                slimeLocations.add(world.getBlockAt(location.clone().subtract(1.0, 0.0, 0.0)).getLocation());
            }
            if (this.isSameType(world.getBlockAt(location.clone().add(1.0, 0.0, 0.0)).getType(), Material.AIR)) {
                world.getBlockAt(location.clone().add(1.0, 0.0, 0.0)).setType(Material.SLIME_BLOCK);
                slimeLocations.add(world.getBlockAt(location.clone().add(1.0, 0.0, 0.0)).getLocation());
            }
            if (this.isSameType(world.getBlockAt(location.clone().subtract(0.0, 0.0, 1.0)).getType(), Material.AIR)) {
                world.getBlockAt(location.clone().subtract(0.0, 0.0, 1.0)).setType(Material.SLIME_BLOCK);
                slimeLocations.add(world.getBlockAt(location.clone().subtract(0.0, 0.0, 1.0)).getLocation());
            }
            if (this.isSameType(world.getBlockAt(location.clone().add(0.0, 0.0, 1.0)).getType(), Material.AIR)) {
                world.getBlockAt(location.clone().add(0.0, 0.0, 1.0)).setType(Material.SLIME_BLOCK);
                slimeLocations.add(world.getBlockAt(location.clone().add(0.0, 0.0, 1.0)).getLocation());
            }
            if (this.isSameType(world.getBlockAt(location.clone().subtract(1.0, 0.0, 0.0).add(0.0, 0.0, 1.0)).getType(), Material.AIR)) {
                world.getBlockAt(location.clone().subtract(1.0, 0.0, 0.0).add(0.0, 0.0, 1.0)).setType(Material.SLIME_BLOCK);
                slimeLocations.add(world.getBlockAt(location.clone().subtract(1.0, 0.0, 0.0).add(0.0, 0.0, 1.0)).getLocation());
            }
            if (this.isSameType(world.getBlockAt(location.clone().add(1.0, 0.0, 0.0).subtract(0.0, 0.0, 1.0)).getType(), Material.AIR)) {
                world.getBlockAt(location.clone().add(1.0, 0.0, 0.0).subtract(0.0, 0.0, 1.0)).setType(Material.SLIME_BLOCK);
                slimeLocations.add(world.getBlockAt(location.clone().add(1.0, 0.0, 0.0).subtract(0.0, 0.0, 1.0)).getLocation());
            }
            if (this.isSameType(world.getBlockAt(location.clone().subtract(1.0, 0.0, 0.0).subtract(0.0, 0.0, 1.0)).getType(), Material.AIR)) {
                world.getBlockAt(location.clone().subtract(1.0, 0.0, 0.0).subtract(0.0, 0.0, 1.0)).setType(Material.SLIME_BLOCK);
                slimeLocations.add(world.getBlockAt(location.clone().subtract(1.0, 0.0, 0.0).subtract(0.0, 0.0, 1.0)).getLocation());
            }
            if (this.isSameType(world.getBlockAt(location.clone().add(1.0, 0.0, 0.0).add(0.0, 0.0, 1.0)).getType(), Material.AIR)) {
                world.getBlockAt(location.clone().add(1.0, 0.0, 0.0).add(0.0, 0.0, 1.0)).setType(Material.SLIME_BLOCK);
                slimeLocations.add(world.getBlockAt(location.clone().add(1.0, 0.0, 0.0).add(0.0, 0.0, 1.0)).getLocation());
            }
            if (this.isSameType(world.getBlockAt(location.clone().subtract(2.0, 0.0, 0.0)).getType(), Material.AIR)) {
                world.getBlockAt(location.clone().subtract(2.0, 0.0, 0.0)).setType(Material.SLIME_BLOCK);
                slimeLocations.add(world.getBlockAt(location.clone().subtract(2.0, 0.0, 0.0)).getLocation());
            }
            if (this.isSameType(world.getBlockAt(location.clone().add(2.0, 0.0, 0.0)).getType(), Material.AIR)) {
                world.getBlockAt(location.clone().add(2.0, 0.0, 0.0)).setType(Material.SLIME_BLOCK);
                slimeLocations.add(world.getBlockAt(location.clone().add(2.0, 0.0, 0.0)).getLocation());
            }
            if (this.isSameType(world.getBlockAt(location.clone().subtract(0.0, 0.0, 2.0)).getType(), Material.AIR)) {
                world.getBlockAt(location.clone().subtract(0.0, 0.0, 2.0)).setType(Material.SLIME_BLOCK);
                slimeLocations.add(world.getBlockAt(location.clone().subtract(0.0, 0.0, 2.0)).getLocation());
            }
            if (this.isSameType(world.getBlockAt(location.clone().add(0.0, 0.0, 2.0)).getType(), Material.AIR)) {
                world.getBlockAt(location.clone().add(0.0, 0.0, 2.0)).setType(Material.SLIME_BLOCK);
                slimeLocations.add(world.getBlockAt(location.clone().add(0.0, 0.0, 2.0)).getLocation());
            }
            // Takes the configured item at strings[15] out of the inventory, then empties the held
            // slot.
            player.getInventory().remove(ItemStackByConfig.getItem(strings[numbers[15]], new String[numbers[0]]));
            player.setItemInHand(new ItemStack(Material.AIR));
            // Cleanup runs on the main thread 300 ticks later, about 15 seconds at the normal 20
            // ticks per second.
            Bukkit.getScheduler().runTaskLater(Main.getPlugin(), new Runnable(){

                // Local helper; the enclosing class's isZero is not used inside the anonymous
                // class.
                private static boolean isZero(int n) {
                    return n == 0;
                }

                private static boolean isSameType(Object first, Object second) {
                    return first == second;
                }

                @Override
                public void run() {
                    Iterator<Location> iterator = slimeLocations.iterator();
                    while (!this.isZero(iterator.hasNext() ? 1 : 0)) {
                        Location location = iterator.next();
                        // A block that is no longer slime, for example one broken or replaced in
                        // the meantime, is left as it is.
                        if (!this.isSameType(location.getBlock().getType(), Material.SLIME_BLOCK)) continue;
                        location.getBlock().setType(Material.AIR);
                    }
                }
            }, 300L);
        }
        catch (Exception exception) {
            return;
        }
    }

    private static boolean isSameType(Object first, Object second) {
        return first == second;
    }

    // Grappling hook: pulls the player towards the hook when it lands on a solid block.
    @EventHandler
    public void onPlayerFish(PlayerFishEvent playerFishEvent) {
        // Any exception, such as a held item with no meta or a missing configured item, is
        // swallowed.
        try {
            Player player = playerFishEvent.getPlayer();
            // The held item's display name must match the configured item at strings[16] exactly,
            // case included.
            if (!this.isNonZero(player.getItemInHand().getItemMeta().getDisplayName().equals(ItemStackByConfig.getItem(strings[numbers[16]], new String[numbers[0]]).getItemMeta().getDisplayName()) ? 1 : 0)) return;
            Fish fish = playerFishEvent.getHook();
            // Goes on only for the IN_GROUND, CAUGHT_ENTITY or FAILED_ATTEMPT states; every other
            // state returns.
            if (this.isZero(playerFishEvent.getState().equals(PlayerFishEvent.State.IN_GROUND) ? 1 : 0)) {
                if (this.isZero(playerFishEvent.getState().equals(PlayerFishEvent.State.CAUGHT_ENTITY) ? 1 : 0)) {
                    if (!this.isNonZero(playerFishEvent.getState().equals(PlayerFishEvent.State.FAILED_ATTEMPT) ? 1 : 0)) return;
                }
            }
            // The block one below the hook (numbers[1] = 1) must not be air, so a hook hanging in
            // the air does not pull.
            if (!this.notSame(Bukkit.getWorld(playerFishEvent.getPlayer().getWorld().getName()).getBlockAt(fish.getLocation().getBlockX(), fish.getLocation().getBlockY() - numbers[1], fish.getLocation().getBlockZ()).getType(), Material.AIR)) return;
            // Also rejects the pull when that block's material name contains the text in
            // strings[17].
            if (!this.isZero(Bukkit.getWorld(playerFishEvent.getPlayer().getWorld().getName()).getBlockAt(fish.getLocation().getBlockX(), fish.getLocation().getBlockY() - numbers[1], fish.getLocation().getBlockZ()).getType().name().contains(strings[numbers[17]]) ? 1 : 0)) return;
            Location location = player.getLocation();
            Location hookLocation = playerFishEvent.getHook().getLocation();
            // Lifts the player 0.8 blocks and teleports them there before the velocity is set.
            location.setY(location.getY() + 0.8);
            player.teleport(location);
            // Adds 0.5 * 0.08 * distance = 0.04 * distance of upward lift on top of the aimed Y
            // speed.
            double factor = -0.08;
            double distance = hookLocation.distance(location);
            // Each speed is the unit direction toward the hook, scaled by 1 + 0.07 * distance
            // horizontally and 1 + 0.03 * distance vertically. Example: hook 10 blocks east at the
            // lifted height gives distance 10, velocityX = 1.7 * 10 / 10 = 1.7, velocityY = 0 +
            // 0.4 = 0.4 and velocityZ = 0.
            double velocityX = (1.0 + 0.07 * distance) * (hookLocation.getX() - location.getX()) / distance;
            double velocityY = (1.0 + 0.03 * distance) * (hookLocation.getY() - location.getY()) / distance - 0.5 * factor * distance;
            double velocityZ = (1.0 + 0.07 * distance) * (hookLocation.getZ() - location.getZ()) / distance;
            // Reuses the current velocity vector, but all three components are overwritten.
            Vector vector = player.getVelocity();
            vector.setX(velocityX);
            vector.setY(velocityY);
            vector.setZ(velocityZ);
            player.setVelocity(vector);
            // A sound name that is not a Sound constant makes valueOf throw; the catch swallows it
            // after the launch has already been applied.
            player.playSound(player.getLocation(), Sound.valueOf(strings[numbers[18]]), 1.0f, 1.0f);
        }
        catch (Exception exception) {}
    }

    /**
     * Returns -1, 0 or 1. If either value is NaN, neither < nor == holds, so the result is 1.
     */
    private static int compareDoubles(double first, double second) {
        return first < second ? -1 : (first == second ? 0 : 1);
    }

    /**
     * Reference comparison; it is used here on enum constants, where identity equals equality.
     */
    private static boolean notSame(Object first, Object second) {
        return first != second;
    }

    /**
     * Works like decryptDes, but keeps the whole digest as the key and uses the same algorithm
     * name for the digest, the key spec and the cipher. It returns null after printing the stack
     * trace on failure.
     */
    private static String decryptCipher(String data, String key) {
        try {
            String algorithm = "";
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(algorithm).digest(key.getBytes(StandardCharsets.UTF_8)), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(numbers[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Fills 29 slots; numbers[28] = 28 later sets the size of the strings table.
     */
    private static void initNumbers() {
        ShopGUI1_14.numbers = new int[29];
        ShopGUI1_14.numbers[0] = 0;
        ShopGUI1_14.numbers[1] = 1;
        ShopGUI1_14.numbers[2] = 2;
        ShopGUI1_14.numbers[3] = 3;
        ShopGUI1_14.numbers[4] = 4;
        ShopGUI1_14.numbers[5] = 5;
        ShopGUI1_14.numbers[6] = 6;
        ShopGUI1_14.numbers[7] = 7;
        ShopGUI1_14.numbers[8] = 8;
        ShopGUI1_14.numbers[9] = 9;
        ShopGUI1_14.numbers[10] = 10;
        ShopGUI1_14.numbers[11] = 11;
        ShopGUI1_14.numbers[12] = 12;
        ShopGUI1_14.numbers[13] = 13;
        ShopGUI1_14.numbers[14] = 14;
        ShopGUI1_14.numbers[15] = 15;
        ShopGUI1_14.numbers[16] = 16;
        ShopGUI1_14.numbers[17] = 17;
        ShopGUI1_14.numbers[18] = 18;
        ShopGUI1_14.numbers[19] = 19;
        ShopGUI1_14.numbers[20] = 20;
        ShopGUI1_14.numbers[21] = 21;
        ShopGUI1_14.numbers[22] = 22;
        ShopGUI1_14.numbers[23] = 23;
        ShopGUI1_14.numbers[24] = 24;
        ShopGUI1_14.numbers[25] = 25;
        ShopGUI1_14.numbers[26] = 26;
        ShopGUI1_14.numbers[27] = 27;
        ShopGUI1_14.numbers[28] = 28;
    }

    @EventHandler
    public void onClick(InventoryClickEvent inventoryClickEvent) {
        // The cast throws for a non-player clicker; the exception is caught below.
        try {
            final Player player = (Player)inventoryClickEvent.getWhoClicked();
            // The shop title is the config string at strings[3] with strings[4] replaced by
            // strings[5]. Views titled as the second configured screen (strings[6] to strings[8])
            // only have their click cancelled.
            if (!this.isNonZero(inventoryClickEvent.getView().getTitle().equals(Main.getPlugin().getConfig().getString(strings[numbers[3]]).replace(strings[numbers[4]], strings[numbers[5]])) ? 1 : 0)) {
                if (this.isNonZero(inventoryClickEvent.getView().getTitle().equals(Main.getPlugin().getConfig().getString(strings[numbers[6]]).replace(strings[numbers[7]], strings[numbers[8]])) ? 1 : 0)) {
                    inventoryClickEvent.setCancelled(numbers[1] != 0);
                    return;
                }
            } else {
                // Every click in the shop view is cancelled so items cannot be taken, including
                // clicks in the player's own inventory below.
                inventoryClickEvent.setCancelled(numbers[1] != 0);
                // Only clicks in the top inventory, the shop itself, go on; the check compares
                // references.
                if (!this.isSameType(inventoryClickEvent.getClickedInventory(), inventoryClickEvent.getWhoClicked().getOpenInventory().getTopInventory())) return;
                // The slot must map to an item path in ShopManager.slotPath.
                if (!this.isNonZero(ShopManager.slotPath.containsKey(inventoryClickEvent.getSlot()) ? 1 : 0)) return;
                if (this.isZero(ShopManager.slotPath.containsKey(inventoryClickEvent.getSlot()) ? 1 : 0)) return;
                // Already bought items are selected or deselected, otherwise the item is bought if the player can afford it.
                Bukkit.getScheduler().runTask(Main.getPlugin(), () -> {
                    // A bought item toggles: if the player has it selected it is deselected,
                    // otherwise it replaces any earlier selection.
                    if (this.isNonZero(ShopManager.hasBought(player.getUniqueId().toString(), ShopManager.slotPath.get(inventoryClickEvent.getSlot())) ? 1 : 0)) {
                        if (this.isNonZero(ShopManager.selectedShopitem.containsKey(player) ? 1 : 0) && this.isNonZero(ShopManager.selectedShopitem.get(player).equalsIgnoreCase(ShopManager.slotPath.get(inventoryClickEvent.getSlot())) ? 1 : 0)) {
                            ShopManager.selectedShopitem.remove(player);
                        } else if (this.isNonZero(ShopManager.hasBought(player.getUniqueId().toString(), ShopManager.slotPath.get(inventoryClickEvent.getSlot())) ? 1 : 0)) {
                            ShopManager.selectedShopitem.remove(player);
                            ShopManager.selectedShopitem.put(player, ShopManager.slotPath.get(inventoryClickEvent.getSlot()));
                        }
                    } else {
                        // Buying needs a balance of at least the price read from config key
                        // strings[19] + path + strings[20]. Example: balance 40 and price 50 give
                        // compareDoubles -1, so the player is sent the message and nothing
                        // changes.
                        if (this.isNegative(compareDoubles(Main.getPlugin().getMoneyManager().getMoney(player), Main.getPlugin().getConfig().getInt(String.valueOf(new StringBuilder(strings[numbers[19]]).append(ShopManager.slotPath.get(inventoryClickEvent.getSlot())).append(strings[numbers[20]])))))) {
                            // The message at strings[21] gets the price from strings[23] + path +
                            // strings[24] put in for strings[22], and the balance put in for
                            // strings[25].
                            player.sendMessage(Main.getPlugin().getMessage(strings[numbers[21]]).replace(strings[numbers[22]], String.valueOf(new StringBuilder().append(Main.getPlugin().getConfig().getInt(String.valueOf(new StringBuilder(strings[numbers[23]]).append(ShopManager.slotPath.get(inventoryClickEvent.getSlot())).append(strings[numbers[24]])))))).replace(strings[numbers[25]], String.valueOf(new StringBuilder().append(Main.getPlugin().getMoneyManager().getMoney(player)))));
                            // Returning here also skips the shop reopen below.
                            return;
                        }
                        // Records the purchase, then passes the negated price from key strings[26]
                        // + path + strings[27] to MoneyManager; a fresh purchase is not selected
                        // automatically.
                        ShopManager.bought(player.getUniqueId().toString(), ShopManager.slotPath.get(inventoryClickEvent.getSlot()));
                        new MoneyManager(player, - Main.getPlugin().getConfig().getInt(String.valueOf(new StringBuilder(strings[numbers[26]]).append(ShopManager.slotPath.get(inventoryClickEvent.getSlot())).append(strings[numbers[27]]))));
                    }
                    // After a toggle or a purchase the shop is reopened 5 ticks later.
                    Bukkit.getScheduler().runTaskLater(this.main, () -> ShopManager.openGUI(player), 5L);
                });
            }
        }
        catch (Exception exception) {}
    }

    @EventHandler
    public void onShop(PlayerInteractEvent playerInteractEvent) {
        // An empty hand or an item with no meta throws and is swallowed, so nothing happens.
        try {
            Player player = playerInteractEvent.getPlayer();
            // Checks run in order (shop, stats, perks, command) and the first matching display
            // name wins, ignoring case.
            if (this.isNonZero(playerInteractEvent.getItem().getItemMeta().getDisplayName().equalsIgnoreCase(ItemStackByConfig.getItem(strings[numbers[9]], new String[numbers[0]]).getItemMeta().getDisplayName()) ? 1 : 0)) {
                playerInteractEvent.setCancelled(numbers[1] != 0);
                ShopManager.openGUI(player);
                return;
            }
            if (this.isNonZero(playerInteractEvent.getItem().getItemMeta().getDisplayName().equalsIgnoreCase(ItemStackByConfig.getItem(strings[numbers[10]], new String[numbers[0]]).getItemMeta().getDisplayName()) ? 1 : 0)) {
                playerInteractEvent.setCancelled(numbers[1] != 0);
                // The top list is refreshed on an async task while its inventory opens at once
                // without waiting.
                Bukkit.getScheduler().runTaskAsynchronously(Main.getPlugin(), () -> StatsWandManager.updateTopGui());
                player.openInventory(StatsWandManager.top10Inv);
                return;
            }
            if (this.isNonZero(playerInteractEvent.getItem().getItemMeta().getDisplayName().equalsIgnoreCase(ItemStackByConfig.getItem(strings[numbers[11]], new String[numbers[0]]).getItemMeta().getDisplayName()) ? 1 : 0)) {
                playerInteractEvent.setCancelled(numbers[1] != 0);
                PerkManager.openMainGUI(player);
                return;
            }
            // An item matching none of the four configured items leaves the event alone.
            if (!this.isNonZero(playerInteractEvent.getItem().getItemMeta().getDisplayName().equalsIgnoreCase(ItemStackByConfig.getItem(strings[numbers[12]], new String[numbers[0]]).getItemMeta().getDisplayName()) ? 1 : 0)) return;
            // Runs the command text at strings[13] as the player.
            player.performCommand(strings[numbers[13]]);
        }
        catch (Exception exception) {}
    }

    /**
     * Used with a boolean turned into 1 or 0, so isZero means false.
     */
    private static boolean isZero(int n) {
        return n == 0;
    }

    /**
     * Used with a boolean turned into 1 or 0, so isNonZero means true.
     */
    private static boolean isNonZero(int n) {
        return n != 0;
    }

    /**
     * Base64-decodes data to UTF-8 text, then XORs each character with the key characters in turn.
     * With a 3-character key, characters 0, 1, 2, 3 use key characters 0, 1, 2, 0. It has no
     * catch, so failures reach the caller.
     */
    private static String decryptXor(String data, String key) {
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = numbers[0];
        char[] dataChars = data.toCharArray();
        int length = dataChars.length;
        int i = numbers[0];
        while (ShopGUI1_14.lessThan(i, length)) {
            char character = dataChars[i];
            // keyIndex and i advance together, so keyIndex % keyChars.length cycles through the
            // key.
            stringBuilder.append((char)(character ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
            ++i;
        }
        return String.valueOf(stringBuilder);
    }

    /**
     * Used with compareDoubles to test whether the first value is smaller.
     */
    private static boolean isNegative(int n) {
        return n < 0;
    }

    public ShopGUI1_14() {
        // getKeys(numbers[0] != 0) is getKeys(false), so only the direct child keys of the section
        // at strings[0] are read.
        Set<String> keys = Main.getPlugin().getConfig().getConfigurationSection(strings[numbers[0]]).getKeys(numbers[0] != 0);
        for (String key : keys) {
            // Each key's slot comes from ItemStackByConfig.getSlot on strings[1] + key, and that
            // slot maps to the path strings[2] + key, which onClick uses for ownership, selection
            // and price lookups.
            ShopManager.slotPath.put(ItemStackByConfig.getSlot(String.valueOf(new StringBuilder(strings[numbers[1]]).append(key))), String.valueOf(new StringBuilder(strings[numbers[2]]).append(key)));
        }
        // Registration comes last, so slotPath is filled before any event reaches this listener.
        Bukkit.getPluginManager().registerEvents(this, Main.getPlugin());
    }

    private static void initStrings() {
        // numbers[28] = 28 entries; each is set exactly once below through one of the three
        // decrypt helpers.
        ShopGUI1_14.strings = new String[ShopGUI1_14.numbers[28]];
        ShopGUI1_14.strings[ShopGUI1_14.numbers[0]] = ShopGUI1_14.decryptCipher("", "");
        ShopGUI1_14.strings[ShopGUI1_14.numbers[1]] = ShopGUI1_14.decryptCipher("", "");
        ShopGUI1_14.strings[ShopGUI1_14.numbers[2]] = ShopGUI1_14.decryptDes("", "");
        ShopGUI1_14.strings[ShopGUI1_14.numbers[3]] = ShopGUI1_14.decryptDes("", "");
        ShopGUI1_14.strings[ShopGUI1_14.numbers[4]] = ShopGUI1_14.decryptXor("", "");
        ShopGUI1_14.strings[ShopGUI1_14.numbers[5]] = ShopGUI1_14.decryptDes("", "");
        ShopGUI1_14.strings[ShopGUI1_14.numbers[6]] = ShopGUI1_14.decryptDes("", "");
        ShopGUI1_14.strings[ShopGUI1_14.numbers[7]] = ShopGUI1_14.decryptDes("", "");
        ShopGUI1_14.strings[ShopGUI1_14.numbers[8]] = ShopGUI1_14.decryptXor("", "");
        ShopGUI1_14.strings[ShopGUI1_14.numbers[9]] = ShopGUI1_14.decryptXor("", "");
        ShopGUI1_14.strings[ShopGUI1_14.numbers[10]] = ShopGUI1_14.decryptDes("", "");
        ShopGUI1_14.strings[ShopGUI1_14.numbers[11]] = ShopGUI1_14.decryptCipher("", "");
        ShopGUI1_14.strings[ShopGUI1_14.numbers[12]] = ShopGUI1_14.decryptDes("", "");
        ShopGUI1_14.strings[ShopGUI1_14.numbers[13]] = ShopGUI1_14.decryptCipher("", "");
        ShopGUI1_14.strings[ShopGUI1_14.numbers[14]] = ShopGUI1_14.decryptCipher("", "");
        ShopGUI1_14.strings[ShopGUI1_14.numbers[15]] = ShopGUI1_14.decryptXor("", "");
        ShopGUI1_14.strings[ShopGUI1_14.numbers[16]] = ShopGUI1_14.decryptCipher("", "");
        ShopGUI1_14.strings[ShopGUI1_14.numbers[17]] = ShopGUI1_14.decryptXor("", "");
        ShopGUI1_14.strings[ShopGUI1_14.numbers[18]] = ShopGUI1_14.decryptXor("", "");
        ShopGUI1_14.strings[ShopGUI1_14.numbers[19]] = ShopGUI1_14.decryptXor("", "");
        ShopGUI1_14.strings[ShopGUI1_14.numbers[20]] = ShopGUI1_14.decryptDes("", "");
        ShopGUI1_14.strings[ShopGUI1_14.numbers[21]] = ShopGUI1_14.decryptCipher("", "");
        ShopGUI1_14.strings[ShopGUI1_14.numbers[22]] = ShopGUI1_14.decryptDes("", "");
        ShopGUI1_14.strings[ShopGUI1_14.numbers[23]] = ShopGUI1_14.decryptXor("", "");
        ShopGUI1_14.strings[ShopGUI1_14.numbers[24]] = ShopGUI1_14.decryptCipher("", "");
        ShopGUI1_14.strings[ShopGUI1_14.numbers[25]] = ShopGUI1_14.decryptCipher("", "");
        ShopGUI1_14.strings[ShopGUI1_14.numbers[26]] = ShopGUI1_14.decryptDes("", "");
        ShopGUI1_14.strings[ShopGUI1_14.numbers[27]] = ShopGUI1_14.decryptDes("", "");
    }
}
