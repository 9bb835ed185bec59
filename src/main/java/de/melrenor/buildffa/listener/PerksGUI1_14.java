/*
 * Handles inventory clicks for three GUIs, each picked out by matching the view title against a
 * configured title string. A menu view turns two configured slots into delayed openings of the
 * stick-perk or block-perk GUI. The stick and block views map the clicked slot to a perk path.
 * Clicking a perk buys it if the player can afford the configured price, or otherwise toggles it
 * as the player's selected stick or block, and then reopens that view. Every config key,
 * placeholder and message key comes from a static string table that is built at class load and
 * indexed through an int table.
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

/**
 * One instance handles all three views; the view title alone decides which branch of onClick runs.
 */
public class PerksGUI1_14 implements Listener {

    /**
     * Captured when the instance is created and used as the owning plugin for delayed tasks; other
     * calls look the plugin up again through Main.getPlugin().
     */
    Main main = Main.getPlugin();

    // Lookup tables filled once by the static initializer below
    private static String[] decryptedStrings;
    /**
     * Holds the indices into decryptedStrings, the flag values passed to PerkManager and the
     * cipher mode and key length used by decryptDes.
     */
    private static int[] constants;

    static {
        // The order matters: initStrings sizes its array with constants[29] and reads constants[0]
        // to constants[28], so the int table must exist first.
        initConstants();
        initStrings();
    }

    /**
     * Hashes the key with MessageDigest, sizes the digest to constants[8] bytes and uses that as a
     * DES key. It then Base64-decodes the data, decrypts it and reads the bytes back as UTF-8. Any
     * exception is printed and turned into a null return, so table entries filled by this method
     * may be null.
     */
    private static String decryptDes(String data, String key) {
        try {
            // Arrays.copyOf truncates the digest, or pads it with zero bytes, to exactly
            // constants[8] bytes, because the DES key spec is built from the resulting array.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // constants[2] is the length of a two-character literal, 2, which Cipher treats as
            // DECRYPT_MODE.
            cipher.init(constants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    /**
     * Returns -1, 0 or 1 in the style of a comparator. If either argument is NaN, both tests fail
     * and the result is 1, so isNegative of the result is false.
     */
    private static int compareDoubles(double d, double d1) {
        return d < d1 ? -1 : d == d1 ? 0 : 1;
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    /**
     * Creating the listener registers it with the Bukkit plugin manager under the plugin from
     * Main.getPlugin(), so no separate registration step is needed.
     */
    public PerksGUI1_14() {
        Bukkit.getPluginManager().registerEvents(this, Main.getPlugin());
    }

    private static boolean isLessThan(int i, int i1) {
        return i < i1;
    }

    /**
     * Fills all 30 slots. Slots 1 to 3 come from the lengths of one-, two- and three-space
     * literals. The rest come from XOR and arithmetic expressions over integer literals, and their
     * values matter only as indices and sizes used elsewhere.
     */
    private static void initConstants() {
        constants = new int[30];
        constants[0] = ((0x72 ^ 0x6B) & ~(0xDC ^ 0xC5));
        // With value 1, this slot makes the expression constants[1] != 0 in onClick evaluate to
        // true for cancelling events and for the stick-perk flag.
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = (36 + 109 - 136 + 181 ^ 40 + 21 - -56 + 69);
        constants[5] = (0x11 ^ 0x14);
        constants[6] = (0x6F ^ 0x5F ^ (0x19 ^ 0x2F));
        constants[7] = (0xC ^ 0xB);
        constants[8] = (0xE ^ 6);
        constants[9] = (0x7D ^ 0x74);
        constants[10] = (0xCE ^ 0xC4);
        constants[11] = (0x9D ^ 0x96);
        constants[12] = (134 + 123 - 196 + 111 ^ 19 + 151 - 72 + 62);
        constants[13] = (5 ^ 8);
        constants[14] = (0x5A ^ 0x50 ^ (0x14 ^ 0x10));
        constants[15] = (0xBC ^ 0xB3);
        constants[16] = (0x77 ^ 0x16 ^ (0xC0 ^ 0xB1));
        constants[17] = (49 + 53 - 65 + 126 ^ 173 + 81 - 92 + 16);
        constants[18] = (120 + 44 - 135 + 123 ^ 6 + 16 - -74 + 42);
        constants[19] = (0x70 ^ 0x63);
        constants[20] = (67 + 75 - 100 + 136 ^ 70 + 45 - 24 + 75);
        constants[21] = (0x3B ^ 0x58 ^ (0xC4 ^ 0xB2));
        constants[22] = (82 + 104 - 171 + 127 ^ 89 + 127 - 166 + 102);
        constants[23] = (5 ^ 0x12);
        constants[24] = (0x24 ^ 0x3C);
        constants[25] = ("  ".length() ^ (0x24 ^ 0x3F));
        constants[26] = (0xA3 ^ 0xB9);
        constants[27] = (128 + 93 - 115 + 81 ^ 118 + 102 - 69 + 9);
        constants[28] = (0x6F ^ 0x73);
        constants[29] = (0x19 ^ 4);
    }

    /**
     * Behaves exactly like compareDoubles; the stick view uses this one and the block view uses
     * the other, with the same results.
     */
    private static int compareDoublesAlt(double d, double d1) {
        return d < d1 ? -1 : d == d1 ? 0 : 1;
    }

    private static boolean isNegative(int i) {
        return i < 0;
    }

    /**
     * Follows the same steps as decryptDes, except that the full digest is used as the key without
     * resizing and the algorithm names come from literals. Failures are likewise printed and
     * become null.
     */
    private static String decryptDesBlankKey(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the data into a UTF-8 string, then XORs each character with a key character,
     * cycling through the key with keyIndex modulo the key length. For example, with a
     * two-character key, data positions 0, 1 and 2 use key characters 0, 1 and 0. This method has
     * no try/catch, so an exception here escapes into the static initializer.
     */
    private static String decryptXor(String data, String key) {
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // keyIndex and i start from the same constant and are incremented together, so the key
        // position follows the data position.
        int keyIndex = constants[0];
        char[] chars = data.toCharArray();
        int length = chars.length;
        int i = constants[0];
        while (isLessThan(i, length)) {
            char c = chars[i];
            // The cast back to char keeps only the low 16 bits of the XOR, which equals the XOR of
            // the two characters.
            sb.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            keyIndex++;
            i++;
            "".length();
            if ((0x33 ^ 0x4A ^ (0xCB ^ 0xB6)) == 0) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    private static boolean isEqual(int i, int i1) {
        return i == i1;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        try {
            // A clicker that is not a Player throws ClassCastException here, which the catch at
            // the end swallows.
            Player player = (Player) event.getWhoClicked();
            // The configured title has one table string replaced by another before the comparison,
            // and the view title must then match it exactly (String.equals). If getString returns
            // null, the replace call throws and the catch ends handling.
            if (isNonZero(event.getView().getTitle().equals(Main.getPlugin().getConfig().getString(this.decryptedStrings[this.constants[0]]).replace(this.decryptedStrings[this.constants[1]], this.decryptedStrings[this.constants[2]])) ? 1 : 0)) {
                // Cancelled before any slot check, so no click in this view moves items, even on
                // empty slots or in the player's own inventory.
                event.setCancelled((this.constants[1] != 0));
                // Identity comparison with the top inventory limits slot handling to the GUI
                // itself; clicks in the player inventory below share slot numbers and would
                // otherwise trigger actions.
                if (isSameReference(event.getClickedInventory(), event.getWhoClicked().getOpenInventory().getTopInventory())) {
                    if (isEqual(event.getSlot(), ItemStackByConfig.getSlot(this.decryptedStrings[this.constants[3]]))) {
                        // The delay is 3 ticks, so the new GUI opens after this event has finished
                        // processing instead of during it.
                        Bukkit.getScheduler().runTaskLater(main, () -> PerkManager.openStickGUI(player), 3);
                        "".length();
                        "".length();
                        if ("   ".length() < "  ".length()) {
                            return;
                        }
                    } else if (isEqual(event.getSlot(), ItemStackByConfig.getSlot(this.decryptedStrings[this.constants[4]]))) {
                        Bukkit.getScheduler().runTaskLater(main, () -> PerkManager.openBlocksGUI(player), 3);
                        "".length();
                        "".length();
                        if ("   ".length() < 0) {
                            return;
                        }
                    }
                }
            } else {
                // For the stick view, getPerkStringPath is called with true, while the block view
                // passes false. A slot with no perk path returns early, after the event has been
                // cancelled.
                if (isNonZero(event.getView().getTitle().equals(Main.getPlugin().getConfig().getString(this.decryptedStrings[this.constants[5]]).replace(this.decryptedStrings[this.constants[6]], this.decryptedStrings[this.constants[7]])) ? 1 : 0)) {
                    event.setCancelled((this.constants[1] != 0));
                    if (!isSameReference(event.getClickedInventory(), event.getWhoClicked().getOpenInventory().getTopInventory()) || !isNotNull(PerkManager.getPerkStringPath(event.getSlot(), (this.constants[1] != 0)))) {
                        return;
                    }
                    if (!isNull(PerkManager.getPerkStringPath(event.getSlot(), (this.constants[1] != 0)))) {
                        // The purchase or toggle runs as a scheduled task on the next tick.
                        // Exceptions thrown inside this lambda are therefore not caught by the
                        // surrounding try.
                        Bukkit.getScheduler().runTask(Main.getPlugin(), () -> {
                            // An owned perk is toggled. If nothing is selected, or a different
                            // path is selected (compared case-insensitively), this path becomes
                            // the selection. If this path is already selected, it is deselected.
                            if (isNonZero(PerkManager.hasBought(player.getUniqueId().toString(), PerkManager.getPerkStringPath(event.getSlot(), (this.constants[1] != 0))) ? 1 : 0)) {
                                if (!isNonZero(PerkManager.selectedStick.containsKey(player) ? 1 : 0) || !isNonZero(PerkManager.selectedStick.get(player).equalsIgnoreCase(PerkManager.getPerkStringPath(event.getSlot(), (this.constants[1] != 0))) ? 1 : 0)) {
                                    if (isNonZero(PerkManager.hasBought(player.getUniqueId().toString(), PerkManager.getPerkStringPath(event.getSlot(), (this.constants[1] != 0))) ? 1 : 0)) {
                                        PerkManager.selectedStick.remove(player);
                                        "".length();
                                        // remove followed by put leaves exactly one selection per
                                        // player in selectedStick, keyed by the Player object.
                                        PerkManager.selectedStick.put(player, PerkManager.getPerkStringPath(event.getSlot(), (this.constants[1] != 0)));
                                        "".length();
                                        "".length();
                                        if (" ".length() == "   ".length()) {
                                            return;
                                        }
                                    }
                                } else {
                                    // Clicking the stick that is already selected clears the
                                    // selection, leaving the player with no selected stick.
                                    PerkManager.selectedStick.remove(player);
                                    "".length();
                                    "".length();
                                    if (((0xE3 ^ 0xB8) & ~(0xC0 ^ 0x9B)) != 0) {
                                        return;
                                    }
                                }
                            } else {
                                // The price is read as an int from a config key built as prefix,
                                // perk path and suffix. The purchase is refused only when the
                                // balance is strictly lower, so a balance of 50 against a price of
                                // 50 goes through.
                                if (isNegative(compareDoublesAlt(Main.getPlugin().getMoneyManager().getMoney(player), Main.getPlugin().getConfig().getInt(String.valueOf(new StringBuilder(this.decryptedStrings[this.constants[11]]).append(PerkManager.getPerkStringPath(event.getSlot(), (this.constants[1] != 0))).append(this.decryptedStrings[this.constants[12]])))))) {
                                    // The message fills two placeholders, one with the configured
                                    // price and one with the current balance. The return that
                                    // follows leaves the lambda before the reopen task at the end,
                                    // so the GUI stays as it was.
                                    player.sendMessage(Main.getPlugin().getMessage(this.decryptedStrings[this.constants[13]]).replace(this.decryptedStrings[this.constants[14]], String.valueOf(new StringBuilder().append(Main.getPlugin().getConfig().getInt(String.valueOf(new StringBuilder(this.decryptedStrings[this.constants[15]]).append(PerkManager.getPerkStringPath(event.getSlot(), (this.constants[1] != 0))).append(this.decryptedStrings[this.constants[16]])))))).replace(this.decryptedStrings[this.constants[17]], String.valueOf(new StringBuilder().append(Main.getPlugin().getMoneyManager().getMoney(player)))));
                                    return;
                                }
                                // The purchase is recorded before money is taken. The MoneyManager
                                // constructor is handed the negated price, so a price of 50 passes
                                // -50. A purchase does not select the perk; a later click on the
                                // owned perk does that.
                                PerkManager.bought(player.getUniqueId().toString(), PerkManager.getPerkStringPath(event.getSlot(), (this.constants[1] != 0)));
                                new MoneyManager(player, -Main.getPlugin().getConfig().getInt(String.valueOf(new StringBuilder(this.decryptedStrings[this.constants[18]]).append(PerkManager.getPerkStringPath(event.getSlot(), (this.constants[1] != 0))).append(this.decryptedStrings[this.constants[19]]))));
                            }
                            // Runs after both a toggle and a purchase and reopens the stick GUI 5
                            // ticks later, so the view is rebuilt after the state change.
                            Bukkit.getScheduler().runTaskLater(main, () -> PerkManager.openStickGUI(player), 5);
                            "".length();
                        });
                        "".length();
                        "".length();
                        if (null != null) {
                            return;
                        }
                    }
                } else {
                    // This is the last title check: the block-perk view. Unmatched views leave
                    // here with the event untouched.
                    if (!isNonZero(event.getView().getTitle().equals(Main.getPlugin().getConfig().getString(this.decryptedStrings[this.constants[8]]).replace(this.decryptedStrings[this.constants[9]], this.decryptedStrings[this.constants[10]])) ? 1 : 0)) {
                        return;
                    }
                    event.setCancelled((this.constants[1] != 0));
                    // As in the stick view, the event is already cancelled, and clicks outside the
                    // top inventory or on slots with no perk path end here. The false flag selects
                    // block perk paths.
                    if (!isSameReference(event.getClickedInventory(), event.getWhoClicked().getOpenInventory().getTopInventory()) || !isNotNull(PerkManager.getPerkStringPath(event.getSlot(), (this.constants[0] != 0)))) {
                        return;
                    }
                    if (!isNull(PerkManager.getPerkStringPath(event.getSlot(), (this.constants[0] != 0)))) {
                        Bukkit.getScheduler().runTask(Main.getPlugin(), () -> {
                            if (isNonZero(PerkManager.hasBought(player.getUniqueId().toString(), PerkManager.getPerkStringPath(event.getSlot(), (this.constants[0] != 0))) ? 1 : 0)) {
                                // Same toggle rule as for sticks, applied to selectedBlock: select
                                // an owned block if nothing or something else is selected, and
                                // clear the selection if it is already the selected one.
                                if (!isNonZero(PerkManager.selectedBlock.containsKey(player) ? 1 : 0) || !isNonZero(PerkManager.selectedBlock.get(player).equalsIgnoreCase(PerkManager.getPerkStringPath(event.getSlot(), (this.constants[0] != 0))) ? 1 : 0)) {
                                    if (isNonZero(PerkManager.hasBought(player.getUniqueId().toString(), PerkManager.getPerkStringPath(event.getSlot(), (this.constants[0] != 0))) ? 1 : 0)) {
                                        PerkManager.selectedBlock.remove(player);
                                        "".length();
                                        PerkManager.selectedBlock.put(player, PerkManager.getPerkStringPath(event.getSlot(), (this.constants[0] != 0)));
                                        "".length();
                                        "".length();
                                        if (-"   ".length() > 0) {
                                            return;
                                        }
                                    }
                                } else {
                                    PerkManager.selectedBlock.remove(player);
                                    "".length();
                                    "".length();
                                    if (-" ".length() > "   ".length()) {
                                        return;
                                    }
                                }
                            } else {
                                // The affordability test mirrors the stick branch, with the price
                                // key built from different table entries around the block perk
                                // path.
                                if (isNegative(compareDoubles(Main.getPlugin().getMoneyManager().getMoney(player), Main.getPlugin().getConfig().getInt(String.valueOf(new StringBuilder(this.decryptedStrings[this.constants[20]]).append(PerkManager.getPerkStringPath(event.getSlot(), (this.constants[0] != 0))).append(this.decryptedStrings[this.constants[21]])))))) {
                                    player.sendMessage(Main.getPlugin().getMessage(this.decryptedStrings[this.constants[22]]).replace(this.decryptedStrings[this.constants[23]], String.valueOf(new StringBuilder().append(Main.getPlugin().getConfig().getInt(String.valueOf(new StringBuilder(this.decryptedStrings[this.constants[24]]).append(PerkManager.getPerkStringPath(event.getSlot(), (this.constants[0] != 0))).append(this.decryptedStrings[this.constants[25]])))))).replace(this.decryptedStrings[this.constants[26]], String.valueOf(new StringBuilder().append(Main.getPlugin().getMoneyManager().getMoney(player)))));
                                    return;
                                }
                                // The purchase is recorded first and then the negated configured
                                // price is passed to MoneyManager. The selection is left
                                // unchanged.
                                PerkManager.bought(player.getUniqueId().toString(), PerkManager.getPerkStringPath(event.getSlot(), (this.constants[0] != 0)));
                                new MoneyManager(player, -Main.getPlugin().getConfig().getInt(String.valueOf(new StringBuilder(this.decryptedStrings[this.constants[27]]).append(PerkManager.getPerkStringPath(event.getSlot(), (this.constants[0] != 0))).append(this.decryptedStrings[this.constants[28]]))));
                            }
                            // Reopens the block GUI 5 ticks later, after a toggle or a successful
                            // purchase but not after a refused one.
                            Bukkit.getScheduler().runTaskLater(main, () -> PerkManager.openBlocksGUI(player), 5);
                            "".length();
                        });
                        "".length();
                    }
                }
            }
        }
        catch (Exception e) {
            // Any exception raised synchronously in the handler ends it silently; a cancellation
            // already applied to the event stays in effect.
            return;
        }
        "".length();
        if (-" ".length() == ((0xB4 ^ 0x8D ^ (0xE9 ^ 0xC0)) & (0x23 ^ 8 ^ (0xFB ^ 0xC0) ^ -" ".length()))) {
            return;
        }
    }

    /**
     * Allocates constants[29] entries and fills indices constants[0] to constants[28], each
     * through one of the three decoders. onClick uses these entries as config paths, replace
     * targets, message keys and price-key parts. Entries from the two DES routines may be null if
     * decryption failed.
     */
    private static void initStrings() {
        decryptedStrings = new String[constants[29]];
        decryptedStrings[constants[0]] = decryptXor("", "");
        decryptedStrings[constants[1]] = decryptDes("", "");
        decryptedStrings[constants[2]] = decryptDesBlankKey("", "");
        decryptedStrings[constants[3]] = decryptDesBlankKey("", "");
        decryptedStrings[constants[4]] = decryptDesBlankKey("", "");
        decryptedStrings[constants[5]] = decryptXor("", "");
        decryptedStrings[constants[6]] = decryptDes("", "");
        decryptedStrings[constants[7]] = decryptDesBlankKey("", "");
        decryptedStrings[constants[8]] = decryptDes("", "");
        decryptedStrings[constants[9]] = decryptDesBlankKey("", "");
        decryptedStrings[constants[10]] = decryptDes("", "");
        decryptedStrings[constants[11]] = decryptDes("", "");
        decryptedStrings[constants[12]] = decryptDes("", "");
        decryptedStrings[constants[13]] = decryptDesBlankKey("", "");
        decryptedStrings[constants[14]] = decryptDesBlankKey("", "");
        decryptedStrings[constants[15]] = decryptDes("", "");
        decryptedStrings[constants[16]] = decryptDesBlankKey("", "");
        decryptedStrings[constants[17]] = decryptDes("", "");
        decryptedStrings[constants[18]] = decryptXor("", "");
        decryptedStrings[constants[19]] = decryptXor("", "");
        decryptedStrings[constants[20]] = decryptXor("", "");
        decryptedStrings[constants[21]] = decryptDes("", "");
        decryptedStrings[constants[22]] = decryptDesBlankKey("", "");
        decryptedStrings[constants[23]] = decryptDes("", "");
        decryptedStrings[constants[24]] = decryptXor("", "");
        decryptedStrings[constants[25]] = decryptXor("", "");
        decryptedStrings[constants[26]] = decryptDesBlankKey("", "");
        decryptedStrings[constants[27]] = decryptDes("", "");
        decryptedStrings[constants[28]] = decryptDes("", "");
    }

    /**
     * Compares references rather than using equals, so the match holds only for the very inventory
     * object that is the open view's top inventory.
     */
    private static boolean isSameReference(Object o, Object o1) {
        return o == o1;
    }
}
