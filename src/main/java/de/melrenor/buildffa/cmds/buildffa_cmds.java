/*
 * Handles a player-only command that stores map locations and map choices through the plugin's
 * location manager and config. A static initialiser first fills indexTable, then builds
 * stringTable by decoding Base64 text with one of three helpers. The command name, permission
 * suffix, subcommand words, message keys, placeholders and config keys used by onCommand are read
 * from stringTable. The constructor registers the instance as executor for the command named
 * there, so both tables must be filled before any instance exists, which Java's class
 * initialisation ensures. Each subcommand takes a map name as its second argument and replies with
 * a configured message.
 */
package de.melrenor.buildffa.cmds;

import de.melrenor.buildffa.main.Main;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class buildffa_cmds implements CommandExecutor {
	
	/**
	 * Integer constants looked up by position; they serve as string-table indices, the expected
	 * argument count, the cipher mode passed to init and the length the DES key is cut to.
	 */
	private static int[] indexTable;
	
	/**
	 * Texts filled once in the static initialiser; an entry is null when its decoding helper
	 * caught an exception.
	 */
	private static String[] stringTable;
	
    /**
     * Base64-decodes s, reads the bytes as UTF-8 text and XORs each character with the key
     * character at the same position modulo the key length, so the key repeats: with a
     * three-character key, text position 4 uses key[1]. The key must be non-empty whenever the
     * decoded text is non-empty, because the modulo would otherwise divide by zero.
     */
    private static String decodeXorString(String s, String key) {
        String string = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)),
        		StandardCharsets.UTF_8);
        StringBuilder Builder = new StringBuilder();
        int n = 0;
        final char[] charArray = key.toCharArray();
        final char[] charArray2 = string.toCharArray();
        final int length = charArray2.length;
        for (int i = 0; isLess(i, length); ++i) {
            Builder.append((char)(charArray2[i] ^ charArray[n++ % charArray.length]));
        }
        return String.valueOf(Builder);
    }
    
    /**
     * Thin wrapper like isLess, isNull, isZero and isNonZero; these route comparisons through a
     * method call and add no logic of their own.
     */
    private static boolean isEqual(final int first, final int second) {
        return first == second;
    }
    
    /**
     * Decrypts Base64 ciphertext s with DES, deriving the key by hashing s2 with MessageDigest and
     * keeping only the first indexTable[8] bytes of the hash. Any failure, whether an unknown
     * algorithm, a bad key, bad padding or bad Base64, prints a stack trace and yields null
     * instead of throwing, so the static initialiser keeps going.
     */
    private static String decryptDes(final String s, final String s2) {
        try {
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
            		.digest(s2.getBytes(StandardCharsets.UTF_8)), indexTable[8]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(indexTable[2], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))),
                   StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Same pattern as decryptDes, except the whole digest of s2 becomes the key, and the key
     * algorithm and cipher transformation come from the strings given to SecretKeySpec and
     * Cipher.getInstance rather than a fixed DES.
     */
    private static String decryptWithDigestKey(final String s, final String s2) {
        try {
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("")
            		.digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(indexTable[2], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))),
            		StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    private static boolean isLess(final int first, final int second) {
        return first < second;
    }
    
    private static boolean isNull(final Object o) {
        return o == null;
    }
    
    /**
     * Instance field initialisers run before the constructor body, so main is already assigned
     * when the constructor registers the executor.
     */
    Main main = Main.getPlugin();
    
    private static boolean isZero(final int n) {
        return n == 0;
    }
    
    /**
     * Bukkit's getCommand returns null for a command not declared in the plugin description, and
     * calling setExecutor on that would throw here during construction.
     */
    public buildffa_cmds() {
        main.getCommand(buildffa_cmds.stringTable[indexTable[0]]).setExecutor(this);
    }
    
    @Override
    public boolean onCommand(final CommandSender commandSender, final Command command,
    		final String label, final String[] args) {
        // Every path returns true, so Bukkit never prints the command's usage text; any non-player
        // sender gets a fixed reply.
        if (!(commandSender instanceof Player)) {
            commandSender.sendMessage("Only players can use this command.");
            return true;
        }
        final Player player = (Player)commandSender;
        // The boolean is turned into 1 or 0 and tested with isZero, so this branch runs when the
        // player lacks the permission formed from the plugin prefix plus stringTable[1].
        if (isZero(player.hasPermission(Main.pluginprefix + stringTable[1]) ? 1 : 0)) {
            player.sendMessage(main.getMessage(stringTable[2]));
            return true;
        }
        // Only exactly two arguments are handled, a subcommand and a map name; any other count
        // gets the message under key stringTable[28].
        if (isEqual(args.length, indexTable[2])) {
            // Subcommand words are compared case-insensitively; the first match wins, and an
            // unknown word falls through to the message under stringTable[27].
            if (isNonZero(args[0].equalsIgnoreCase(stringTable[3]) ? 1 : 0)) {
                if (isEqual(args.length, indexTable[2])) {
                    // Unlike the other subcommands, this branch does not call existMap before
                    // storing the location.
                    main.getLocationM().setSpawn(player.getLocation(), args[1]);
                    // The placeholder stringTable[5] in the message is replaced by the map name,
                    // so a map called arena appears wherever that placeholder stood.
                    player.sendMessage(main.getMessage(stringTable[4]).replace(stringTable[5], args[1]));
                    // When the config holds no string under key stringTable[6], the player is made
                    // to run a command built from stringTable[7] followed by the map name, checked
                    // against the player's own permissions.
                    if (isNull(main.getConfig().getString(stringTable[6]))) {
                        player.performCommand(stringTable[7] + args[1]);
                    }
                }
                else {
                    player.sendMessage(main.getMessage(stringTable[8]));
                }
            }
            else if (isNonZero(args[0].equalsIgnoreCase(stringTable[9]) ? 1 : 0)) {
                // The remaining subcommands act only on a map that existMap reports; otherwise
                // they reply with a separate configured message and change nothing.
                if (isNonZero(main.getLocationM().existMap(args[1]) ? 1 : 0)) {
                    player.sendMessage(main.getMessage(stringTable[10]).replace(stringTable[11], args[1]));
                    // saveConfig writes the change to disk right away; without it the stored map
                    // name would stay in memory only and be lost on restart.
                    main.getConfig().set(stringTable[12], args[1]);
                    main.saveConfig();
                }
                else {
                    player.sendMessage(main.getMessage(stringTable[13]).replace(stringTable[14], args[1]));
                }
            }
            else if (isNonZero(args[0].equalsIgnoreCase(stringTable[15]) ? 1 : 0)) {
                if (isNonZero(main.getLocationM().existMap(args[1]) ? 1 : 0)) {
                    // Stores the player's current location as this map's death location before
                    // recording the map name in the config.
                    main.getLocationM().setDeath(player.getLocation(), args[1]);
                    player.sendMessage(main.getMessage(stringTable[16]).replace(stringTable[17], args[1]));
                    main.getConfig().set(stringTable[18], args[1]);
                    main.saveConfig();
                }
                else {
                    player.sendMessage(main.getMessage(stringTable[19]).replace(stringTable[20], args[1]));
                }
            }
            else if (isNonZero(args[0].equalsIgnoreCase(stringTable[21]) ? 1 : 0)) {
                if (isNonZero(main.getLocationM().existMap(args[1]) ? 1 : 0)) {
                    // Stores the player's current location as this map's build location, then
                    // records the map name under its own config key.
                    main.getLocationM().setBuild(player.getLocation(), args[1]);
                    player.sendMessage(main.getMessage(stringTable[22]).replace(stringTable[23], args[1]));
                    main.getConfig().set(stringTable[24], args[1]);
                    main.saveConfig();
                }
                else {
                    player.sendMessage(main.getMessage(stringTable[25]).replace(stringTable[26], args[1]));
                }
            }
            else {
                player.sendMessage(main.getMessage(stringTable[27]));
            }
        }
        else {
            player.sendMessage(main.getMessage(stringTable[28]));
        }
        return true;
    }
    
    /**
     * Pairs with the 1/0 conversions in onCommand: a true condition becomes 1, which this reports
     * as true.
     */
    private static boolean isNonZero(final int n) {
        return n != 0;
    }
    
    // Each entry evaluates to its own index (0..29).
    private static void initIndexTable() {
        indexTable = new int[30];
        buildffa_cmds.indexTable[0] = (0xb3 ^ 0x8b) & ~(0x10 ^ 0x28);
        buildffa_cmds.indexTable[1] = " ".length();
        buildffa_cmds.indexTable[2] = "  ".length();
        buildffa_cmds.indexTable[3] = "   ".length();
        buildffa_cmds.indexTable[4] = 0x37 ^ 0x33;
        buildffa_cmds.indexTable[5] = 8 ^ 0xd;
        buildffa_cmds.indexTable[6] = 0x4b ^ 0x4d;
        buildffa_cmds.indexTable[7] = 0xac ^ 0xa3 ^ (0x96 ^ 0x9e);
        buildffa_cmds.indexTable[8] = 0x1a ^ 0x12;
        buildffa_cmds.indexTable[9] = 0x87 ^ 0x8e;
        buildffa_cmds.indexTable[10] = 0xaf ^ 0xa5;
        buildffa_cmds.indexTable[11] = 0x59 ^ 0x52;
        buildffa_cmds.indexTable[12] = 4 ^ 8;
        buildffa_cmds.indexTable[13] = 0x7e ^ 0x73;
        buildffa_cmds.indexTable[14] = 102 + 21 - 100 + 106 ^ 123 + 43 - 46 + 23;
        buildffa_cmds.indexTable[15] = 0x1f ^ 0x10;
        buildffa_cmds.indexTable[16] = 0x48 ^ 0x58;
        buildffa_cmds.indexTable[17] = 0xa1 ^ 0x94 ^ (0xa2 ^ 0x86);
        buildffa_cmds.indexTable[18] = 140 + 12 - 97 + 111 ^ 93 + 49 - 63 + 101;
        buildffa_cmds.indexTable[19] = 0x9c ^ 0x8f;
        buildffa_cmds.indexTable[20] = 0xd7 ^ 0x9f ^ (0x6a ^ 0x36);
        buildffa_cmds.indexTable[21] = 0x2a ^ 0x3f;
        buildffa_cmds.indexTable[22] = 0x70 ^ 0x34 ^ (0x77 ^ 0x25);
        buildffa_cmds.indexTable[23] = 18 + 149 - 109 + 106 ^ 173 + 42 - 181 + 145;
        buildffa_cmds.indexTable[24] = "  ".length() ^ (0x48 ^ 0x52);
        buildffa_cmds.indexTable[25] = 0xb2 ^ 0x88 ^ (0x22 ^ 1);
        buildffa_cmds.indexTable[26] = 69 + 57 - 9 + 16 ^ 4 + 94 - 82 + 143;
        buildffa_cmds.indexTable[27] = 0x8c ^ 0x97;
        buildffa_cmds.indexTable[28] = 0x1e ^ 0x5d ^ (0x9f ^ 0xc0);
        buildffa_cmds.indexTable[29] = 0x74 ^ 0x69;
    }
    
    static {
        // indexTable must be filled first, because initStringTable sizes its array and places each
        // entry through indexTable, and the decryptors read indexTable for the cipher mode and key
        // length.
        initIndexTable();
        initStringTable();
    }
    
    private static void initStringTable() {
        // The array length comes from indexTable[29], while entries are written only at
        // indexTable[0] through indexTable[28].
        stringTable = new String[buildffa_cmds.indexTable[29]];
        // Each entry is produced by one of three decoders; the decoder and key chosen for an entry
        // must match how its text was encoded, or the entry comes out garbled or null.
        buildffa_cmds.stringTable[buildffa_cmds.indexTable[0]] = decryptDes("", "");
        buildffa_cmds.stringTable[buildffa_cmds.indexTable[1]] = decryptDes("", "");
        buildffa_cmds.stringTable[buildffa_cmds.indexTable[2]] = decryptWithDigestKey("", "");
        buildffa_cmds.stringTable[buildffa_cmds.indexTable[3]] = decryptDes("", "");
        buildffa_cmds.stringTable[buildffa_cmds.indexTable[4]] = decryptDes("", "");
        buildffa_cmds.stringTable[buildffa_cmds.indexTable[5]] = decodeXorString("", "");
        buildffa_cmds.stringTable[buildffa_cmds.indexTable[6]] = decryptDes("", "");
        buildffa_cmds.stringTable[buildffa_cmds.indexTable[7]] = decodeXorString("", "");
        buildffa_cmds.stringTable[buildffa_cmds.indexTable[8]] = decryptDes("", "");
        buildffa_cmds.stringTable[buildffa_cmds.indexTable[9]] = decodeXorString("", "");
        buildffa_cmds.stringTable[buildffa_cmds.indexTable[10]] = decryptDes("", "");
        buildffa_cmds.stringTable[buildffa_cmds.indexTable[11]] = decryptWithDigestKey("", "");
        buildffa_cmds.stringTable[buildffa_cmds.indexTable[12]] = decryptDes("", "");
        buildffa_cmds.stringTable[buildffa_cmds.indexTable[13]] = decryptDes("", "");
        buildffa_cmds.stringTable[buildffa_cmds.indexTable[14]] = decodeXorString("", "");
        buildffa_cmds.stringTable[buildffa_cmds.indexTable[15]] = decryptWithDigestKey("", "");
        buildffa_cmds.stringTable[buildffa_cmds.indexTable[16]] = decryptWithDigestKey("", "");
        buildffa_cmds.stringTable[buildffa_cmds.indexTable[17]] = decodeXorString("", "");
        buildffa_cmds.stringTable[buildffa_cmds.indexTable[18]] = decodeXorString("", "");
        buildffa_cmds.stringTable[buildffa_cmds.indexTable[19]] = decodeXorString("", "");
        buildffa_cmds.stringTable[buildffa_cmds.indexTable[20]] = decodeXorString("", "");
        buildffa_cmds.stringTable[buildffa_cmds.indexTable[21]] = decryptWithDigestKey("", "");
        buildffa_cmds.stringTable[buildffa_cmds.indexTable[22]] = decodeXorString("", "");
        buildffa_cmds.stringTable[buildffa_cmds.indexTable[23]] = decryptWithDigestKey("", "");
        buildffa_cmds.stringTable[buildffa_cmds.indexTable[24]] = decodeXorString("", "");
        buildffa_cmds.stringTable[buildffa_cmds.indexTable[25]] = decryptWithDigestKey("", "");
        buildffa_cmds.stringTable[buildffa_cmds.indexTable[26]] = decryptWithDigestKey("", "");
        buildffa_cmds.stringTable[buildffa_cmds.indexTable[27]] = decryptDes("", "");
        buildffa_cmds.stringTable[buildffa_cmds.indexTable[28]] = decryptWithDigestKey("", "");
    }
}
