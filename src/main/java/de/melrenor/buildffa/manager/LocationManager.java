/*
 * Keeps per-map spawn locations and two stored Y heights in a YAML file, under keys made of a
 * string-table prefix plus the map name. Each setter writes to cfg and saves at once. Each getter
 * reads the map currently held in the game manager's mapname. A spawn is stored as one string
 * built by loc2String and parsed back by getLoc. Key prefixes, separators and the folder and file
 * names all come from a static table that three decoding helpers fill once, when the class is
 * loaded.
 */
package de.melrenor.buildffa.manager;

import de.melrenor.buildffa.main.Main;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LocationManager {
    /**
     * Read only by index, and shared by every instance; each index feeds exactly one call site
     * below.
     */
    private static String[] strings;

    static {
        // Static initialisation runs at class load, before any instance field initialiser, so
        // strings[0] and strings[1] are set before the file field is built.
        initStrings();
    }

    /**
     * The parent path is strings[0] joined directly with the plugin name, and strings[1] is the
     * file name. Main.getPlugin() must already return the plugin when an instance is created.
     */
    public File file = new File(strings[0] + Main.getPlugin().getName(), strings[1]);
    /**
     * Loaded once per instance at construction, so later changes made to the file through another
     * instance are not seen here.
     */
    public FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);

    public void setDeath(Location loc, String mapname) {
        // Only the Y coordinate is kept, as a double.
        cfg.set(strings[11] + mapname, loc.getY());
        saveCfg();
    }

    public LocationManager() {

    }

    public void setSpawn(Location loc, String mapname) {
        // The whole location is stored as a single string value.
        cfg.set(strings[2] + mapname, loc2String(loc));
        saveCfg();
    }

    public boolean existMap(String mapname) {
        if(cfg.getString(strings[10] + mapname) != null) return true;
        return false;
    }

    public Integer getDeath() {
        // The key uses the game manager's current map, not a parameter, so the right map must be
        // selected before this is called.
        return cfg.getInt(strings[12] + Main.getPlugin().getGameManager().mapname);
    }

    public Integer getBuild() {
        return cfg.getInt(strings[14] + Main.getPlugin().getGameManager().mapname);
    }

    public Location getSpawn() {
        // A spawn must have been set for the current map; otherwise getString gives null and
        // getLoc cannot split it.
        return getLoc(cfg.getString(strings[3] + Main.getPlugin().getGameManager().mapname));
    }

    public String loc2String(Location loc) {
        // Fields go in the order world name, x, y, z, yaw, pitch, with table entries between them.
        // getLoc reads the six parts back in the same order, e.g. world "arena" at 10.5, 64.0,
        // -3.0 facing 90.0, 0.0.
        return loc.getWorld().getName() + strings[4] + loc.getX() + strings[5] + loc.getY() + strings[6] + loc.getZ() + strings[7] + loc.getYaw() + strings[8] + loc.getPitch();
    }

    // Decrypts a Base64 string with DES, keyed by the first 8 bytes of the digest of the key
    private static String desDec(String msg, String key) {
        // Any failure prints the stack trace and returns null, which leaves a null entry in the
        // table.
        try {
            final MessageDigest md = MessageDigest.getInstance("");
            final byte[] digestOfPassword = md.digest(key.getBytes(StandardCharsets.UTF_8));
            // Arrays.copyOf keeps the first 8 digest bytes, the key length DES takes.
            final byte[] keyBytes = Arrays.copyOf(digestOfPassword, 8);

            final SecretKeySpec key1 = new SecretKeySpec(keyBytes, "DES");
            final Cipher decipher = Cipher.getInstance("DES");
            decipher.init(Cipher.DECRYPT_MODE, key1);

            final byte[] plainTextBytes = decipher.doFinal(Base64.getDecoder().decode(msg.getBytes(StandardCharsets.UTF_8)));
            return new String(plainTextBytes, StandardCharsets.UTF_8);
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    // Decodes a Base64 string and XORs it with the repeated key
    private static String loc(String msg, String key) {
        // The Base64 bytes are turned into a UTF-8 string first, so the XOR works on chars, not
        // raw bytes.
        msg = new String(Base64.getDecoder().decode(msg.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyCharArray = key.toCharArray();
        int keyCharIndex = 0;
        for (final char currentChar : msg.toCharArray()) {
            // The key index wraps with modulo: with a 3-char key, the fourth char is XORed with
            // key char 0 again.
            sb.append((char) (currentChar ^ keyCharArray[keyCharIndex++ % keyCharArray.length]));
        }

        return sb.toString();
    }

    public Location getLoc(String path) {
        // String.split treats strings[9] as a regex. At least six parts are needed, or indexing
        // throws, and bad numbers throw NumberFormatException.
        final String[] pathsplit = path.split(strings[9]);
        // Bukkit.getWorld returns null when no world by that name is loaded, and the Location then
        // has no world.
        final Location loc = new Location(Bukkit.getWorld(pathsplit[0]), Double.valueOf(pathsplit[1]), Double.valueOf(pathsplit[2]), Double.valueOf(pathsplit[3]));
        loc.setYaw(Float.parseFloat(pathsplit[4]));
        loc.setPitch(Float.parseFloat(pathsplit[5]));
        return loc;
    }

    public void setBuild(Location loc, String mapname) {
        cfg.set(strings[13] + mapname, loc.getY());
        saveCfg();
    }

    public void saveCfg() {
        try {
            // An IOException is only printed. Callers are not told, and the value stays in memory.
            cfg.save(file);
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    // Decrypts a Base64 string with a key made from the full digest of the key
    private static String dec(String str, String secKey) {
        try {
            // Unlike desDec, the full digest is used as the key bytes.
            final SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(secKey.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    // Fills the string table once when the class is loaded
    private static void initStrings() {
        // Fifteen slots, indexes 0 to 14, one per key, prefix or separator used above.
        strings = new String[15];
        strings[0] = loc("", "");
        strings[1] = loc("", "");
        strings[2] = dec("", "");
        strings[3] = dec("", "");
        strings[4] = dec("", "");
        strings[5] = dec("", "");
        strings[6] = dec("", "");
        strings[7] = desDec("", "");
        strings[8] = dec("", "");
        strings[9] = dec("", "");
        strings[10] = dec("", "");
        strings[11] = desDec("", "");
        strings[12] = desDec("", "");
        strings[13] = loc("", "");
        strings[14] = desDec("", "");
    }
}
