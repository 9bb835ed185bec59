/*
 * Registers default config entries for the plugin's items and builds ItemStacks from those entries
 * on request. Every config path and some string values are produced at runtime by the three
 * private decoding helpers, so the code never holds a path in plain form. The constructor adds the
 * defaults: fixed items, then one group per perk whose path embeds the perk's enum name. It then
 * saves the config. getItem and getSlot prepend the same prefix to the caller's item name and read
 * material, skull owner, name, lore, enchantments and slot from the resulting subtree.
 */
package de.melrenor.buildffa.manager;

import de.melrenor.buildffa.main.ItemBuilder;
import de.melrenor.buildffa.main.Main;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

/**
 * Holds no state; every lookup goes straight to the plugin's live configuration, so later edits to
 * the config file are seen by the next call.
 */
public class ItemStackByConfig {

    public ItemStackByConfig() {
        // addDefault only fills the defaults layer, so a value a server owner has already set
        // under the same path keeps precedence over these.
        Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.decryptDefaultCipher("", ""), Material.ENDER_PEARL.name());
        Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.decryptDefaultCipher("", ""), 8);
        Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.xorBase64Decode("", ""), 10);
        Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.decryptDefaultCipher("", ""), Material.BLAZE_ROD.name());
        Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.decryptDes("", ""), de.melrenor.buildffa.manager.ItemStackByConfig.decryptDefaultCipher("", ""));
        Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.decryptDes("", ""), 9);
        Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.decryptDes("", ""), 13);
        Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.decryptDes("", ""), Material.FISHING_ROD.name());
        Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.xorBase64Decode("", ""), de.melrenor.buildffa.manager.ItemStackByConfig.decryptDes("", ""));
        Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.decryptDes("", ""), 10);
        Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.decryptDefaultCipher("", ""), 16);
        Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.xorBase64Decode("", ""), Material.STICK.name());
        Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.xorBase64Decode("", ""), de.melrenor.buildffa.manager.ItemStackByConfig.decryptDefaultCipher("", ""));
        Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.decryptDes("", ""), 11);
        // Slot counters kept per perk kind: stick perks number from count1 and all other perks
        // from count, each starting at 0. If the enum lists stick, stick, other, the sticks get 0
        // and 1 and the third perk gets 0.
        int count = 0;
        int count1 = 0;
        for (PerkManager.Perk perk : PerkManager.Perk.values()) {
            if (perk.isStick()) {
                // On newer server versions BANNER and CARROT_ITEM map to a decoded material name
                // and other stick perks use their own enum name. Material.valueOf followed by
                // name() returns that same text but throws IllegalArgumentException first if no
                // such material exists on the running server.
                Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.decryptDefaultCipher("", "") + perk.name() + de.melrenor.buildffa.manager.ItemStackByConfig.decryptDes("", ""), (Main.newerVersion) ? Material.valueOf((perk == PerkManager.Perk.BANNER) ? de.melrenor.buildffa.manager.ItemStackByConfig.decryptDes("", "") : (perk == PerkManager.Perk.CARROT_ITEM) ? de.melrenor.buildffa.manager.ItemStackByConfig.decryptDes("", "") : perk.name()).name() : Material.valueOf(perk.name()).name());
                Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.decryptDefaultCipher("", "") + perk.name() + de.melrenor.buildffa.manager.ItemStackByConfig.decryptDes("", ""), de.melrenor.buildffa.manager.ItemStackByConfig.xorBase64Decode("", "") + perk.name());
                Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.decryptDefaultCipher("", "") + perk.name() + de.melrenor.buildffa.manager.ItemStackByConfig.xorBase64Decode("", ""), Arrays.asList(de.melrenor.buildffa.manager.ItemStackByConfig.xorBase64Decode("", "")));
                // The stick perk's default slot is its position among stick perks only.
                Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.xorBase64Decode("", "") + perk.name() + de.melrenor.buildffa.manager.ItemStackByConfig.decryptDefaultCipher("", ""), count1);
                Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.decryptDefaultCipher("", "") + perk.name() + de.melrenor.buildffa.manager.ItemStackByConfig.decryptDefaultCipher("", ""), 10);
                count1++;
                // Skips the non-stick defaults below, so each perk gets exactly one group of
                // entries.
                continue;
            }
            // Same material check as above, except only STAINED_CLAY is remapped on newer
            // versions.
            Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.xorBase64Decode("", "") + perk.name() + de.melrenor.buildffa.manager.ItemStackByConfig.xorBase64Decode("", ""), (Main.newerVersion) ? Material.valueOf((perk == PerkManager.Perk.STAINED_CLAY) ? de.melrenor.buildffa.manager.ItemStackByConfig.decryptDes("", "") : perk.name()).name() : Material.valueOf(perk.name()).name());
            Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.decryptDefaultCipher("", "") + perk.name() + de.melrenor.buildffa.manager.ItemStackByConfig.xorBase64Decode("", ""), de.melrenor.buildffa.manager.ItemStackByConfig.decryptDes("", "") + perk.name());
            Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.decryptDes("", "") + perk.name() + de.melrenor.buildffa.manager.ItemStackByConfig.xorBase64Decode("", ""), count);
            Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.decryptDes("", "") + perk.name() + de.melrenor.buildffa.manager.ItemStackByConfig.decryptDefaultCipher("", ""), 10);
            // Advanced only for non-stick perks, keeping the two numbering sequences independent.
            count++;
        }
        Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.xorBase64Decode("", ""), Material.SANDSTONE.name());
        Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.decryptDes("", ""), de.melrenor.buildffa.manager.ItemStackByConfig.decryptDefaultCipher("", ""));
        Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.decryptDefaultCipher("", ""), 15);
        Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.xorBase64Decode("", ""), Material.NETHER_STAR.name());
        Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.xorBase64Decode("", ""), de.melrenor.buildffa.manager.ItemStackByConfig.decryptDefaultCipher("", ""));
        Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.decryptDes("", ""), 7);
        Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.xorBase64Decode("", ""), Material.CHEST.name());
        Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.xorBase64Decode("", ""), de.melrenor.buildffa.manager.ItemStackByConfig.decryptDes("", ""));
        Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.xorBase64Decode("", ""), 5);
        Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.xorBase64Decode("", ""), Material.ENDER_CHEST.name());
        Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.decryptDefaultCipher("", ""), de.melrenor.buildffa.manager.ItemStackByConfig.decryptDefaultCipher("", ""));
        Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.xorBase64Decode("", ""), 3);
        // The default chosen here depends on Main.newerVersion, since the two server lines need
        // different values.
        Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.decryptDefaultCipher("", ""), Main.newerVersion ? de.melrenor.buildffa.manager.ItemStackByConfig.decryptDefaultCipher("", "") : de.melrenor.buildffa.manager.ItemStackByConfig.decryptDes("", ""));
        Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.decryptDefaultCipher("", ""), de.melrenor.buildffa.manager.ItemStackByConfig.xorBase64Decode("", ""));
        Main.getPlugin().getConfig().addDefault(de.melrenor.buildffa.manager.ItemStackByConfig.decryptDes("", ""), 1);
        // Writes the configuration so the registered entries are persisted alongside any existing
        // values.
        Main.getPlugin().saveConfig();
    }

    /**
     * Reverses a repeating-key XOR over Base64: the input is Base64-decoded to UTF-8 text, then
     * each char is XORed with the key's chars in turn.
     */
    private static String xorBase64Decode(String uInPut, String key) {
        uInPut = new String(Base64.getDecoder().decode(uInPut.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder out = new StringBuilder();
        char[] keys = key.toCharArray();
        // The key index wraps with the modulo, so with a 3-char key the char at index 4 is XORed
        // with keys[1].
        for (int i = 0, j = 0; i < uInPut.toCharArray().length; i++, j++) {
            char c = uInPut.toCharArray()[i];
            // XOR works on 16-bit chars; the cast back to char keeps the result in range.
            out.append((char) (c ^ keys[j % keys.length]));
        }
        return String.valueOf(out);
    }

    /**
     * Derives an 8-byte DES key by hashing the key text and keeping only the first 8 digest bytes,
     * then decrypts Base64 ciphertext into UTF-8 text.
     */
    private static String decryptDes(String text, String key) {
        try {
            SecretKeySpec secretKey = new javax.crypto.spec.SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            // A bare "DES" transformation leaves mode and padding to the provider's defaults, so
            // the ciphertext must have been produced with the same defaults.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same flow as decryptDes, but the whole digest becomes the key. The digest, key and cipher
     * algorithms are all named by string constants, so the digest length must suit that cipher.
     */
    private static String decryptDefaultCipher(String cN, String key) {
        try {
            SecretKeySpec secretKey = new javax.crypto.spec.SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(cN.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looks up the item's subtree under a fixed prefix plus the given name. Each replacement is
     * split into an old and new part, and every occurrence of the old part in skull owner, name
     * and lore lines is swapped for the new part.
     */
    public static ItemStack getItem(String string, String... replacements) {
        string = de.melrenor.buildffa.manager.ItemStackByConfig.decryptDefaultCipher("", "") + string;
        // A missing entry yields null rather than an exception, so callers must handle null for
        // unknown items.
        if (Main.getPlugin().getConfig().getString(string + de.melrenor.buildffa.manager.ItemStackByConfig.decryptDes("", "")) == null) {
            return null;
        }
        // Material.valueOf throws IllegalArgumentException if the configured material name is not
        // a constant on this server.
        ItemBuilder ib = new ItemBuilder
        (Material.valueOf(Main.getPlugin().getConfig().getString(string + de.melrenor.buildffa.manager.ItemStackByConfig.xorBase64Decode("", ""))));
        if (Main.getPlugin().getConfig().getString(string + de.melrenor.buildffa.manager.ItemStackByConfig.decryptDefaultCipher("", "")) != null) {
            String skull = Main.getPlugin().getConfig().getString(string + de.melrenor.buildffa.manager.ItemStackByConfig.xorBase64Decode("", ""));
            // Replacements apply in argument order, so a later one can rewrite text produced by an
            // earlier one. Each must split into at least two parts, or index 1 throws
            // ArrayIndexOutOfBoundsException.
            if (replacements != null && replacements.length > 0) {
                for (String s : replacements) {
                    skull = skull.replace(s.split(de.melrenor.buildffa.manager.ItemStackByConfig.xorBase64Decode("", ""))[0], s.split(de.melrenor.buildffa.manager.ItemStackByConfig.decryptDes("", ""))[1]);
                }
            }
            ib.setSkullOwner(skull);
        }
        if (Main.getPlugin().getConfig().getString(string + de.melrenor.buildffa.manager.ItemStackByConfig.decryptDes("", "")) != null) {
            // A fixed substitution runs on the raw name before the caller's replacements, so
            // replacement text is not affected by it.
            String name = Main.getPlugin().getConfig().getString(string + de.melrenor.buildffa.manager.ItemStackByConfig.decryptDefaultCipher("", "")).replace(de.melrenor.buildffa.manager.ItemStackByConfig.decryptDes("", ""), de.melrenor.buildffa.manager.ItemStackByConfig.decryptDefaultCipher("", ""));
            if (replacements != null && replacements.length > 0) {
                for (String s : replacements) {
                    name = name.replace(s.split(de.melrenor.buildffa.manager.ItemStackByConfig.decryptDes("", ""))[0], s.split(de.melrenor.buildffa.manager.ItemStackByConfig.xorBase64Decode("", ""))[1]);
                }
            }
            ib.setName(name);
        }
        // setLore is always called, so an item with no configured lore gets an empty list rather
        // than keeping a builder default.
        List<String> lore = new ArrayList<>();
        if (Main.getPlugin().getConfig().getStringList(string + de.melrenor.buildffa.manager.ItemStackByConfig.decryptDes("", "")) != null) {
            for (String s : Main.getPlugin().getConfig().getStringList(string + de.melrenor.buildffa.manager.ItemStackByConfig.decryptDes("", ""))) {
                // Same order as for the name: fixed substitution first, then each caller
                // replacement.
                s = s.replace(de.melrenor.buildffa.manager.ItemStackByConfig.decryptDes("", ""), de.melrenor.buildffa.manager.ItemStackByConfig.decryptDefaultCipher("", ""));
                if (replacements != null && replacements.length > 0) {
                    for (String ss : replacements) {
                        s = s.replace(ss.split(de.melrenor.buildffa.manager.ItemStackByConfig.xorBase64Decode("", ""))[0], ss.split(de.melrenor.buildffa.manager.ItemStackByConfig.xorBase64Decode("", ""))[1]);
                    }
                }
                lore.add(s);
            }
        }
        ib.setLore(lore);
        // Each enchantment entry holds a name and a level. Part 0 goes to Enchantment.getByName
        // and part 1 must parse as an integer, or NumberFormatException is thrown.
        if (Main.getPlugin().getConfig().getStringList(string + de.melrenor.buildffa.manager.ItemStackByConfig.decryptDes("", "")) != null) {
            for (String s : Main.getPlugin().getConfig().getStringList(string + de.melrenor.buildffa.manager.ItemStackByConfig.decryptDefaultCipher("", ""))) {
                ib.addEnchantment(Enchantment.getByName(s.split(de.melrenor.buildffa.manager.ItemStackByConfig.xorBase64Decode("", ""))[0]), Integer.parseInt(s.split(de.melrenor.buildffa.manager.ItemStackByConfig.decryptDefaultCipher("", ""))[1]));
            }
        }
        // The builder is created only after material, skull, name, lore and enchantments are all
        // applied.
        return ib.create();
    }

    /**
     * Uses the same prefix as getItem, so one item name addresses both its ItemStack and its slot.
     */
    public static int getSlot(String s) {
        s = de.melrenor.buildffa.manager.ItemStackByConfig.decryptDefaultCipher("", "") + s;
        if (Main.getPlugin().getConfig().contains(s + de.melrenor.buildffa.manager.ItemStackByConfig.decryptDes("", ""))) {
            return Main.getPlugin().getConfig().getInt(s + de.melrenor.buildffa.manager.ItemStackByConfig.decryptDefaultCipher("", ""));
        }
        // -1 signals that no slot is configured; callers must check for it before using the value
        // as an inventory index.
        return -1;
    }

}
