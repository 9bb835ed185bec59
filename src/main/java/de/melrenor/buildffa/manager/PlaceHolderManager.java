/*
 * Serves PlaceholderAPI values for per-player kills, deaths, rank and kill/death ratio, and for
 * the current map name, read from the static maps in ScoreBoardManager and the mapname field in
 * GameManager. The placeholder names, expansion metadata, map fallback text and number pattern all
 * sit in a string table built once when the class loads. Each table entry is produced by one of
 * three decoding routines. The integer table has to exist before the string table because sizing,
 * indexing and cipher setup all read from it.
 */
package de.melrenor.buildffa.manager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

public class PlaceHolderManager extends PlaceholderExpansion {
    /**
     * Ten slots reached through numbers: 0 identifier, 1 author, 2 version, 3 to 6 and 8
     * placeholder names, 7 map fallback text, 9 DecimalFormat pattern; a slot is null if its
     * decoding failed.
     */
    private static String[] strings;
    /**
     * Holds numbers[i] == i for i from 0 to 10, so every numbers[k] below is just the constant k.
     */
    private static int[] numbers;

    static {
        // Must run before initStringTable, which sizes its array with numbers[10] and whose
        // decoders read numbers[0], numbers[2] and numbers[8].
        initIntTable();
        initStringTable();
    }

    /**
     * this Method decrypts DES encoded Data
     * @param encoded_string the encoded data as String
     * @param strKey of the Key to decrypt the data
     * @return decrypted data as String
     */
    private static String decryptDes(String encoded_string, String strKey) {
        try {
            // Arrays.copyOf cuts the digest to numbers[8] = 8 bytes, the DES key length, padding
            // with zeros if the digest is shorter.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(strKey.getBytes(StandardCharsets.UTF_8)), numbers[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // numbers[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(numbers[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded_string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure is printed and the method returns null, which leaves a null in the
            // string table slot.
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isLess(int first, int second) {
        return first < second;
    }

    public String getIdentifier() {
        return strings[numbers[0]];
    }

    private static boolean isPositive(int n) {
        return n > 0;
    }

    private static void initIntTable() {
        numbers = new int[11];
        numbers[0] = 0;
        numbers[1] = 1;
        numbers[2] = 2;
        numbers[3] = 3;
        numbers[4] = 4;
        numbers[5] = 5;
        numbers[6] = 6;
        numbers[7] = 7;
        numbers[8] = 8;
        numbers[9] = 9;
        numbers[10] = 10;
    }

    /**
     * Tests the identifier case-insensitively against slots 3, 4, 5, 6 and 8 in that order, and
     * the first match answers. An unknown identifier returns null. A player missing from a map
     * counts as 0.
     */
    public String onPlaceholderRequest(Player p, String identifier) {
        if (isNonZero(identifier.equalsIgnoreCase(strings[numbers[3]]) ? 1 : 0)) {
            StringBuilder stringBuilder = new StringBuilder();
            int kills;
            if (isNonZero(ScoreBoardManager.kills.containsKey(p.getUniqueId()) ? 1 : 0)) {
                kills = ScoreBoardManager.kills.get(p.getUniqueId());
            } else {
                kills = numbers[0];
            }
            return String.valueOf(stringBuilder.append(kills));
        }
        if (isNonZero(identifier.equalsIgnoreCase(strings[numbers[4]]) ? 1 : 0)) {
            StringBuilder stringBuilder = new StringBuilder();
            int deaths;
            if (isNonZero(ScoreBoardManager.deaths.containsKey(p.getUniqueId()) ? 1 : 0)) {
                deaths = ScoreBoardManager.deaths.get(p.getUniqueId());
            } else {
                deaths = numbers[0];
            }
            return String.valueOf(stringBuilder.append(deaths));
        }
        if (isNonZero(identifier.equalsIgnoreCase(strings[numbers[5]]) ? 1 : 0)) {
            StringBuilder stringBuilder = new StringBuilder();
            int rank;
            if (isNonZero(ScoreBoardManager.rank.containsKey(p.getUniqueId()) ? 1 : 0)) {
                rank = ScoreBoardManager.rank.get(p.getUniqueId());
            } else {
                rank = numbers[0];
            }
            return String.valueOf(stringBuilder.append(rank));
        }
        if (isNonZero(identifier.equalsIgnoreCase(strings[numbers[6]]) ? 1 : 0)) {
            StringBuilder stringBuilder = new StringBuilder();
            String mapName;
            // When no map name is set, slot 7 supplies the text instead.
            if (isNull(GameManager.mapname)) {
                mapName = strings[numbers[7]];
            } else {
                mapName = GameManager.mapname;
            }
            return String.valueOf(stringBuilder.append(mapName));
        }
        if (isNonZero(identifier.equalsIgnoreCase(strings[numbers[8]]) ? 1 : 0)) {
            // The output format comes from the pattern in slot 9.
            DecimalFormat df = new DecimalFormat(strings[numbers[9]]);
            double kd = 0;
            int deaths;

            if (isNonZero(ScoreBoardManager.deaths.containsKey(p.getUniqueId()) ? 1 : 0)) {
                deaths = ScoreBoardManager.deaths.get(p.getUniqueId());
            } else {
                deaths = numbers[0];
            }
            // With zero deaths kd stays 0 instead of becoming Infinity or NaN from dividing by
            // zero.
            if (isPositive(deaths)) {
                double playerKills, playerDeaths;
                if (isNonZero(ScoreBoardManager.kills.containsKey(p.getUniqueId()) ? 1 : 0)) {
                    playerKills = ScoreBoardManager.kills.get(p.getUniqueId());
                } else {
                    playerKills = 0;
                }
                if (isNonZero(ScoreBoardManager.deaths.containsKey(p.getUniqueId()) ? 1 : 0)) {
                    playerDeaths = ScoreBoardManager.deaths.get(p.getUniqueId());
                } else {
                    playerDeaths = 0;
                }
                // Both operands are doubles, so 7 kills and 2 deaths give 3.5 rather than 3 before
                // formatting.
                kd = playerKills / playerDeaths;
            }
            return String.valueOf(new StringBuilder().append(df.format(kd)));
        }
        return null;
    }

    public String getVersion() {
        return strings[numbers[2]];
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static String decrypt(String encoded_string, String strKey) {
        try {
            // Follows the same steps as decryptDes, but the whole digest is used as key material
            // without being cut to 8 bytes.
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(strKey.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(numbers[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded_string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getAuthor() {
        return strings[numbers[1]];
    }

    /**
     * Decodes a Base64 String and XORs it with the key
     *
     * @param encodedString Base64 encoded String
     * @param strKey        password-key
     *
     * @return decoded String
     */
    private static String decodeXor(String encodedString, String strKey) {
        // The Base64 bytes are read back as UTF-8 characters, and the XOR then works on chars, not
        // bytes.
        encodedString = new String(Base64.getDecoder().decode(encodedString.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] key = strKey.toCharArray();
        int j = numbers[0];
        char[] ca = encodedString.toCharArray();
        int max = ca.length;
        for (int i = numbers[0]; isLess(i, max); i++) {
            char c = ca[i];
            // The key repeats cyclically: with a 3-char key, character 4 is XORed with key[4 % 3]
            // = key[1].
            c ^= key[j % key.length];
            sb.append(c);
            j++;
        }
        return String.valueOf(sb);
    }


    public String getPlugin() {
        return null;
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static void initStringTable() {
        // numbers[10] gives 10 slots, indices 0 to 9.
        strings = new String[numbers[10]];
        // Slots 0, 4, 5 and 7 use decrypt, slots 3 and 6 use decryptDes, and slots 1, 2, 8 and 9
        // use decodeXor.
        strings[numbers[0]] = decrypt("", "");
        strings[numbers[1]] = decodeXor("", "");
        strings[numbers[2]] = decodeXor("", "");
        strings[numbers[3]] = decryptDes("", "");
        strings[numbers[4]] = decrypt("", "");
        strings[numbers[5]] = decrypt("", "");

        strings[numbers[6]] = decryptDes("", "");

        strings[numbers[7]] = decrypt("", "");
        strings[numbers[8]] = decodeXor("", "");
        strings[numbers[9]] = decodeXor("", "");
    }
}
