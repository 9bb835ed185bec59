/*
 * Works on player balances through the plugin's econ, with matching overloads for Player and
 * OfflinePlayer. A balance change happens by constructing with a signed amount: a negative count
 * withdraws its absolute value, and any other count deposits. Reading a balance formats it with a
 * DecimalFormat pattern from the table, then replaces text. getMoney parses that text back, so its
 * result carries the format's rounding. Every string comes from a static table filled when the
 * class is loaded.
 */
package de.melrenor.buildffa.manager;

import de.melrenor.buildffa.main.Main;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class MoneyManager {
    /**
     * Ten entries: the Player methods use indexes 0 to 4 and the OfflinePlayer methods use 5 to 9.
     */
    private static String[] strings;

    static {
        initStrings();
    }

    public MoneyManager() {

    }

    private void removeMoney(OfflinePlayer p, double amount) {
        Main.getPlugin().econ.withdrawPlayer(p, amount);
    }

    public double getMoney(Player p) {
        // After the replacement the text must be a plain number for Double.parseDouble, or
        // NumberFormatException is thrown.
        return Double.parseDouble(getStringMoney(p).replace(strings[3], strings[4]));
    }

    public String getStringMoney(Player p) {
        final double money = Main.getPlugin().econ.getBalance(p);
        // A new DecimalFormat is made on every call, so no instance is shared between threads. It
        // uses the default locale's symbols.
        final DecimalFormat df = new DecimalFormat(strings[0]);
        return df.format(money).replace(strings[1], strings[2]);
    }

    private void addMoney(Player p, double amount) {
        Main.getPlugin().econ.depositPlayer(p,  amount);
    }

    /**
     * The instance keeps no state; the constructor just carries out the transaction. For example,
     * count -25 withdraws 25 and count 0 deposits 0.
     */
    public MoneyManager(Player p, double count) {
        if(count < 0) {
            // The sign is flipped so the withdraw call gets the amount to remove as a positive
            // value.
            removeMoney(p, count * -1);
        } else {
            addMoney(p, count);
        }
    }

    /**
     * Since Player extends OfflinePlayer, a call with a Player-typed argument chooses this more
     * specific overload.
     */
    private void removeMoney(Player p, double amount) {
        Main.getPlugin().econ.withdrawPlayer(p, amount);
    }

    public double getMoney(OfflinePlayer p) {
        // This works like the Player version but uses table entries 8 and 9 for the replacement.
        return Double.parseDouble(getStringMoney(p).replace(strings[8], strings[9]));
    }

    public String getStringMoney(OfflinePlayer p) {
        final double money = Main.getPlugin().econ.getBalance(p);
        // The pattern comes from strings[5], separate from the one the Player overload uses.
        final DecimalFormat df = new DecimalFormat(strings[5]);
        return df.format(money).replace(strings[6], strings[7]);
    }

    private void addMoney(OfflinePlayer p, double amount) {
        Main.getPlugin().econ.depositPlayer(p, amount);
    }

    public MoneyManager(OfflinePlayer p, double count) {
        if(count < 0) {
            // Same sign rule as the Player constructor: -10 withdraws 10 and 10 deposits 10.
            removeMoney(p, count * -1);
        } else {
            addMoney(p, count);
        }
    }

    // Decrypts a Base64 string with a key made from the full digest of the key
    private static String dec(String str, String secKey) {
        try {
            // The whole digest is the key, and any failure below returns null.
            final SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(secKey.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    // Decrypts a Base64 string with DES, keyed by the first 8 bytes of the digest of the key
    private static String desDec(String msg, String key) {
        try {
            // Only the first 8 digest bytes are kept, the DES key length.
            final SecretKeySpec desKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            final Cipher decipher = Cipher.getInstance("DES");
            decipher.init(Cipher.DECRYPT_MODE, desKey);
            return new String(decipher.doFinal(Base64.getDecoder().decode(msg.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    // Decodes a Base64 string and XORs it with the repeated key
    private static String loc(String msg, String key) {
        // The Base64 bytes become a UTF-8 string before the XOR is applied to each char.
        msg = new String(Base64.getDecoder().decode(msg.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyCharArray = key.toCharArray();
        int keyCharIndex = 0;
        for (final char currentChar : msg.toCharArray()) {
            // The key index wraps modulo the key length, so the key repeats across a longer
            // message.
            sb.append((char) (currentChar ^ keyCharArray[keyCharIndex++ % keyCharArray.length]));
        }

        return sb.toString();
    }

    // Fills the string table once when the class is loaded
    private static void initStrings() {
        // Each decoder call fills one slot. dec and desDec leave null in a slot when they fail.
        strings = new String[10];
        strings[0] = dec("", "");
        strings[1] = desDec("", "");
        strings[2] = dec("", "");
        strings[3] = dec("", "");
        strings[4] = desDec("", "");
        strings[5] = loc("", "");
        strings[6] = desDec("", "");
        strings[7] = desDec("", "");
        strings[8] = desDec("", "");
        strings[9] = loc("", "");
    }

}
