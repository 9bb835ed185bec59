/*
 * Handles player and world events for the arena in one Bukkit listener, which registers itself
 * when constructed. On a full server it refuses logins that lack one permission and lets
 * privileged players in by kicking a random online player who lacks another. It sets or suppresses
 * join and quit messages from the plugin's message config. On join it resets health and food,
 * loads stats off the server thread into ScoreBoardManager's maps, then teleports the player and
 * sends the scoreboard; on quit it drops the scoreboard entry. Mob spawns, hunger changes and item
 * drops outside build mode are cancelled.
 */
package de.melrenor.buildffa.listener;

import de.melrenor.buildffa.cmds.build_cmd;
import de.melrenor.buildffa.main.Main;
import de.melrenor.buildffa.manager.ScoreBoardManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Join implements Listener {
    /**
     * Captured once at construction; the join and quit handlers use it for messages, stats and
     * scheduling.
     */
    Main main = Main.getPlugin();

    /**
     * Serves both as the slot positions into strings and as numeric constants: 0 as the XOR start
     * offset, 1 as the always-true cancel flag, 2 as the cipher mode, 8 as the DES key length and
     * 20 as the food level.
     */
    private static int[] stringIndices;

    private static String[] strings;

    static {
        // Order matters: initStrings and every decoder read stringIndices, so with the calls
        // reversed initStrings would index a null array.
        Join.initStringIndices();
        initStrings();
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    /**
     * Each instance registers itself, so one construction is what hooks the handlers up; a second
     * instance would receive every event twice.
     */
    public Join() {
        Bukkit.getPluginManager().registerEvents(this, Main.getPlugin());
    }

    @EventHandler
    public void onLogin(PlayerLoginEvent event) {
        // Any exception is swallowed here, so the login keeps whatever result it already had.
        try {
            Player loginPlayer = event.getPlayer();
            // The check uses >=, so a login when online count equals the maximum already takes
            // this path.
            if (Bukkit.getOnlinePlayers().size() >= Bukkit.getServer().getMaxPlayers()) {
                if (loginPlayer.hasPermission(Main.pluginprefix + strings[stringIndices[0]]) == false) {
                    event.disallow(PlayerLoginEvent.Result.KICK_OTHER, Main.getPlugin().getMessage(strings[stringIndices[1]]));
                    return;
                }
                // Online players are copied into a mutable list because Collections.shuffle
                // reorders in place.
                List<Player> players = new ArrayList<Player>();
                players.addAll(Bukkit.getOnlinePlayers());
                Collections.shuffle(players, new Random());
                Collections.shuffle(players, new Random());
                Collections.shuffle(players, new Random());
                // Kick the first random player who lacks the bypass permission
                for (Player onlinePlayer : players) {
                    if (onlinePlayer.hasPermission(Main.pluginprefix + strings[stringIndices[2]])) {
                        continue;
                    }
                    onlinePlayer.kickPlayer(Main.getPlugin().getMessage(strings[stringIndices[3]]));
                    // Once a slot has been freed, allow() overrides the full-server rejection for
                    // the incoming player.
                    event.allow();
                    return;
                }
                // Reached only when every online player holds the exemption permission, so no one
                // can be bumped.
                event.disallow(PlayerLoginEvent.Result.KICK_OTHER, Main.getPlugin().getMessage(strings[stringIndices[4]]));
                return;
            }
            return;
        } catch (final Exception e) {
        }
    }

    @EventHandler
    public void onMobSpawn(EntitySpawnEvent event) {
        // stringIndices[1] is 1, so the condition is always true and every entity spawn is
        // cancelled.
        event.setCancelled(stringIndices[1] != 0);
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        try {
            // Players in build mode may drop items; everyone else has the drop cancelled.
            if (build_cmd.buildmode.contains(event.getPlayer())) {
                return;
            }
            event.setCancelled(stringIndices[1] != 0);
        } catch (Exception e) {
        }
    }

    /**
     * Base64-decodes the input into UTF-8 text, then XORs each char with the key char at position
     * k modulo key length, with k starting at stringIndices[0] = 0; with a three-char key, the
     * fourth char uses key[0] again.
     */
    private static String decodeXor(String encodedBase64, String key) {

        encodedBase64 = new String(Base64.getDecoder().decode(encodedBase64.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder decrypted = new StringBuilder();
        final char[] keys = key.toCharArray();
        int k = stringIndices[0];

        for (final char s : encodedBase64.toCharArray()) {
            decrypted.append((char) (s ^ keys[k % keys.length]));
            k++;
        }

        return String.valueOf(decrypted);
    }

    @EventHandler
    public void onLeave(final PlayerQuitEvent event) {
        final Player leavingPlayer = event.getPlayer();
        // A null message from the config means no quit message is shown at all.
        if (isNotNull(main.getMessage(strings[stringIndices[12]]))) {
            final String leaveMsg = main.getMessage(strings[stringIndices[13]]).replace(Main.prefix, strings[stringIndices[14]]);
            // If the config text with the prefix replaced equals the strings[14] value, the quit
            // message is suppressed; otherwise the configured text has its placeholder replaced by
            // the player's name.
            if (leaveMsg.equals(strings[stringIndices[15]])) {
                event.setQuitMessage(null);
            } else {
                event.setQuitMessage(main.getMessage(strings[stringIndices[16]]).replace(strings[stringIndices[17]], leavingPlayer.getName()));
            }
        } else {
            event.setQuitMessage(null);
        }
        // Removal of the player's UUID string from ScoreBoardManager.sended runs on the server
        // thread 5 ticks after the quit event.
        Bukkit.getScheduler().runTaskLater(main, new Runnable() {
            public void run() {
                ScoreBoardManager.sended.remove(leavingPlayer.getUniqueId().toString());
            }
        }, 5L);
    }

    /**
     * Hashes the key, keeps the first stringIndices[8] = 8 bytes of the digest as the DES key, and
     * decrypts in mode stringIndices[2] = 2, which is Cipher.DECRYPT_MODE. Any failure prints the
     * stack trace and returns null, leaving that strings slot null.
     */
    private static String decryptDes(String encryptedBase64, String key) {
        try {
            final MessageDigest md = MessageDigest.getInstance("");
            final byte[] digest = md.digest(key.getBytes(StandardCharsets.UTF_8));
            final byte[] desKey = Arrays.copyOf(digest, stringIndices[8]);
            final SecretKeySpec secretKey = new SecretKeySpec(desKey, "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(stringIndices[2], secretKey);
            final byte[] encrypted = Base64.getDecoder().decode(encryptedBase64.getBytes(StandardCharsets.UTF_8));
            final byte[] decrypted = cipher.doFinal(encrypted);

            return new String(decrypted, StandardCharsets.UTF_8);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same flow as decryptDes except the whole digest, not its first 8 bytes, becomes the key.
     */
    private static String decryptDesWithDigest(String encryptedBase64, String key) {
        try {
            final MessageDigest md = MessageDigest.getInstance("");
            final byte[] digestKey = md.digest(key.getBytes(StandardCharsets.UTF_8));
            final SecretKeySpec secretKey = new SecretKeySpec(digestKey, "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(stringIndices[2], secretKey);
            final byte[] encrypted = Base64.getDecoder().decode(encryptedBase64.getBytes(StandardCharsets.UTF_8));
            final byte[] decrypted = cipher.doFinal(encrypted);
            return new String(decrypted, StandardCharsets.UTF_8);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The array has stringIndices[18] = 17 slots, 0 through 16, and all are filled;
     * stringIndices[11] is never used as a slot because it holds the food value 20.
     */
    private static void initStrings() {
        strings = new String[stringIndices[18]];

        strings[stringIndices[0]] = decryptDesWithDigest("", "");

        strings[stringIndices[1]] = decodeXor("", "");

        strings[stringIndices[2]] = decodeXor("", "");

        strings[stringIndices[3]] = decryptDesWithDigest("", "");

        strings[stringIndices[4]] = decryptDes("", "");

        strings[stringIndices[5]] = decryptDes("", "");

        strings[stringIndices[6]] = decryptDesWithDigest("", "");

        strings[stringIndices[7]] = decryptDes("", "");

        strings[stringIndices[8]] = decryptDesWithDigest("", "");

        strings[stringIndices[9]] = decodeXor("", "");

        strings[stringIndices[10]] = decryptDesWithDigest("", "");

        strings[stringIndices[12]] = decryptDesWithDigest("", "");

        strings[stringIndices[13]] = decryptDes("", "");

        strings[stringIndices[14]] = decryptDes("", "");

        strings[stringIndices[15]] = decodeXor("", "");

        strings[stringIndices[16]] = decryptDes("", "");

        strings[stringIndices[17]] = decryptDes("", "");

    }

    /**
     * Positions 0 to 10 hold their own index, position 11 holds 20, and positions 12 to 18 hold 11
     * to 17, one less than their position.
     */
    private static void initStringIndices() {
        stringIndices = new int[19];
        stringIndices[0] = 0;

        stringIndices[1] = 1;

        stringIndices[2] = 2;

        stringIndices[3] = 3;

        stringIndices[4] = 4;

        stringIndices[5] = 5;

        stringIndices[6] = 6;

        stringIndices[7] = 7;

        stringIndices[8] = 8;

        stringIndices[9] = 9;

        stringIndices[10] = 10;

        stringIndices[11] = 20;

        stringIndices[12] = 11;

        stringIndices[13] = 12;

        stringIndices[14] = 13;

        stringIndices[15] = 14;

        stringIndices[16] = 15;

        stringIndices[17] = 16;

        stringIndices[18] = 17;

    }

    @EventHandler
    public void onJoin(final PlayerJoinEvent event) {
        final Player joiningPlayer = event.getPlayer();
        // Same message logic as onLeave, with keys and placeholders from slots 5 through 10.
        if (isNotNull(main.getMessage(strings[stringIndices[5]]))) {
            final String joinMsg = main.getMessage(strings[stringIndices[6]]).replace(Main.prefix, strings[stringIndices[7]]);
            if (joinMsg.equals(strings[stringIndices[8]])) {
                event.setJoinMessage(null);
            } else {
                event.setJoinMessage(main.getMessage(strings[stringIndices[9]]).replace(strings[stringIndices[10]], joiningPlayer.getName()));
            }
        } else {
            event.setJoinMessage(null);
        }
        // Health 20 and food stringIndices[11] = 20 are both the full bars.
        joiningPlayer.setHealth(20);
        joiningPlayer.setFoodLevel(stringIndices[11]);
        // Stats lookups run asynchronously; each map is keyed by UUID, and the remove before put
        // replaces any value left from an earlier session.
        Bukkit.getScheduler().runTaskAsynchronously(main, new Runnable() {
            public void run() {
                main.getStats().registerPlayer(joiningPlayer);
                ScoreBoardManager.deaths.remove(joiningPlayer.getUniqueId());
                ScoreBoardManager.deaths.put(joiningPlayer.getUniqueId(), main.getStats().getDeaths(joiningPlayer.getUniqueId().toString()));
                ScoreBoardManager.kills.remove(joiningPlayer.getUniqueId());
                ScoreBoardManager.kills.put(joiningPlayer.getUniqueId(), main.getStats().getKills(joiningPlayer.getUniqueId().toString()));
                ScoreBoardManager.rank.remove(joiningPlayer.getUniqueId());
                ScoreBoardManager.rank.put(joiningPlayer.getUniqueId(), main.getStats().getRank(joiningPlayer.getUniqueId().toString()));
                // Scheduled from the async task, runTaskLater runs this on the server thread 15
                // ticks later, after the stat maps have been filled, so the teleport and
                // scoreboard use the loaded values.
                Bukkit.getScheduler().runTaskLater(main, new Runnable() {
                    public void run() {
                        main.getGameManager().tp2Map(joiningPlayer);
                        main.getScoreboardManager().sendScoreboard(joiningPlayer);
                    }
                }, 15);

            }
        });
    }

    @EventHandler
    public void onFood(FoodLevelChangeEvent event) {
        // Always cancelled since stringIndices[1] is 1, and the food level is still pinned to
        // stringIndices[11] = 20.
        event.setCancelled(stringIndices[1] != 0);

        event.setFoodLevel(stringIndices[11]);
    }

}
