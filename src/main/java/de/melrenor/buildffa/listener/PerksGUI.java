/*
 * Routes inventory clicks in three menus, each recognised by a title from config: a menu whose two
 * configured slots open the stick or block menu, and two shops where clicking a slot either
 * toggles the player's selection of an owned perk or buys it if the balance covers the configured
 * price. Every lookup key and title pattern comes from the static strings table, which a static
 * initializer fills using the constants index table and three decoders. onClick reads titles, slot
 * paths and prices through Main's config and PerkManager, then hands state changes and menu
 * reopening to the Bukkit scheduler. The shared state it writes is PerkManager's two selection
 * maps, which are keyed by Player.
 */
package de.melrenor.buildffa.listener;

import de.melrenor.buildffa.main.Main;
import de.melrenor.buildffa.manager.ItemStackByConfig;
import de.melrenor.buildffa.manager.MoneyManager;
import de.melrenor.buildffa.manager.PerkManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class PerksGUI implements Listener {

    /**
     * Plugin instance captured when the listener is built; it serves only as owner of the delayed
     * reopen tasks, while other calls fetch Main.getPlugin() afresh.
     */
    Main main = Main.getPlugin();
    /**
     * Index table read throughout; entry i equals i, e.g. constants[6] = 3 ^ 0 ^ 5 = 6, so
     * constants[k] != 0 is false only for k = 0.
     */
    private static int[] constants;
    /**
     * Decoded config keys, title patterns and message placeholders, reached through constants; 38
     * slots, indices 0 to 37.
     */
    private static String[] strings;

    static {
        // Must run first: initStrings sizes its array from constants[38] and the decoders read
        // constants[0] and constants[2], so swapping these calls would index a null array.
        initConstants();
        initStrings();
    }

    public PerksGUI() {
        // Each new instance registers its own handler, so two instances would both react to every
        // click.
        Bukkit.getPluginManager().registerEvents(this, Main.getPlugin());
    }

    /**
     * Base64-decodes the input, reads the bytes as UTF-8 text, then XORs each character with the
     * key character at the same position modulo key length; with a two-character key, the third
     * input character reuses the first key character.
     */
    private static String xorDecrypt(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // constants[0] is 0, so both the key cursor and the loop start at the beginning.
        int keyIndex = constants[0];
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        for (int i = constants[0]; isLess(i, length); i++) {
            char c = chars[i];
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }

    private static boolean isNull(Object value) {
        return value == null;
    }

    private static boolean isEqual(int first, int second) {
        return first == second;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean isLess(int first, int second) {
        return first < second;
    }

    /**
     * Derives a DES key from the first 8 bytes (constants[8]) of a digest of the UTF-8 key, then
     * decrypts the Base64-decoded input and returns it as UTF-8 text.
     */
    private static String desDecrypt(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // constants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A failure in algorithm lookup, key setup or decryption is printed and becomes a null
            // result, which then lands in the strings table.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Three-way comparison returning -1, 0 or 1; if either argument is NaN both tests fail and the
     * result is 1.
     */
    private static int compareDoubles(double first, double second) {
        if (first < second)
            return -1;
        else if (first == second)
            return 0;
        else
            return 1;
    }

    /**
     * Runs for every inventory click; the first branch whose title matches the top inventory
     * handles it and the later branches are skipped.
     */
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        try {
            // A non-player clicker makes this cast throw, which the catch at the end absorbs.
            Player player = (Player) event.getWhoClicked();
            // Compares against the config string at key strings[0] with strings[1] replaced by
            // strings[2]; wrapping the boolean as 1 or 0 and passing it to isNonZero is plain
            // equality.
            if (isNonZero(event.getInventory().getTitle().equals(Main.getPlugin().getConfig().getString(strings[constants[0]]).replace(strings[constants[1]], strings[constants[2]])) ? 1 : 0)) {
                // constants[1] != 0 is true, so any click while this menu is open is cancelled,
                // including clicks in the player's own inventory below.
                event.setCancelled(constants[1] != 0);
                // Acts only when the click landed in the top menu itself; a null clicked inventory
                // makes getTitle throw, and the catch absorbs it.
                if (isNonZero(event.getClickedInventory().getTitle().equals(Main.getPlugin().getConfig().getString(strings[constants[3]]).replace(strings[constants[4]], strings[constants[5]])) ? 1 : 0)) {
                    if (isEqual(event.getSlot(), ItemStackByConfig.getSlot(strings[constants[6]]))) {
                        // Opening the next menu is delayed 3 ticks instead of happening inside the
                        // click event.
                        Bukkit.getScheduler().runTaskLater(main, () -> PerkManager.openStickGUI(player), 3L);
                        return;
                    } else if (isEqual(event.getSlot(), ItemStackByConfig.getSlot(strings[constants[7]]))) {
                        Bukkit.getScheduler().runTaskLater(main, () -> PerkManager.openBlocksGUI(player), 3L);
                        return;
                    }
                }
            } else if (isNonZero(event.getInventory().getTitle().equals(Main.getPlugin().getConfig().getString(strings[constants[8]]).replace(strings[constants[9]], strings[constants[10]])) ? 1 : 0)) {
                // Same cancel as in the first branch, here for the stick shop.
                event.setCancelled(constants[1] != 0);
                if (isNonZero(event.getClickedInventory().getTitle().equals(Main.getPlugin().getConfig().getString(strings[constants[11]]).replace(strings[constants[12]], strings[constants[13]])) ? 1 : 0)) {
                    // Slot-to-perk lookup with flag true; a slot with no perk yields null, and the
                    // click does nothing beyond being cancelled.
                    if (isNotNull(PerkManager.getPerkStringPath(event.getSlot(), constants[1] != 0))) {
                        if (isNull(PerkManager.getPerkStringPath(event.getSlot(), constants[1] != 0)))
                            return;
                        // Purchase or selection runs as a task on the next tick; the lambda
                        // re-reads event.getSlot() and recomputes the perk path each time it needs
                        // it.
                        Bukkit.getScheduler().runTask(Main.getPlugin(), () -> {
                            if (isNonZero(PerkManager.hasBought(player.getUniqueId().toString(), PerkManager.getPerkStringPath(event.getSlot(), constants[1] != 0)) ? 1 : 0)) {
                                // Clicking the already selected owned perk (compared ignoring
                                // case) clears the selection, so a second click on the same slot
                                // toggles it off.
                                if (isNonZero(PerkManager.selectedStick.containsKey(player) ? 1 : 0) && isNonZero(PerkManager.selectedStick.get(player).equalsIgnoreCase(PerkManager.getPerkStringPath(event.getSlot(), constants[1] != 0)) ? 1 : 0)) {
                                    PerkManager.selectedStick.remove(player);
                                } else if (isNonZero(PerkManager.hasBought(player.getUniqueId().toString(), PerkManager.getPerkStringPath(event.getSlot(), constants[1] != 0)) ? 1 : 0)) {
                                    // Otherwise the owned perk replaces any earlier selection;
                                    // removing before putting leaves one entry per player either
                                    // way.
                                    PerkManager.selectedStick.remove(player);
                                    PerkManager.selectedStick.put(player, PerkManager.getPerkStringPath(event.getSlot(), constants[1] != 0));
                                }
                            } else {
                                // Price is the config int at strings[20] + path + strings[21];
                                // compareDoublePair returns -1 only when the balance is below it,
                                // e.g. balance 40 against price 50 refuses, while 50 against 50
                                // gives 0 and buys.
                                if (isNegative(compareDoublePair(Main.getPlugin().getMoneyManager().getMoney(player), Main.getPlugin().getConfig().getInt(strings[constants[20]] + PerkManager.getPerkStringPath(event.getSlot(), constants[1] != 0) + strings[constants[21]])))) {
                                    // Refusal message fills two placeholders with the price and
                                    // the current balance; returning here also skips reopening the
                                    // menu.
                                    player.sendMessage(Main.getPlugin().getMessage(strings[constants[22]]).replace(strings[constants[23]], "" + Main.getPlugin().getConfig().getInt(strings[constants[24]] + PerkManager.getPerkStringPath(event.getSlot(), constants[1] != 0) + strings[constants[25]])).replace(strings[constants[26]], "" + Main.getPlugin().getMoneyManager().getMoney(player)));
                                    return;
                                }
                                // Ownership is recorded before the charge, and the charge builds a
                                // MoneyManager for the player with the negated price, so a price
                                // of 50 passes -50.
                                PerkManager.bought(player.getUniqueId().toString(), PerkManager.getPerkStringPath(event.getSlot(), constants[1] != 0));
                                new MoneyManager(player, -Main.getPlugin().getConfig().getInt(strings[constants[27]] + PerkManager.getPerkStringPath(event.getSlot(), constants[1] != 0) + strings[constants[28]]));
                            }

                            // After a toggle or a successful purchase the stick menu reopens 5
                            // ticks later to show the new state.
                            Bukkit.getScheduler().runTaskLater(main, () -> PerkManager.openStickGUI(player), 5L);
                        });
                    }
                }
            } else if (isNonZero(event.getInventory().getTitle().equals(Main.getPlugin().getConfig().getString(strings[constants[14]]).replace(strings[constants[15]], strings[constants[16]])) ? 1 : 0)) {
                // Third menu: same flow as the stick shop, but perk paths are looked up with flag
                // false and the selection goes to PerkManager.selectedBlock.
                event.setCancelled(constants[1] != 0);
                if (isNonZero(event.getClickedInventory().getTitle().equals(Main.getPlugin().getConfig().getString(strings[constants[17]]).replace(strings[constants[18]], strings[constants[19]])) ? 1 : 0)) {
                    // constants[0] != 0 is false; this flag is the only lookup argument that
                    // differs from the stick shop.
                    if (isNotNull(PerkManager.getPerkStringPath(event.getSlot(), constants[0] != 0))) {
                        if (isNull(PerkManager.getPerkStringPath(event.getSlot(), constants[0] != 0)))
                            return;
                        Bukkit.getScheduler().runTask(Main.getPlugin(), () -> {
                            if (isNonZero(PerkManager.hasBought(player.getUniqueId().toString(), PerkManager.getPerkStringPath(event.getSlot(), constants[0] != 0)) ? 1 : 0)) {
                                if (isNonZero(PerkManager.selectedBlock.containsKey(player) ? 1 : 0) && isNonZero(PerkManager.selectedBlock.get(player).equalsIgnoreCase(PerkManager.getPerkStringPath(event.getSlot(), constants[0] != 0)) ? 1 : 0)) {
                                    PerkManager.selectedBlock.remove(player);
                                } else if (isNonZero(PerkManager.hasBought(player.getUniqueId().toString(), PerkManager.getPerkStringPath(event.getSlot(), constants[0] != 0)) ? 1 : 0)) {
                                    PerkManager.selectedBlock.remove(player);
                                    PerkManager.selectedBlock.put(player, PerkManager.getPerkStringPath(event.getSlot(), constants[0] != 0));
                                }
                            } else {
                                // Same affordability rule as the stick shop, using compareDoubles
                                // with price keys strings[29] and strings[30].
                                if (isNegative(compareDoubles(Main.getPlugin().getMoneyManager().getMoney(player), Main.getPlugin().getConfig().getInt(strings[constants[29]] + PerkManager.getPerkStringPath(event.getSlot(), constants[0] != 0) + strings[constants[30]])))) {
                                    player.sendMessage(Main.getPlugin().getMessage(strings[constants[31]]).replace(strings[constants[32]], "" + Main.getPlugin().getConfig().getInt(strings[constants[33]] + PerkManager.getPerkStringPath(event.getSlot(), constants[0] != 0) + strings[constants[34]])).replace(strings[constants[35]], "" + Main.getPlugin().getMoneyManager().getMoney(player)));
                                    return;
                                }
                                PerkManager.bought(player.getUniqueId().toString(), PerkManager.getPerkStringPath(event.getSlot(), constants[0] != 0));
                                new MoneyManager(player, -Main.getPlugin().getConfig().getInt(strings[constants[36]] + PerkManager.getPerkStringPath(event.getSlot(), constants[0] != 0) + strings[constants[37]]));
                            }

                            // Reopens the block menu, not the stick menu, after the change.
                            Bukkit.getScheduler().runTaskLater(main, () -> PerkManager.openBlocksGUI(player), 5L);
                        });
                    }
                }
            }
        } catch (Exception e) {
            // clicks that cannot be handled are ignored
        }
    }

    // index table: every entry holds its own index
    private static void initConstants() {
        // 39 slots, so that constants[38] exists to size the strings table.
        constants = new int[39];
        // The only entry built with AND: 0 & 1 gives 0.
        constants[0] = (0 ^ 0 ^ 0) & (0 ^ 0 ^ 0x1);
        constants[1] = 0 ^ 0 ^ 0x1;
        constants[2] = 3 ^ 3 ^ 0x2;
        constants[3] = 1 ^ 1 ^ 0x3;
        constants[4] = 1 ^ 1 ^ 0x4;
        constants[5] = 5 ^ 5 ^ 0x5;
        constants[6] = 3 ^ 0 ^ 0x5;
        constants[7] = 1 ^ 1 ^ 0x7;
        constants[8] = 2 ^ 2 ^ 0x8;
        constants[9] = 2 ^ 2 ^ 0x9;
        constants[10] = 2 ^ 2 ^ 0xa;
        constants[11] = 5 ^ 5 ^ 0xb;
        constants[12] = 5 ^ 5 ^ 0xc;
        constants[13] = 1 ^ 1 ^ 0xd;
        constants[14] = 1 ^ 1 ^ 0xe;
        constants[15] = 1 ^ 1 ^ 0xf;
        constants[16] = 3 ^ 3 ^ 0x10;
        constants[17] = 1 ^ 1 ^ 0x11;
        constants[18] = 2 ^ 2 ^ 0x12;
        constants[19] = 6 ^ 6 ^ 0x13;
        constants[20] = 1 ^ 1 ^ 0x14;
        constants[21] = 5 ^ 5 ^ 0x15;
        constants[22] = 1 ^ 1 ^ 0x16;
        constants[23] = 5 ^ 5 ^ 0x17;
        constants[24] = 0 ^ 0 ^ 0x18;
        constants[25] = 0 ^ 0 ^ 0x19;
        constants[26] = 0 ^ 0 ^ 0x1a;
        constants[27] = 0 ^ 0 ^ 0x1b;
        constants[28] = 5 ^ 5 ^ 0x1c;
        constants[29] = 2 ^ 2 ^ 0x1d;
        constants[30] = 3 ^ 3 ^ 0x1e;
        constants[31] = 0 ^ 0 ^ 0x1f;
        constants[32] = 6 ^ 6 ^ 0x20;
        constants[33] = 1 ^ 1 ^ 0x21;
        constants[34] = 0 ^ 0 ^ 0x22;
        constants[35] = 3 ^ 3 ^ 0x23;
        constants[36] = 4 ^ 4 ^ 0x24;
        constants[37] = 5 ^ 5 ^ 0x25;
        constants[38] = 3 ^ 3 ^ 0x26;
    }

    /**
     * Applied to comparison results, so true means the first value was smaller.
     */
    private static boolean isNegative(int value) {
        return value < 0;
    }

    /**
     * Hashes the UTF-8 key and uses the whole digest as key bytes, then decrypts the
     * Base64-decoded input in mode constants[2]; on failure it prints the exception and returns
     * null, as desDecrypt does.
     */
    private static String digestDecrypt(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void initStrings() {
        // constants[38] is 38, one slot for each index 0 to 37; nothing is stored at index 38.
        strings = new String[constants[38]];
        // Each slot is filled by one of the three decoders; a decoder that fails leaves null
        // there, and a null used as a replace target in onClick throws NullPointerException, which
        // the catch absorbs.
        strings[constants[0]] = digestDecrypt("", "");
        strings[constants[1]] = digestDecrypt("", "");
        strings[constants[2]] = desDecrypt("", "");
        strings[constants[3]] = digestDecrypt("", "");
        strings[constants[4]] = digestDecrypt("", "");
        strings[constants[5]] = digestDecrypt("", "");
        strings[constants[6]] = xorDecrypt("", "");
        strings[constants[7]] = digestDecrypt("", "");
        strings[constants[8]] = digestDecrypt("", "");
        strings[constants[9]] = digestDecrypt("", "");
        strings[constants[10]] = xorDecrypt("", "");
        strings[constants[11]] = desDecrypt("", "");
        strings[constants[12]] = digestDecrypt("", "");
        strings[constants[13]] = digestDecrypt("", "");
        strings[constants[14]] = desDecrypt("", "");
        strings[constants[15]] = digestDecrypt("", "");
        strings[constants[16]] = digestDecrypt("", "");
        strings[constants[17]] = digestDecrypt("", "");
        strings[constants[18]] = desDecrypt("", "");
        strings[constants[19]] = digestDecrypt("", "");
        strings[constants[20]] = digestDecrypt("", "");
        strings[constants[21]] = xorDecrypt("", "");
        strings[constants[22]] = xorDecrypt("", "");
        strings[constants[23]] = desDecrypt("", "");
        strings[constants[24]] = desDecrypt("", "");
        strings[constants[25]] = digestDecrypt("", "");
        strings[constants[26]] = digestDecrypt("", "");
        strings[constants[27]] = digestDecrypt("", "");
        strings[constants[28]] = xorDecrypt("", "");
        strings[constants[29]] = digestDecrypt("", "");
        strings[constants[30]] = desDecrypt("", "");
        strings[constants[31]] = digestDecrypt("", "");
        strings[constants[32]] = desDecrypt("", "");
        strings[constants[33]] = digestDecrypt("", "");
        strings[constants[34]] = xorDecrypt("", "");
        strings[constants[35]] = xorDecrypt("", "");
        strings[constants[36]] = xorDecrypt("", "");
        strings[constants[37]] = desDecrypt("", "");
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    /**
     * Same rule as compareDoubles, including the NaN case; it serves the stick shop's price check.
     */
    private static int compareDoublePair(double a, double b) {
        if (a < b)
            return -1;
        else if (a == b)
            return 0;
        else
            return 1;
    }

}
