/*
 * Guards one configured inventory view against item moves and, when it closes, records which slot
 * each configured item ended up in, then passes that layout to the game manager. The static
 * initializer fills indexTable first and lookupStrings second, because the size, positions and
 * decoders of lookupStrings all read indexTable. onClick cancels clicks based on the view title,
 * the player's height against the build height and build mode. onClose defers its work to a
 * scheduler task, rebuilds nine slot strings from the inventory and hands them to InvPlayer and
 * GameManager. Both handlers swallow exceptions raised inside their try blocks.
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

public class InvSortListener1_14 implements Listener{
	
	/**
	 * Plugin instance taken when the listener is created; onClose uses it as the owner of the
	 * delayed task and to look up the closing message.
	 */
	Main main = Main.getPlugin();
	/**
	 * Filled once by initLookupStrings; every config path, default slot value, separator and
	 * message key used below is read from here through indexTable.
	 */
	private static String[] lookupStrings;
	/**
	 * Besides picking lookupStrings entries, indexTable[1] != 0 supplies the true passed to
	 * setCancelled and giveInv, and other entries bound the slot loop.
	 */
	private static int[] indexTable;

	/**
	 * Each instance registers its own handlers when it is constructed.
	 */
	public InvSortListener1_14() {
		Bukkit.getPluginManager().registerEvents(this, Main.getPlugin());
	}
	
	@EventHandler
	public void onClick(InventoryClickEvent e) {
		try {
			// Only a view whose title equals the configured string after the replace step takes
			// this branch; any other view falls through to the build-height check below.
			if(isNotNull(e.getView()) && isNotNull(e.getView().getTitle()) && isNonZero(e.getView().getTitle().equals(Main.getPlugin().getConfig()
					.getString(lookupStrings[indexTable[0]]).replace(lookupStrings[indexTable[1]], lookupStrings[indexTable[2]])) ? 1 : 0)) {
				// A result <= 0 means y <= build height: with build 64, a y of 60 or exactly 64
				// cancels the click and closes the inventory.
				if(isNotPositive(compareDoublesAscending(e.getWhoClicked().getLocation().getY(), Main.getPlugin().getLocationM().getBuild().intValue()))) {
					e.setCancelled(indexTable[1] != 0);
		    		e.getWhoClicked().closeInventory();
				}else if(isSameObject(e.getClickedInventory(), e.getWhoClicked().getOpenInventory().getTopInventory())) {
					if(isSameObject(e.getClick(), ClickType.NUMBER_KEY)) {
						e.setCancelled(indexTable[1] != 0);
					} else {
						return;
					}
				} else {
					e.setCancelled(indexTable[1] != 0);
				}
			} else if(isNonNegative(compareDoublesChecked(e.getWhoClicked().getLocation().getY(), Main.getPlugin().getLocationM().getBuild().intValue())) && isZero(build_cmd.buildmode.contains(e.getWhoClicked()) ? 1 : 0)) {
				e.setCancelled(indexTable[1] != 0);
			}
		}catch(Exception er) {
			return;
		}
	}
	
	@EventHandler
	public void onClose(InventoryCloseEvent e) {
		try {
			// Runs 5 ticks after the close event; the lambda reads the event's view, inventory and
			// player at that later time.
			Bukkit.getScheduler().runTaskLater(main, () -> {
				if(isNonZero(e.getView().getTitle().equals(Main.getPlugin().getConfig().getString(lookupStrings[indexTable[3]]).replace(lookupStrings[indexTable[4]], lookupStrings[indexTable[5]])) ? 1 : 0)) {
					Inventory inv = e.getInventory();
					
					// Each slot string starts from a default in lookupStrings and is replaced only
					// when a matching item is found; usedKeys collects the config keys already
					// claimed.
					String slot0 = lookupStrings[indexTable[6]];
					String slot1 = lookupStrings[indexTable[7]];
					String slot2 = lookupStrings[indexTable[8]];
					String slot3 = lookupStrings[indexTable[9]];
					String slot4 = lookupStrings[indexTable[10]];
					String slot5 = lookupStrings[indexTable[11]];
					String slot6 = lookupStrings[indexTable[12]];
					String slot7 = lookupStrings[indexTable[13]];
					String slot8 = lookupStrings[indexTable[14]];
					String usedKeys = lookupStrings[indexTable[15]];
					
					// Scanning needs the config entry and both sections to exist; otherwise the
					// default slot strings go straight to InvPlayer.
					if(isNonZero(Main.getPlugin().getConfig().contains(lookupStrings[indexTable[16]]) ? 1 : 0) && isNotNull(Main.getPlugin().getConfig().getConfigurationSection(lookupStrings[indexTable[17]])) && isNotNull(Main.getPlugin().getConfig().getConfigurationSection(lookupStrings[indexTable[18]]))) {
						// The loop ends at whichever bound comes first: i reaching indexTable[9],
						// or i passing indexTable[8].
						for(int i = indexTable[0]; !isGreaterOrEqual(i, indexTable[9]); i++) {
							if(isGreater(i, indexTable[8])) {
								break;
							}
							if(isNotNull(inv.getItem(i))) {
								// Each key names an ItemStack stored under the prefix
								// lookupStrings[indexTable[20]]; a slot's item matches when its
								// type and amount equal the stored one and the key is not yet in
								// usedKeys.
								for(String itemKey : Main.getPlugin().getConfig().getConfigurationSection(lookupStrings[indexTable[19]]).getKeys(indexTable[0] != 0)) {
									ItemStack configItem = Main.getPlugin().getConfig().getItemStack(String.valueOf(new StringBuilder(lookupStrings[indexTable[20]]).append(itemKey))).clone();
									
									if(isNotNull(inv.getItem(i)) && isSameObject(inv.getItem(i).getType(), configItem.getType()) && intsEqual(inv.getItem(i).getAmount(), configItem.getAmount())
											&& isZero(usedKeys.contains(String.valueOf(new StringBuilder().append(itemKey))) ? 1 : 0))
									{
										// Keys are joined with a separator, except while usedKeys
										// still equals the value at lookupStrings[indexTable[21]],
										// where the first key is appended without one.
										if(usedKeys.equals(lookupStrings[indexTable[21]])) {
											usedKeys = String.valueOf(new StringBuilder(String.valueOf(usedKeys)).append(itemKey));
										}else {
											usedKeys = String.valueOf(new StringBuilder(String.valueOf(usedKeys)).append(lookupStrings[indexTable[22]]).append(itemKey));
										}
										// Example: a stack matching key 3 found in slot 5 sets
										// slot3 to GameManager.IntToString(5) and adds 3 to
										// usedKeys, so a second identical stack cannot claim key
										// 3. Keys outside 0 to 8 are recorded but change no slot.
										switch(Integer.parseInt(itemKey)) {
										case 0:
											slot0 = GameManager.IntToString(i);
											break;
										case 1:
											slot1 = GameManager.IntToString(i);
											break;
										case 2:
											slot2 = GameManager.IntToString(i);
											break;
										case 3:
											slot3 = GameManager.IntToString(i);
											break;
										case 4:
											slot4 = GameManager.IntToString(i);
											break;
										case 5:
											slot5 = GameManager.IntToString(i);
											break;
										case 6:
											slot6 = GameManager.IntToString(i);
											break;
										case 7:
											slot7 = GameManager.IntToString(i);
											break;
										case 8:
											slot8 = GameManager.IntToString(i);
											break;
										}
										// only the first matching key is assigned to this slot
										break;
									}
								}
							}
						}
					}
					
					// The nine slot strings go to InvPlayer in key order; if GameManager.bugged
					// returns true for this layout and inventory, the player's slots are reset
					// with setDefaultSlot.
					InvPlayer invPlayer = new InvPlayer((Player) e.getPlayer(), slot0, slot1, slot2, slot3, slot4, slot5, slot6, slot7, slot8);
					if(isNonZero(Main.getPlugin().getGameManager().bugged(invPlayer, inv) ? 1 : 0)) {
						Main.getPlugin().getGameManager().setDefaultSlot((Player) e.getPlayer());
					}
					
					e.getPlayer().sendMessage(main.getMessage(lookupStrings[indexTable[23]]));
					
					// Players at or above build height get their inventory handed back right away
					// through giveInv.
					if(isNonNegative(compareDoubles(e.getPlayer().getLocation().getY(), Main.getPlugin().getLocationM().getBuild().intValue()))) {
						Main.getPlugin().getGameManager().giveInv((Player) e.getPlayer(), indexTable[1] != 0);
					}
				}
			}, 5L);
		}catch(Exception ex) {
			return;
		}
		
	}	

	static {
		initIndexTable();
		initLookupStrings();
	}
	
	/**
	 * Returns 1, 0 or -1; with a NaN argument both tests fail, so the result is -1.
	 */
	private static int compareDoubles(double a, double b) {
		return a > b ? 1 : (a == b ? 0 : -1);
	}
	
	/**
	 * Gives the same result as compareDoubles for every input.
	 */
	private static int compareDoublesChecked(double a, double b) {
		return a > b ? 1 : (a == b ? 0 : -1);
	}
	
	private static boolean isNonZero(int a) {
		return a != 0;
	}
	
	private static boolean isGreaterOrEqual(int a, int b) {
		return a >= b;
	}

	private static boolean isGreater(int a, int b) {
		return a > b;
	}
	
	private static boolean isNonNegative(int a) {
		return a >= 0;
	}
	
	private static boolean intsEqual(int a, int b) {
		return a == b;
	}
	
	/**
	 * Orders like compareDoubles but tests less-than first, so a NaN argument yields 1 instead of
	 * -1; with isNotPositive in onClick, a NaN height skips the close branch.
	 */
	private static int compareDoublesAscending(double a, double b) {
		return a < b ? -1 : (a == b ? 0 : 1);
	}
	
	private static boolean isZero(int a) {
		return a == 0;
	}
	
	/**
	 * Hashes the passphrase with MessageDigest and uses the whole digest as the key, initialises
	 * the cipher with indexTable[2], which is 2, the value of Cipher.DECRYPT_MODE, then
	 * Base64-decodes and decrypts the text and reads the result as UTF-8. Any failure prints the
	 * stack trace and returns null, and that null is what lands in lookupStrings.
	 */
	private static String decryptText(String ciphertext, String passphrase) {
		try {
			MessageDigest sha = MessageDigest.getInstance("");
			byte[] key = sha.digest(passphrase.getBytes(StandardCharsets.UTF_8));
			SecretKeySpec secretKey = new SecretKeySpec(key, "");
			
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("");
			cipher.init(indexTable[2], secretKey);
			
			byte[] ciphertextBytes = Base64.getDecoder().decode(ciphertext.getBytes(StandardCharsets.UTF_8));
			byte[] plaintextBytes = cipher.doFinal(ciphertextBytes);
			return new String(plaintextBytes, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Base64-decodes the input, reads the bytes as UTF-8 and XORs each char with the key, cycling
	 * from position indexTable[0]: with a three-char key and start 0, the fifth char uses key char
	 * 4 % 3 = 1. There is no catch here, so an IllegalArgumentException from the Base64 decoder
	 * reaches the caller.
	 */
	private static String xorDecode(String encodedStr, String key) {
		byte[] str = encodedStr.getBytes(StandardCharsets.UTF_8);
		
		str = Base64.getDecoder().decode(str);
		
		encodedStr = new String(str, StandardCharsets.UTF_8);
		
		StringBuilder str_builder = new StringBuilder();
		
		char[] charKey = key.toCharArray();
		
		int i = indexTable[0];
		
		for(char c : encodedStr.toCharArray()) {
			str_builder.append((char) (c ^ charKey[i % charKey.length]));
			i++;
		}

		return String.valueOf(str_builder);
	}
	
	private static boolean isNotNull(Object a) {
	        return a != null;
	}
	
	private static boolean isNotPositive(int a) {
		return a <= 0;
	}
	
	
	private static boolean isSameObject(Object a, Object b) {
	        return a == b;
	}

	/**
	 * Same steps as decryptText, except Arrays.copyOf cuts the digest to indexTable[8] bytes,
	 * padding with zeros if it is shorter, before it is used as a DES key.
	 */
	private static String decryptDes(String ciphertext, String passphrase) {
		try {
			MessageDigest sha = MessageDigest.getInstance("");
			byte[] key = sha.digest(passphrase.getBytes(StandardCharsets.UTF_8));
			key = Arrays.copyOf(key, indexTable[8]);
			SecretKeySpec secretKey = new SecretKeySpec(key, "DES");
			
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES");
			cipher.init(indexTable[2], secretKey);
			
			byte[] ciphertextBytes = Base64.getDecoder().decode(ciphertext.getBytes(StandardCharsets.UTF_8));
			byte[] plaintextBytes = cipher.doFinal(ciphertextBytes);
			return new String(plaintextBytes, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * In these expressions + and - bind tighter than ^, so a + b ^ c + d means (a + b) ^ (c + d);
	 * entries 1 to 3 are simply 1, 2 and 3, taken from string lengths.
	 */
	private static void initIndexTable() {
		indexTable = new int[25];
		indexTable[0] = (155 + 14 - 119 + 168 ^ 23 + 57 - 73 + 137) & (0x2A ^ 0x40 ^ (0x89 ^ 0xA9) ^ -" ".length());
		indexTable[1] = " ".length();
		indexTable[2] = "  ".length();
		indexTable[3] = "   ".length();
		indexTable[4] = 144 + 31 - 136 + 152 ^ 68 + 75 - -6 + 38;
		indexTable[5] = 0x21 ^ 0x77 ^ (0xDC ^ 0x8F);
		indexTable[6] = 0x96 ^ 0x90;
		indexTable[7] = 0x19 ^ 0x1E;
		indexTable[8] = 100 + 59 - 102 + 145 ^ 67 + 8 - -10 + 109;
		indexTable[9] = 0xBE ^ 0x85 ^ (0x68 ^ 0x5A);
		indexTable[10] = 0x28 ^ 0x22;
		indexTable[11] = 0x3C ^ 0x68 ^ (0x5F ^ 0x0);
		indexTable[12] = 0x8A ^ 0xC0 ^ (0x34 ^ 0x72);
		indexTable[13] = 73 + 3 - 57 + 126 ^ 148 + 35 - 150 + 123;
		indexTable[14] = 0x54 ^ 0x5A;
		indexTable[15] = 0x51 ^ 0x5E;
		indexTable[16] = 57 + 102 - 155 + 126 ^ 81 + 87 - 82 + 60;
		indexTable[17] = 0x73 ^ 0x74 ^ (0x69 ^ 0x7F);
		indexTable[18] = 0x2D ^ 0x3F;
		indexTable[19] = 0x5B ^ 0x48;
		indexTable[20] = 0x05 ^ 0x11;
		indexTable[21] = 0xBC ^ 0xA9;
		indexTable[22] = 0xB9 ^ 0xAF;
		indexTable[23] = 0x35 ^ 0x75 ^ (0x3C ^ 0x6B);
		indexTable[24] = 0x46 ^ 0x5E;
	}
	/**
	 * The array size comes from indexTable[24] and each position from another entry; each entry is
	 * produced by one of the three decoders, and all three decoders also read indexTable.
	 */
	private static void initLookupStrings() {
		lookupStrings = new String[indexTable[24]];
		lookupStrings[indexTable[0]] = xorDecode("", "");
		lookupStrings[indexTable[1]] = xorDecode("", "");
		lookupStrings[indexTable[2]] = xorDecode("", "");
		lookupStrings[indexTable[3]] = decryptText("", "");
		lookupStrings[indexTable[4]] = xorDecode("", "");
		lookupStrings[indexTable[5]] = decryptText("", "");
		lookupStrings[indexTable[6]] = decryptDes("", "");
		lookupStrings[indexTable[7]] = decryptDes("", "");
		lookupStrings[indexTable[8]] = decryptDes("", "");
		lookupStrings[indexTable[9]] = decryptText("", "");
		lookupStrings[indexTable[10]] = decryptDes("", "");
		lookupStrings[indexTable[11]] = xorDecode("", "");
		lookupStrings[indexTable[12]] = decryptDes("", "");
		lookupStrings[indexTable[13]] = decryptText("", "");
		lookupStrings[indexTable[14]] = decryptDes("", "");
		lookupStrings[indexTable[15]] = xorDecode("", "");
		lookupStrings[indexTable[16]] = decryptText("", "");
		lookupStrings[indexTable[17]] = xorDecode("", "");
		lookupStrings[indexTable[18]] = decryptText("", "");
		lookupStrings[indexTable[19]] = xorDecode("", "");
		lookupStrings[indexTable[20]] = decryptDes("", "");
		lookupStrings[indexTable[21]] = xorDecode("", "");
		lookupStrings[indexTable[22]] = xorDecode("", "");
		lookupStrings[indexTable[23]] = decryptText("", "");
	}
}
