/*
 * Keeps one JDBC connection whose host, port, database and credentials come from the plugin
 * config, and reopens it quietly before each update or query when it is missing. The constructor
 * reads the config, connects with console messages, then creates the tables. Config paths, the
 * connection URL, console messages and SQL fragments all come from a static string table built at
 * class load. initConstants must run before initDecodedStrings, because the string array takes its
 * size from constants[25]. createTable adds one column fragment for each key found in two config
 * sections.
 */
package de.melrenor.buildffa.manager;

import de.melrenor.buildffa.main.Main;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;

public class MySQL {
    String host;
    String port;
    String database;
    String username;
    String password;
    /**
     * Null means not connected; isConnected, connect and close all test or reset this field.
     */
    Connection con;
    /**
     * Holds each index as its own value, so constants[0] stands for false and constants[1] for
     * true in the tests below.
     */
    private static int[] constants;
    private static String[] decodedStrings;

    // the string table is decoded once when the class is loaded
    static {
        initConstants();
        initDecodedStrings();
    }

    public MySQL() {
        // Each field is read from a config path in the string table; database uses entry 3 and
        // username uses entry 2.
        this.host = Main.getPlugin().getConfig().getString(decodedStrings[0]);
        this.port = Main.getPlugin().getConfig().getString(decodedStrings[1]);
        this.database = Main.getPlugin().getConfig().getString(decodedStrings[3]);
        this.username = Main.getPlugin().getConfig().getString(decodedStrings[2]);
        this.password = Main.getPlugin().getConfig().getString(decodedStrings[4]);
        connect(true);
        createTable();
    }

    public void connect(boolean msg) {
        // Opens a connection only when none is held, so repeated calls reuse one connection.
        if (isConnected() == false) {
            try {
                // The URL is built as entry 5, host, entry 6, port, entry 7, database, entry 8. On
                // SQLException con stays null, so the next update or query tries again.
                con = DriverManager.getConnection(decodedStrings[5] + host +
                        decodedStrings[6] + port + decodedStrings[7] +
                        database + decodedStrings[8], username, password);
                if (msg) {
                    Bukkit.getConsoleSender().sendMessage(Main.prefix + decodedStrings[9]);
                }
            } catch (SQLException e) {
                if (msg) {
                    Bukkit.getConsoleSender().sendMessage(Main.prefix + decodedStrings[10]);
                }
            }
        }
    }

    public void close() {
        // Equivalent to isConnected(); con is set to null after closing so a later connect opens a
        // new connection, but if close throws, con keeps the old reference.
        if (isTrue(isConnected() ? constants[1] : constants[0])) {
            try {
                this.con.close();
                this.con = null;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean isTrue(int n) {
        return n != 0;
    }

    public boolean isConnected() {
        // Reduces to con != null, since constants[1] != 0 is true and constants[0] != 0 is false.
        return con != null ? constants[1] != 0 : constants[0] != 0;
    }

    public void createTable() {
        // Passes false, so a reconnect here prints no console message; the same holds in update
        // and getResult.
        connect(constants[0] != 0);
        update(decodedStrings[11] + Main.pluginprefix + decodedStrings[12]);
        update(decodedStrings[13] + Main.pluginprefix + decodedStrings[14]);
        String query = decodedStrings[15];
        // With false, getKeys returns only the direct child keys of the section, not nested ones.
        Set<String> levelKeys = Main.getPlugin().getConfig().getConfigurationSection(decodedStrings[16]).getKeys(constants[0] != 0);
        Iterator<String> levelIterator = levelKeys.iterator();
        // Loops while hasNext() is true; the int round trip does not change the test.
        while (!isFalse(levelIterator.hasNext() ? constants[1] : constants[0])) {
            String levelKey = levelIterator.next();
            // Each key is wrapped in entries 17 and 18; for keys a and b the text becomes entry
            // 15, then 17, a, 18, then 17, b, 18.
            query = query + decodedStrings[17] + levelKey + decodedStrings[18];
        }
        Set<String> upgradeKeys = Main.getPlugin().getConfig().getConfigurationSection(decodedStrings[19]).getKeys(constants[0] != 0);
        Iterator<String> upgradeIterator = upgradeKeys.iterator();
        while (!isFalse(upgradeIterator.hasNext() ? constants[1] : constants[0])) {
            String upgradeKey = upgradeIterator.next();
            query = query + decodedStrings[20] + upgradeKey + decodedStrings[21];
        }
        // The assembled column text goes between entries 23 and 24, after the table prefix.
        update(decodedStrings[22] + Main.pluginprefix + decodedStrings[23] + query +
                decodedStrings[24]);
    }

    private static boolean isFalse(int n) {
        return n == 0;
    }

    public void update(String qry) {
        connect(constants[0] != 0);
        // If the connection still failed, the statement is skipped without any message.
        if (isTrue(isConnected() ? constants[1] : constants[0])) {
            // Try-with-resources closes the statement after the update; an SQLException is printed
            // and not passed on.
            try (Statement statement = con.createStatement()) {
                statement.executeUpdate(qry);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when there is no connection or the query fails, so callers must check for null
     * before reading.
     */
    public ResultSet getResult(String qry) {
        connect(constants[0] != 0);
        if (isTrue(isConnected() ? constants[1] : constants[0])) {
            try {
                // the statement closes with the result set that the caller closes
                Statement statement = con.createStatement();
                statement.closeOnCompletion();
                return statement.executeQuery(qry);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static void initConstants() {
        constants = new int[26];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 3;
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 6;
        constants[7] = 7;
        constants[8] = 8;
        constants[9] = 9;
        constants[10] = 10;
        constants[11] = 11;
        constants[12] = 12;
        constants[13] = 13;
        constants[14] = 14;
        constants[15] = 15;
        constants[16] = 16;
        constants[17] = 17;
        constants[18] = 18;
        constants[19] = 19;
        constants[20] = 20;
        constants[21] = 21;
        constants[22] = 22;
        constants[23] = 23;
        constants[24] = 24;
        constants[25] = 25;
    }

    private static void initDecodedStrings() {
        decodedStrings = new String[constants[25]];
        decodedStrings[0] = decryptDes("", "");
        decodedStrings[1] = decodeXor("", "");
        decodedStrings[2] = decodeXor("", "");
        decodedStrings[3] = decryptDes("", "");
        decodedStrings[4] = decryptCipher("", "");
        decodedStrings[5] = decryptDes("", "");
        decodedStrings[6] = decryptCipher("", "");
        decodedStrings[7] = decryptDes("", "");
        decodedStrings[8] = decodeXor("", "");
        decodedStrings[9] = decryptCipher("", "");
        decodedStrings[10] = decryptCipher("", "");
        decodedStrings[11] = decryptCipher("", "");
        decodedStrings[12] = decodeXor("", "");
        decodedStrings[13] = decryptCipher("", "");
        decodedStrings[14] = decodeXor("", "")
        ;
        decodedStrings[15] = decryptDes("", "");
        decodedStrings[16] = decryptCipher("", "");
        decodedStrings[17] = decodeXor("", "");
        decodedStrings[18] = decryptCipher("", "");
        decodedStrings[19] = decodeXor("", "");
        decodedStrings[20] = decodeXor("", "");
        decodedStrings[21] = decryptCipher("", "");
        decodedStrings[22] = decodeXor("", "");
        decodedStrings[23] = decryptCipher("", "");
        decodedStrings[24] = decryptDes("", "");
    }

    private static String decryptDes(String s, String key) {

        try {
            // The digest is cut to its first 8 bytes for the DES key; mode 2 is
            // Cipher.DECRYPT_MODE. The Base64 text is decrypted and read as UTF-8.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(2, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure is printed and gives null, which then ends up in the string table.
        return null;
    }

    private static String decryptCipher(String s, String key) {

        try {
            // Unlike decryptDes, the whole digest is used as the key.
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(2, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String decodeXor(String s, String key) {
        // Base64-decodes the input to UTF-8 text before the character-wise XOR.
        String decode_str = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder out = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyLen = keyChars.length;
        int keyPos = 0;

        for (char c : decode_str.toCharArray()) {
            // The key repeats cyclically: with a 3-character key, the fourth character uses
            // keyChars[0] because 3 % 3 is 0.
            out.append((char) (c ^ keyChars[(keyPos++) % keyLen]));
        }

        return String.valueOf(out);
    }
}
