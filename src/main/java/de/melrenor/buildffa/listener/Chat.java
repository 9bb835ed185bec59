/*
 * Rewrites the chat format from a template held in the plugin config. This happens only when a
 * boolean config entry is enabled. The config keys and placeholder texts are in configStrings,
 * which are filled when the class loads by decoding helpers that read intConstants. The template
 * gets one placeholder replaced by a fixed text and another by the sender's display name. A third
 * becomes %2$s, the message slot in Bukkit's chat format.
 */
package de.melrenor.buildffa.listener;

import de.melrenor.buildffa.main.Main;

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
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class Chat implements Listener {

    /**
     * Indexes 0 to 5 hold 0 to 5, index 6 holds 6 (the size of configStrings) and index 7 holds 8
     * (the DES key length); the value 2 also serves as Cipher.DECRYPT_MODE.
     */
    private static int[] intConstants;
    Main main;

    private static String[] configStrings;

    static {
        // Must run before initStrings, since the decoders and the array indexes all read
        // intConstants.
        initIntConstants();
        initStrings();
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }
    /**
     * Base64-decodes the input as UTF-8, then XORs each character with the key character at the
     * same position modulo the key length, so a two-character key alternates its first and second
     * characters.
     */
    private static String decryptXor(String s, String key) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decrypted = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = intConstants[0];
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = intConstants[0];
        while (isLessThan(i, length)) {
            char ch = chars[i];
            decrypted.append((char) (ch ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            keyIndex++;
            i++;
            "".length();
            if (-"   ".length() >= 0) {
                return null;
            }
        }
        return String.valueOf(decrypted);
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent asyncPlayerChatEvent) {
        Player p = asyncPlayerChatEvent.getPlayer();
        // Reads main, which is set only by the constructor, so the handler needs an instance built
        // through it.
        if (isNonZero(main.getConfig().getBoolean(configStrings[intConstants[0]]) ? 1 : 0)) {
            asyncPlayerChatEvent.setFormat(main.getConfig().getString(configStrings[intConstants[1]]).replace(configStrings[intConstants[2]], configStrings[intConstants[3]]).replace(configStrings[intConstants[4]], p.getDisplayName()).replace(configStrings[intConstants[5]], "%2$s"));
        }
    }

    /**
     * Hashes the key with MessageDigest, uses the digest bytes as the secret key and decrypts the
     * Base64-decoded data as UTF-8.
     */
    private static String decryptWithDigestKey(String data, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A failure is printed and turned into null, which leaves the matching configStrings
            // entry null.
            e.printStackTrace();
            return null;
        }
    }

    public Chat(){
        // main is assigned before registering, so the asynchronous chat handler never sees it
        // unset.
        this.main = Main.getPlugin();
        Bukkit.getPluginManager().registerEvents(this, main);
    }

    /**
     * Fills the six entries onChat reads: the toggle key, the template key, a placeholder and its
     * replacement, the name placeholder and the message placeholder.
     */
    private static void initStrings() {
        configStrings = new String[intConstants[6]];
        configStrings[intConstants[0]] = decryptXor("", "");
        configStrings[intConstants[1]] = decryptXor("", "");
        configStrings[intConstants[2]] = decryptWithDigestKey("", "");
        configStrings[intConstants[3]] = decryptXor("", "");
        configStrings[intConstants[4]] = decryptDes("", "");
        configStrings[intConstants[5]] = decryptXor("", "");
    }

    private static boolean isLessThan(int x, int y) {
        return x < y;
    }

    private static void initIntConstants() {
        intConstants = new int[8];
        intConstants[0] = (0x68 ^ 0x5a) & ~(0xaa ^ 0x98);
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 99 ^ 103;
        intConstants[5] = 0xc7 ^ 0xc2;
        // Addition binds tighter than XOR, so this is 157 ^ 155, giving 6, and the next line is
        // 163 ^ 171, giving 8.
        intConstants[6] = 153 + 18 - 96 + 82 ^ 64 + 103 - 69 + 57;
        intConstants[7] = 41 + 123 - 143 + 142 ^ 34 + 38 - -65 + 34;
    }

    private static String decryptDes(String str, String key) {
        try {
            // The digest is cut to 8 bytes, the key length that DES requires.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[7]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
