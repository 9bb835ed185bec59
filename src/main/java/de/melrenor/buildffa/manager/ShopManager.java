/*
 * Records and reads per-player shop purchases through the plugin's SQL handle, and builds a
 * 27-slot shop inventory from a configuration section. Query fragments, config paths and lore
 * texts come from a string table that static initializers fill at class load, indexed partly
 * through an integer table. openGUI walks the configured entries and, for each one the player has
 * not selected in selectedShopitem, calls hasBought to pick the entry's status line. The integer
 * table must be filled before the string table, and the textual order of the static blocks
 * guarantees this.
 */
package de.melrenor.buildffa.manager;

import de.melrenor.buildffa.main.Main;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ShopManager {

    /**
     * Each index holds itself, except index 11, which holds 27, and indices 12 to 27, which hold
     * one less than their index; so encodedStrings[intConstants[12]] reads slot 11 and
     * encodedStrings[intConstants[11]] reads slot 27.
     */
    private static int[] intConstants;

    static {
        // Must run before initEncodedStrings, which sizes and fills its array through
        // intConstants; Java runs static initializers in textual order.
        initIntConstants();
    }

    /**
     * Indices 0 to 40; the decrypt helpers leave an entry null when decryption throws.
     */
    private static String[] encodedStrings;

    static {
        initEncodedStrings();
    }

    /**
     * Holds a string prefix plus a config key per player; openGUI compares it case-insensitively.
     */
    public static HashMap<Player, String> selectedShopitem;
    public static HashMap<Integer, String> slotPath;
    static {
        selectedShopitem = new HashMap<>();
        slotPath = new HashMap<>();
    }
    /**
     * Applies one substring replacement to the item, then sends a single update statement built by
     * concatenating fixed fragments, Main.pluginprefix, the item and the uuid.
     */
    public static void bought(String uuid, String item) {
        item = item.replace(encodedStrings[5], encodedStrings[6]);
        Main.getPlugin().getMySQL().update(encodedStrings[7] + Main.pluginprefix + encodedStrings[8] + item + encodedStrings[9] + uuid + encodedStrings[10]);
    }
    /**
     * Applies its own replacement to the item, then reads the column with that label as a boolean
     * from the first row returned for the uuid. Returns false when no row comes back or a
     * SQLException is thrown; try-with-resources closes the ResultSet either way.
     */
    public static boolean hasBought(String uuid, String item) {
        item = item.replace(encodedStrings[0], encodedStrings[1]);
        try (ResultSet rs = Main.getPlugin().getMySQL().getResult(encodedStrings[2] + Main.pluginprefix + encodedStrings[3] + uuid + encodedStrings[4])) {
            if (rs.next()) {
                return rs.getBoolean(item);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
    public static void openGUI(Player player) {
        // intConstants[11] is 27, three rows of nine; the title is read from config and passed
        // through one replacement.
        Inventory inventory = Bukkit.createInventory(null, intConstants[11], Main.getPlugin().getConfig().getString(encodedStrings[intConstants[12]]).replace(encodedStrings[intConstants[13]], encodedStrings[intConstants[14]]));
        for(String sec : Main.getPlugin().getConfig().getConfigurationSection(encodedStrings[intConstants[15]]).getKeys(false)) {
            ItemStack itemStack = ItemStackByConfig.getItem(encodedStrings[intConstants[16]] + sec, new String[intConstants[0]]);
            List<String> lore = new ArrayList<>();
            // hasItemMeta is checked first, so getItemMeta is dereferenced only when meta exists;
            // the lore is copied from a fresh getItem result.
            if(ItemStackByConfig.getItem(encodedStrings[intConstants[17]] + sec, new String[intConstants[0]]).hasItemMeta() && ItemStackByConfig.getItem(encodedStrings[intConstants[18]] + sec, new String[intConstants[0]]).getItemMeta().hasLore()) {
                lore.addAll(ItemStackByConfig.getItem(encodedStrings[intConstants[19]] + sec, new String[intConstants[0]]).getItemMeta().getLore());
            }
            lore.add(encodedStrings[intConstants[20]]);
            // When the stored selection equals the prefix plus sec, ignoring case, the first text
            // is used and no query runs; otherwise hasBought chooses between two other texts. Each
            // text gets an integer read from config at a path built around sec, then a second
            // replacement.
            if(selectedShopitem.containsKey(player) && selectedShopitem.get(player).equalsIgnoreCase(encodedStrings[intConstants[21]] + sec)) {
                lore.add(Main.getPlugin().getConfig().getString(encodedStrings[intConstants[22]]).replace(encodedStrings[intConstants[23]], Main.getPlugin().getConfig().getInt(encodedStrings[intConstants[24]] + sec + encodedStrings[intConstants[25]])+"").replace(encodedStrings[intConstants[26]], encodedStrings[intConstants[27]]));
            } else {
                // encodedStrings[intConstants[11]] is slot 27, the prefix placed before sec in the
                // item name.
                if(hasBought(player.getUniqueId().toString(), encodedStrings[intConstants[11]] + sec)) {
                    // Indices 28 to 39 are used directly; intConstants maps these to themselves,
                    // so this matches indexing through the table.
                    lore.add(Main.getPlugin().getConfig().getString(encodedStrings[28]).replace(encodedStrings[29], Main.getPlugin().getConfig().getInt(encodedStrings[30] + sec + encodedStrings[31])+"").replace(encodedStrings[32], encodedStrings[33]));
                } else {
                    lore.add(Main.getPlugin().getConfig().getString(encodedStrings[34]).replace(encodedStrings[35], Main.getPlugin().getConfig().getInt(encodedStrings[36] + sec + encodedStrings[37])+"").replace(encodedStrings[38], encodedStrings[39]));
                }
            }
            ItemMeta itemMeta = itemStack.getItemMeta();
            itemMeta.setLore(lore);
            itemStack.setItemMeta(itemMeta);
            // Two entries that resolve to the same slot leave only the later one in the inventory.
            inventory.setItem(ItemStackByConfig.getSlot(encodedStrings[40] + sec),itemStack);
        }
        player.openInventory(inventory);
    }

    // Fills the string table used for the queries and config lookups
    private static void initEncodedStrings() {
        // Length 41. Entries are written through intConstants, so the intConstants[12] line fills
        // slot 11 and the intConstants[11] line fills slot 27; every slot from 0 to 40 is written
        // once.
        encodedStrings = new String[intConstants[41]];
        encodedStrings[intConstants[0]] = decodeXorBase64("", "");
        encodedStrings[intConstants[1]] = decodeXorBase64("", "");
        encodedStrings[intConstants[2]] = decodeXorBase64("", "");
        encodedStrings[intConstants[3]] = decryptDes("", "");
        encodedStrings[intConstants[4]] = decodeXorBase64("", "");
        encodedStrings[intConstants[5]] = decodeXorBase64("", "");
        encodedStrings[intConstants[6]] = decryptDesKeyed("", "");
        encodedStrings[intConstants[7]] = decryptDes("", "");
        encodedStrings[intConstants[8]] = decryptDes("", "");
        encodedStrings[intConstants[9]] = decryptDes("", "");
        encodedStrings[intConstants[10]] = decodeXorBase64("", "");
        encodedStrings[intConstants[12]] = decryptDesKeyed("", "");
        encodedStrings[intConstants[13]] = decryptDes("", "");
        encodedStrings[intConstants[14]] = decodeXorBase64("", "");
        encodedStrings[intConstants[15]] = decryptDesKeyed("", "");
        encodedStrings[intConstants[16]] = decryptDes("", "");
        encodedStrings[intConstants[17]] = decryptDes("", "");
        encodedStrings[intConstants[18]] = decryptDes("", "");
        encodedStrings[intConstants[19]] = decryptDesKeyed("", "");
        encodedStrings[intConstants[20]] = decryptDesKeyed("", "");
        encodedStrings[intConstants[21]] = decryptDes("", "");
        encodedStrings[intConstants[22]] = decryptDesKeyed("", "");
        encodedStrings[intConstants[23]] = decryptDes("", "");
        encodedStrings[intConstants[24]] = decodeXorBase64("", "");
        encodedStrings[intConstants[25]] = decryptDes("", "");
        encodedStrings[intConstants[26]] = decryptDes("", "");
        encodedStrings[intConstants[27]] = decodeXorBase64("", "");
        encodedStrings[intConstants[11]] = decryptDes("", "");
        encodedStrings[intConstants[28]] = decodeXorBase64("", "");
        encodedStrings[intConstants[29]] = decodeXorBase64("", "");
        encodedStrings[intConstants[30]] = decryptDes("", "");
        encodedStrings[intConstants[31]] = decodeXorBase64("", "");
        encodedStrings[intConstants[32]] = decodeXorBase64("", "");
        encodedStrings[intConstants[33]] = decryptDesKeyed("", "");
        encodedStrings[intConstants[34]] = decryptDes("", "");
        encodedStrings[intConstants[35]] = decodeXorBase64("", "");
        encodedStrings[intConstants[36]] = decryptDes("", "");
        encodedStrings[intConstants[37]] = decryptDes("", "");
        encodedStrings[intConstants[38]] = decryptDes("", "");
        encodedStrings[intConstants[39]] = decryptDesKeyed("", "");
        encodedStrings[intConstants[40]] = decodeXorBase64("", "");
    }
    /**
     * Length 42 covers indices 0 to 41, including the array size read at intConstants[41].
     */
    private static void initIntConstants() {
        intConstants = new int[42];
        intConstants[0] = 0;
        intConstants[1] = 1;
        intConstants[2] = 2;
        intConstants[3] = 3;
        intConstants[4] = 4;
        intConstants[5] = 5;
        intConstants[6] = 6;
        intConstants[7] = 7;
        intConstants[8] = 8;
        intConstants[9] = 9;
        intConstants[10] = 10;
        intConstants[11] = 27;
        intConstants[12] = 11;
        intConstants[13] = 12;
        intConstants[14] = 13;
        intConstants[15] = 14;
        intConstants[16] = 15;
        intConstants[17] = 16;
        intConstants[18] = 17;
        intConstants[19] = 18;
        intConstants[20] = 19;
        intConstants[21] = 20;
        intConstants[22] = 21;
        intConstants[23] = 22;
        intConstants[24] = 23;
        intConstants[25] = 24;
        intConstants[26] = 25;
        intConstants[27] = 26;
        intConstants[28] = 28;
        intConstants[29] = 29;
        intConstants[30] = 30;
        intConstants[31] = 31;
        intConstants[32] = 32;
        intConstants[33] = 33;
        intConstants[34] = 34;
        intConstants[35] = 35;
        intConstants[36] = 36;
        intConstants[37] = 37;
        intConstants[38] = 38;
        intConstants[39] = 39;
        intConstants[40] = 40;
        intConstants[41] = 41;
    }
    /**
     * Base64-decodes value as UTF-8, then XORs each character with the key character at position k
     * modulo the key length, so the key repeats: with a three-character key, characters 0, 1, 2
     * and 3 use key positions 0, 1, 2 and 0.
     */
    private static String decodeXorBase64(String value, String key) {
        value = new String(Base64.getDecoder().decode(value.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder decoded = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int k = intConstants[0];
        for (char c : value.toCharArray()) {
            decoded.append((char) (c ^ keyChars[k % keyChars.length]));
            k++;
        }
        return decoded.toString();
    }
    /**
     * Hashes masterKey with a MessageDigest, uses the full digest as key material, and decrypts
     * the Base64-decoded input; mode intConstants[2] is 2, the value of Cipher.DECRYPT_MODE. Any
     * exception is printed and null is returned.
     */
    private static String decryptDes(String encrypted, String masterKey) {
        try {
            MessageDigest md = MessageDigest.getInstance("");
            byte[] keyBytes = md.digest(masterKey.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes,"");
            Cipher cipher = Cipher.getInstance("");

            cipher.init(intConstants[2], keySpec);
            byte[] decodedBytes = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);

            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    private static String decryptDesKeyed(String encrypted, String masterKey) {
        try {
            MessageDigest md = MessageDigest.getInstance("");
            byte[] keyBytes = md.digest(masterKey.getBytes(StandardCharsets.UTF_8));
            // Truncates the digest to intConstants[8], 8 bytes, the key length DES expects.
            keyBytes = Arrays.copyOf(keyBytes, intConstants[8]);
            SecretKeySpec keySpec;
            keySpec = new SecretKeySpec(keyBytes, "DES");
            Cipher cipher = Cipher.getInstance("DES");

            cipher.init(intConstants[2], keySpec);
            byte[] decodedBytes = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);

            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
