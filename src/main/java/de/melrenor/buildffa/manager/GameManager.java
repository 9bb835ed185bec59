/*
 * Runs the map rotation and the inventory reset for an arena game on a Bukkit server. A repeating
 * task counts the shared sec field down once per run, shows it as every player's level, and when
 * it runs out moves the static mapname to the next configured location key, broadcasts the change
 * and teleports everyone. Teleporting goes through tp2Map, which gives the items placed by slot
 * lookups and marks the player in addedPlayers. A later giveInv(p, false) for a marked player
 * hands out the fight kit and unmarks them. Every config path and message comes from stringTable,
 * which a static initializer fills from intConstants before any constructor or static method can
 * run.
 */
package de.melrenor.buildffa.manager;

import de.melrenor.buildffa.main.Main;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * One instance holds the per-player state; mapname and the string tables are static, so they are
 * shared by all instances and by the scheduled task.
 */
public class GameManager {

    /**
     * Players who received the items placed by slot lookups and have not yet been given the fight
     * kit; tp2Map adds them and the kit branch of giveInv removes them, so the kit is handed out
     * only once per teleport.
     */
    private ArrayList<Player> addedPlayers = new ArrayList<>();
    /**
     * Seconds left until the next map change, set from a minute count in the config times 60 (for
     * example 5 gives 300); the scheduled task shows it as the level and decrements it once per
     * run.
     */
    private int sec;
    /**
     * Name of the active map, null until changeMap or the first rotation sets it; the rotation
     * looks this name up case-insensitively among the location keys.
     */
    public static String mapname;

    public GameManager(){
        // Reads the minute count through stringTable[0], so the static block has already filled
        // the table when this runs.
        sec = 60 * Main.getPlugin().getConfig().getInt(stringTable[0]);
    }

    private static boolean isNotNull(Object index) {
        return index != null;
    }

    private static boolean greaterThan(int n, int n2) {
        return n > n2;
    }

    /**
     * Three-way comparison returning 1, 0 or -1; compareDouble(64.5, 64) is 1 and
     * compareDouble(63.0, 64) is -1, which giveInv feeds to isNonNegative to test whether a Y
     * coordinate is at or above the build height.
     */
    private static int compareDouble(double n, double n2) {
        return n > n2 ? 1 :
               n == n2 ? 0 : -1;
    }

    private static boolean isNonNegative(int n) {
        return n >= 0;
    }

    private static boolean isSame(Object object, Object object2) {
        return object == object2;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean lessOrEqual(int n, int n2) {
        return n <= n2;
    }

    private static boolean isNotSame(Object object, Object object2) {
        return object != object2;
    }

    private static boolean intEquals(int n, int n2) {
        return n == n2;
    }

    private static boolean greaterOrEqual(int n, int n2) {
        return n >= n2;
    }

    private static boolean lessThan(int n, int n2) {
        return n < n2;
    }


    /**
     * Sets the shared map name, announces it with the placeholder replaced by the name, and
     * restarts the countdown, so a manual switch also delays the next automatic one by the full
     * configured time.
     */
    public void changeMap(String name){
        mapname = name;
        Bukkit.broadcastMessage(Main.getPlugin().getMessage(stringTable[25]).replace(stringTable[26], mapname));
        sec = 60 * Main.getPlugin().getConfig().getInt(stringTable[27]);
        // Teleporting comes last so that tp2Map already sees the new map name and the reset timer.
        tpAll2Map();

    }


    /**
     * Sends every online player through tp2Map, which also resets their inventory and marks them
     * in addedPlayers.
     */
    public void tpAll2Map(){
        Iterator<? extends Player> iterator = Bukkit.getOnlinePlayers().iterator();
        // The int round trip is the same test as iterator.hasNext().
        while (!isZero(iterator.hasNext() ? 1 : 0)) {
            Player p = iterator.next();
            tp2Map(p);
        }
    }


    /**
     * Schedules the rotation only when the config flag is on and the location section has more
     * than one key, since a single map would leave nothing to rotate to. Each call schedules a
     * further repeating task, and every task decrements the same sec.
     */
    public void startMapChaning(){
        // The section is checked for null before its key count is read.
        if (isNonZero(Main.getPlugin().getConfig().getBoolean(stringTable[28]) ? 1 : 0) && isNotNull(Main.getPlugin().getLocationM().cfg.getConfigurationSection(stringTable[29])) && greaterThan(Main.getPlugin().getLocationM().cfg.getConfigurationSection(stringTable[30]).getKeys(false).size(), 1)) {
            Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.getPlugin(), new Runnable() {
                @Override
                public void run() {
                    // Inside this anonymous class, stringTable and the helper calls resolve to the
                    // class's own seven-entry table and helpers, not to GameManager's.
                    String name;
                    int sel;
                    // The map changes only once the countdown is at or below zero; otherwise the
                    // run just shows and decrements sec.
                    if (isNonPositive(sec)) {
                        // -1 means the current map was not found among the keys, so the ++sel
                        // below selects index 0, the first key.
                        sel = -1;
                        int index = 0;
                        // Finds the position of mapname among the keys; the loop does not stop at
                        // a match, so if several keys equal the name ignoring case, the last one
                        // wins.
                        Iterator<String> iterator = Main.getPlugin().getLocationM().cfg.getConfigurationSection(stringTable[0]).getKeys(false).iterator();
                        while (!isZero(iterator.hasNext() ? 1 : 0)) {
                            name = iterator.next();
                            // With no map set yet the loop breaks at once and sel stays -1.
                            if (!isNull(mapname)) {
                                if (isNonZero(mapname.equalsIgnoreCase(name) ? 1 : 0)) {
                                    sel = index;
                                }
                                ++index;
                                continue;
                            }
                            break;
                        }
                        // ++sel points at the key after the current one and wraps past the end.
                        // Keys a, b, c with mapname "a": sel 0 becomes 1 and "b" is chosen; with
                        // "c": sel 2 becomes 3, which is not below 3, so the else branch picks
                        // "a".
                        if (!greaterOrEqual(++sel, Main.getPlugin().getLocationM().cfg.getConfigurationSection(stringTable[1]).getKeys(false).size())) {
                            index = 0;
                            // Walks the keys a second time to the sel-th one; this relies on
                            // getKeys returning the same order as in the lookup loop above.
                            Iterator<String> iterator2 = Main.getPlugin().getLocationM().cfg.getConfigurationSection(stringTable[3]).getKeys(false).iterator();
                            while (!isZero(iterator2.hasNext() ? 1 : 0)) {
                                name = iterator2.next();
                                if (!intEquals(sel, index)) {
                                    ++index;
                                    continue;
                                }
                                mapname = name;
                                break;
                            }
                        } else {
                            // Wrap-around case: takes the first key; if the section has become
                            // empty, mapname stays unchanged.
                            Iterator<String> iterator3 = Main.getPlugin().getLocationM().cfg.getConfigurationSection(stringTable[2]).getKeys(false).iterator();
                            if (isNonZero(iterator3.hasNext() ? 1 : 0)) {
                                mapname = iterator3.next();
                            }
                        }
                        Bukkit.broadcastMessage(Main.getPlugin().getMessage(stringTable[4]).replace(stringTable[5], mapname));
                        // Resets the countdown before the level display below, so players see the
                        // full value in the same run.
                        sec = 60 * Main.getPlugin().getConfig().getInt(stringTable[6]);
                        tpAll2Map();
                    }
                    // Runs on every tick of the task, so each player's level follows the countdown
                    // once per second of task runs.
                    for (Player pp : Bukkit.getOnlinePlayers()) {
                        pp.setLevel(sec);
                    }
                    // Decrementing after the display means a value of 1 is shown, the next run
                    // finds 0, rotates and shows the fresh value, so 0 itself is never shown as a
                    // level.
                    --sec;
                }

                // Fills the constants that initStringTable uses as table indices and that
                // decodeXor and decryptAes read as a start index and a cipher mode.
                private static void initIntConstants() {
                    intConstants = new int[10];
                    intConstants[0] = -1;
                    intConstants[1] = (0 + 6 - -120 + 55 ^ 105 + 134 - 131 + 28) & (0x16 ^ 0x4B ^ (0xC4 ^ 0xA4) ^ -1);
                    intConstants[2] = 1;
                    intConstants[3] = 2;
                    intConstants[4] = 3;
                    intConstants[5] = 30 + 146 - 28 + 3 ^ 82 + 100 - 154 + 119;
                    intConstants[6] = 0x96 ^ 0x88 ^ (0xA5 ^ 0xBE);
                    intConstants[7] = 0x3F ^ 0x3;
                    intConstants[8] = 0x3B ^ 0x31 ^ (0x33 ^ 0x3F);
                    intConstants[9] = 0x71 ^ 0x76;
                }

                // These helpers repeat GameManager's comparison helpers for use inside the nested
                // class.
                private static boolean greaterOrEqual(int i, int i2) {
                    return i >= i2;
                }

                private static boolean lessThan(int i, int i2) {
                    return i < i2;
                }

                private static boolean isZero(int n) {
                    return n == 0;
                }

                private static boolean isNonZero(int n) {
                    return n != 0;
                }

                private static boolean isNull(Object n) {
                    return n == null;
                }

                private static boolean isNonPositive(int i) {
                    return i <= 0;
                }

                private static boolean intEquals(int i, int i2) {
                    return i == i2;
                }

                // Base64-decodes the input as UTF-8 text, then XORs each character with the key
                // character at position j modulo the key length, j starting at intConstants[1]; a
                // key shorter than the text is therefore repeated cyclically.
                private static String decodeXor(String input, String key) {
                    input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
                    StringBuilder output = new StringBuilder();
                    char[] keyChars = key.toCharArray();
                    int j = intConstants[1];
                    for (char inputChar: input.toCharArray()) {
                        output.append((char) (inputChar ^ keyChars[j % keyChars.length]));
                        j++;
                    }
                    return String.valueOf(output);
                }

                // Hashes the key string with MessageDigest, uses the digest bytes as the secret
                // key, initializes the cipher with the mode in intConstants[3], and decodes the
                // Base64 text through doFinal as UTF-8. Any exception is printed and null is
                // returned, so a table entry can be null.
                private static String decryptAes(String cipherText, String keyString) {
                    try {
                        SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(keyString.getBytes(StandardCharsets.UTF_8)), "");
                        Cipher cipher = Cipher.getInstance("");
                        cipher.init(intConstants[3], key);
                        return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                // Writes the entries that run reads; the indices come from intConstants, so
                // initIntConstants must have run first.
                private static void initStringTable() {
                    stringTable = new String[7];
                    stringTable[intConstants[1]] = decryptAes("", "");
                    stringTable[intConstants[2]] = decodeXor("", "");
                    stringTable[intConstants[3]] = decryptAes("", "");
                    stringTable[intConstants[4]] = decryptAes("", "");
                    stringTable[intConstants[5]] = decryptAes("", "");
                    stringTable[intConstants[6]] = decryptAes("", "");
                    stringTable[intConstants[8]] = decryptAes("", "");
                }

                // Index and mode values for this nested class, set once by its static block.
                private static int[] intConstants;

                // Config paths and messages used by run, set once by the static block below.
                private static String[] stringTable;

                static{
                    // The order matters: initStringTable reads intConstants both for the slot
                    // indices and inside the decoders.
                    initIntConstants();
                    initStringTable();
                }
            }, 20L, 20L);
        }
    }


    /**
     * Removing before adding keeps one entry per player even when the player is teleported again.
     * The player is sent to the spawn location, gets the items placed by slot lookups (ffa true
     * always takes that branch of giveInv), and only then is marked as waiting for the kit.
     */
    public void tp2Map(Player p){
        addedPlayers.remove(p);
        p.teleport(Main.getPlugin().getLocationM().getSpawn());
        giveInv(p, true);
        addedPlayers.add(p);
    }


    /**
     * With ffa true, or with ffa false for an unmarked player at or above the build height, the
     * player is reset and given items placed by slot lookups. With ffa false and the player
     * marked, they get the fight kit and are unmarked. With ffa false, unmarked and below the
     * build height, nothing changes.
     */
    public void giveInv(Player p, boolean ffa) {
        // Build height 100: an unmarked player at Y 95 makes compareDouble return -1, the branch
        // is entered and the check below returns; at Y 105 it returns 1, the branch is skipped and
        // the bottom reset runs.
        if (!ffa && (isNonZero(addedPlayers.contains(p) ? 1 : 0) || !isNonNegative(compareDouble(p.getLocation().getY(), Main.getPlugin().getLocationM().getBuild().intValue())))) {
            // Reached only for unmarked players below the build height, who are left as they are.
            if (isZero(addedPlayers.contains(p) ? 1 : 0)) {
                return;
            }
            p.setGameMode(GameMode.SURVIVAL);
            p.closeInventory();
            p.getInventory().clear();
            p.setHealth(20.0);
            p.setFoodLevel(20);
            p.getInventory().setArmorContents(null);
            // Unmarking here makes a second giveInv(p, false) fall through to the bottom reset or
            // the return instead of handing out the kit again.
            addedPlayers.remove(p);
            // The configured kit is used only when the path exists and its section is non-null;
            // otherwise the fixed default kit in the else branch is given.
            if (isNonZero(Main.getPlugin().getConfig().contains(stringTable[13]) ? 1 : 0) && isNotNull(Main.getPlugin().getConfig().getConfigurationSection(stringTable[14]))) {
                if (isNotNull(Main.getPlugin().getConfig().getConfigurationSection(stringTable[15]))) {
                    // Armor keys are matched by exact name to the four armor slots; other keys in
                    // this section are skipped.
                    Iterator<String> iterator = Main.getPlugin().getConfig().getConfigurationSection(stringTable[16]).getKeys(false).iterator();
                    while (!isZero(iterator.hasNext() ? 1 : 0)) {
                        String name = iterator.next();
                        // clone keeps the configured stack from being changed through the player's
                        // inventory; getItemStack must find an item for every key, since clone is
                        // called on the result.
                        ItemStack itemstack = Main.getPlugin().getConfig().getItemStack(stringTable[17] + name).clone();
                        // Reads and writes back the same meta without changing it.
                        ItemMeta itemstackMeta = itemstack.getItemMeta();
                        itemstack.setItemMeta(itemstackMeta);
                        if (isNonZero(name.equals(stringTable[18]) ? 1 : 0)) {
                            p.getInventory().setHelmet(itemstack);
                            continue;
                        }
                        if (isNonZero(name.equals(stringTable[19]) ? 1 : 0)) {
                            p.getInventory().setChestplate(itemstack);
                            continue;
                        }
                        if (isNonZero(name.equals(stringTable[20]) ? 1 : 0)) {
                            p.getInventory().setLeggings(itemstack);
                            continue;
                        }
                        if (!isNonZero(name.equals(stringTable[21]) ? 1 : 0)) continue;
                        p.getInventory().setBoots(itemstack);
                    }
                }
                if (isNotNull(Main.getPlugin().getConfig().getConfigurationSection(stringTable[22]))) {
                    // Entries come from the player's InvPlayer layout: StringToInt turns the key
                    // into the config item number and the value into the target slot. For example,
                    // a key mapping to 2 and a value mapping to 5 puts config item 2 into slot 5.
                    Iterator<String> iterator = InvPlayer.get(p).getItems().keySet().iterator();
                    while (!isZero(iterator.hasNext() ? 1 : 0)) {
                        String name = iterator.next();
                        // Layout entries whose numbered item is missing from the config are
                        // skipped.
                        if (isZero(Main.getPlugin().getConfig().contains(stringTable[23] + StringToInt(name)) ? 1 : 0)) continue;
                        // An unrecognized slot name yields 9 from StringToInt, which puts the item
                        // in the first storage slot after the hotbar.
                        Integer slot = StringToInt(InvPlayer.get(p).getItems().get(name));
                        ItemStack itemstack = Main.getPlugin().getConfig().getItemStack(stringTable[24] + StringToInt(name)).clone();
                        ItemMeta itemstackMeta = itemstack.getItemMeta();
                        itemstack.setItemMeta(itemstackMeta);
                        p.getInventory().setItem(slot, itemstack);
                    }
                }
            } else {
                // Fixed default kit when no kit is configured.
                ItemStack rod = new ItemStack(Material.FISHING_ROD);
                // addUnsafeEnchantment skips Bukkit's level and item-type checks, which
                // addEnchantment below applies.
                rod.addUnsafeEnchantment(Enchantment.KNOCKBACK, 2);
                p.getInventory().addItem(rod);
                ItemStack bow = new ItemStack(Material.BOW);
                bow.addEnchantment(Enchantment.ARROW_KNOCKBACK, 1);
                p.getInventory().addItem(bow);
                p.getInventory().addItem(new ItemStack(Material.ENDER_PEARL));
                // 192 sandstone exceeds one stack of 64, so addItem spreads it over several slots.
                p.getInventory().addItem(new ItemStack(Material.SANDSTONE, 192));
                p.getInventory().addItem(new ItemStack(Material.ARROW, 16));
            }
            // Pushes the new contents to the client before the hotbar pass below reads them.
            p.updateInventory();
            // Swap the default hotbar items for the player's selected shop item and perks
            for (int j = 0; !greaterOrEqual(j, 9); ++j) {
                // Empty hotbar slots are skipped, so getType is not called on null.
                if (isNull(p.getInventory().getItem(j))) continue;
                // The checks run in sequence on the slot's current item, so a shop item that
                // replaced the pearl is then tested against the sandstone and stick cases as well.
                if (isSame(p.getInventory().getItem(j).getType(), Material.ENDER_PEARL)) {
                    if (isNonZero(ShopManager.selectedShopitem.containsKey(p) ? 1 : 0)) {
                        ItemStack itemStack = ItemStackByConfig.getItem(ShopManager.selectedShopitem.get(p), new String[0]);
                        // Every replacement copies the amount of the stack it replaces, so the
                        // stack size comes from the kit, not from the configured item.
                        itemStack.setAmount(p.getInventory().getItem(j).getAmount());
                        p.getInventory().setItem(j, itemStack);
                    } else {
                        // Without a selected shop item the pearl is removed; continue skips the
                        // later checks on the emptied slot.
                        p.getInventory().setItem(j, new ItemStack(Material.AIR));
                        continue;
                    }
                }
                if (isSame(p.getInventory().getItem(j).getType(), Material.SANDSTONE) && isNonZero(PerkManager.selectedBlock.containsKey(p) ? 1 : 0)) {
                    ItemStack block = ItemStackByConfig.getItem(PerkManager.selectedBlock.get(p), new String[0]);
                    block.setAmount(p.getInventory().getItem(j).getAmount());
                    p.getInventory().setItem(j, block);
                }
                if (isSame(p.getInventory().getItem(j).getType(), Material.STICK) && isNonZero(PerkManager.selectedStick.containsKey(p) ? 1 : 0)) {
                    ItemStack stick = ItemStackByConfig.getItem(PerkManager.selectedStick.get(p), new String[0]);
                    stick.setAmount(p.getInventory().getItem(j).getAmount());
                    p.getInventory().setItem(j, stick);
                }
            }
            p.updateInventory();
            return;
        }
        // Reset path: gamemode, open inventory, contents, health, food and armor are cleared
        // before the items placed by slot lookups are added.
        p.setGameMode(GameMode.SURVIVAL);
        p.closeInventory();
        p.getInventory().clear();
        p.setHealth(20.0);
        p.setFoodLevel(20);
        p.getInventory().setArmorContents(null);
        // Each of the four placements is guarded by a getSlot lookup being below 9, that is within
        // hotbar slots 0 to 8.
        if (lessThan(ItemStackByConfig.getSlot(stringTable[1]), 9)) {
            p.getInventory().setItem(ItemStackByConfig.getSlot(stringTable[2]), ItemStackByConfig.getItem(stringTable[3], new String[0]));
        }
        if (lessThan(ItemStackByConfig.getSlot(stringTable[4]), 9)) {
            p.getInventory().setItem(ItemStackByConfig.getSlot(stringTable[5]), ItemStackByConfig.getItem(stringTable[6], new String[0]));
        }
        if (lessThan(ItemStackByConfig.getSlot(stringTable[7]), 9)) {
            p.getInventory().setItem(ItemStackByConfig.getSlot(stringTable[8]), ItemStackByConfig.getItem(stringTable[9], new String[0]));
        }
        if (lessThan(ItemStackByConfig.getSlot(stringTable[10]), 9)) {
            p.getInventory().setItem(ItemStackByConfig.getSlot(stringTable[11]), ItemStackByConfig.getItem(stringTable[12], new String[0]));
        }
    }

    /**
     * Starts with nine default slot strings and replaces one for each numeric key 0 to 8 in the
     * config section, then builds an InvPlayer from the nine values; the new InvPlayer is not
     * stored by this method.
     */
    public void setDefaultSlot(Player p){
        String slot1 = stringTable[67];
        String slot2 = stringTable[68];
        String slot3 = stringTable[69];
        String slot4 = stringTable[70];
        String slot5 = stringTable[71];
        String slot6 = stringTable[72];
        String slot7 = stringTable[73];
        String slot8 = stringTable[74];
        String slot9 = stringTable[75];
        // Both sections must exist before the keys are read; otherwise all nine defaults are used.
        if (isNonZero(Main.getPlugin().getConfig().contains(stringTable[76]) ? 1 : 0)){
            if (isNotNull(Main.getPlugin().getConfig().getConfigurationSection(stringTable[77])) && isNotNull(Main.getPlugin().getConfig().getConfigurationSection(stringTable[78]))){
                Iterator<String> iterator = Main.getPlugin().getConfig().getConfigurationSection(stringTable[79]).getKeys(false).iterator();
                while (!isZero(iterator.hasNext() ? 1 : 0)) {
                    String key = iterator.next();
                    // parseInt throws NumberFormatException for a non-numeric key, ending the
                    // method before the InvPlayer is created.
                    Integer i = Integer.parseInt(key);
                    // Keys outside 0 to 8 match no case and change nothing. The replacement
                    // depends only on the key being present: keys "0" and "4" swap slot1 and slot5
                    // for their fixed alternatives and leave the other seven as defaults.
                    switch (i){
                        case 0:
                            slot1 = stringTable[80];
                            break;
                        case 1:
                            slot2 = stringTable[81];
                            break;
                        case 2:
                            slot3 = stringTable[82];
                            break;
                        case 3:
                            slot4 = stringTable[83];
                            break;
                        case 4:
                            slot5 = stringTable[84];
                            break;
                        case 5:
                            slot6 = stringTable[85];
                            break;
                        case 6:
                            slot7 = stringTable[86];
                            break;
                        case 7:
                            slot8 = stringTable[87];
                            break;
                        case 8:
                            slot9 = stringTable[88];
                            break;
                    }
                }
            }}
        new InvPlayer(p, slot1, slot2, slot3, slot4, slot5, slot6, slot7, slot8, slot9);
    }


    /**
     * Returns true for an inconsistent layout or inventory. The first pass rejects any layout
     * value, other than two special names, whose slot number exceeds 8; the second builds s from
     * configured items found in the hotbar and checks it against the config's key count.
     */
    public boolean bugged(InvPlayer p, Inventory inv){
        Iterator<String> iterator = p.getItems().keySet().iterator();
        while (!isZero(iterator.hasNext() ? 1 : 0)) {
            String name = iterator.next();
            // Values equal to either special name are skipped by these two continues before the
            // slot test.
            if (!isZero(p.getItems().get(name).equals(stringTable[31]) ? 1 : 0)) continue;
            if (!isZero(p.getItems().get(name).equals(stringTable[32]) ? 1 : 0)) continue;
            // StringToInt returns 9 for unknown slot names, so any unrecognized value makes the
            // layout count as invalid.
            if (greaterThan(StringToInt(p.getItems().get(name)), 8)) {
                return true;
            }
        }
        // s starts from a fixed value and collects the keys of configured items found in the
        // hotbar.
        String s = stringTable[33];
        if (isNonZero(Main.getPlugin().getConfig().contains(stringTable[34]) ? 1 : 0) && isNotNull(Main.getPlugin().getConfig().getConfigurationSection(stringTable[35])) && isNotNull(Main.getPlugin().getConfig().getConfigurationSection(stringTable[36]))) {
            for (int i = 0; !greaterOrEqual(i, 9); ++i) {
                if (greaterThan(i, 8)) continue;
                if (isNull(inv.getItem(i))) continue;
                // At most one configured item is recorded per slot
                for (String n : Main.getPlugin().getConfig().getConfigurationSection(stringTable[37]).getKeys(false)) {
                    ItemStack configItem = Main.getPlugin().getConfig().getItemStack(stringTable[38] + n).clone();
                    // A config item matches a hotbar slot only if type and amount are equal; the
                    // presence test on s is a substring check.
                    if (isNull(inv.getItem(i)) || !isSame(inv.getItem(i).getType(), configItem.getType()) || !intEquals(inv.getItem(i).getAmount(), configItem.getAmount()) || !isZero(s.contains(n) ? 1 : 0)) continue;
                    // While s still holds one of the two starting values, the key is appended
                    // directly; afterwards the separator in stringTable[41] is put before it.
                    if (!s.equals(stringTable[39]) && !isNonZero(s.equals(stringTable[40]) ? 1 : 0)) {
                        s = s + stringTable[41] + n;
                        break;
                    }
                    s = s + n;
                    break;
                }
            }
        }
        // Returns true when either check holds: s lacks the marker in stringTable[42] while the
        // section exists with more than one key, or s contains stringTable[45] and splitting s by
        // stringTable[46] gives a count different from the section's key count. With three keys
        // and two parts after splitting, the second check holds and true is returned.
        if (!(isZero(s.contains(stringTable[42]) ? 1 : 0) && isNotNull(Main.getPlugin().getConfig().getConfigurationSection(stringTable[43])) && !lessOrEqual(Main.getPlugin().getConfig().getConfigurationSection(stringTable[44]).getKeys(false).size(), 1)) && !(isNonZero(s.contains(stringTable[45]) ? 1 : 0) && !intEquals(s.split(stringTable[46]).length, Main.getPlugin().getConfig().getConfigurationSection(stringTable[47]).getKeys(false).size()))) return false;
        return true;
    }


    /**
     * Maps 0 to 8 to their table names; any other value, negative or 9 and above, gets the
     * fallback name in stringTable[66].
     */
    public static String IntToString(int data){
        if (isZero(data)){
            return stringTable[57];
        }else if (intEquals(data, 1)){
            return stringTable[58];
        }else if (intEquals(data, 2)){
            return stringTable[59];
        }else if (intEquals(data, 3)){
            return stringTable[60];
        }else if (intEquals(data, 4)){
            return stringTable[61];
        }else if (intEquals(data, 5)){
            return stringTable[62];
        }else if (intEquals(data, 6)){
            return stringTable[63];
        }else if (intEquals(data, 7)){
            return stringTable[64];
        }else if (intEquals(data, 8)){
            return stringTable[65];
        }
        return stringTable[66];
    }

    /**
     * Case-insensitive inverse of the slot naming: the nine names give 0 to 8 and any other string
     * gives 9. data must not be null, since equalsIgnoreCase is called on it.
     */
    public static int StringToInt(String data){
       if (isNonZero(data.equalsIgnoreCase(stringTable[48]) ? 1 : 0)){
            return 0;
       } else if (isNonZero(data.equalsIgnoreCase(stringTable[49]) ? 1 : 0)){
           return 1;
       } else if (isNonZero(data.equalsIgnoreCase(stringTable[50]) ? 1 : 0)){
           return 2;
       } else if (isNonZero(data.equalsIgnoreCase(stringTable[51]) ? 1 : 0)){
           return 3;
       } else if (isNonZero(data.equalsIgnoreCase(stringTable[52]) ? 1 : 0)){
           return 4;
       } else if (isNonZero(data.equalsIgnoreCase(stringTable[53]) ? 1 : 0)){
           return 5;
       } else if (isNonZero(data.equalsIgnoreCase(stringTable[54]) ? 1 : 0)){
           return 6;
       } else if (isNonZero(data.equalsIgnoreCase(stringTable[55]) ? 1 : 0)){
           return 7;
       } else if (isNonZero(data.equalsIgnoreCase(stringTable[56]) ? 1 : 0)){
           return 8;
       }
        return 9;
    }


    /**
     * Hashes the key string, then shortens the digest to intConstants[11] bytes with Arrays.copyOf
     * (which pads with zeros if the digest is shorter), and uses the result as a DES key. The
     * cipher runs in the mode held in intConstants[5] on the Base64-decoded input; any exception
     * is printed and null returned.
     */
    private static String decryptDes(String data, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[11]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[5], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same steps as decryptDes but with the full digest as key material; on any exception it
     * prints the stack trace and returns null.
     */
    private static String decryptCipher(String data, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[5], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the text as UTF-8 and XORs each character with the key cycled from index
     * intConstants[1]. For a three-character key, the fifth character uses key position (start +
     * 4) % 3.
     */
    private static String decodeXor(String data, String key) {
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int j = intConstants[1];
        for (char ch : data.toCharArray()) {
            result.append((char) (ch ^ keyChars[j % keyChars.length]));
            ++j;
        }
        return String.valueOf(result);
    }

    /**
     * Indices into stringTable and parameters for the decoders, filled once by initIntConstants
     * from the static block.
     */
    private static int[] intConstants;

    /**
     * Each entry is a fixed integer expression evaluated at class initialization; values are only
     * read, never changed afterwards.
     */
    private static void initIntConstants() {
        intConstants = new int[91];
        intConstants[0] = 0x50 ^ 0x3E ^ (0x2D ^ 0x7F);
        intConstants[1] = (0x55 ^ 0x9 ^ (0x1C ^ 0x77)) & (0xA7 ^ 0xA0 ^ (0x5D ^ 0x6D) ^ -1);
        intConstants[2] = 1;
        intConstants[3] = 0x7C ^ 0x9 ^ (0xEB ^ 0x8A);
        intConstants[4] = 0x1C + 0x42 - -0x26 + 0x2B ^ 0x44 + 0x30 - 0x2C + 0x5E;
        intConstants[5] = 2;
        intConstants[6] = 3;
        intConstants[7] = 0x78 ^ 0x7C;
        intConstants[8] = 0x2E ^ 0x2B;
        intConstants[9] = 0xD8 ^ 0x9D ^ (0xC ^ 0x4F);
        intConstants[10] = 0x8D ^ 0x8A;
        intConstants[11] = 0x76 + 0x6F - 0x7A + 0x46 ^ 0x64 + 0xB5 - 0x78 + 0x18;
        intConstants[12] = 0xA5 ^ 0xAF;
        intConstants[13] = 0x4D ^ 0x46;
        intConstants[14] = 0x6A ^ 0x2F ^ (0x64 ^ 0x2D);
        intConstants[15] = 0x9A ^ 0x97;
        intConstants[16] = 0x73 ^ 0x7D;
        intConstants[17] = 0x52 + 0x9A - 0xD3 + 0xA6 ^ 0x4E + 0x9C - 0x89 + 0x4F;
        intConstants[18] = 0x21 ^ 0x31;
        intConstants[19] = 0x65 ^ 0x74;
        intConstants[20] = 0x10 ^ 0x2;
        intConstants[21] = 0xC6 ^ 0x80 ^ (0xE3 ^ 0xB6);
        intConstants[22] = 0xB7 ^ 0xA2;
        intConstants[23] = 0x33 ^ 0x25;
        intConstants[24] = 0xA8 ^ 0xBF;
        intConstants[25] = 0x5E ^ 0x46;
        intConstants[26] = 0x7F + 0xBA - 0x11A + 0xA1;
        intConstants[27] = 0x4B ^ 0x52;
        intConstants[28] = 0x2C ^ 0x66 ^ (0xF8 ^ 0xA8);
        intConstants[29] = 0x7C + 0x70 - 0x99 + 0x3D ^ 0x87 + 0x7E - 0xC9 + 0x4F;
        intConstants[30] = 0xBD ^ 0xA1;
        intConstants[31] = 0x83 ^ 0x9E;
        intConstants[32] = 0x73 ^ 0x6D;
        intConstants[33] = 0x28 ^ 0x37;
        intConstants[34] = 0x56 ^ 0x76;
        intConstants[35] = 0x76 ^ 0x57;
        intConstants[36] = 0x5E + 0x16 - 0x56 + 0x8D ^ 0x11 + 0x73 - 0x75 + 0x7A;
        intConstants[37] = 0xB0 ^ 0x93;
        intConstants[38] = 0x9D ^ 0xB9;
        intConstants[39] = 0x18 ^ 0x3D;
        intConstants[40] = 0xA2 ^ 0x84;
        intConstants[41] = 0x35 ^ 0x3E ^ (0xBD ^ 0x91);
        intConstants[42] = 0x23 + 0xB2 - 0xB2 + 0xC8 ^ 0x61 + 0xD - -0x15 + 0x40;
        intConstants[43] = 0x6B + 0x4D - 0xB3 + 0x99 ^ 0x51 + 0xA6 - 0x54 + 0x14;
        intConstants[44] = 0x88 ^ 0xA2;
        intConstants[45] = 0xA5 ^ 0x8E;
        intConstants[46] = 0x8D + 0x88 - 0xC3 + 0x57 ^ 0x56 + 0x35 - 0x19 + 0x13;
        intConstants[47] = 0x53 ^ 0x7E;
        intConstants[48] = 0x9 ^ 0x3A ^ (0xA1 ^ 0xBC);
        intConstants[49] = 0x4B ^ 0x73 ^ (0x71 ^ 0x66);
        intConstants[50] = 0x59 ^ 0x35 ^ (0xD7 ^ 0x8B);
        intConstants[51] = 0x10 ^ 0x46 ^ (0x65 ^ 0x2);
        intConstants[52] = 0x61 ^ 0x53;
        intConstants[53] = 0xA2 ^ 0x91;
        intConstants[54] = 0x48 ^ 0x59 ^ (0x2F ^ 0xA);
        intConstants[55] = 0x11 + 0x33 - 0x33 + 0x7F ^ 0x6D + 0x55 - 0x59 + 0x3C;
        intConstants[56] = 0x86 ^ 0xB0;
        intConstants[57] = 0x62 ^ 0x7A ^ (0x8E ^ 0xA1);
        intConstants[58] = 0x68 ^ 0x50;
        intConstants[59] = 0xAE ^ 0xBA ^ (0x62 ^ 0x4F);
        intConstants[60] = 0x89 ^ 0xAC ^ (0x9F ^ 0x80);
        intConstants[61] = 0xB4 ^ 0x8F;
        intConstants[62] = 0x58 ^ 0x65;
        intConstants[63] = 0x3E + 0x51 - 0x4E + 0x5A ^ 0x92 + 0xA4 - 0xCF + 0x3E;
        intConstants[64] = 0x84 ^ 0xBB;
        intConstants[65] = 0x39 + 0x57 - 0x84 + 0xF3 ^ 0x70 + 0x1E - 0x1C + 0x4D;
        intConstants[66] = 0x21 ^ 0x34 ^ (0x6C ^ 0x38);
        intConstants[67] = 0x7C ^ 0x59 ^ (0xA0 ^ 0xC7);
        intConstants[68] = 0xF ^ 0x4C;
        intConstants[69] = 0x1C ^ 0x10 ^ (0xC2 ^ 0x8A);
        intConstants[70] = 0x87 ^ 0xC2;
        intConstants[71] = 0x18 ^ 0x48 ^ (0x89 ^ 0x9F);
        intConstants[72] = 0x77 ^ 0x30;
        intConstants[73] = 0xD6 ^ 0x9E;
        intConstants[74] = 0x74 ^ 0x3D;
        intConstants[75] = 0x12 + 0x5B - -0x5C + 0x1A ^ 0x73 + 0x23 - -0x7 + 0xC;
        intConstants[76] = 0x50 ^ 0x43 ^ (0xEF ^ 0xB7);
        intConstants[77] = 0x27 ^ 0x6B;
        intConstants[78] = 0x20 + 0xC3 - 0x15 + 0x31 ^ 0x5A + 0x5B - 0x3B + 0x38;
        intConstants[79] = 0x53 ^ 0x1D;
        intConstants[80] = 0x44 ^ 0x1E ^ (0x27 ^ 0x32);
        intConstants[81] = 0x18 + 0x28 - -0x55 + 0x5B ^ 0x36 + 0x50 - 0 + 0x1A;
        intConstants[82] = 0x17 ^ 0x46;
        intConstants[83] = 0x0 + 0x4D - 0x5 + 0x8C ^ 0x36 + 0x17 - 0x14 + 0x4D;
        intConstants[84] = 0x95 ^ 0xC6;
        intConstants[85] = 0x82 ^ 0x89 ^ (0xD1 ^ 0x8E);
        intConstants[86] = 0x7E ^ 0x2B;
        intConstants[87] = 0x59 ^ 0xF;
        intConstants[88] = 0xF + 0x66 - 0x59 + 0xC5 ^ 0x85 + 0x24 - 0x84 + 0x91;
        intConstants[89] = 0x23 ^ 0x7B;
        intConstants[90] = 0xEE ^ 0x97 ^ (0x92 ^ 0xB2);
    }

    /**
     * Config paths, message keys and slot names used by every method of this class; an entry is
     * null where its decoder failed.
     */
    private static String[] stringTable;

    static {
        // initIntConstants must run before initStringTable, because the slot indices and the
        // decoders' key index and cipher mode are all read from intConstants.
        initIntConstants();
        initStringTable();
    }

    /**
     * Writes each entry at the index held in intConstants, using one of the three decoders; the
     * table has 89 slots, so every index used must lie between 0 and 88.
     */
    private static void initStringTable() {
        stringTable = new String[89];
        stringTable[intConstants[1]] = decryptDes("", "");
        stringTable[intConstants[2]] = decryptDes("", "");
        stringTable[intConstants[5]] = decodeXor("", "");
        stringTable[intConstants[6]] = decryptCipher("", "");
        stringTable[intConstants[7]] = decodeXor("", "");
        stringTable[intConstants[8]] = decryptCipher("", "");
        stringTable[intConstants[9]] = decryptDes("", "");
        stringTable[intConstants[10]] = decryptCipher("", "");
        stringTable[intConstants[11]] = decodeXor("", "");
        stringTable[intConstants[4]] = decryptDes("", "");
        stringTable[intConstants[12]] = decryptCipher("", "");
        stringTable[intConstants[13]] = decryptDes("", "");
        stringTable[intConstants[14]] = decryptCipher("", "");
        stringTable[intConstants[15]] = decodeXor("", "");
        stringTable[intConstants[16]] = decodeXor("", "");
        stringTable[intConstants[17]] = decryptDes("", "");
        stringTable[intConstants[18]] = decryptCipher("", "");
        stringTable[intConstants[19]] = decryptCipher("", "");
        stringTable[intConstants[20]] = decryptDes("", "");
        stringTable[intConstants[21]] = decodeXor("", "");
        stringTable[intConstants[3]] = decryptDes("", "");
        stringTable[intConstants[22]] = decodeXor("", "");
        stringTable[intConstants[23]] = decryptDes("", "");
        stringTable[intConstants[24]] = decodeXor("", "");
        stringTable[intConstants[25]] = decryptDes("", "");
        stringTable[intConstants[27]] = decryptDes("", "");
        stringTable[intConstants[28]] = decodeXor("", "");
        stringTable[intConstants[29]] = decodeXor("", "");
        stringTable[intConstants[30]] = decodeXor("", "");
        stringTable[intConstants[31]] = decodeXor("", "");
        stringTable[intConstants[32]] = decryptCipher("", "");
        stringTable[intConstants[33]] = decryptDes("", "");
        stringTable[intConstants[34]] = decodeXor("", "");
        stringTable[intConstants[35]] = decryptCipher("", "");
        stringTable[intConstants[36]] = decryptDes("", "");
        stringTable[intConstants[37]] = decodeXor("", "");
        stringTable[intConstants[38]] = decryptDes("", "");
        stringTable[intConstants[39]] = decodeXor("", "");
        stringTable[intConstants[40]] = decryptCipher("", "");
        stringTable[intConstants[41]] = decryptCipher("", "");
        stringTable[intConstants[42]] = decodeXor("", "");
        stringTable[intConstants[43]] = decryptDes("", "");
        stringTable[intConstants[44]] = decryptCipher("", "");
        stringTable[intConstants[45]] = decryptCipher("", "");
        stringTable[intConstants[46]] = decryptDes("", "");
        stringTable[intConstants[47]] = decryptDes("", "");
        stringTable[intConstants[48]] = decodeXor("", "");
        stringTable[intConstants[49]] = decryptCipher("", "");
        stringTable[intConstants[50]] = decodeXor("", "");
        stringTable[intConstants[51]] = decryptDes("", "");
        stringTable[intConstants[52]] = decodeXor("", "");
        stringTable[intConstants[53]] = decodeXor("", "");
        stringTable[intConstants[54]] = decryptDes("", "");
        stringTable[intConstants[55]] = decryptCipher("", "");
        stringTable[intConstants[56]] = decryptCipher("", "");
        stringTable[intConstants[57]] = decodeXor("", "");
        stringTable[intConstants[58]] = decryptDes("", "");
        stringTable[intConstants[59]] = decryptCipher("", "");
        stringTable[intConstants[60]] = decodeXor("", "");
        stringTable[intConstants[61]] = decodeXor("", "");
        stringTable[intConstants[0]] = decryptDes("", "");
        stringTable[intConstants[62]] = decryptDes("", "");
        stringTable[intConstants[63]] = decryptDes("", "");
        stringTable[intConstants[64]] = decryptDes("", "");
        stringTable[intConstants[65]] = decryptCipher("", "");
        stringTable[intConstants[66]] = decryptCipher("", "");
        stringTable[intConstants[67]] = decryptDes("", "");
        stringTable[intConstants[68]] = decodeXor("", "");
        stringTable[intConstants[69]] = decodeXor("", "");
        stringTable[intConstants[70]] = decryptCipher("", "");
        stringTable[intConstants[71]] = decryptDes("", "");
        stringTable[intConstants[72]] = decodeXor("", "");
        stringTable[intConstants[73]] = decryptDes("", "");
        stringTable[intConstants[74]] = decryptDes("", "");
        stringTable[intConstants[75]] = decodeXor("", "");
        stringTable[intConstants[76]] = decodeXor("", "");
        stringTable[intConstants[77]] = decryptDes("", "");
        stringTable[intConstants[78]] = decodeXor("", "");
        stringTable[intConstants[79]] = decryptCipher("", "");
        stringTable[intConstants[80]] = decryptCipher("", "");
        stringTable[intConstants[81]] = decodeXor("", "");
        stringTable[intConstants[82]] = decodeXor("", "");
        stringTable[intConstants[83]] = decryptCipher("", "");
        stringTable[intConstants[84]] = decodeXor("", "");
        stringTable[intConstants[85]] = decryptDes("", "");
        stringTable[intConstants[86]] = decodeXor("", "");
        stringTable[intConstants[87]] = decodeXor("", "");
        stringTable[intConstants[88]] = decryptCipher("", "");
        stringTable[intConstants[89]] = decodeXor("", "");
    }


}
