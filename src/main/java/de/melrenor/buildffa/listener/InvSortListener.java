/*
 * Cancels inventory clicks depending on the player's height relative to the configured build
 * height, and records a player's item layout when an inventory with a configured title closes. The
 * constructor registers the listener with the plugin. onClick cancels clicks inside an inventory
 * with a configured title, and clicks elsewhere by players at or above build height who are not in
 * build mode. onClose waits a few ticks, then matches the closed inventory's items against
 * configured item stacks and turns the matched keys into nine slot strings. Those strings go to
 * GameManager through an InvPlayer. Titles, config paths and messages come from a static string
 * table, which is built when the class loads and indexed through a numeric table.
 */
package de.melrenor.buildffa.listener;

import de.melrenor.buildffa.cmds.build_cmd;
import de.melrenor.buildffa.main.Main;
import de.melrenor.buildffa.manager.GameManager;
import de.melrenor.buildffa.manager.InvPlayer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InvSortListener implements Listener {
	/**
	 * Plugin instance captured when each listener is constructed; onClose uses it as the owner of
	 * the delayed task and to look up the closing message.
	 */
	Main main = Main.getPlugin();
	/**
	 * Lookup table for config paths, titles and replacement texts; it is read only through entries
	 * of numbers, so its size and every index come from that table.
	 */
	private static String[] strings = null;
	private static int[] numbers;

	static {
		// numbers must be filled first, because initStrings sizes and indexes strings through it
		// and decryptXor reads numbers[0] as its start index.
		initNumbers();
		initStrings();
	}

	private static void initNumbers() {
		// The strings indexes, the slot loop bounds and several flags below take their values from
		// this table rather than from literals.
		numbers = new int[28];
		numbers[0] = (0x1d ^ 0x7d) & ~(0xd9 ^ 0xb9);
		numbers[1] = " ".length();
		numbers[2] = "  ".length();
		numbers[3] = "   ".length();
		numbers[4] = 0x6f ^ 0x6b;
		numbers[5] = 0x18 ^ 0x51 ^ (0x74 ^ 0x38);
		numbers[6] = 0x7a ^ 0x7c;
		numbers[7] = 0xbc ^ 0xbb;
		numbers[8] = 0xa5 ^ 0x93 ^ (0xa3 ^ 0x9d);
		numbers[9] = 0x42 ^ 0x4b;
		numbers[10] = 0x36 ^ 0x3c;
		numbers[11] = 0xa9 ^ 0xa2;
		numbers[12] = 0x3f ^ 0x11 ^ (0x5 ^ 0x27);
		numbers[13] = 0x78 ^ 0x75;
		numbers[14] = 0xcb ^ 0xc5;
		numbers[15] = 0xb6 ^ 0xb9;
		numbers[16] = 0xc7 ^ 0xaf ^ (0xdc ^ 0xa4);
		numbers[17] = 0xa ^ 0x1b;
		numbers[18] = 0xdf ^ 0xb3 ^ (0xed ^ 0x93);
		numbers[19] = 0x73 ^ 0x60;
		numbers[20] = 0xd6 ^ 0x9a ^ (0x6b ^ 0x33);
		numbers[21] = 0xd0 ^ 0xc5;
		numbers[22] = 128 + 61 - 76 + 61 ^ 28 + 142 - 37 + 51;
		numbers[23] = 162 + 165 - 299 + 141 ^ 67 + 42 - 82 + 163;
		numbers[24] = 0xac ^ 0xb4;
		numbers[25] = 0xb2 ^ 0xab;
		numbers[26] = 92 + 158 - 177 + 105 ^ 159 + 117 - 275 + 167;
		numbers[27] = 0xa8 ^ 0xa0 ^ (0x3e ^ 0x2d);
	}

	// String table, decoded once when the class loads
	private static void initStrings() {
		// The table length is taken from the last numbers entry, and each entry is filled by one
		// of three decoders; a decoder that fails leaves that entry null.
		strings = new String[numbers[27]];
		strings[numbers[0]] = decryptDes("", "");
		strings[numbers[1]] = decryptDes("", "");
		strings[numbers[2]] = decryptXor("", "");
		strings[numbers[3]] = decryptXor("", "");
		strings[numbers[4]] = decryptDes("", "");
		strings[numbers[5]] = decryptXor("", "");
		strings[numbers[6]] = decryptCipher("", "");
		strings[numbers[7]] = decryptXor("", "");
		strings[numbers[8]] = decryptCipher("", "");
		strings[numbers[9]] = decryptXor("", "");
		strings[numbers[10]] = decryptXor("", "");
		strings[numbers[11]] = decryptDes("", "");
		strings[numbers[12]] = decryptDes("", "");
		strings[numbers[13]] = decryptDes("", "");
		strings[numbers[14]] = decryptXor("", "");
		strings[numbers[15]] = decryptCipher("", "");
		strings[numbers[16]] = decryptXor("", "");
		strings[numbers[17]] = decryptXor("", "");
		strings[numbers[18]] = decryptXor("", "");
		strings[numbers[19]] = decryptDes("", "");
		strings[numbers[20]] = decryptXor("", "");
		strings[numbers[21]] = decryptXor("", "");
		strings[numbers[22]] = decryptCipher("", "");
		strings[numbers[23]] = decryptDes("", "");
		strings[numbers[24]] = decryptDes("", "");
		strings[numbers[25]] = decryptXor("", "");
		strings[numbers[26]] = decryptXor("", "");
	}

	/**
	 * Base64-decodes the text as UTF-8, then XORs each character with the key character at the
	 * same position modulo the key length, so the key repeats: with key "ab", characters 0, 1 and
	 * 2 are XORed with 'a', 'b' and 'a'. A key with no characters and non-empty text makes the
	 * modulo throw ArithmeticException, which is not caught here.
	 */
	private static String decryptXor(String encoded, final String key) {
		encoded = new String(
				Base64.getDecoder()
						.decode(encoded.getBytes(StandardCharsets.UTF_8)),
				StandardCharsets.UTF_8);

		StringBuilder result = new StringBuilder();

		final char[] keyChars = key.toCharArray();

		int keyIndex = numbers[0];

		final char[] chars = encoded.toCharArray();

		final int length = chars.length;

		int i = numbers[0];

		while (isLess(i, length)) {

			final char c = chars[i];

			result.append(
					(char) (c ^ keyChars[keyIndex % keyChars.length]));

			"".length();

			keyIndex++;

			i++;

			"".length();

			if (((0xb9 ^ 0x87) & ~(0xa6 ^ 0x98)) != 0) {
				return null;
			}
		}

		return String.valueOf(result);

	}

	private static boolean isGreater(final int first, final int second) {
		return first > second;
	}

	private static boolean isGreaterOrEqual(final int first, final int second) {
		return first >= second;
	}

	private static boolean isLess(final int first, final int second) {
		return first < second;
	}

	private static boolean isEqual(final int first, final int second) {
		return first == second;
	}

	private static boolean isNotNull(final Object object) {
		return object != null;
	}

	private static boolean isSame(final Object first, final Object second) {
		return first == second;
	}

	private static boolean isNotPositive(final int value) {
		return value <= 0;
	}

	private static boolean isNotNegative(final int value) {
		return value >= 0;
	}

	private static boolean isNotZero(final int value) {
		return value != 0;
	}

	private static boolean isZero(final int value) {
		return value == 0;
	}

	/**
	 * Takes the first numbers[8] bytes of a digest of the key text as a DES key, decrypts the
	 * Base64-decoded input in the mode given by numbers[2], and reads the result as UTF-8. Any
	 * failure, from the digest lookup to bad padding, is printed and returns null.
	 */
	private static String decryptDes(final String encoded, final String key) {
		try {
			final SecretKeySpec keySpec = new SecretKeySpec(Arrays
					.copyOf(MessageDigest
									.getInstance("")
									.digest(key
											.getBytes(StandardCharsets.UTF_8)),
							numbers[8]),
					"DES");
			final Cipher cipher = Cipher.getInstance("DES");
			cipher.init(numbers[2], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder()
					.decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (final Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Registers itself on construction, so each extra instance adds another set of handlers and
	 * every instance reacts to the same event.
	 */
	public InvSortListener() {
		Bukkit.getPluginManager().registerEvents(this, Main.getPlugin());
	}

	/**
	 * Same flow as decryptDes, except that the whole digest serves as key material and the
	 * algorithm names are given separately; errors are printed and return null.
	 */
	private static String decryptCipher(final String encoded, final String key) {
		try {
			final SecretKeySpec keySpec = new SecretKeySpec(
					MessageDigest
							.getInstance("")
							.digest(key
									.getBytes(StandardCharsets.UTF_8)),
					"");
			final Cipher cipher = Cipher.getInstance("");
			cipher.init(numbers[2], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder()
					.decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (final Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// Treats NaN as greater
	private static int compareNanHigh(final double first, final double second) {
		return first < second ? -1 : first == second ? 0 : 1;
	}

	// Treats NaN as smaller
	private static int compareNanLow(final double first, final double second) {
		return first > second ? 1 : first == second ? 0 : -1;
	}

	/**
	 * Same ordering as compareNanLow: a NaN on either side gives -1, which onClick reads as below
	 * build height.
	 */
	private static int compareHeights(final double first, final double second) {
		return first > second ? 1 : first == second ? 0 : -1;
	}

	@EventHandler
	public void onClick(final InventoryClickEvent event) {
		try {
			// The title must equal the configured text after one table string is replaced by
			// another; a missing title or a config value that getString returns as null throws,
			// and the catch below then leaves the click uncancelled.
			if (isNotNull(event.getInventory())
					&& isNotNull(event.getInventory().getTitle())
					&& isNotZero(
					event.getInventory()
							.getTitle()
							.equals(Main
									.getPlugin()
									.getConfig()
									.getString(strings[numbers[0]])
									.replace(
											strings[numbers[1]],
											strings[numbers[2]]))
							? 1 : 0)) {
				// At or below build height the sort inventory is closed
				if (isNotPositive(compareNanHigh(
						event.getWhoClicked()
								.getLocation()
								.getY(),
						Main.getPlugin()
								.getLocationM()
								.getBuild()
								.intValue()))) {
					// Cancelling before closing makes the click have no effect; a NaN height makes
					// compareNanHigh return 1, so that case skips this block and goes on to the
					// title checks.
					event.setCancelled(numbers[1] != 0);
					event.getWhoClicked().closeInventory();
					return;
				}
				// Clicks into an inventory with the second configured title are allowed unless
				// they are number-key hotbar swaps; every other click in this inventory is
				// cancelled below.
				if (isNotNull(event.getClickedInventory())
						&& isNotZero(
						event.getClickedInventory()
								.getTitle()
								.equals(
										Main.getPlugin()
												.getConfig()
												.getString(
														strings[numbers[3]])
												.replace(
														strings[numbers[4]],
														strings[numbers[5]]))
								? 1 : 0)
						&& !isSame(event.getClick(),
								ClickType.NUMBER_KEY)) {
					return;
				}
				// Also reached for number-key clicks and for clicks whose clicked inventory is
				// null, such as clicks outside the window.
				event.setCancelled(numbers[1] != 0);
				"".length();
				if (-" ".length() >= " ".length()) {
					return;
				}
				return;
			}
			// Outside the titled inventory, a click is allowed when the player is below build
			// height or is in build_cmd.buildmode. With Y 70, build height 64 and no build mode,
			// compareHeights gives 1, neither test returns, and the click is cancelled.
			if (!isNotNegative(compareHeights(
					event.getWhoClicked()
							.getLocation()
							.getY(),
					Main.getPlugin()
							.getLocationM()
							.getBuild()
							.intValue()))
					|| !isZero(
					build_cmd.buildmode
							.contains(
									event.getWhoClicked())
							? 1 : 0)) {
				return;
			}
			event.setCancelled(numbers[1] != 0);
			return;
		} catch (final Exception e) {
			return;
		}

	}

	@EventHandler
	public void onClose(final InventoryCloseEvent event) {
		try {
			// The check runs 5 server ticks after the close, inside the scheduled task. The
			// surrounding try covers only the scheduling, so exceptions thrown later in the task
			// are not caught here, such as a null config item or a non-numeric key.
			Bukkit.getScheduler().runTaskLater(main, () -> {

				if (isNotZero(
						event.getInventory()
								.getTitle()
								.equals(
										Main.getPlugin()
												.getConfig()
												.getString(strings[numbers[6]])
												.replace(
														strings[numbers[7]],
														strings[numbers[8]]))
								? 1 : 0)) {

					final Inventory inventory =
							event.getInventory();

					// Each slotN starts from a table default and is overwritten only when a
					// configured item whose key parses to N is found; usedKeys collects the keys
					// already matched.
					String slot0 = strings[numbers[9]];

					String slot1 = strings[numbers[10]];

					String slot2 = strings[numbers[11]];

					String slot3 = strings[numbers[12]];

					String slot4 = strings[numbers[13]];

					String slot5 = strings[numbers[14]];

					String slot6 = strings[numbers[15]];

					String slot7 = strings[numbers[16]];

					String slot8 = strings[numbers[17]];

					String usedKeys = strings[numbers[18]];

					// Matching needs the path to exist and both sections to be present; otherwise
					// the InvPlayer gets the defaults for all nine slots.
					if (isNotZero(Main.getPlugin().getConfig().contains(strings[numbers[19]]) ? 1 : 0)
							&& isNotNull(Main.getPlugin()
									.getConfig()
									.getConfigurationSection(strings[numbers[20]]))
							&& isNotNull(Main.getPlugin()
									.getConfig()
									.getConfigurationSection(strings[numbers[21]]))) {
						int slot = numbers[0];
						"".length();
						if (null != null) {
							return;
						}
						// Match each hotbar item against the configured items and record its slot
						slots: for (; !isGreaterOrEqual(slot, numbers[9]); slot++) {
							// Slots above numbers[8] but below numbers[9] are passed over without
							// matching.
							if (isGreater(slot, numbers[8])) {
								"".length();
								if (((112 + 26 - 113 + 225 ^ 141 + 65 - 182 + 138)
										& (79 + 69 - 51 + 147 ^ 94 + 74 - 22 + 26 ^ -" ".length())) > 0) {
									return;
								}
							} else if (isNotNull(inventory.getItem(slot))) {
								// Key iteration starts again from the beginning for every slot.
								final Iterator<String> iterator =
										Main.getPlugin()
												.getConfig()
												.getConfigurationSection(strings[numbers[22]])
												.getKeys(
														numbers[0] != 0)
												.iterator();
								"".length();
								if ("   ".length() == "  ".length()) {
									return;
								}
								String itemKey;
								ItemStack configItem;
								// Tries keys until one's stored item has the slot's type and
								// amount and is not yet in usedKeys; if the keys run out, the loop
								// moves to the next slot with nothing recorded. With two slots
								// holding equal stacks, the first slot takes the first matching
								// key and the second slot must find another key with the same
								// stack.
								do {
									if (isZero(iterator.hasNext() ? 1 : 0)) {
										continue slots;
									}
									itemKey = iterator.next();
									configItem = Main.getPlugin()
											.getConfig()
											.getItemStack(String.valueOf(new StringBuilder(strings[numbers[23]])
													.append(itemKey)))
											.clone();
								} while (!isNotNull(inventory.getItem(slot))
										|| !isSame(inventory.getItem(slot).getType(),
												configItem.getType())
										|| !isEqual(inventory.getItem(slot).getAmount(),
												configItem.getAmount())
										|| !isZero(usedKeys.contains(String.valueOf(new StringBuilder()
												.append(itemKey))) ? 1 : 0));

								// While usedKeys still equals the table entry compared here, the
								// key is appended alone; after that, each key is preceded by a
								// separator entry.
								if (usedKeys.equals(strings[numbers[24]])) {
									usedKeys = String.valueOf(new StringBuilder(String.valueOf(usedKeys))
											.append(itemKey));
									"".length();
									if (null != null) {
										return;
									}
								} else {
									usedKeys = String.valueOf(new StringBuilder(String.valueOf(usedKeys))
											.append(strings[numbers[25]])
											.append(itemKey));
								}
								// The key, parsed as an integer, picks which slot variable
								// receives the slot position converted by GameManager.IntToString;
								// keys outside 0 to 8 are kept in usedKeys but set no slot.
								switch (Integer.parseInt(itemKey)) {

									case 0: {
										slot0 = GameManager.IntToString(slot);
										"".length();
										if (" ".length() <= ((171 + 129 - 200 + 111 ^ 95 + 79 - 136 + 115)
												& (0x9b ^ 0xa7 ^ (0xe2 ^ 0x94) ^ -" ".length()))) {
											return;
										}
										break;
									}
									case 1: {
										slot1 = GameManager.IntToString(slot);
										"".length();
										if (" ".length() <= ((0x6d ^ 0x37) & ~(0x4f ^ 0x15))) {
											return;
										}
										break;
									}
									case 2: {
										slot2 = GameManager.IntToString(slot);
										"".length();
										if (" ".length() != " ".length()) {
											return;
										}
										break;
									}
									case 3: {
										slot3 = GameManager.IntToString(slot);
										"".length();
										if ("  ".length() <= 0) {
											return;
										}
										break;
									}
									case 4: {
										slot4 = GameManager.IntToString(slot);
										"".length();
										if (null != null) {
											return;
										}
										break;
									}
									case 5: {
										slot5 = GameManager.IntToString(slot);
										"".length();
										if (-"  ".length() > 0) {
											return;
										}
										break;
									}
									case 6: {
										slot6 = GameManager.IntToString(slot);
										"".length();
										if (null != null) {
											return;
										}
										break;
									}
									case 7: {
										slot7 = GameManager.IntToString(slot);
										"".length();
										if (null != null) {
											return;
										}
										break;
									}
									case 8: {
										slot8 = GameManager.IntToString(slot);
										"".length();
										if ("  ".length() <= 0) {
											return;
										}
										break;
									}
									default: {
										"".length();
										if ("   ".length() <= "  ".length()) {
											return;
										}
										break;
									}
								}
							}
						}
					}
					// Built from the closing player and the nine slot strings, whether or not
					// matching ran.
					final InvPlayer invPlayer =
							new InvPlayer(
									(Player) event.getPlayer(),
									slot0, slot1,
									slot2, slot3,
									slot4, slot5,
									slot6, slot7,
									slot8);

					// When GameManager.bugged returns true for this layout and inventory,
					// setDefaultSlot resets the player's slots; the message below is sent in
					// either case.
					if (isNotZero(Main.getPlugin()
							.getGameManager()
							.bugged(invPlayer, inventory) ? 1 : 0)) {

						Main.getPlugin()
								.getGameManager()
								.setDefaultSlot(
										((Player) event.getPlayer()));
					}
					event.getPlayer().sendMessage(
							main.getMessage(strings[numbers[26]]));
					// The inventory is given again only at or above build height; compareNanLow
					// returns -1 for NaN, so an undefined height gives nothing.
					if (isNotNegative(compareNanLow(
							event.getPlayer().getLocation().getY(),
							Main.getPlugin()
									.getLocationM()
									.getBuild()
									.intValue()))) {
						Main.getPlugin().getGameManager().giveInv(
								((Player) event.getPlayer()),
								numbers[1] != 0);
					}

				}
			}, 5L);
			"".length();
		} catch (final Exception e) {
			// Only exceptions raised while scheduling the task reach this catch.
			return;
		}
		"".length();
		if (" ".length() == (0x62 ^ 0x66)) {
			return;
		}
	}
}
