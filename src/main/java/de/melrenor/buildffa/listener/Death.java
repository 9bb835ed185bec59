/*
 * Tracks who last hit each player and turns deaths into messages, statistics and scoreboard
 * updates. Combat damage stores the victim's latest attacker in a shared map from victim UUID to
 * attacker UUID. A death, whether a real one or a fall below the configured death height, reads
 * that entry to pick the message and credit a kill, and then clears it. Stats are written on an
 * asynchronous task, while scoreboard updates, healing and, for an online attacker, the map
 * removal are handed back to the main thread. Respawns are sent back to the map after a short
 * delay, and damage is cancelled at or above the build height and for falls.
 */
package de.melrenor.buildffa.listener;

import de.melrenor.buildffa.main.Main;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.projectiles.ProjectileSource;

public class Death implements Listener {

    /**
     * Message keys, placeholder tokens, fallback names, comparison strings and config keys, each
     * computed once when the class loads by one of the three helpers at the bottom; the MOVE_ ones
     * serve the fall-below-death-height path in onMove and the DEATH_ ones the real death path in
     * onDeath.
     */
    private static final String MOVE_MESSAGE_NO_KILLER = decryptXor("", "");
    private static final String MOVE_MESSAGE_KILLER = decryptXor("", "");
    private static final String MOVE_PLAYER_PLACEHOLDER = decryptDes("", "");
    private static final String MOVE_KILLER_PLACEHOLDER = decryptDes("", "");
    private static final String MOVE_NO_KILLER_NAME = decryptDes("", "");
    private static final String MOVE_PREFIX_REPLACEMENT = decryptDes("", "");
    private static final String MOVE_SILENT_MESSAGE = decryptXor("", "");
    private static final String DEATH_MESSAGE_NO_KILLER = decryptWithDigestKey("", "");
    private static final String DEATH_MESSAGE_KILLER = decryptDes("", "");
    private static final String DEATH_PLAYER_PLACEHOLDER = decryptWithDigestKey("", "");
    private static final String DEATH_KILLER_PLACEHOLDER = decryptDes("", "");
    private static final String DEATH_NO_KILLER_NAME = decryptWithDigestKey("", "");
    private static final String DEATH_PREFIX_REPLACEMENT = decryptDes("", "");
    private static final String DEATH_SILENT_MESSAGE = decryptDes("", "");
    /**
     * Config key read with getBoolean to decide whether a credited attacker is healed to 20 health
     * after a kill by falling; the DEATH_ counterpart does the same for real deaths.
     */
    private static final String MOVE_HEAL_KILLER_KEY = decryptXor("", "");
    private static final String DEATH_HEAL_KILLER_KEY = decryptDes("", "");

    /**
     * Victim UUID mapped to the UUID of the player who last hit them; a concurrent map because the
     * stats tasks read it off the main thread while event handlers and main-thread tasks write it.
     * Each new hit overwrites the previous attacker, so only the latest one gets the kill.
     */
    private ConcurrentHashMap<UUID, UUID> damage = new ConcurrentHashMap<>();

    /**
     * Constructing an instance registers it for events, so it needs Main.getPlugin() to be
     * available, and a second instance would handle every event again with its own separate map.
     */
    public Death() {
        Bukkit.getPluginManager().registerEvents(this, Main.getPlugin());
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        // The teleport is delayed by 5 ticks so it runs after the server has placed the respawned
        // player, instead of being overridden by the respawn location.
        Bukkit.getScheduler().runTaskLater(Main.getPlugin(), new Runnable() {
            @Override
            public void run() {
                Main.getPlugin().getGameManager().tp2Map(player);
            }
        }, 5);

    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        // Any exception thrown inside ends the handler silently, so a failure part way leaves
        // earlier steps such as the teleport done and skips the rest.
        try {
            // Falling to or below the death height counts as a death without the player dying: for
            // example with death height 0 and build height 80, y -1 lands here while y 50 takes
            // the else branch and gets the inventory.
            if (player.getLocation().getY() <= Main.getPlugin().getLocationM().getDeath().intValue()) {
                Main.getPlugin().getGameManager().tp2Map(player);

                String message;
                // The message choice depends only on whether an attacker is recorded, not on
                // whether he is still online.
                if (damage.containsKey(player.getUniqueId()) == false) {
                    message = Main.getPlugin().getMessage(MOVE_MESSAGE_NO_KILLER);
                } else {
                    message = Main.getPlugin().getMessage(MOVE_MESSAGE_KILLER);
                }

                // Read before the async task below removes the entry, so the message still names
                // the attacker.
                String killer = attackerName(player, MOVE_NO_KILLER_NAME);


                String deathMessage = message.replace(MOVE_PLAYER_PLACEHOLDER, player.getDisplayName()).replace(MOVE_KILLER_PLACEHOLDER, killer);

                if (deathMessage != null) {
                    // The prefix is swapped for a replacement before comparing, so a configured
                    // message that equals the silent value apart from the prefix suppresses the
                    // broadcast; any other text is sent to everyone.
                    if (!deathMessage.replace(Main.prefix, MOVE_PREFIX_REPLACEMENT).equals(MOVE_SILENT_MESSAGE)) {
                        Bukkit.broadcastMessage(deathMessage);
                    }
                }

                //Stats + scoreboard
                Bukkit.getScheduler().runTaskAsynchronously(Main.getPlugin(), new Runnable() {
                    @Override
                    public void run() {
                        // Kill and death counts are written here off the main thread; scoreboard
                        // sending, healing and, for an online attacker, removing the map entry are
                        // scheduled back onto the main thread with runTask.
                        if (damage.containsKey(player.getUniqueId()) == true) {
                            // The kill is credited to the attacker's UUID even when he has gone
                            // offline; only the scoreboard and healing need him online.
                            Main.getPlugin().getStats().addKill(damage.get(player.getUniqueId()).toString());
                            if (Bukkit.getPlayer(damage.get(player.getUniqueId())) != null) {
                                Bukkit.getScheduler().runTask(Main.getPlugin(), () -> {
                                    Main.getPlugin().getScoreboardManager().sendScoreboard(Bukkit.getPlayer(damage.get(player.getUniqueId())));
                                    if (Main.getPlugin().getConfig().getBoolean(MOVE_HEAL_KILLER_KEY) == true) {
                                        Bukkit.getPlayer(damage.get(player.getUniqueId())).setHealth(20);
                                    }
                                    // Removal waits until the scoreboard and heal have run, since
                                    // both look the attacker up again through the map.
                                    damage.remove(player.getUniqueId());
                                });

                            } else {
                                // An offline attacker still has the entry cleared, so a later
                                // death of this player is not credited to him.
                                damage.remove(player.getUniqueId());
                            }

                        }
                        // The death is counted for every fall below the death height, with or
                        // without an attacker.
                        Main.getPlugin().getStats().addDeath(player.getUniqueId().toString());
                        Bukkit.getScheduler().runTask(Main.getPlugin(), () -> {
                            Main.getPlugin().getScoreboardManager().sendScoreboard(player);
                        });


                    }
                });
            } else {
                // Below the build height but above the death height the player is handed the
                // inventory via giveInv with false; this runs on every move event inside that
                // band.
                if (player.getLocation().getY() <= Main.getPlugin().getLocationM().getBuild().intValue()) {
                    Main.getPlugin().getGameManager().giveInv(player, false);
                }

            }
        } catch (Exception ignored) {
        }
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        // Forcing an immediate respawn skips the death screen, and the respawn event then triggers
        // the delayed teleport in onRespawn.
        player.spigot().respawn();
        try {

            String message;
            if (damage.containsKey(player.getUniqueId()) == false) {
                message = Main.getPlugin().getMessage(DEATH_MESSAGE_NO_KILLER);
            } else {
                message = Main.getPlugin().getMessage(DEATH_MESSAGE_KILLER);
            }

            String killer = attackerName(player, DEATH_NO_KILLER_NAME);


            String deathMessage = message.replace(DEATH_PLAYER_PLACEHOLDER, player.getDisplayName()).replace(DEATH_KILLER_PLACEHOLDER, killer);

            // A null death message makes the server show none, which serves the silent value here
            // just as the skipped broadcast does in onMove.
            if (deathMessage != null && !deathMessage.replace(Main.prefix, DEATH_PREFIX_REPLACEMENT).equals(DEATH_SILENT_MESSAGE)) {
                event.setDeathMessage(deathMessage);
            } else {
                event.setDeathMessage(null);
            }


            //Stats + scoreboard
            Bukkit.getScheduler().runTaskAsynchronously(Main.getPlugin(), new Runnable() {
                @Override
                public void run() {
                    // Same kill, death and scoreboard sequence as in onMove, but with the DEATH_
                    // heal key.
                    if (damage.containsKey(player.getUniqueId()) == true) {
                        Main.getPlugin().getStats().addKill(damage.get(player.getUniqueId()).toString());
                        if (Bukkit.getPlayer(damage.get(player.getUniqueId())) != null) {
                            Bukkit.getScheduler().runTask(Main.getPlugin(), () -> {
                                Main.getPlugin().getScoreboardManager().sendScoreboard(Bukkit.getPlayer(damage.get(player.getUniqueId())));
                                if (Main.getPlugin().getConfig().getBoolean(DEATH_HEAL_KILLER_KEY) == true) {
                                    Bukkit.getPlayer(damage.get(player.getUniqueId())).setHealth(20);
                                }
                                damage.remove(player.getUniqueId());
                            });

                        } else {
                            damage.remove(player.getUniqueId());
                        }

                    }
                    Main.getPlugin().getStats().addDeath(player.getUniqueId().toString());
                    Bukkit.getScheduler().runTask(Main.getPlugin(), () -> {
                        Main.getPlugin().getScoreboardManager().sendScoreboard(player);
                    });
                }
            });
        } catch (Exception ignored) {
        }
    }

    // the recorded attacker's display name while he is online, else his stored name; noKiller when nobody hit the player
    private String attackerName(Player player, String noKiller) {
        UUID attacker = damage.get(player.getUniqueId());
        if (attacker == null) {
            return noKiller;
        }
        Player online = Bukkit.getPlayer(attacker);
        // Offline attackers are named from the stats store by UUID string, so a kill message can
        // name someone who left after the hit.
        return online != null ? online.getDisplayName() : Main.getPlugin().getStats().getNamebyUUID(attacker.toString());
    }

    //No damage above build height, no fall damage
    @EventHandler
    public void onDamage(EntityDamageEvent event) {

        try {
            // At or above the build height every kind of damage is cancelled; below it only fall
            // damage is, so combat and other causes still apply there.
            if (event.getEntity().getLocation().getY() >= Main.getPlugin().getLocationM().getBuild().intValue()) {
                event.setCancelled(true);
            } else {

                if (event.getCause() == EntityDamageEvent.DamageCause.FALL) {
                    event.setCancelled(true);
                }
            }
        } catch (Exception ignored) {

        }
    }

    //Combat
    @EventHandler
    public void onDamage(EntityDamageByEntityEvent event) {
        try {
            // Hits on a victim standing at or above the build height are cancelled and not
            // recorded, so nobody gets credit for damage dealt there.
            if (event.getEntity().getLocation().getY() >= Main.getPlugin().getLocationM().getBuild().intValue()) {
                event.setCancelled(true);
            } else {

                // A victim that is not a player throws a ClassCastException here, which the catch
                // swallows, so only player victims are tracked.
                Player entity = (Player) event.getEntity();
                if (event.getDamager() instanceof Player) {
                    Player killer = (Player) event.getDamager();
                    if (damage.containsKey(entity.getUniqueId()) == true) {
                        damage.remove(entity.getUniqueId());
                    }
                    // Melee replaces any earlier attacker with this one.
                    damage.put(entity.getUniqueId(), killer.getUniqueId());
                } else if (event.getDamager() instanceof Projectile) {
                    ProjectileSource shooter = ((Projectile) event.getDamager()).getShooter();
                    // Projectiles count only when a player shot them; projectiles from other
                    // sources leave the entry unchanged.
                    if (shooter instanceof Player) {
                        Player killer = (Player) shooter;
                        // A player hit by his own projectile is not recorded as his own attacker,
                        // so his earlier attacker entry stays.
                        if (killer != entity && !killer.equals(entity)) {
                            if (entity.getUniqueId().equals(killer.getUniqueId()) == false) {
                                if (damage.containsKey(entity.getUniqueId()) == true) {
                                    damage.remove(entity.getUniqueId());
                                }
                                damage.put(entity.getUniqueId(), killer.getUniqueId());
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    // Base64-decodes the text and XORs it with the repeated key characters
    private static String decryptXor(String text, String key) {
        // The XOR works on the chars of the UTF-8 decoded text: a char 'A' (0x41) with key char
        // 'B' (0x42) gives 0x03, and the key index wraps with the modulo, so with a 3-char key the
        // fourth char uses the first key char again.
        text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        char[] cs = text.toCharArray();
        int length = cs.length;
        int i = 0;
        while (i < length) {
            char c = cs[i];
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            i++;
        }
        return String.valueOf(builder);
    }

    // DES-decrypts Base64 text with the first 8 bytes of the key's digest
    private static String decryptDes(String text, String key) {
        // Only the first 8 digest bytes are kept because a DES key is 8 bytes long; on any failure
        // the stack trace is printed and null is returned, so the constant it fills is null.
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Decrypts Base64 text with the full digest of the key
    private static String decryptWithDigestKey(String text, String key) {
        // The whole digest becomes the key, so the key length equals the digest length; as with
        // decryptDes, a failure prints the trace and yields null.
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
