/*
 * Starts a Bukkit plugin. On enable it reads the server version, writes config defaults, hooks a
 * Vault economy, builds the managers exposed through the getters, picks a starting map, registers
 * commands and listeners and prints startup lines to the console. On disable it closes MySQL.
 * Every text and most integers come from two static tables, numbers and strings, which the static
 * initializer fills before any instance exists, with strings built by three decoding helpers. A
 * repeating async task calls licenseExist, which changes the shared checks counter, and the plugin
 * disables itself on the main thread once a check fails while that counter has reached a
 * threshold.
 */
package de.melrenor.buildffa.main;

import de.melrenor.buildffa.cmds.Forcemap;
import de.melrenor.buildffa.cmds.InvSort;
import de.melrenor.buildffa.cmds.SaveKit;
import de.melrenor.buildffa.cmds.Top;
import de.melrenor.buildffa.cmds.build_cmd;
import de.melrenor.buildffa.cmds.buildffa_cmds;
import de.melrenor.buildffa.cmds.settopwall_cmd;
import de.melrenor.buildffa.cmds.stats_cmd;
import de.melrenor.buildffa.listener.Block;
import de.melrenor.buildffa.listener.Chat;
import de.melrenor.buildffa.listener.Death;
import de.melrenor.buildffa.listener.InvSortListener;
import de.melrenor.buildffa.listener.InvSortListener1_14;
import de.melrenor.buildffa.listener.Join;
import de.melrenor.buildffa.listener.PerksGUI;
import de.melrenor.buildffa.listener.PerksGUI1_14;
import de.melrenor.buildffa.listener.ShopGUI;
import de.melrenor.buildffa.listener.ShopGUI1_14;
import de.melrenor.buildffa.manager.GameManager;
import de.melrenor.buildffa.manager.ItemStackByConfig;
import de.melrenor.buildffa.manager.LocationManager;
import de.melrenor.buildffa.manager.MoneyManager;
import de.melrenor.buildffa.manager.MySQL;
import de.melrenor.buildffa.manager.PlaceHolderManager;
import de.melrenor.buildffa.manager.ScoreBoardManager;
import de.melrenor.buildffa.manager.StatsManager;
import de.melrenor.buildffa.manager.StatsWandManager;
import de.melrenor.buildffa.manager.TitelManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Other classes reach the single instance through getPlugin() and the getters. Each getter returns
 * a field that stays null until registerManagers has run inside onEnable.
 */
public class Main extends JavaPlugin {
	
	// lookup table of numeric constants
	private static int[] numbers;
	// lookup table of decoded strings
	private static String[] strings;

	static {
		// initNumbers has to run first. initStrings sizes its array with numbers[155] and takes
		// every slot index from numbers, and the cipher helpers read their mode from numbers[3].
		initNumbers();
		initStrings();
		// newerVersion starts as whether numbers[0] is nonzero, and setupVersion can later set it
		// to true.
		pluginprefix = strings[numbers[0]];
		newerVersion = (numbers[0] != 0);
	}

	/**
	 * Hashes the UTF-8 bytes of key with MessageDigest and uses the whole digest as the secret
	 * key. It then base64-decodes data and runs the cipher in mode numbers[3]. That value is "
	 * ".length(), which is 2, the value of Cipher.DECRYPT_MODE.
	 */
	private static String decryptAes(final String data, final String key) {
		try {

			final SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			final Cipher cipher = Cipher.getInstance("");
			cipher.init(numbers[3], secretKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Any failure, whether an unknown algorithm, a bad key, bad padding or bad base64, is
			// printed here, and the method then returns null. The caller stores that null in its
			// strings slot.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * This and the other one-line predicates each wrap a single operator. Booleans pass through
	 * them as ints, true as 1 and false as 0, for example isZero(act ? 1 : 0) is true exactly when
	 * act is false.
	 */
	private static boolean isZero(int a) { return (a == 0); }

	/**
	 * Base64-decodes message into UTF-8 text, then XORs each character with a key character chosen
	 * by j % keys.length, so the key repeats. With a key of three characters, the character at
	 * position 4 uses keys[1]. i and j start at the same value and step together, so they stay
	 * equal on every pass.
	 */
	private static String xorDecode(String message, final String key) {
		message = new String(Base64.getDecoder().decode(message.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		char[] keys = key.toCharArray();
		int j = numbers[0];
		char[] charArray = message.toCharArray();
		int length = charArray.length;
		int i = numbers[0];

		while (isLessThan(i, length)) {

			char c = charArray[i];
			// char ^ char yields an int. Casting back to char loses nothing, because both operands
			// fit in 16 bits.
			sb.append((char)(c ^ keys[j % keys.length]));
			j++;

			i++;
		}
		return String.valueOf(sb);
	}

	/**
	 * Holds the Vault provider once setupEconomy finds one. registerManagers ignores the result of
	 * setupEconomy, so this field can still be null after enable.
	 */
	public Economy econ = null;

	private GameManager gamem;
	private MoneyManager moneym;
	private StatsManager stats;
	private LocationManager locm;
	private StatsWandManager swm;
	private TitelManager titelm;
	private ScoreBoardManager sbm;
	private MySQL mysql;
	public EconomyResponse r;
	/**
	 * Set by setupVersion from the server package name. If that indexing throws, the assignment
	 * never happens and the field stays null.
	 */
	public static String version;
	public static String pluginprefix;

	/**
	 * Built from config in registerManagers. Before that it is null, and String.valueOf(prefix) in
	 * the message builders then yields the text "null".
	 */
	public static String prefix;

	/**
	 * Counter that licenseExist raises by one on every failed check and lowers on every passed
	 * one, and that startChecker compares against numbers[20]. It starts at numbers[1] and belongs
	 * to the instance, so it resets only with a new plugin instance.
	 */
	int checks = numbers[1];

	/**
	 * Chooses between the 1_14 listener classes and the older ones in registerListener. Because
	 * onEnable calls registerManagers, and with it setupVersion, before registerListener, the
	 * choice reflects the detected version.
	 */
	public static boolean newerVersion;

	public ScoreBoardManager getScoreboardManager() {
		return this.sbm;
	}

	private static boolean isNotPositive(int a) { return (a <= 0); }

	/**
	 * Runs the check off the main thread every 3600 ticks, about three minutes at 20 ticks per
	 * second, with the first run after 300 ticks. The network request inside licenseExist
	 * therefore never blocks the server tick.
	 */
	private void startChecker() {
		Bukkit.getScheduler().scheduleAsyncRepeatingTask(this, () -> {
			boolean act = licenseExist();
			// Returns early when the check passed, or when checks is still below numbers[20]. The
			// plugin is disabled only when both a check fails and the counter has reached that
			// threshold.
			if (!isZero(act ? 1 : 0) || !isAtLeast(this.checks, numbers[20])) {
				return;
			}
			// runTask moves the console message and disablePlugin onto the main thread, because
			// this lambda runs on an async scheduler thread.
			Bukkit.getScheduler().runTask(getPlugin(), () -> {
				Bukkit.getConsoleSender().sendMessage(String.valueOf(new StringBuilder(String.valueOf(prefix))
														.append(strings[numbers[154]])));
				getServer().getPluginManager().disablePlugin(getPlugin());
			});
		}, 300L, 3600L);
	}

	private static boolean isEqual(int a, int b) { return (a == b); }

	/**
	 * Hashes key the same way as decryptAes. Arrays.copyOf then cuts or zero-pads the digest to
	 * numbers[9] bytes, the key length handed to the DES SecretKeySpec. Failures print a stack
	 * trace and the method returns null.
	 */
	private static String decryptDes(String data, String key) {
		try {
			SecretKeySpec secretKey = new SecretKeySpec(
					Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), numbers[9]),
					"DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(numbers[3], secretKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public GameManager getGameManager() {
		return this.gamem;
	}

	private static boolean isLessThan(int a, int b) { return (a < b); }

	/**
	 * Closes the database first and then prints six console lines, the third and fourth of them
	 * after prefix. It expects registerManagers to have assigned mysql during enable.
	 */
	public void onDisable() {
		this.mysql.close();
		Bukkit.getConsoleSender().sendMessage(strings[numbers[8]]);
		Bukkit.getConsoleSender().sendMessage(strings[numbers[9]]);
		Bukkit.getConsoleSender().sendMessage(String.valueOf(new StringBuilder(String.valueOf(prefix            ))
														.append(strings[numbers[10]])));
		Bukkit.getConsoleSender().sendMessage(String.valueOf(new StringBuilder(String.valueOf(prefix            ))
														.append(strings[numbers[11]])));
		Bukkit.getConsoleSender().sendMessage(strings[numbers[12]]);
		Bukkit.getConsoleSender().sendMessage(strings[numbers[13]]);
	}

	private static boolean isNull(Object a) { return (a == null); }

	private static boolean isGreaterThan(int a, int b) { return (a > b); }

	public StatsManager getStats() {
		return this.stats;
	}

	/**
	 * Each command object is created and dropped at once, and this method keeps no reference to
	 * any of them.
	 */
	void registerCommand() {
		new stats_cmd();

		new buildffa_cmds();
		new settopwall_cmd();
		new build_cmd();
		new SaveKit();
		new InvSort();

		new Top();

		new Forcemap();
	}

	/**
	 * Fills 156 ints from constant expressions. The entries serve as indices into strings, as
	 * config default values, as loop bounds and as the cipher mode. Every entry used as a strings
	 * index must stay below numbers[155], or initStrings throws ArrayIndexOutOfBoundsException
	 * while the class loads.
	 */
	private static void initNumbers() {
		numbers = new int[156];
		numbers[0] = (0xc0 ^ 0x88) & ~(0x78 ^ 0x30);
		numbers[1] = 0xba ^ 0xa9;
		// numbers[2] through numbers[4] are the lengths of one, two and three spaces, that is 1, 2
		// and 3. The code tests numbers[2] != 0 to get true and adds or subtracts numbers[2] to
		// move a count by one.
		numbers[2] = " ".length();
		numbers[3] = "  ".length();
		numbers[4] = "   ".length();
		numbers[5] = 0xce ^ 0xb3 ^ (0x72 ^ 0xb);
		numbers[6] = 0xe0 ^ 0x8f ^ (0xc6 ^ 0xac);
		numbers[7] = (0xb1 ^ 0x99) & ~(0x69 ^ 0x41) ^ (0x84 ^ 0x82);
		numbers[8] = 0x41 ^ 0x46;
		numbers[9] = 0xb6 ^ 0xbe;
		numbers[10] = 102 + 83 - 81 + 31 ^ 62 + 65 - 5 + 20;
		numbers[11] = 107 + 58 - 56 + 66 ^ 104 + 100 - 186 + 147;
		numbers[12] = 0x33 ^ 0x53 ^ (0x7a ^ 0x11);
		numbers[13] = 0xcd ^ 0xc1;
		numbers[14] = 0xaa ^ 0xa7;
		numbers[15] = 0x16 ^ 0xd ^ (0x9d ^ 0x88);
		numbers[16] = 0xb2 ^ 0xc6 ^ (0x65 ^ 0x1e);
		numbers[17] = 0x46 ^ 0x56;
		numbers[18] = 0x29 ^ 0x40 ^ (0xc3 ^ 0xbb);
		numbers[19] = 0x28 ^ 0x3a;
		numbers[20] = 22 + 125 - 100 + 83 ^ 136 + 51 - 159 + 122;
		numbers[21] = 0x46 ^ 0x53;
		numbers[22] = 0x39 ^ 0x2f;
		numbers[23] = 0xf ^ 0x18;
		numbers[24] = 0xbc ^ 0xa4;
		numbers[25] = 0xba ^ 0xa3;
		numbers[26] = 0xb5 ^ 0xaf;
		numbers[27] = 0x54 ^ 0x1d ^ (0x29 ^ 0x7b);
		numbers[28] = 42 + 35 - -38 + 17 ^ 20 + 108 - 107 + 131;
		numbers[29] = 0x7f ^ 0x62;
		numbers[30] = 0xb8 ^ 0xa6;
		numbers[31] = 0x16 ^ 0x5a ^ (0x39 ^ 0x6a);
		numbers[32] = 143 + 1 - 129 + 145 ^ 54 + 69 - 27 + 32;
		numbers[33] = 0xc2 ^ 0xac ^ (0x3c ^ 0x73);
		numbers[34] = 0x52 ^ 0x2e ^ (0x77 ^ 0x29);
		numbers[35] = 0x6b ^ 0x48;
		numbers[36] = 0x70 ^ 0x49 ^ (0x89 ^ 0x94);
		numbers[37] = 0x90 ^ 0x9b ^ (0x48 ^ 0x66);
		numbers[38] = 0x8b ^ 0xad;
		numbers[39] = 0x9f ^ 0xb8;
		numbers[40] = 0xd6 ^ 0x91 ^ (0x4a ^ 0x25);
		numbers[41] = 0xa ^ 0x60 ^ (0x42 ^ 1);
		numbers[42] = 1 ^ 0x2b;
		numbers[43] = 0x36 ^ 1 ^ (0x13 ^ 0xf);
		numbers[44] = 0xa1 ^ 0x8d;
		numbers[45] = 64 + 117 - 180 + 136 ^ 84 + 155 - 226 + 151;
		numbers[46] = 133 + 4 - 23 + 39 ^ 37 + 41 - 48 + 153;
		numbers[47] = 0x3d ^ 0x12;
		numbers[48] = 110 + 124 - 3 + 16 ^ 103 + 33 - 101 + 164;
		numbers[49] = 0xbf ^ 0x8e;
		numbers[50] = 0x42 ^ 0x70;
		numbers[51] = 0x91 ^ 0xa2;
		numbers[52] = 0x25 ^ 0x11;
		numbers[53] = 0x78 ^ 0x4d;
		numbers[54] = 0x1f ^ 0x29;
		numbers[55] = 0x1e ^ 0x29;
		numbers[56] = 0x43 ^ 0x7b;
		numbers[57] = 30 + 34 - -17 + 68 ^ 71 + 35 - 63 + 129;
		numbers[58] = 234 + 12 - 242 + 247 ^ 52 + 66 - -55 + 20;
		numbers[59] = (0xc0 ^ 0x8a) & ~(0x6b ^ 0x21) ^ (0xa2 ^ 0x99);
		numbers[60] = 5 + 159 - 132 + 159 ^ 76 + 29 - 103 + 129;
		numbers[61] = 0x10 ^ 0x2d;
		numbers[62] = 0x88 ^ 0xb6;
		numbers[63] = 0x22 ^ 0x1d;
		numbers[64] = 26 + 167 - 120 + 135 ^ 56 + 93 - 85 + 80;
		numbers[65] = 19 + 82 - 33 + 67 ^ 32 + 9 - -104 + 53;
		numbers[66] = 0x7b ^ 7 ^ (0x88 ^ 0xb6);
		numbers[67] = 0x48 ^ 0xb;
		numbers[68] = 7 ^ 0x36 ^ (0x47 ^ 0x32);
		numbers[69] = 0x84 ^ 0xc1;
		numbers[70] = 0xfe ^ 0xb8;
		numbers[71] = 0xd ^ 0x4a ^ (0x44 ^ 0x71) & ~(0x25 ^ 0x10);
		numbers[72] = 0x20 ^ 7 ^ (0x2e ^ 0x41);
		numbers[73] = 0x56 ^ 0x1f;
		numbers[74] = 0xfe ^ 0xb4;
		numbers[75] = 0xe3 ^ 0x97 ^ (0x36 ^ 9);
		numbers[76] = 0x40 ^ 0xc;
		numbers[77] = 0x6c ^ 0x76 ^ (0xd6 ^ 0x81);
		numbers[78] = 0x35 ^ 0x7b;
		numbers[79] = 0x66 ^ 0x29;
		numbers[80] = 0x29 ^ 0x5d ^ (0x8a ^ 0xae);
		numbers[81] = 0xa7 ^ 0xb3 ^ (0xea ^ 0xaf);
		numbers[82] = 0x4e ^ 0x75 ^ (0xea ^ 0x83);
		numbers[83] = 0x2b ^ 0x4d ^ (0xa0 ^ 0x95);
		numbers[84] = 0x23 ^ 0x77;
		numbers[85] = 0xf5 ^ 0xa0;
		numbers[86] = 0xa0 ^ 0x9b ^ (0x4c ^ 0x21);
		numbers[87] = 55 + 50 - -16 + 102 ^ 64 + 25 - 64 + 111;
		numbers[88] = 0x5b ^ 0x63 ^ (0xa3 ^ 0xc3);
		numbers[89] = 23 + 168 - -25 + 0 ^ 60 + 115 - 96 + 50;
		numbers[90] = 0x20 ^ 0x7a;
		numbers[91] = 0x3f ^ 0x60 ^ (0xbb ^ 0xbf);
		numbers[92] = 0x2e ^ 0x72;
		numbers[93] = 0xc7 ^ 0x9a;
		numbers[94] = 0x3c ^ 0x22 ^ (0x1f ^ 0x5f);
		numbers[95] = 0xc5 ^ 0x9a;
		numbers[96] = 0xf2 ^ 0x8c ^ (0x4e ^ 0x50);
		numbers[97] = 85 + 95 - 111 + 125 ^ 60 + 3 - 33 + 133;
		numbers[98] = 0xa9 ^ 0x9b ^ (0xc1 ^ 0x91);
		numbers[99] = 0x59 ^ 0x3a;
		numbers[100] = 172 + 42 - 117 + 155 ^ 26 + 8 - -114 + 4;
		numbers[101] = (0x46 ^ 0x48) & ~(0x5c ^ 0x52) ^ (0x1a ^ 0x7f);
		numbers[102] = 0x77 ^ 0x11;
		numbers[103] = 0xe7 ^ 0x80;
		numbers[104] = 0x49 ^ 0x21;
		numbers[105] = 65 + 122 - 31 + 70 ^ 34 + 43 - -52 + 10;
		numbers[106] = 0xd0 ^ 0xba;
		numbers[107] = 0x48 ^ 0x23;
		numbers[108] = 0x79 ^ 0x15;
		numbers[109] = 0x91 ^ 0x8e ^ (0x51 ^ 0x23);
		numbers[110] = 0x51 ^ 0x3f;
		numbers[111] = 0x43 ^ 0x2c;
		numbers[112] = 0 + 233 - 150 + 154 ^ 98 + 43 - 115 + 131;
		numbers[113] = 0xc2 ^ 0xaf ^ (0x6b ^ 0x77);
		numbers[114] = 0x2a ^ 7 ^ (0xf2 ^ 0xad);
		numbers[115] = 0xcf ^ 0xbc;
		numbers[116] = 0xc8 ^ 0x8c ^ (0x2f ^ 0x1f);
		numbers[117] = 0x7a ^ 0xf;
		numbers[118] = 0x21 ^ 0x57;
		numbers[119] = 168 + 162 - 174 + 57 ^ 59 + 56 - 107 + 154;
		numbers[120] = 85 + 122 - 132 + 169 ^ 1 + 32 - 19 + 126;
		numbers[121] = 0x6b ^ 0x12;
		numbers[122] = 168 + 186 - 269 + 127 ^ 68 + 155 - 180 + 131;
		numbers[123] = 0xc9 ^ 0xb2;
		numbers[124] = 0xf6 ^ 0x8a;
		numbers[125] = 0xf2 ^ 0x8f;
		numbers[126] = 0x54 ^ 0x2a;
		numbers[127] = (0xbd ^ 0xb2) + (0xf7 ^ 0x89) - (0xf7 ^ 0xbc) + (0x90 ^ 0xad);
		numbers[128] = 82 + 71 - 26 + 1;
		numbers[129] = 127 + 44 - 85 + 43;
		numbers[130] = (0x19 ^ 0x16) + (0x5f ^ 0x4e) - (0xa4 ^ 0xba) + (45 + 4 - -40 + 39);
		numbers[131] = 23 + 112 - 116 + 112;
		numbers[132] = 8 + 72 - 4 + 56;
		numbers[133] = (0x93 ^ 0x9e) + (0x1e ^ 0x1b) - -(0x65 ^ 9) + (0x1d ^ 0x1a);
		numbers[134] = 22 + 6 - -55 + 51;
		numbers[135] = (0xde ^ 0x8c) + (0x34 ^ 0x31) - (0x2d ^ 0x67) + (0xf3 ^ 0x89);
		numbers[136] = 86 + 79 - 30 + 1;
		numbers[137] = 50 + 71 - 36 + 52;
		numbers[138] = (0x6b ^ 0x65) + (0x31 ^ 0xc) - (0xf4 ^ 0xc3) + (0xdf ^ 0xa9);
		numbers[139] = 34 + 56 - 31 + 80;
		numbers[140] = 30 + 89 - 112 + 133;
		numbers[141] = 79 + 21 - 84 + 125;
		numbers[142] = 1 + 51 - -86 + 4;
		numbers[143] = (0x53 ^ 0x6c) + (0xcb ^ 0xa2) - (0xf8 ^ 0xba) + (0x73 ^ 0x5a);
		numbers[144] = 116 + 121 - 218 + 125;
		numbers[145] = (0x2a ^ 0x1e) + (0x88 ^ 0x9d) - -"   ".length() + (0x58 ^ 0x1d);
		numbers[146] = 130 + 6 - 13 + 23;
		numbers[147] = 79 + 105 - 126 + 89;
		numbers[148] = 88 + 69 - 30 + 21;
		numbers[149] = 146 + 93 - 238 + 148;
		numbers[150] = (0x46 ^ 0x74) + (101 + 41 - 97 + 94) - (52 + 93 - 2 + 29) + (103 + 69 - 128 + 89);
		numbers[151] = (0x54 ^ 0x35) + (96 + 3 - -18 + 17) - (58 + 50 - 89 + 111) + (0x8b ^ 0xb9);
		numbers[152] = (0x1d ^ 0x14) + (0x87 ^ 0x9f) - -(0x92 ^ 0xc6) + (0x62 ^ 0x41);
		numbers[153] = 47 + 78 - 101 + 112 + ((0x53 ^ 0x76) & ~(0x7d ^ 0x58)) - (0x2b ^ 0x69) + (0x4e ^ 0x1d);
		numbers[154] = (0x15 ^ 0x4e) + (0x48 ^ 0x10) - (0x2e ^ 0xd) + (0x35 ^ 0x3f);
		numbers[155] = 139 + 149 - 171 + 38;
	}

	/**
	 * Fills each slot with the result of one of the three helpers. The two cipher helpers catch
	 * their own errors and leave null. xorDecode has no try, so an exception from Base64 decoding
	 * escapes the static initializer and stops the class from loading.
	 */
	private static void initStrings() {
		// The array length comes from numbers[155], so every index written below must be smaller
		// than it.
		strings = new String[numbers[155]];
		strings[numbers[0]] = decryptDes("", "");
		strings[numbers[2]] = decryptDes("", "");
		strings[numbers[3]] = decryptAes("", "");
		strings[numbers[4]] = xorDecode("", "");
		strings[numbers[5]] = xorDecode("", "");
		strings[numbers[6]] = decryptDes("", "");
		strings[numbers[7]] = decryptAes("", "");
		strings[numbers[8]] = xorDecode("", "");
		strings[numbers[9]] = decryptDes("", "");
		strings[numbers[10]] = decryptAes("", "");
		strings[numbers[11]] = xorDecode("", "");
		strings[numbers[12]] = decryptAes("", "");
		strings[numbers[13]] = xorDecode("", "");
		strings[numbers[14]] = decryptAes("", "");
		strings[numbers[15]] = xorDecode("", "");
		strings[numbers[16]] = decryptAes("", "");
		strings[numbers[17]] = decryptAes("", "");
		strings[numbers[18]] = xorDecode("", "");
		strings[numbers[19]] = decryptAes("", "");
		// This slot is written out of sequence. Order does not matter as long as the numbers
		// entries used as indices differ, but if two were equal the later line would overwrite the
		// earlier one.
		strings[numbers[1]] = decryptDes("", "");
		strings[numbers[20]] = decryptDes("", "");
		strings[numbers[21]] = xorDecode("", "");
		strings[numbers[22]] = decryptAes("", "");
		strings[numbers[23]] = decryptDes("", "");
		strings[numbers[24]] = xorDecode("", "");
		strings[numbers[25]] = decryptAes("", "");
		strings[numbers[26]] = xorDecode("", "");
		strings[numbers[27]] = decryptDes("", "");
		strings[numbers[28]] = xorDecode("", "");
		strings[numbers[29]] = xorDecode("", "");
		strings[numbers[30]] = decryptDes("", "");
		strings[numbers[31]] = decryptAes("", "");
		strings[numbers[32]] = xorDecode("", "");
		strings[numbers[33]] = xorDecode("", "");
		strings[numbers[34]] = decryptAes("", "");
		strings[numbers[35]] = decryptDes("", "");
		strings[numbers[36]] = decryptAes("", "");
		strings[numbers[37]] = xorDecode("", "");
		strings[numbers[38]] = decryptDes("", "");
		strings[numbers[39]] = decryptDes("", "");
		strings[numbers[40]] = decryptAes("", "");
		strings[numbers[41]] = decryptDes("", "");
		strings[numbers[42]] = xorDecode("", "");
		strings[numbers[43]] = decryptAes("", "");
		strings[numbers[44]] = xorDecode("", "");
		strings[numbers[45]] = decryptDes("", "");
		strings[numbers[46]] = decryptAes("", "");
		strings[numbers[47]] = decryptAes("", "");
		strings[numbers[48]] = xorDecode("", "");
		strings[numbers[49]] = decryptAes("", "");
		strings[numbers[50]] = decryptAes("", "");
		strings[numbers[51]] = xorDecode("", "");
		strings[numbers[52]] = xorDecode("", "");
		strings[numbers[53]] = decryptAes("", "");
		strings[numbers[54]] = xorDecode("", "");
		strings[numbers[55]] = xorDecode("", "");
		strings[numbers[56]] = decryptAes("", "");
		strings[numbers[57]] = xorDecode("", "");
		strings[numbers[58]] = decryptDes("", "");
		strings[numbers[59]] = decryptAes("", "");
		strings[numbers[60]] = decryptDes("", "");
		strings[numbers[61]] = xorDecode("", "");
		strings[numbers[62]] = decryptDes("", "");
		strings[numbers[63]] = decryptAes("", "");
		strings[numbers[64]] = decryptAes("", "");
		strings[numbers[65]] = decryptDes("", "");
		strings[numbers[66]] = decryptDes("", "");
		strings[numbers[67]] = decryptDes("", "");
		strings[numbers[68]] = decryptAes("", "");
		strings[numbers[69]] = decryptAes("", "");
		strings[numbers[70]] = xorDecode("", "");
		strings[numbers[71]] = decryptAes("", "");
		strings[numbers[72]] = decryptAes("", "");
		strings[numbers[73]] = xorDecode("", "");
		strings[numbers[74]] = decryptAes("", "");
		strings[numbers[75]] = decryptDes("", "");
		strings[numbers[76]] = decryptDes("", "");
		strings[numbers[77]] = xorDecode("", "");
		strings[numbers[78]] = xorDecode("", "");
		strings[numbers[79]] = xorDecode("", "");
		strings[numbers[80]] = xorDecode("", "");
		strings[numbers[81]] = xorDecode("", "");
		strings[numbers[82]] = decryptDes("", "");
		strings[numbers[83]] = decryptAes("", "");
		strings[numbers[84]] = decryptAes("", "");
		strings[numbers[85]] = decryptAes("", "");
		strings[numbers[86]] = decryptAes("", "");
		strings[numbers[87]] = decryptAes("", "");
		strings[numbers[88]] = decryptAes("", "");
		strings[numbers[89]] = decryptDes("", "");
		strings[numbers[90]] = decryptDes("", "");
		strings[numbers[91]] = decryptAes("", "");
		strings[numbers[92]] = decryptAes("", "");
		strings[numbers[93]] = decryptAes("", "");
		strings[numbers[94]] = decryptAes("", "");
		strings[numbers[95]] = xorDecode("", "");
		strings[numbers[96]] = decryptAes("", "");
		strings[numbers[97]] = decryptDes("", "");
		strings[numbers[98]] = decryptDes("", "");
		strings[numbers[99]] = decryptDes("", "");
		strings[numbers[100]] = decryptDes("", "");
		strings[numbers[101]] = decryptAes("", "");
		strings[numbers[102]] = decryptAes("", "");
		strings[numbers[103]] = xorDecode("", "");
		strings[numbers[104]] = xorDecode("", "");
		strings[numbers[105]] = decryptDes("", "");
		strings[numbers[106]] = xorDecode("", "");
		strings[numbers[107]] = decryptDes("", "");
		strings[numbers[108]] = decryptDes("", "");
		strings[numbers[109]] = decryptDes("", "");
		strings[numbers[110]] = decryptDes("", "");
		strings[numbers[111]] = xorDecode("", "");
		strings[numbers[112]] = xorDecode("", "");
		strings[numbers[113]] = xorDecode("", "");
		strings[numbers[114]] = decryptDes("", "");
		strings[numbers[115]] = xorDecode("", "");
		strings[numbers[116]] = decryptAes("", "");
		strings[numbers[117]] = decryptDes("", "");
		strings[numbers[118]] = decryptAes("", "");
		strings[numbers[119]] = xorDecode("", "");
		strings[numbers[120]] = xorDecode("", "");
		strings[numbers[121]] = decryptDes("", "");
		strings[numbers[122]] = xorDecode("", "");
		strings[numbers[123]] = decryptAes("", "");
		strings[numbers[124]] = xorDecode("", "");
		strings[numbers[125]] = decryptAes("", "");
		strings[numbers[126]] = xorDecode("", "");
		strings[numbers[127]] = xorDecode("", "");
		strings[numbers[128]] = decryptAes("", "");
		strings[numbers[129]] = decryptAes("", "");
		strings[numbers[130]] = decryptAes("", "");
		strings[numbers[131]] = decryptDes("", "");
		strings[numbers[132]] = xorDecode("", "");
		strings[numbers[133]] = decryptDes("", "");
		strings[numbers[134]] = xorDecode("", "");
		strings[numbers[135]] = xorDecode("", "");
		strings[numbers[136]] = xorDecode("", "");
		strings[numbers[137]] = xorDecode("", "");
		strings[numbers[138]] = decryptAes("", "");
		strings[numbers[139]] = decryptDes("", "");
		strings[numbers[140]] = xorDecode("", "");
		strings[numbers[141]] = xorDecode("", "");
		strings[numbers[142]] = xorDecode("", "");
		strings[numbers[143]] = decryptDes("", "");
		strings[numbers[144]] = decryptAes("", "");
		strings[numbers[145]] = xorDecode("", "");
		strings[numbers[146]] = xorDecode("", "");
		strings[numbers[147]] = decryptAes("", "");
		strings[numbers[148]] = decryptAes("", "");
		strings[numbers[149]] = xorDecode("", "");
		strings[numbers[150]] = decryptDes("", "");
		strings[numbers[151]] = decryptAes("", "");
		strings[numbers[152]] = xorDecode("", "");
		strings[numbers[153]] = decryptDes("", "");
		strings[numbers[154]] = decryptAes("", "");
	}

	public LocationManager getLocationM() {
		return this.locm;
	}

	/**
	 * Splits the server class's package name with String.split, which treats strings[numbers[23]]
	 * as a regular expression, and keeps piece numbers[4], the fourth piece. A package name with
	 * fewer pieces throws ArrayIndexOutOfBoundsException, which is caught, leaving version unset
	 * and newerVersion unchanged.
	 */
	void setupVersion() {
		try {
			version = Bukkit.getServer().getClass().getPackage().getName().split(strings[numbers[23]])[numbers[4]];
			int i = numbers[9];
			// Walks i from numbers[9] up to numbers[20], both ends included, and stops at the
			// first i whose text, appended to strings[numbers[24]], appears in version.
			for (; !isGreaterThan(i, numbers[20]); i++) {

				// contains matches any substring, so the lowest i whose built text occurs anywhere
				// in version wins. If no i matches, the loop ends without printing or changing
				// newerVersion.
				if (isTrue(version.contains(String.valueOf(new StringBuilder(strings[numbers[24]]).append(i))) ? 1 : 0)) {
					System.out.println(String.valueOf(new StringBuilder(strings[numbers[25]])
												.append(getName())
												.append(strings[numbers[26]])
												.append(i)));
					// Only a match at or above numbers[14] switches newerVersion on. A lower match
					// leaves the flag as the static initializer set it.
					if (isAtLeast(i, numbers[14])) {
						Main.newerVersion = (numbers[2] != 0);
					}
					return;
				}
			}
		} catch (ArrayIndexOutOfBoundsException exception) {
			return;
		}
	}

	public TitelManager getTitelManager() {
		return this.titelm;
	}

	/**
	 * Looks up the config path made of strings[numbers[140]] followed by key. If no string is
	 * stored there, it returns prefix plus key wrapped in two fixed texts, so a missing key
	 * appears in the output instead of failing.
	 */
	public String getMessage(String key) {
		if (isNull(getConfig().getString(String.valueOf(new StringBuilder(strings[numbers[140]]).append(key))))) {
			return String.valueOf(new StringBuilder(String.valueOf(prefix            ))
											.append(strings[numbers[141]])
											.append(key)
											.append(strings[numbers[142]]));
		}
		// Reads the value from the path built with strings[numbers[143]]. Both replace calls apply
		// only to that config value, because the prefix is added to the StringBuilder before the
		// append.
		return String.valueOf(new StringBuilder(String.valueOf(prefix            ))
										.append(getConfig().getString(String.valueOf(new StringBuilder(strings[numbers[143]])
																		.append(key)))
										.replace(strings[numbers[144]], strings[numbers[145]])
										.replace(strings[numbers[146]], strings[numbers[147]])));
	}

	public MoneyManager getMoneyManager() {
		return this.moneym;
	}

	/**
	 * copyDefaults(true), since numbers[2] is 1, makes saveConfig write every default below into
	 * the file for keys that are missing. Keys that already have values keep them.
	 */
	void loadConfig() {
		getConfig().options().copyDefaults(numbers[2] != 0);
		getConfig().addDefault(strings[numbers[28]], strings[numbers[29]]);
		getConfig().addDefault(strings[numbers[30]], strings[numbers[31]]);
		getConfig().addDefault(strings[numbers[32]], strings[numbers[33]]);
		getConfig().addDefault(strings[numbers[34]], strings[numbers[35]]);
		getConfig().addDefault(strings[numbers[36]], strings[numbers[37]]);
		getConfig().addDefault(strings[numbers[38]], numbers[2] != 0);
		getConfig().addDefault(strings[numbers[39]], numbers[2] != 0);
		getConfig().addDefault(strings[numbers[40]], numbers[2] != 0);
		getConfig().addDefault(strings[numbers[41]], numbers[30]);
		getConfig().addDefault(strings[numbers[42]], strings[numbers[43]]);
		getConfig().addDefault(strings[numbers[44]], strings[numbers[45]]);
		getConfig().addDefault(strings[numbers[46]], numbers[2] != 0);
		getConfig().addDefault(strings[numbers[47]], strings[numbers[48]]);
		// The eight entries are collected into one list and stored as a single list-valued default
		// under slot numbers[57].
		List<String> stringListDefault = new ArrayList<>();
		stringListDefault.add(strings[numbers[49]]);
		stringListDefault.add(strings[numbers[50]]);
		stringListDefault.add(strings[numbers[51]]);
		stringListDefault.add(strings[numbers[52]]);
		stringListDefault.add(strings[numbers[53]]);
		stringListDefault.add(strings[numbers[54]]);
		stringListDefault.add(strings[numbers[55]]);
		stringListDefault.add(strings[numbers[56]]);
		getConfig().addDefault(strings[numbers[57]], stringListDefault);
		getConfig().addDefault(strings[numbers[58]], numbers[2] != 0);
		getConfig().addDefault(strings[numbers[59]], strings[numbers[60]]);
		getConfig().addDefault(strings[numbers[61]], strings[numbers[62]]);
		getConfig().addDefault(strings[numbers[63]], numbers[11]);
		getConfig().addDefault(strings[numbers[64]], numbers[0]);
		getConfig().addDefault(strings[numbers[65]], strings[numbers[66]]);
		getConfig().addDefault(strings[numbers[67]], strings[numbers[68]]);
		getConfig().addDefault(strings[numbers[69]], strings[numbers[70]]);
		getConfig().addDefault(strings[numbers[71]], strings[numbers[72]]);
		getConfig().addDefault(strings[numbers[73]], strings[numbers[74]]);
		getConfig().addDefault(strings[numbers[75]], strings[numbers[76]]);
		getConfig().addDefault(strings[numbers[77]], strings[numbers[78]]);
		getConfig().addDefault(strings[numbers[79]], strings[numbers[80]]);
		getConfig().addDefault(strings[numbers[81]], strings[numbers[82]]);
		getConfig().addDefault(strings[numbers[83]], strings[numbers[84]]);
		getConfig().addDefault(strings[numbers[85]], strings[numbers[86]]);
		getConfig().addDefault(strings[numbers[87]], strings[numbers[88]]);
		getConfig().addDefault(strings[numbers[89]], strings[numbers[90]]);
		getConfig().addDefault(strings[numbers[91]], strings[numbers[92]]);
		getConfig().addDefault(strings[numbers[93]], strings[numbers[94]]);
		getConfig().addDefault(strings[numbers[95]], strings[numbers[96]]);
		getConfig().addDefault(strings[numbers[97]], strings[numbers[98]]);
		getConfig().addDefault(strings[numbers[99]], strings[numbers[100]]);
		getConfig().addDefault(strings[numbers[101]], strings[numbers[102]]);
		getConfig().addDefault(strings[numbers[103]], strings[numbers[104]]);
		getConfig().addDefault(strings[numbers[105]], strings[numbers[106]]);
		getConfig().addDefault(strings[numbers[107]], strings[numbers[108]]);
		getConfig().addDefault(strings[numbers[109]], strings[numbers[110]]);
		getConfig().addDefault(strings[numbers[111]], strings[numbers[112]]);
		getConfig().addDefault(strings[numbers[113]], strings[numbers[114]]);
		getConfig().addDefault(strings[numbers[115]], strings[numbers[116]]);
		getConfig().addDefault(strings[numbers[117]], strings[numbers[118]]);
		getConfig().addDefault(strings[numbers[119]], strings[numbers[120]]);
		getConfig().addDefault(strings[numbers[121]], strings[numbers[122]]);
		getConfig().addDefault(strings[numbers[123]], strings[numbers[124]]);
		getConfig().addDefault(strings[numbers[125]], strings[numbers[126]]);
		getConfig().addDefault(strings[numbers[127]], strings[numbers[128]]);
		getConfig().addDefault(strings[numbers[129]], strings[numbers[130]]);
		getConfig().addDefault(strings[numbers[131]], strings[numbers[132]]);
		List<String> secondStringListDefault = new ArrayList<>();
		secondStringListDefault.add(strings[numbers[133]]);
		secondStringListDefault.add(strings[numbers[134]]);
		secondStringListDefault.add(strings[numbers[135]]);
		secondStringListDefault.add(strings[numbers[136]]);
		secondStringListDefault.add(strings[numbers[137]]);
		getConfig().addDefault(strings[numbers[138]], secondStringListDefault);
		// The header is set before saveConfig so that it is written with the file.
		getConfig().options().header(strings[numbers[139]]);
		saveConfig();
	}

	/**
	 * Returns false when the plugin named by strings[numbers[27]] is not loaded or no Economy
	 * registration exists. Otherwise it stores the provider and returns whether that provider is
	 * non-null.
	 */
	private boolean setupEconomy() {
		if (isNull(getServer().getPluginManager().getPlugin(strings[numbers[27]]))) {
			return numbers[0] != 0;
		}
		RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
		if (isNull(rsp)) {
			return numbers[0] != 0;
		}
		this.econ = rsp.getProvider();
		return isNotNull(this.econ) ? (numbers[2] != 0) : (numbers[0] != 0);
	}

	private static boolean isAtLeast(int a, int b) { return (a >= b); }

	public MySQL getMySQL() {
		return this.mysql;
	}

	/**
	 * Reads the response of the URL at strings[numbers[150]] line by line, joining the lines with
	 * strings[numbers[151]]. It parses the result as a JSON object and compares its field
	 * strings[numbers[152]] with strings[numbers[153]] using contentEquals. It returns true on a
	 * match, and every other outcome returns false and raises checks.
	 */
	private boolean licenseExist() {
		URL url;
		String key = strings[numbers[148]];
		String value = strings[numbers[149]];
		StringBuilder payload = new StringBuilder();
		try {
			url = new URL(strings[numbers[150]]);
			URLConnection con = url.openConnection();
			BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
			String line;
			while (!isNull(line = br.readLine()))
				payload.append(String.valueOf(new StringBuilder(String.valueOf(line)).append(strings[numbers[151]])));
			br.close();
		} catch (Exception e) {
			// a failed request counts as a failed check; the empty payload is still parsed below
			this.checks += numbers[2];
		}
		try {
			String payloadString = String.valueOf(payload);
			JSONParser parser = new JSONParser();
			JSONObject json = (JSONObject)parser.parse(payloadString);
			String response = (String)json.get(strings[numbers[152]]);
			// If the field is absent, response is null and contentEquals throws
			// NullPointerException. The catch below absorbs it, so that case counts as a failure.
			if (isTrue(response.contentEquals(strings[numbers[153]]) ? 1 : 0))
			{
				// A pass lowers checks by one. Once the counter is zero or below, a pass resets it
				// to numbers[0] instead, so three passes take a counter of 3 down to 0.
				if (isNotPositive(this.checks)) {
					this.checks = numbers[0];
				} else {
					this.checks -= numbers[2];
				}
				return numbers[2] != 0;
			}
		} catch (Exception e) {
			// an unreadable response is handled like a rejected one
		}
		// Reached on a non-matching response and on any parse error. When the request itself
		// failed, the catch above has already added one and the parse of the empty payload fails
		// too, so that check raises checks by two.
		this.checks += numbers[2];
		return numbers[0] != 0;
	}

	public StatsWandManager getStatsWand() {
		return this.swm;
	}

	private static boolean isNotNull(Object a) { return (a != null); }

	private static boolean isTrue(int a) { return (a != 0); }

	/**
	 * Registers four listeners unconditionally and then one set of three, either the 1_14 classes
	 * or the older ones, depending on newerVersion.
	 */
	void registerListener() {
		new Join();
		new Death();
		new Chat();
		new Block();
		if (isTrue(newerVersion ? 1 : 0)) {
			new InvSortListener1_14();
			new ShopGUI1_14();
			new PerksGUI1_14();
		} else {
			new InvSortListener();
			new ShopGUI();
			new PerksGUI();
		}
	}

	/**
	 * Order matters here. Version detection comes first for newerVersion, then loadConfig so that
	 * defaults exist before reading the prefix, then the managers, then the map choice before
	 * startMapChaning. startChecker comes last, so the first check runs only after everything is
	 * built.
	 */
	void registerManagers() {
		setupVersion();
		loadConfig();
		new ItemStackByConfig();
		setupEconomy();
		// prefix is the configured value under strings[numbers[14]], with one substring replaced,
		// followed by strings[numbers[17]].
		prefix = String.valueOf(new StringBuilder(String.valueOf(getConfig().getString(strings[numbers[14]]).replace(strings[numbers[15]], strings[numbers[16]])))
										.append(strings[numbers[17]]));
		this.gamem = new GameManager();
		this.mysql = new MySQL();
		this.moneym = new MoneyManager();
		this.stats = new StatsManager();
		this.locm = new LocationManager();
		this.swm = new StatsWandManager();
		this.titelm = new TitelManager();
		this.sbm = new ScoreBoardManager();
		try {
			// Every exception in the map choice is swallowed, which leaves GameManager.mapname
			// unchanged. When the section counted here holds exactly numbers[2] keys, that is one
			// key, the first key of the section read next is taken.
			if (isNotNull(this.locm.cfg.getConfigurationSection(strings[numbers[18]]))) {

				if (isEqual(this.locm.cfg.getConfigurationSection(strings[numbers[19]]).getKeys(numbers[0] != 0).size(), numbers[2])) {

					for (String mapName : this.locm.cfg.getConfigurationSection(strings[numbers[1]]).getKeys(numbers[0] != 0)) {
						GameManager.mapname = mapName;
						break;
					}
				} else {
					// rndInt excludes its upper bound, so add one to make the last map selectable
					int randomIndex = rndInt(numbers[2], this.locm.cfg.getConfigurationSection(strings[numbers[20]]).getKeys(numbers[0] != 0).size() + 1);
					// Example: with three keys, rndInt(1, 4) yields 1, 2 or 3. index counts keys
					// from 1 in iteration order, so a draw of 3 selects the third key. With zero
					// keys, rndInt(1, 1) calls nextInt(0), which throws IllegalArgumentException
					// into the catch below.
					int index = numbers[2];
					for (String mapName : this.locm.cfg.getConfigurationSection(strings[numbers[21]]).getKeys(numbers[0] != 0)) {
						if (isEqual(index, randomIndex)) {
							GameManager.mapname = mapName;
							break;
						}
						index++;
					}
				}
			}
		} catch (Exception exception) {}
		// Runs after the map choice so that map changing starts from the selected map name.
		this.gamem.startMapChaning();
		// Every 300 ticks, starting after 20, sets thundering and storm on the spawn world to
		// numbers[0] != 0. The task runs synchronously because it changes world state.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, () -> {
			getLocationM().getSpawn().getWorld().setThundering(numbers[0] != 0);
			getLocationM().getSpawn().getWorld().setStorm(numbers[0] != 0);
		}, 20L, 300L);
		// The placeholder expansion is registered only when the plugin named by
		// strings[numbers[22]] is loaded.
		if (isNotNull(getServer().getPluginManager().getPlugin(strings[numbers[22]]))) {
			PlaceHolderManager placeHolderManager = new PlaceHolderManager();
			placeHolderManager.register();
		}
		startChecker();
	}

	/**
	 * registerManagers runs first because the commands and listeners are created after it. In
	 * particular, registerListener reads newerVersion, which setupVersion sets. The console lines
	 * come last, after prefix has been built from config.
	 */
	public void onEnable() {
		registerManagers();
		registerCommand();
		registerListener();
		Bukkit.getConsoleSender().sendMessage(strings[numbers[2]]);
		Bukkit.getConsoleSender().sendMessage(strings[numbers[3]]);
		Bukkit.getConsoleSender().sendMessage(String.valueOf(new StringBuilder(String.valueOf(prefix            ))
														.append(strings[numbers[4]])));
		Bukkit.getConsoleSender().sendMessage(String.valueOf(new StringBuilder(String.valueOf(prefix            ))
														.append(strings[numbers[5]])));
		Bukkit.getConsoleSender().sendMessage(strings[numbers[6]]);
		Bukkit.getConsoleSender().sendMessage(strings[numbers[7]]);
	}

	/**
	 * Returns a value from min up to max - 1, because nextInt(n) yields 0 to n - 1. For example,
	 * rndInt(1, 4) gives 1, 2 or 3. When max is not greater than min, nextInt throws
	 * IllegalArgumentException. A new Random is created on every call.
	 */
	public int rndInt(int min, int max) {
		Random rand = new Random();
		return rand.nextInt(max - min) + min;
	}

	/**
	 * JavaPlugin.getPlugin(Main.class) returns the instance the server loaded, so static code can
	 * reach the managers without keeping its own reference.
	 */
	public static Main getPlugin() {
		return getPlugin(Main.class);
	}
}
