/*
 * Shows the top-ranked players twice: as heads in a 27-slot menu and as player skulls with signs
 * beneath them at saved world positions. Both views read a database query row by row, numbering
 * rows from 1 into the shared static rank map, then look up name, kills and deaths per UUID. Skull
 * positions are kept per rank number in a YAML file through setStatsPos and getStatsPos. The
 * constructor loads that file, builds the menu and schedules both refreshes once. Every text it
 * uses comes from tables built by the static initializer.
 */
package de.melrenor.buildffa.manager;

import de.melrenor.buildffa.main.Main;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.World;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class StatsWandManager {

    /**
     * Plugin instance used for the database, stats lookups, config and scheduling.
     */
    Main main = Main.getPlugin();
    public File file;
    public FileConfiguration cfg;

    /**
     * Maps rank number (1 for the first query row) to a UUID string; updateTopGui and setWand both
     * fill it.
     */
    static HashMap<Integer, String> rank;

    /**
     * Static so updateTopGui, which is static, can refill the same inventory the constructor
     * created.
     */
    public static Inventory top10Inv;

    public StatsWandManager() {
        // The file sits under a folder named after the plugin; both path parts come from the
        // string table.
        file = new File(stringTable[intTable[0]] + this.main.getName(),
                stringTable[intTable[1]]);
        cfg = YamlConfiguration.loadConfiguration(file);
        rank = new HashMap<>();
        // Saving right after loading writes the file to disk even before any position has been
        // set.
        saveCfg();
        // 27 slots give three rows of nine, which the slot layout in updateTopGui relies on. The
        // title comes from the plugin config with one placeholder replaced.
        top10Inv =
                Bukkit.createInventory(
                        null,
                        27,
                        Main.getPlugin()
                                .getConfig()
                                .getString(stringTable[intTable[3]])
                                .replace(stringTable[intTable[4]], stringTable[intTable[5]]));

        // Both refreshes run once, 3 × 21 = 63 ticks after construction, rather than inside the
        // constructor.
        Bukkit.getScheduler()
                .runTaskLater(
                        main,
                        new Runnable() {
                            @Override
                            public void run() {
                                // Each refresh has its own catch, so a failure in setWand still
                                // lets the menu be built.
                                try {
                                    setWand();
                                } catch (Exception ignored) {
                                }

                                try {
                                    updateTopGui();
                                } catch (Exception ignored) {
                                }
                            }
                        },
                        3L * 21L);
    }

    /**
     * Rebuilds the menu from scratch. Any exception anywhere is swallowed, which leaves the menu
     * partly filled or empty.
     */
    public static void updateTopGui() {
        try {
            // Both are cleared first so heads and ranks from an earlier refresh don't linger when
            // the query now returns fewer rows.
            top10Inv.clear();
            rank.clear();
            ResultSet resultSet =
                    Main.getPlugin()
                            .getMySQL()
                            .getResult(
                                    stringTable[intTable[6]]
                            );
            // k counts rows, so rank numbers follow the order in which the query returns them.
            int k = 0;
            // Try-with-resources closes the result set even when reading a row fails.
            try (resultSet) {
                // Same as while (resultSet.next()).
                while (0 != (resultSet.next() ? 1 : 0)) {
                    ++k;
                    rank.put(k, resultSet.getString(stringTable[intTable[7]]));
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Iterates over whatever ranks the query produced; with no rows, the menu stays empty.
            for (int i : rank.keySet()) {
                // Top three get their own slots, the others follow in a row further down
                int slot = 4;
                if (1 == i) {
                    slot = 4;
                } else if (2 == i) {
                    slot = 12;
                } else if (3 == i) {
                    slot = 14;
                } else {
                    // Ranks from 4 on go into consecutive slots starting at 19, for example rank 4
                    // → 19 and rank 10 → 25.
                    slot = 19 + i - 4;
                }
                String uuid = rank.get(i);
                String name = Main.getPlugin().getStats().getNamebyUUID(uuid);

                ItemStack head;
                // Main.newerVersion picks which material name builds the head; the other branch
                // also passes amount 1 and data value 3.
                if (0 != (Main.newerVersion ? 1 : 0)) {
                    head = new ItemStack(Material.valueOf(stringTable[intTable[11]]));
                } else {
                    head =
                            new ItemStack(
                                    Material.valueOf(
                                            stringTable[intTable[12]]),
                                    1,
                                    (short) 3);
                }
                SkullMeta skullMeta = (SkullMeta) head.getItemMeta();

                // The head's owner is set by player name, which is looked up from the stored UUID.
                skullMeta.setOwner(name);
                skullMeta.setDisplayName(
                        stringTable[intTable[13]]
                                + i
                                + stringTable[intTable[14]]);

                // The ratio stays 0.0 when deaths are zero, which avoids dividing by zero; for
                // example 15 kills and 4 deaths give 3.75 before formatting.
                double kdr = 0.0;
                if (0 != (Main.getPlugin().getStats().getDeaths(uuid))) {
                    kdr =
                            (double) Main.getPlugin().getStats().getKills(uuid)
                                    / (double) Main.getPlugin().getStats().getDeaths(uuid);
                }
                DecimalFormat formater = new DecimalFormat(stringTable[intTable[15]]);
                List<String> lore = new ArrayList<>();
                // Builds one lore line per template entry, replacing placeholders with name,
                // kills, deaths, formatted ratio and rank number.
                for (int j = 0;
                     j
                             < Main.getPlugin()
                             .getConfig()
                             .getStringList(stringTable[intTable[21]])
                             .size(); j++) {
                    lore.add(
                            Main.getPlugin()
                                    .getConfig()
                                    .getStringList(stringTable[intTable[8]])
                                    .get(j)
                                    .replace(stringTable[intTable[16]], name)
                                    .replace(
                                            stringTable[intTable[9]],
                                            ""
                                                    + Main.getPlugin()
                                                    .getStats()
                                                    .getKills(uuid))
                                    .replace(
                                            stringTable[intTable[17]],
                                            ""
                                                    + Main.getPlugin()
                                                    .getStats()
                                                    .getDeaths(uuid))
                                    .replace(
                                            stringTable[intTable[18]],
                                            ""
                                                    + formater.format(
                                                    kdr))
                                    .replace(
                                            stringTable[intTable[19]],
                                            "" + i)
                                    .replace(stringTable[intTable[20]], stringTable[intTable[10]]));
                }
                skullMeta.setLore(lore);
                head.setItemMeta(skullMeta);
                // The head is only placed after its meta is written back, since setItemMeta
                // applies the edited copy.
                top10Inv.setItem(slot, head);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Refreshes the in-world skulls and signs. Rank keys are overwritten from 1 upward without
     * clearing the map first.
     */
    public void setWand() {
        // Read-error handling matches updateTopGui; a failing read leaves k at the number of rows
        // read so far.
        ResultSet resultSet =
                main.getMySQL().getResult(stringTable[intTable[22]]);
        int k = 0;
        try (resultSet) {
            while (0 != (resultSet.next() ? 1 : 0)) {
                ++k;
                rank.put(k, resultSet.getString(stringTable[intTable[23]]));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // At most ten positions are gathered, and only for ranks the query returned; with three
        // rows, only positions 1 to 3 are read.
        List<Location> loc = new ArrayList<>();
        if (1 <= k) {
            loc.add(getStatsPos(1));
        }
        if (2 <= k) {
            loc.add(getStatsPos(2));
        }
        if (3 <= k) {
            loc.add(getStatsPos(3));
        }
        if (4 <= k) {
            loc.add(getStatsPos(4));
        }
        if (5 <= k) {
            loc.add(getStatsPos(5));
        }
        if (6 <= k) {
            loc.add(getStatsPos(6));
        }
        if (7 <= k) {
            loc.add(getStatsPos(7));
        }
        if (8 <= k) {
            loc.add(getStatsPos(8));
        }
        if (9 <= k) {
            loc.add(getStatsPos(9));
        }
        if (10 <= k) {
            loc.add(getStatsPos(10));
        }
        // Positions were added without gaps, so list index i belongs to rank i + 1.
        for (int i = 0; !(i >= loc.size()); ++i) {
            int statsPos = i + 1;
            // a position that holds no skull is passed over, and the ranks after it are still set
            if (!(loc.get(i).getBlock().getState() instanceof Skull)) {
                continue;
            }
            // Bukkit block states are snapshots, so the changes reach the world only through
            // skull.update().
            Skull skull = (Skull) loc.get(i).getBlock().getState();
            String name = main.getStats().getNamebyUUID(rank.get(statsPos));
            // Sets the rotation to its current value, so the skull keeps the direction it already
            // faces.
            skull.setRotation(skull.getRotation());
            skull.setSkullType(SkullType.PLAYER);
            skull.setOwner(name);
            skull.update();
            // The sign sits directly below the skull
            Location signloc =
                    new Location(
                            loc.get(i).getWorld(),
                            loc.get(i).getX(),
                            loc.get(i).getY() - 1.0,
                            loc.get(i).getZ());
            // The sign is optional; if the block below isn't a sign, only the skull is changed.
            if (0 != (signloc.getBlock().getState() instanceof Sign ? 1 : 0)) {
                Sign s = (Sign) signloc.getBlock().getState();
                // The four lines hold a label with the rank number, the player name, a fixed text
                // and a label with the kill count.
                s.setLine(0, stringTable[intTable[24]] + statsPos);
                s.setLine(1, name);
                s.setLine(2, stringTable[intTable[25]]);
                s.setLine(
                        3,
                        stringTable[intTable[26]]
                                + main.getStats().getKills(rank.get(statsPos)));
                s.update();
            }
        }
    }

    /**
     * Reads the entry stored by setStatsPos under keys made from the rank number plus a suffix. If
     * the world isn't loaded or the key is missing, the Location carries a null world.
     */
    public Location getStatsPos(int i) {
        World world =
                Bukkit.getWorld(
                        cfg.getString(
                                i
                                        + stringTable[intTable[30]]));
        double x =
                cfg.getDouble(
                        i
                                + stringTable[intTable[31]]);
        double y =
                cfg.getDouble(
                        i
                                + stringTable[intTable[32]]);
        double z =
                cfg.getDouble(
                        i
                                + stringTable[intTable[33]]);
        return new Location(world, x, y, z);
    }

    /**
     * Stores block coordinates, which are whole numbers; x = 10.7 becomes 10 and -0.3 becomes -1.
     * Saves the file at once so the position survives a restart.
     */
    public void setStatsPos(Location loc, int i) {
        cfg.set(
                i
                        + stringTable[intTable[27]],
                loc.getWorld().getName());
        cfg.set(i + stringTable[intTable[2]], loc.getBlockX());
        cfg.set(
                i
                        + stringTable[intTable[28]],
                loc.getBlockY());
        cfg.set(
                i
                        + stringTable[intTable[29]],
                loc.getBlockZ());
        saveCfg();
    }

    /**
     * IO errors are printed, not thrown, so callers carry on with the in-memory config.
     */
    public void saveCfg() {
        try {
            cfg.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Base64-decodes the input, then XORs each character with the key, cycling through it. With a
     * three-character key, the fourth character uses key[0] again.
     */
    private static String decodeXor(String encoded, String key) {
        encoded =
                new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decoded = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        char[] encodedChars = encoded.toCharArray();
        int length = encodedChars.length;

        for (int i = 0; 0 != (i < length ? 1 : 0); ++i) {
            char encodedChar = encodedChars[i];
            decoded.append((char) (encodedChar ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
        }

        return String.valueOf(decoded);
    }

    /**
     * The digest is cut to its first 8 bytes with Arrays.copyOf, because DES keys are 8 bytes.
     */
    private static String decryptDes(String cipherText, String password) {
        try {
            SecretKeySpec key;
            key =
                    new SecretKeySpec(
                            Arrays.copyOf(
                                    MessageDigest.getInstance("")
                                            .digest(password.getBytes(StandardCharsets.UTF_8)),
                                    8),
                            "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, key);
            byte[] decrypted =
                    cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8)));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the whole digest as key bytes and decrypts in mode 2 (Cipher.DECRYPT_MODE), returning
     * null on any failure.
     */
    private static String decryptKeyed(String cipherText, String password) {
        try {
            SecretKeySpec key;
            key =
                    new SecretKeySpec(
                            MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)),
                            "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(2, key);
            byte[] decrypted =
                    cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8)));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Holds indexes into stringTable; the last entry also gives that table's size.
     */
    private static int[] intTable;
    private static String[] stringTable;

    static {
        initIntTable();
        initStringTable();
    }

    /**
     * Every entry is a constant expression; the code elsewhere reads these only as stringTable
     * indexes.
     */
    private static void initIntTable() {
        intTable = new int[35];
        intTable[0] = (0x1a ^ 0x69 ^ (0x5e ^ 0x3e)) & (88 + 9 - -36 + 29 ^ 4 + 49 - 22 + 146 ^ -" ".length());
        intTable[1] = " ".length();
        intTable[2] = 0xa2 ^ 0xb9;
        intTable[3] = "  ".length();
        intTable[4] = "   ".length();
        intTable[5] = 0xb7 ^ 0xb3;
        intTable[6] = 0x1a ^ 0x1f;
        intTable[7] = 0x9d ^ 0x9b;
        intTable[8] = 0x20 ^ 0x2c;
        intTable[9] = 0x5c ^ 0x6d ^ (0xbb ^ 0x84);
        intTable[10] = 115 + 127 - 196 + 139 ^ 59 + 101 - 82 + 92;
        intTable[11] = 31 + 99 - 58 + 102 ^ 71 + 53 - 8 + 53;
        intTable[12] = 0x49 ^ 0x41;
        intTable[13] = 0x35 ^ 0x3c;
        intTable[14] = 0x74 ^ 0x7e;
        intTable[15] = 0x89 ^ 0x82;
        intTable[16] = 0x7b ^ 0x1e ^ (0xc3 ^ 0xab);
        intTable[17] = 0xa9 ^ 0xa6;
        intTable[18] = 0x4c ^ 0x5c;
        intTable[19] = 3 ^ 0x77 ^ (0x21 ^ 0x44);
        intTable[20] = 0x65 ^ 0x77;
        intTable[21] = 0x9c ^ 0x88;
        intTable[22] = 0xbc ^ 0xa9;
        intTable[23] = 0xbf ^ 0xa9;
        intTable[24] = 0x6d ^ 0x7a;
        intTable[25] = (0x1f ^ 0x26) & ~(0x45 ^ 0x7c) ^ (0x39 ^ 0x21);
        intTable[26] = 0x4a ^ 0x53;
        intTable[27] = 0xb7 ^ 0xad;
        intTable[28] = 0xd ^ 0x45 ^ (0x65 ^ 0x31);
        intTable[29] = 0x8d ^ 0x90;
        intTable[30] = 0xba ^ 0xa4;
        intTable[31] = 115 + 86 - 153 + 104 ^ 109 + 78 - 79 + 27;
        intTable[32] = 1 ^ 0x30 ^ (0x10 ^ 1);
        intTable[33] = 0x3a ^ 0x1b;
        intTable[34] = 0xe4 ^ 0xc6;
    }

    /**
     * Fills each used slot through one of the three decoders; a slot whose decoding fails holds
     * null.
     */
    private static void initStringTable() {
        stringTable = new String[intTable[34]];
        stringTable[intTable[0]] = decryptDes("", "");
        stringTable[intTable[1]] = decryptKeyed("", "");
        stringTable[intTable[3]] = decodeXor("", "");
        stringTable[intTable[4]] = decodeXor("", "");
        stringTable[intTable[5]] = decodeXor("", "");
        stringTable[intTable[6]] = decodeXor("", "");
        stringTable[intTable[7]] = decodeXor("", "");
        stringTable[intTable[11]] = decryptKeyed("", "");
        stringTable[intTable[12]] = decryptKeyed("", "");
        stringTable[intTable[13]] = decryptDes("", "");
        stringTable[intTable[14]] = decodeXor("", "");
        stringTable[intTable[15]] = decodeXor("", "");
        stringTable[intTable[8]] = decodeXor("", "");
        stringTable[intTable[16]] = decryptKeyed("", "");
        stringTable[intTable[9]] = decryptKeyed("", "");
        stringTable[intTable[17]] = decryptDes("", "");
        stringTable[intTable[18]] = decryptKeyed("", "");
        stringTable[intTable[19]] = decodeXor("", "");
        stringTable[intTable[20]] = decryptKeyed("", "");
        stringTable[intTable[10]] = decryptDes("", "");
        stringTable[intTable[21]] = decryptDes("", "");
        stringTable[intTable[22]] = decryptKeyed("", "");
        stringTable[intTable[23]] = decodeXor("", "");
        stringTable[intTable[24]] = decryptKeyed("", "");
        stringTable[intTable[25]] = decryptKeyed("", "");
        stringTable[intTable[26]] = decryptKeyed("", "");
        stringTable[intTable[27]] = decryptDes("", "");
        stringTable[intTable[2]] = decodeXor("", "");
        stringTable[intTable[28]] = decryptDes("", "");
        stringTable[intTable[29]] = decryptDes("", "");
        stringTable[intTable[30]] = decryptKeyed("", "");
        stringTable[intTable[31]] = decryptKeyed("", "");
        stringTable[intTable[32]] = decryptKeyed("", "");
        stringTable[intTable[33]] = decryptDes("", "");
    }
}
