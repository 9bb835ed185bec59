/*
 * Keeps per-player BuildFFA statistics in the MySQL store reached through Main.getMySQL(). It
 * handles kill and death counters, a rank taken from row order, registration rows, bought-item
 * rows and saved inventory slot layouts. Every statement is built by joining fragments from the
 * static stringTable (picked through intTable) with Main.pluginprefix and a UUID or name. addKill
 * and addDeath write the new counter, then schedule a task 10 ticks later that pays money and
 * refreshes the static maps in ScoreBoardManager before resending the scoreboard. The static
 * initializer must fill intTable first, because the string table's size, its slots and all three
 * decoders read from intTable.
 */
package de.melrenor.buildffa.manager;

import de.melrenor.buildffa.main.Main;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class StatsManager
{
    /**
     * Plugin instance fetched once when the manager is created; every database call, config read
     * and message lookup in this class goes through it.
     */
    Main main = Main.getPlugin();

    /*
     * Kills
     */

    public Integer getKills(String uuid)
    {
        // The resource block closes the result set on every path, including the early return
        // inside it.
        try (ResultSet rs = this.main.getMySQL().getResult(
                    stringTable[intTable[0]] + Main.pluginprefix + stringTable[intTable[1]] + uuid + stringTable[intTable[2]]))
        {
            // Only the first row is read. With no row, control falls through to the return of 0,
            // so a player without a stored row counts as zero kills.
            if (rs.next())
            {
                return rs.getInt(stringTable[intTable[3]]);
            }
        } catch (SQLException e)
        {
            // SQLException is rethrown unchecked, so a query failure propagates into addKill and
            // the scheduled refresh instead of being read as zero.
            throw new IllegalStateException(e);
        }
        return 0;
    }

    public void addKill(String uuid)
    {
        // The new value is computed here from a fresh getKills read and written as a literal. For
        // example, a stored 7 makes this statement write 8.
        this.main.getMySQL().update(stringTable[intTable[4]] + Main.pluginprefix + stringTable[intTable[5]]
                + (this.getKills(uuid) + 1) + stringTable[intTable[6]] + uuid + stringTable[intTable[7]]);

        // The refresh is only scheduled for players online at the time of the kill. Offline
        // players get the database write alone.
        if (Bukkit.getPlayer(UUID.fromString(uuid)) != null)
        {
            // Runs 10 ticks later on the server scheduler, so the scoreboard reads the counter
            // after the update above has been issued.
            Bukkit.getScheduler().runTaskLater(Main.getPlugin(), () ->
            {
                Player player = Bukkit.getPlayer(UUID.fromString(uuid));
                // The player may have left during the delay, so the lookup is repeated and the
                // task ends quietly if they are gone.
                if (player == null)
                {
                    return;
                }

                // The new streak is the cached streak plus one. A player with no map entry starts
                // at 1.
                int killstreak = 1;

                if (ScoreBoardManager.killstreak.containsKey(player.getUniqueId()))
                {
                    killstreak = killstreak
                            + ScoreBoardManager.killstreak.get(player.getUniqueId());
                }

                // A streak of 3 is announced, and so is every multiple of 5. Streaks 3, 5, 10 and
                // 15 broadcast, while 4, 6 and 7 do not.
                if (killstreak == 3 || killstreak % 5 == 0)
                {
                    // The broadcast needs the message to exist at all. Its text with Main.prefix
                    // stripped must also differ from a stored comparison string.
                    if (this.main.getMessage(stringTable[intTable[83]]) != null)
                    {
                        if (!this.main.getMessage(stringTable[intTable[84]]).replace(Main.prefix, stringTable[intTable[85]]).equals(stringTable[intTable[86]]))
                        {
                            // The two placeholders in the message are replaced by the player's
                            // name and the streak number.
                            Bukkit.broadcastMessage(
                                    Main.getPlugin().getMessage(stringTable[intTable[87]]).replace(stringTable[intTable[88]], player.getName())
                                            .replace(stringTable[intTable[89]], killstreak + ""));
                        }
                    }
                }
                // The result of the constructor is discarded, so whatever payout it performs
                // happens inside MoneyManager's constructor. The amount is a config integer.
                new MoneyManager(player,
                        this.main.getConfig().getInt(stringTable[intTable[90]]));

                // Each map is cleared and refilled for this UUID. The kill count shown is reread
                // from the database through main.getStats() rather than incremented in memory.
                ScoreBoardManager.kills.remove(player.getUniqueId());
                ScoreBoardManager.kills.put(player.getUniqueId(), this.main.getStats()
                        .getKills(player.getUniqueId().toString()));
                // The rank is recomputed with getRank, which scans the whole ordered result,
                // because one kill can move the player past others.
                ScoreBoardManager.rank.remove(player.getUniqueId());
                ScoreBoardManager.rank.put(player.getUniqueId(),
                        this.main.getStats().getRank(player.getUniqueId().toString()));
                // Stores the streak computed above, so the next kill continues counting from it.
                ScoreBoardManager.killstreak.remove(player.getUniqueId());
                ScoreBoardManager.killstreak.put(player.getUniqueId(), killstreak);
                // Sends the scoreboard to the player found again by UUID after the maps are
                // updated.
                Main.getPlugin().getScoreboardManager().sendScoreboard(Bukkit.getPlayer(UUID.fromString(uuid)));
            }, 10L);
        }
    }

    /*
     * Deaths
     */

    public Integer getDeaths(String uuid)
    {
        // Same read pattern as getKills: the first row's column is used, a missing row yields 0,
        // and SQL errors are rethrown unchecked.
        try (ResultSet rs = this.main.getMySQL().getResult(
                    stringTable[intTable[8]] + Main.pluginprefix + stringTable[intTable[9]] + uuid + stringTable[intTable[10]]))
        {
            if (rs.next())
            {
                return rs.getInt(stringTable[intTable[11]]);
            }
        } catch (SQLException e)
        {
            throw new IllegalStateException(e);
        }
        return 0;
    }

    public void addDeath(String uuid)
    {
        // Writes the stored deaths plus one, using a value read just before the update.
        this.main.getMySQL().update(stringTable[intTable[12]] + Main.pluginprefix + stringTable[intTable[13]]
                + (this.getDeaths(uuid) + 1) + stringTable[intTable[14]] + uuid + stringTable[intTable[15]]);
        // Only online players get the delayed payout and scoreboard refresh. The task below
        // rechecks presence after the 10-tick wait.
        if (Bukkit.getPlayer(UUID.fromString(uuid)) != null)
        {
            Bukkit.getScheduler().runTaskLater(Main.getPlugin(), () ->
            {
                Player player = Bukkit.getPlayer(UUID.fromString(uuid));
                if (player == null)
                {
                    return;
                }

                // A death pays a separately configured amount through the same constructor call as
                // a kill.
                new MoneyManager(player,
                        Main.getPlugin().getConfig().getInt(stringTable[intTable[91]]));

                ScoreBoardManager.deaths.remove(player.getUniqueId());
                ScoreBoardManager.deaths.put(player.getUniqueId(), this.main.getStats()
                        .getDeaths(player.getUniqueId().toString()));
                ScoreBoardManager.rank.remove(player.getUniqueId());
                ScoreBoardManager.rank.put(player.getUniqueId(),
                        this.main.getStats().getRank(player.getUniqueId().toString()));
                // Death resets the streak to 0, so the next kill in addKill starts again at 1.
                ScoreBoardManager.killstreak.remove(player.getUniqueId());
                ScoreBoardManager.killstreak.put(player.getUniqueId(), 0);

                Main.getPlugin().getScoreboardManager().sendScoreboard(Bukkit.getPlayer(UUID.fromString(uuid)));
            }, 10L);
        }
    }

    /*
     * Rank
     */

    public Integer getRank(String uuid)
    {
        // Rank is the 1-based position of the UUID in the ordered result. It is 0 when the result
        // is empty, and it equals the row count when the UUID is absent.
        int rank = 0;
        boolean found = false;
        try
        {
            ResultSet rs = this.main.getMySQL().getResult(
                    stringTable[intTable[81]] + Main.pluginprefix + stringTable[intTable[82]]);

            // rs.next() runs before the found check, so after a match the cursor moves once more
            // and the loop exits without counting it. For a UUID on the third row, rank goes 1, 2,
            // 3, found, then the loop exits with 3.
            while (rs.next() && !found)
            {
                rank++;
                // Compares the first column case-insensitively with the given UUID string.
                if (rs.getString(1).equalsIgnoreCase(uuid))
                {
                    found = true;
                }
            }
            rs.close();
        } catch (Exception e)
        {
            // Any exception returns the count reached so far instead of propagating.
            return rank;
        }
        return rank;
    }

    /*
     * Register player
     */

    public void registerPlayer(Player player)
    {

        // Chooses between two statements depending on existPlayer; both carry the player's current
        // name and UUID.
        if (!this.existPlayer(player.getUniqueId().toString()))
        {
            this.main.getMySQL().update(stringTable[intTable[16]] + Main.pluginprefix + stringTable[intTable[17]]
                    + player.getName() + stringTable[intTable[18]] + player.getUniqueId().toString() + stringTable[intTable[19]]);
        } else
        {
            this.main.getMySQL().update(stringTable[intTable[20]] + Main.pluginprefix + stringTable[intTable[21]] + player.getName()
                    + stringTable[intTable[22]] + player.getUniqueId().toString() + stringTable[intTable[23]]);
        }

        // The bought-items row is created only once per UUID, with one column per configured item
        // key.
        if (!this.existUUIDBought(player.getUniqueId().toString()))
        {
            // The column list and the value list start from fixed fragments, and each loop below
            // appends to both. Their lengths therefore stay paired.
            String columns = stringTable[intTable[24]];
            String values = stringTable[intTable[25]];

            // Each key of the first config section adds one column named after the key and one
            // value fragment. With 2 keys here and 3 in the next section, the insert gets 5 extra
            // columns and 5 matching values.
            for (String mat : Main.getPlugin().getConfig().getConfigurationSection(stringTable[intTable[26]])
                    .getKeys(false))
            {
                columns += stringTable[intTable[27]] + mat + stringTable[intTable[28]];
                values += stringTable[intTable[29]];
            }

            for (String mat : Main.getPlugin().getConfig().getConfigurationSection(stringTable[intTable[30]])
                    .getKeys(false))
            {
                columns += stringTable[intTable[31]] + mat + stringTable[intTable[32]];
                values += stringTable[intTable[33]];
            }

            // Joins the table name, the built column list, the UUID and the built value list into
            // a single insert.
            this.main.getMySQL().update(stringTable[intTable[34]] + Main.pluginprefix + stringTable[intTable[35]] + columns
                    + stringTable[intTable[36]] + player.getUniqueId().toString() + stringTable[intTable[37]] + values
                    + stringTable[intTable[38]]);
        }

        // Players without a saved inventory row get the default layout from GameManager. Otherwise
        // their nine stored slot values are loaded.
        if (!this.existUUIDInv(player.getUniqueId().toString()))
        {
            this.main.getGameManager().setDefaultSlot(player);
        } else
        {
            // Each getSlot call runs its own query, so this line issues nine selects. The stored
            // value of each named column is passed to InvPlayer in order.
            new InvPlayer(player, this.getSlot(player.getUniqueId().toString(), stringTable[intTable[39]]),
                    this.getSlot(player.getUniqueId().toString(), stringTable[intTable[40]]),
                    this.getSlot(player.getUniqueId().toString(), stringTable[intTable[41]]),
                    this.getSlot(player.getUniqueId().toString(), stringTable[intTable[42]]),
                    this.getSlot(player.getUniqueId().toString(), stringTable[intTable[43]]),
                    this.getSlot(player.getUniqueId().toString(), stringTable[intTable[44]]),
                    this.getSlot(player.getUniqueId().toString(), stringTable[intTable[45]]),
                    this.getSlot(player.getUniqueId().toString(), stringTable[intTable[46]]),
                    this.getSlot(player.getUniqueId().toString(), stringTable[intTable[47]]));
        }
    }

    /*
     * Player exist
     */

    public boolean existPlayer(String uuid)
    {
        // Returns true only when a row exists and the checked column is non-null. SQL errors are
        // printed and reported as false.
        try (ResultSet rs = this.main.getMySQL().getResult(
                    stringTable[intTable[53]] + Main.pluginprefix + stringTable[intTable[54]] + uuid + stringTable[intTable[55]]))
        {
            if (rs.next())
            {
                if (rs.getString(stringTable[intTable[56]]) != null)
                {
                    return true;
                }
            }
        } catch (SQLException e)
        {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public boolean existUUIDBought(String uuid)
    {
        // Same existence check against the bought-items query, deciding whether registerPlayer
        // must insert that row.
        try (ResultSet rs = this.main.getMySQL().getResult(
                    stringTable[intTable[65]] + Main.pluginprefix + stringTable[intTable[66]] + uuid + stringTable[intTable[67]]))
        {
            if (rs.next())
            {
                if (rs.getString(stringTable[intTable[68]]) != null)
                {
                    return true;
                }
            }
        } catch (SQLException e)
        {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public boolean existUUIDInv(String uuid)
    {
        // Same existence check against the inventory query; registerPlayer uses it to choose
        // defaults or stored slots.
        try (ResultSet rs = this.main.getMySQL().getResult(
                    stringTable[intTable[61]] + Main.pluginprefix + stringTable[intTable[62]] + uuid + stringTable[intTable[63]]))
        {
            if (rs.next())
            {
                if (rs.getString(stringTable[intTable[64]]) != null)
                {
                    return true;
                }
            }
        } catch (SQLException e)
        {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public boolean existName(String name)
    {
        // Same existence check, keyed by player name instead of UUID.
        try (ResultSet rs = this.main.getMySQL().getResult(
                    stringTable[intTable[57]] + Main.pluginprefix + stringTable[intTable[58]] + name + stringTable[intTable[59]]))
        {
            if (rs.next())
            {
                if (rs.getString(stringTable[intTable[60]]) != null)
                {
                    return true;
                }
            }
        } catch (SQLException e)
        {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public String getUUIDbyName(String name)
    {
        // This default is returned when the query finds no row or fails.
        String uuid = stringTable[intTable[69]];

        try (ResultSet rs = this.main.getMySQL().getResult(
                    stringTable[intTable[70]] + Main.pluginprefix + stringTable[intTable[71]] + name + stringTable[intTable[72]]))
        {
            if (rs.next())
            {
                // The value read inside the branch is discarded; the assignment below is what sets
                // the result.
                rs.getString(stringTable[intTable[73]]);
            }
            // without a row this read throws and the default value is returned
            uuid = rs.getString(stringTable[intTable[74]]);
        } catch (SQLException e)
        {
            return uuid;
        }
        return uuid;
    }

    public String getNamebyUUID(String uuid)
    {
        // Default result when the lookup finds nothing or raises an SQL error.
        String name = stringTable[intTable[75]];

        try (ResultSet rs = this.main.getMySQL().getResult(
                    stringTable[intTable[76]] + Main.pluginprefix + stringTable[intTable[77]] + uuid + stringTable[intTable[78]]))
        {
            if (rs.next())
            {
                // Discarded read; the name actually returned comes from the assignment after the
                // branch.
                rs.getString(stringTable[intTable[79]]);
            }
            // without a row this read throws and the default value is returned
            name = rs.getString(stringTable[intTable[80]]);
        } catch (SQLException e)
        {
            return name;
        }
        return name;
    }

    public String getSlot(String uuid, String slot)
    {
        // Returned unchanged whenever the query raises an SQLException.
        String slotid = stringTable[intTable[48]];
        // The slot argument is both the selected column and the column read back. For example,
        // getSlot(uuid, X) selects column X for that UUID and returns its value.
        try (ResultSet rs = this.main.getMySQL().getResult(stringTable[intTable[49]] + slot + stringTable[intTable[50]]
                    + Main.pluginprefix + stringTable[intTable[51]] + uuid + stringTable[intTable[52]]))
        {
            if (rs.next())
            {
                rs.getString(slot);
            }
            // without a row this read throws and the default value is returned
            slotid = rs.getString(slot);
        } catch (SQLException e)
        {
            return slotid;
        }
        return slotid;
    }

    /**
     * Statement fragments, config keys and message keys, filled once by the static initializer and
     * read by index everywhere above.
     */
    private static String[] stringTable;
    /**
     * Index table through which every stringTable slot is addressed. The decoders also use it for
     * their constants.
     */
    private static int[] intTable;

    /**
     * Order matters: initStringTable and the decoders index intTable, so it must be populated
     * first.
     */
    static
    {
        initIntTable();
        initStringTable();
    }

    private static void initIntTable()
    {
        // Holds 93 entries, indices 0 to 92. Entry 92 is used only as the string table's size.
        intTable = new int[93];
        intTable[0] = (0x11 ^ 0 ^ (0xf ^ 0x1a)) & (0x7d ^ 0x52 ^ (0x88 ^ 0xa3) ^ -" ".length());
        intTable[1] = " ".length();
        intTable[2] = "  ".length();
        intTable[3] = "   ".length();
        intTable[4] = 0xa0 ^ 0xa4;
        intTable[5] = 29 + 152 - 57 + 32 ^ 126 + 88 - 100 + 39;
        intTable[6] = 0xd3 ^ 0x98 ^ (0xe5 ^ 0xa8);
        intTable[7] = 0x4d ^ 0x35 ^ 121 + 80 - 166 + 92;
        intTable[8] = 0x84 ^ 0x8c;
        intTable[9] = 17 + 66 - -68 + 28 ^ 177 + 82 - 228 + 155;
        intTable[10] = 113 + 152 - 184 + 100 ^ 166 + 102 - 171 + 94;
        intTable[11] = 0x63 ^ 0xc ^ (0x2d ^ 0x49);
        intTable[12] = 0x89 ^ 0x85;
        intTable[13] = 0x76 ^ 0x7b;
        intTable[14] = " ".length() ^ (6 ^ 9);
        intTable[15] = 0x58 ^ 0x57;
        intTable[16] = 0xcb ^ 0xbb ^ (0x56 ^ 0x36);
        intTable[17] = 0x56 ^ 0x60 ^ (0x6f ^ 0x48);
        intTable[18] = 0x10 ^ 2;
        intTable[19] = 41 + 55 - -19 + 23 ^ 40 + 145 - 90 + 58;
        intTable[20] = 7 ^ 0x31 ^ (0xe0 ^ 0xc2);
        intTable[21] = 0xcd ^ 0x8b ^ (0x65 ^ 0x36);
        intTable[22] = 0x9d ^ 0x8b;
        intTable[23] = 0xe4 ^ 0x84 ^ (0xc ^ 0x7b);
        intTable[24] = 0xd ^ 9 ^ (0x18 ^ 4);
        intTable[25] = 0x2a ^ 0x33;
        intTable[26] = 80 + 131 - 91 + 17 ^ 83 + 77 - 68 + 55;
        intTable[27] = 0x3a ^ 0x21;
        intTable[28] = 0x4b ^ 0x57;
        intTable[29] = 152 + 44 - 57 + 47 ^ 61 + 67 - 16 + 55;
        intTable[30] = 0xc6 ^ 0xad ^ (0xe1 ^ 0x94);
        intTable[31] = 0xf ^ 0x68 ^ (0xd6 ^ 0xae);
        intTable[32] = 0x65 ^ 0x45;
        intTable[33] = "  ".length() ^ (0xe7 ^ 0xc4);
        intTable[34] = 0x74 ^ 0x56;
        intTable[35] = 0x84 ^ 0xa7;
        intTable[36] = 115 + 161 - 161 + 116 ^ 152 + 181 - 148 + 10;
        intTable[37] = 61 + 56 - 9 + 23 ^ 70 + 70 - 135 + 161;
        intTable[38] = 0x8b ^ 0xad;
        intTable[39] = 0x60 ^ 0x47;
        intTable[40] = 0x7a ^ 0x44 ^ (0xf ^ 0x19);
        intTable[41] = 47 + 120 - 71 + 35 ^ 112 + 6 - 109 + 161;
        intTable[42] = 0xa4 ^ 0x85 ^ (0xe ^ 5);
        intTable[43] = 0x9b ^ 0xb0;
        intTable[44] = 136 + 42 - 157 + 151 ^ 69 + 47 - 56 + 68;
        intTable[45] = 0x2a ^ 7;
        intTable[46] = 0x93 ^ 0xbd;
        intTable[47] = 0xba ^ 0x95;
        intTable[48] = 0x10 ^ 0x20;
        intTable[49] = 0x36 ^ 7;
        intTable[50] = 9 ^ 0x3b;
        intTable[51] = 0x69 ^ 0x5a;
        intTable[52] = 65 + 124 - 96 + 148 ^ 116 + 91 - 20 + 10;
        intTable[53] = 0x4a ^ 0x7f;
        intTable[54] = 65 + 130 - 107 + 47 ^ 105 + 116 - 141 + 97;
        intTable[55] = 0x69 ^ 0x5e;
        intTable[56] = 0x13 ^ 0x2b;
        intTable[57] = 0xab ^ 0x80 ^ (0x7e ^ 0x6c);
        intTable[58] = 0x41 ^ 0x7b;
        intTable[59] = 0x51 ^ 0x6a;
        intTable[60] = 0x1e ^ 0x22;
        intTable[61] = 0x73 ^ 0x18 ^ (0x15 ^ 0x43);
        intTable[62] = (0x99 ^ 0x9f) & ~(0xad ^ 0xab) ^ (0x6f ^ 0x51);
        intTable[63] = 130 + 65 - 50 + 20 ^ 111 + 121 - 215 + 137;
        intTable[64] = 175 + 91 - 50 + 15 ^ 106 + 108 - 68 + 21;
        intTable[65] = 200 + 134 - 213 + 114 ^ 39 + 110 - -10 + 11;
        intTable[66] = 0x6c ^ 0x50 ^ (0x75 ^ 0xb);
        intTable[67] = 0x53 ^ 0x10;
        intTable[68] = 0x7e ^ 0x48 ^ (0xfd ^ 0x8f);
        intTable[69] = 99 + 8 - 72 + 205 ^ 36 + 96 - 19 + 68;
        intTable[70] = 234 + 135 - 146 + 27 ^ 136 + 161 - 224 + 115;
        intTable[71] = 0xcd ^ 0x8a;
        intTable[72] = 0x4e ^ 6;
        intTable[73] = 0xf7 ^ 0xbe;
        intTable[74] = 0x7b ^ 0x59 ^ (0xc5 ^ 0xad);
        intTable[75] = 0x2a ^ 0x61;
        intTable[76] = 0x2b ^ 0x67;
        intTable[77] = 156 + 92 - 67 + 11 ^ 38 + 69 - 50 + 84;
        intTable[78] = 0x36 ^ 0x1b ^ (0x52 ^ 0x31);
        intTable[79] = 0xcd ^ 0xc7 ^ (5 ^ 0x40);
        intTable[80] = 3 ^ 0x3b ^ (0xf4 ^ 0x9c);
        intTable[81] = 0x54 ^ 5;
        intTable[82] = 0x4a ^ 0xb ^ (0xb2 ^ 0xa1);
        intTable[83] = 0x10 ^ 0x6a ^ (0x2f ^ 6);
        intTable[84] = 0x5b ^ 0xf;
        intTable[85] = 0x1c ^ 0x3b ^ (0x3c ^ 0x4e);
        intTable[86] = 0xb ^ 0x5d;
        intTable[87] = 0x2f ^ 0x78;
        intTable[88] = 0x34 ^ 0x6c;
        intTable[89] = 0x25 ^ 0x7c;
        intTable[90] = 0x27 ^ 0x7d;
        intTable[91] = 0x47 ^ 0x1c;
        intTable[92] = 0x63 ^ 0x3f;
    }

    private static void initStringTable()
    {
        // The table's length comes from intTable[92], and each slot index below comes from
        // intTable.
        stringTable = new String[intTable[92]];
        // Each slot is filled by one of three decoders. decryptDes and decryptCipher store null in
        // a slot if decoding throws.
        stringTable[intTable[0]] = decryptCipher("", "");
        stringTable[intTable[1]] = decryptDes("", "");
        stringTable[intTable[2]] = xorDecode("", "");
        stringTable[intTable[3]] = decryptCipher("", "");
        stringTable[intTable[4]] = decryptCipher("", "");
        stringTable[intTable[5]] = decryptDes("", "");
        stringTable[intTable[6]] = decryptDes("", "");
        stringTable[intTable[7]] = decryptDes("", "");
        stringTable[intTable[8]] = decryptDes("", "");
        stringTable[intTable[9]] = xorDecode("", "");
        stringTable[intTable[10]] = xorDecode("", "");
        stringTable[intTable[11]] = xorDecode("", "");
        stringTable[intTable[12]] = decryptDes("", "");
        stringTable[intTable[13]] = decryptCipher("", "");
        stringTable[intTable[14]] = xorDecode("", "");
        stringTable[intTable[15]] = xorDecode("", "");
        stringTable[intTable[16]] = decryptCipher("", "");
        stringTable[intTable[17]] = decryptDes("",
                "");
        stringTable[intTable[18]] = decryptCipher("", "");
        stringTable[intTable[19]] = decryptDes("", "");
        stringTable[intTable[20]] = xorDecode("", "");
        stringTable[intTable[21]] = decryptDes("", "");
        stringTable[intTable[22]] = decryptDes("", "");
        stringTable[intTable[23]] = xorDecode("", "");
        stringTable[intTable[24]] = decryptCipher("", "");
        stringTable[intTable[25]] = decryptCipher("", "");
        stringTable[intTable[26]] = decryptCipher("", "");
        stringTable[intTable[27]] = decryptCipher("", "");
        stringTable[intTable[28]] = decryptDes("", "");
        stringTable[intTable[29]] = decryptDes("", "");
        stringTable[intTable[30]] = decryptCipher("", "");
        stringTable[intTable[31]] = decryptDes("", "");
        stringTable[intTable[32]] = xorDecode("", "");
        stringTable[intTable[33]] = decryptDes("", "");
        stringTable[intTable[34]] = decryptDes("", "");
        stringTable[intTable[35]] = decryptDes("",
                "");
        stringTable[intTable[36]] = decryptDes("", "");
        stringTable[intTable[37]] = decryptDes("", "");
        stringTable[intTable[38]] = xorDecode("", "");
        stringTable[intTable[39]] = decryptDes("", "");
        stringTable[intTable[40]] = decryptDes("", "");
        stringTable[intTable[41]] = decryptDes("", "");
        stringTable[intTable[42]] = xorDecode("", "");
        stringTable[intTable[43]] = xorDecode("", "");
        stringTable[intTable[44]] = decryptCipher("", "");
        stringTable[intTable[45]] = decryptDes("", "");
        stringTable[intTable[46]] = xorDecode("", "");
        stringTable[intTable[47]] = xorDecode("", "");
        stringTable[intTable[48]] = xorDecode("", "");
        stringTable[intTable[49]] = decryptDes("", "");
        stringTable[intTable[50]] = xorDecode("", "");
        stringTable[intTable[51]] = decryptDes("", "");
        stringTable[intTable[52]] = decryptCipher("", "");
        stringTable[intTable[53]] = decryptCipher("", "");
        stringTable[intTable[54]] = decryptCipher("", "");
        stringTable[intTable[55]] = xorDecode("", "");
        stringTable[intTable[56]] = decryptCipher("", "");
        stringTable[intTable[57]] = xorDecode("", "");
        stringTable[intTable[58]] = decryptDes("", "");
        stringTable[intTable[59]] = decryptDes("", "");
        stringTable[intTable[60]] = xorDecode("", "");
        stringTable[intTable[61]] = xorDecode("", "");
        stringTable[intTable[62]] = decryptDes("", "");
        stringTable[intTable[63]] = xorDecode("", "");
        stringTable[intTable[64]] = decryptDes("", "");
        stringTable[intTable[65]] = decryptCipher("", "");
        stringTable[intTable[66]] = decryptCipher("", "");
        stringTable[intTable[67]] = decryptDes("", "");
        stringTable[intTable[68]] = decryptDes("", "");
        stringTable[intTable[69]] = xorDecode("", "");
        stringTable[intTable[70]] = decryptCipher("", "");
        stringTable[intTable[71]] = xorDecode("", "");
        stringTable[intTable[72]] = decryptCipher("", "");
        stringTable[intTable[73]] = decryptCipher("", "");
        stringTable[intTable[74]] = decryptCipher("", "");
        stringTable[intTable[75]] = xorDecode("", "");
        stringTable[intTable[76]] = xorDecode("", "");
        stringTable[intTable[77]] = xorDecode("", "");
        stringTable[intTable[78]] = decryptCipher("", "");
        stringTable[intTable[79]] = decryptDes("", "");
        stringTable[intTable[80]] = decryptDes("", "");
        stringTable[intTable[81]] = decryptCipher("", "");
        stringTable[intTable[82]] = xorDecode("", "");
        stringTable[intTable[83]] = xorDecode("", "");
        stringTable[intTable[84]] = xorDecode("", "");
        stringTable[intTable[85]] = decryptDes("", "");
        stringTable[intTable[86]] = decryptCipher("", "");
        stringTable[intTable[87]] = decryptDes("", "");
        stringTable[intTable[88]] = decryptDes("", "");
        stringTable[intTable[89]] = decryptDes("", "");
        stringTable[intTable[90]] = decryptCipher("", "");
        stringTable[intTable[91]] = decryptCipher("", "");
    }

    private static String decryptDes(final String s, final String s2)
    {
        try
        {
            // The key is a message digest of s2's UTF-8 bytes. Arrays.copyOf cuts or zero-pads it
            // to intTable[8] bytes before it is wrapped as a DES key.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(s2.getBytes(StandardCharsets.UTF_8)), StatsManager.intTable[8]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            // The cipher mode is the constant held in intTable[2].
            instance.init(StatsManager.intTable[2], secretKeySpec);
            // s is Base64-decoded, run through the cipher, and the bytes are read as UTF-8.
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex)
        {
            // Any failure, from digest lookup to padding, is printed and turned into null instead
            // of stopping class initialization.
            ex.printStackTrace();
            return null;
        }
    }

    private static String xorDecode(String encoded, final String s)
    {
        // The input is first Base64-decoded to UTF-8 text. Each resulting character is then XORed
        // with a key character.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = s.toCharArray();
        // The key counter and the position i both start from intTable[0] and advance together, so
        // the key repeats cyclically. With a three-character key and a counter starting at 0,
        // positions 0 to 4 use key characters 0, 1, 2, 0, 1.
        int length = StatsManager.intTable[0];
        final char[] charArray2 = encoded.toCharArray();
        final int length2 = charArray2.length;
        int i = StatsManager.intTable[0];
        while (isLess(i, length2))
        {
            final char c = charArray2[i];
            // If the key has no characters, the modulo throws ArithmeticException as soon as there
            // is any character to decode. Unlike the other two decoders, this one does not catch
            // it.
            sb.append((char)(c ^ charArray[length % charArray.length]));
            "".length();
            ++length;
            ++i;
            "".length();
            if (null != null)
            {
                return null;
            }
        }
        // Returns the text built up character by character. An empty decoded input yields an empty
        // string.
        return String.valueOf(sb);
    }

    private static boolean isLess(final int n, final int n2)
    {
        // Loop bound check for xorDecode's character walk.
        return n < n2;
    }

    private static String decryptCipher(final String s, final String s2)
    {
        try
        {
            // Unlike decryptDes, the full digest of s2 is used as key material without resizing.
            // The algorithm names come from the literals given.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            // The mode comes from intTable[2], as in decryptDes, and the input is Base64-decoded
            // the same way.
            instance.init(StatsManager.intTable[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex)
        {
            // Failures are printed and yield null, which initStringTable stores as that slot's
            // value.
            ex.printStackTrace();
            return null;
        }
    }
}
