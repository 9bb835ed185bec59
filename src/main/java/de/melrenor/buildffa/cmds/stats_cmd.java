/*
 * Implements a Bukkit command that shows kills, deaths, K/D and rank from the plugin's stats
 * store, as message lines taken from the plugin config. The constructor registers the instance as
 * executor for a command whose name is in the class's static string table, so the static block
 * must fill that table before any instance exists. onCommand accepts only players and hands the
 * work to an asynchronous scheduler task: any argument count other than one reports the sender's
 * own stats, and exactly one argument is looked up as a name first. Each task class keeps its own
 * static int and string tables, filled once when that class loads by helpers that Base64-decode
 * stored text and then AES-, DES- or XOR-decode it.
 */
package de.melrenor.buildffa.cmds;

import de.melrenor.buildffa.main.Main;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Keeps no per-call state besides the plugin reference; each command call builds a fresh task that
 * captures the sender and, when given, the name.
 */
public class stats_cmd implements CommandExecutor {

    /**
     * Read when the instance is created; both task classes reach it through stats_cmd.this for the
     * stats store and the config.
     */
    Main main = Main.getPlugin();
    /**
     * Filled by initIntConsts with 0, 1 and 2; index 2 is both the cipher mode and the size of the
     * string table.
     */
    private static int[] intConsts;
    /**
     * Two entries: index 0 is the command name registered in the constructor, and index 1 is the
     * name onCommand compares against.
     */
    private static String[] strConsts;

    public stats_cmd() {
        main.getCommand(strConsts[0]).setExecutor(this);
    }

    public boolean onCommand(CommandSender cs, Command cmd, String s, String[] args) {
        // Output goes to a Player, so other senders get a fixed reply; returning true keeps Bukkit
        // from printing the usage text.
        if (!(cs instanceof Player)) {
            cs.sendMessage("Only players can use this command.");
            return true;
        }
        final Player p = (Player) cs;
        // A command whose name differs from strConsts[1] falls through to the final return true
        // with no reply.
        if (cmd.getName().equalsIgnoreCase(strConsts[1])) {
            // Zero arguments, and also two or more, take the own-stats branch; only exactly one
            // argument is treated as a name to look up.
            if (args.length != 1) {
                // The stats lookups run off the main server thread; p is final, so the anonymous
                // task can capture it.
                Bukkit.getScheduler().runTaskAsynchronously(this.main, new Runnable() {
                    // Static to this task class and loaded once with it, not once per command;
                    // these tables are separate from the outer class's tables of the same names.
                    private static int[] intConsts;
                    private static String[] strConsts;
                    public void run() {
                        String uuid = p.getUniqueId().toString();
                        // Built on each run from the pattern in strConsts[0]; DecimalFormat is not
                        // synchronized, and a local instance is never shared between concurrent
                        // tasks.
                        DecimalFormat df = new DecimalFormat(strConsts[0]);
                        // K/D stays 0.0 when there are no deaths, and the guard keeps the double
                        // division from giving Infinity or NaN. Example: 10 kills and 4 deaths
                        // give 10.0 / 4 = 2.5, which df then formats.
                        double kd = 0.0D;
                        if (stats_cmd.this.main.getStats().getDeaths(uuid) != 0) {
                            kd = (double) stats_cmd.this.main.getStats().getKills(uuid).intValue() /
                                    stats_cmd.this.main.getStats().getDeaths(uuid).intValue();
                        }
                        // Rank is read once per run, while kills and deaths are fetched again for
                        // every message line inside the loop.
                        int rank = stats_cmd.this.main.getStats().getRank(uuid);
                        // The line count comes from the config list under strConsts[9], and each
                        // line is read from the list under strConsts[1]. Each line then gets six
                        // replacements in order: sender name, kills, deaths, formatted K/D, rank,
                        // and finally strConsts[7] becomes strConsts[8].
                        for (int i = 0; i < stats_cmd.this.main.getConfig().getStringList(strConsts[9]).size(); i++)
                            p
                                    .sendMessage((stats_cmd.this.main
                                            .getConfig().getStringList(strConsts[1]).get(i))
                                            .replace(strConsts[2], p.getName())
                                            .replace(strConsts[3], String.valueOf(stats_cmd.this.main
                                                    .getStats().getKills(uuid)))
                                            .replace(strConsts[4], String.valueOf(stats_cmd.this.main
                                                    .getStats().getDeaths(uuid)))
                                            .replace(strConsts[5], String.valueOf(df.format(kd)))
                                            .replace(strConsts[6], String.valueOf(rank))
                                            .replace(strConsts[7], strConsts[8]));
                    }

                    // Hashes the UTF-8 key text with the named MessageDigest and uses the whole
                    // digest as the key bytes. It then decrypts the Base64-decoded input in mode
                    // intConsts[2], which is Cipher.DECRYPT_MODE (2), and reads the result as
                    // UTF-8. On any failure, such as bad Base64, a wrong key or bad padding, it
                    // prints the stack trace and returns null, so that table slot holds null.
                    private static String decryptAes(final String cipherText, final String key) {
                        try {
                            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
                            final Cipher cipher = Cipher.getInstance("");
                            cipher.init(intConsts[2], secretKeySpec);
                            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
                        } catch (final Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }

                    // Same steps as decryptAes, except that Arrays.copyOf cuts or zero-pads the
                    // digest to intConsts[8] = 8 bytes, the key length DES takes; a 32-byte
                    // digest, for example, keeps only its first 8 bytes.
                    private static String decryptDes(final String cipherText, final String key) {
                        try {
                            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConsts[8]), "DES");
                            final Cipher cipher = Cipher.getInstance("DES");
                            cipher.init(intConsts[2], secretKeySpec);
                            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
                        } catch (final Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }

                    // Must run before initStrConsts, because every decoding helper indexes this
                    // array. Index 0 is a bitwise expression and every other entry holds its own
                    // index, so 2 is the cipher mode, 8 the DES key length and 10 the string table
                    // size.
                    private static void initIntConsts() {
                        intConsts = new int[11];
                        intConsts[0] = ((0x41 ^ 0xa ^ (0x6c ^ 0x25)) & (0x10 ^ 0x4e ^ (0xa7 ^ 0x8a) ^ -1));
                        intConsts[1] = 1;
                        intConsts[2] = 2;
                        intConsts[3] = 3;
                        intConsts[4] = 4;
                        intConsts[5] = 5;
                        intConsts[6] = 6;
                        intConsts[7] = 7;
                        intConsts[8] = 8;
                        intConsts[9] = 9;
                        intConsts[10] = 10;
                    }

                    // Base64-decodes the input, reads it as UTF-8, then XORs each char with the
                    // key's chars taken in a cycle that starts at key index intConsts[0]. Example
                    // with a three-char key and a start of 0: chars 0, 1, 2 and 3 use key chars 0,
                    // 1, 2 and 0.
                    private static String decodeXor(final String input, final String key) {
                        String clear = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
                        final StringBuilder decrypted = new StringBuilder();
                        final char[] keyChars = key.toCharArray();
                        int i = intConsts[0];
                        for (final char ch : clear.toCharArray()) {
                            decrypted.append((char) (ch ^ keyChars[i % keyChars.length]));
                            ++i;
                        }
                        return String.valueOf(decrypted);
                    }

                    // Fills slots 0 to 9, each from its own stored text through one of the three
                    // decoders. The AES and DES helpers leave a slot null on failure, while an
                    // exception from decodeXor escapes the static block and stops the class from
                    // loading.
                    private static void initStrConsts() {
                        strConsts = new String[intConsts[10]];
                        strConsts[intConsts[0]] = decryptAes("", "");
                        strConsts[intConsts[1]] = decryptAes("", "");
                        strConsts[intConsts[2]] = decodeXor("", "");
                        strConsts[intConsts[3]] = decryptDes("", "");
                        strConsts[intConsts[4]] = decryptDes("", "");
                        strConsts[intConsts[5]] = decodeXor("", "");
                        strConsts[intConsts[6]] = decryptAes("", "");
                        strConsts[intConsts[7]] = decryptAes("", "");
                        strConsts[intConsts[8]] = decryptAes("", "");
                        strConsts[intConsts[9]] = decryptAes("", "");
                    }

                    private static boolean isNonZero(final int flag) {
                        return flag != 0;
                    }

                    private static boolean isGreaterOrEqual(final int left, final int right) {
                        return left >= right;
                    }

                    static {
                        // Order matters: initStrConsts reads intConsts for indices, the table size
                        // and the cipher settings.
                        initIntConsts();
                        initStrConsts();
                    }
                });
            } else {
                // Only the first argument is used; existName checks it against stored names before
                // any stats are read.
                final String name = args[0];
                Bukkit.getScheduler().runTaskAsynchronously(this.main, new Runnable() {
                    // This class needs eleven strings, because it also holds the not-found message
                    // at index 10.
                    private static int[] intConsts;
                    private static String[] strConsts;
                    public void run() {
                        // An unknown name skips every stats lookup and sends the prefixed message
                        // from strConsts[10] instead.
                        if (stats_cmd.this.main.getStats().existName(name)) {
                            // Stats are keyed by UUID string, so the name is first mapped to its
                            // stored UUID.
                            String uuid = stats_cmd.this.main.getStats().getUUIDbyName(name);
                            DecimalFormat df = new DecimalFormat(strConsts[0]);
                            double kd = 0.0D;
                            if (stats_cmd.this.main.getStats().getDeaths(uuid) != 0) {
                                kd = (double) stats_cmd.this.main.getStats().getKills(uuid).intValue() /
                                        stats_cmd.this.main.getStats().getDeaths(uuid).intValue();
                            }
                            int rank = stats_cmd.this.main.getStats().getRank(uuid);
                            // Same count and line sources as the own-stats task, but the name
                            // placeholder receives the argument exactly as typed.
                            for (int i = intConsts[0]; i < stats_cmd.this.main.getConfig().getStringList(strConsts[9]).size(); i++)
                                p
                                        .sendMessage((stats_cmd.this.main
                                                .getConfig().getStringList(strConsts[1]).get(i))
                                                .replace(strConsts[2], name)
                                                .replace(strConsts[3], String.valueOf(stats_cmd.this.main
                                                        .getStats().getKills(uuid)))
                                                .replace(strConsts[4], String.valueOf(stats_cmd.this.main
                                                        .getStats().getDeaths(uuid)))
                                                .replace(strConsts[5], String.valueOf(df.format(kd)))
                                                .replace(strConsts[6], String.valueOf(rank))
                                                .replace(strConsts[7], strConsts[8]));
                        } else {
                            p.sendMessage(Main.prefix + strConsts[10]);
                        }
                    }

                    // Same AES decoding as in the first task, reading this class's intConsts.
                    private static String decryptAes(final String cipherText, final String key) {
                        try {
                            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
                            final Cipher cipher = Cipher.getInstance("");
                            cipher.init(intConsts[2], secretKeySpec);
                            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
                        } catch (final Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }

                    // Same DES decoding, with this class's intConsts[8] = 8 as the key length.
                    private static String decryptDes(final String cipherText, final String key) {
                        try {
                            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConsts[8]), "DES");
                            final Cipher cipher = Cipher.getInstance("DES");
                            cipher.init(intConsts[2], secretKeySpec);
                            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
                        } catch (final Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }

                    // All twelve entries hold their own index: 11 sets the string table size, and
                    // 0 starts the XOR key cycle.
                    private static void initIntConsts() {
                        intConsts = new int[12];
                        intConsts[0] = 0;
                        intConsts[1] = 1;
                        intConsts[2] = 2;
                        intConsts[3] = 3;
                        intConsts[4] = 4;
                        intConsts[5] = 5;
                        intConsts[6] = 6;
                        intConsts[7] = 7;
                        intConsts[8] = 8;
                        intConsts[9] = 9;
                        intConsts[10] = 10;
                        intConsts[11] = 11;
                    }

                    // Same cyclic XOR decoding, here always starting at key index 0.
                    private static String decodeXor(final String input, final String key) {
                        String clear = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
                        final StringBuilder decrypted = new StringBuilder();
                        final char[] keyChars = key.toCharArray();
                        int i = intConsts[0];
                        for (final char ch : clear.toCharArray()) {
                            decrypted.append((char) (ch ^ keyChars[i % keyChars.length]));
                            ++i;
                        }
                        return String.valueOf(decrypted);
                    }

                    private static boolean isNonZero(final int flag) {
                        return flag != 0;
                    }

                    private static boolean isGreaterOrEqual(final int left, final int right) {
                        return left >= right;
                    }

                    // Fills slots 0 to 10; slot 10 is the message sent when a looked-up name is
                    // unknown.
                    private static void initStrConsts() {
                        strConsts = new String[intConsts[11]];
                        strConsts[intConsts[0]] = decryptAes("", "");
                        strConsts[intConsts[1]] = decodeXor("", "");
                        strConsts[intConsts[2]] = decodeXor("", "");
                        strConsts[intConsts[3]] = decryptAes("", "");
                        strConsts[intConsts[4]] = decryptDes("", "");
                        strConsts[intConsts[5]] = decryptDes("", "");
                        strConsts[intConsts[6]] = decryptAes("", "");
                        strConsts[intConsts[7]] = decodeXor("", "");
                        strConsts[intConsts[8]] = decryptAes("", "");
                        strConsts[intConsts[9]] = decodeXor("", "");
                        strConsts[intConsts[10]] = decryptDes("", "");
                    }

                    static {
                        // initIntConsts must come first, because initStrConsts sizes and indexes
                        // its table from it.
                        initIntConsts();
                        initStrConsts();
                    }
                });
            }
            // Returning true tells Bukkit the command was handled; the actual reply arrives later
            // from the task.
            return true;
        }
        return true;
    }

    /**
     * Same AES decoding as in the task classes, over the outer tables; it fills strConsts[1], the
     * name onCommand checks.
     */
    private static String decryptAes(final String cipherText, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(intConsts[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same cyclic XOR decoding; it fills strConsts[0], the name the constructor registers.
     */
    private static String decodeXor(final String input, final String key) {
        String clear = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder decrypted = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int i = intConsts[0];
        for (final char ch : clear.toCharArray()) {
            decrypted.append((char) (ch ^ keyChars[i % keyChars.length]));
            ++i;
        }
        return String.valueOf(decrypted);
    }

    private static boolean isLess(final int left, final int right) {
        return left < right;
    }

    private static boolean isNonZero(final int flag) {
        return flag != 0;
    }

    private static boolean intEquals(final int left, final int right) {
        return left == right;
    }

    /**
     * Three entries, each holding its own index; entry 2 is both the string table size and the
     * cipher mode.
     */
    private static void initIntConsts() {
        intConsts = new int[3];
        intConsts[0] = 0;
        intConsts[1] = 1;
        intConsts[2] = 2;
    }

    private static void initStrConsts() {
        strConsts = new String[intConsts[2]];
        strConsts[intConsts[0]] = decodeXor("", "");
        strConsts[intConsts[1]] = decryptAes("", "");
    }

    static {
        // Runs when the class loads, so strConsts[0] is set before the constructor reads it.
        initIntConsts();
        initStrConsts();
    }
}
