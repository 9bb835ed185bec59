/*
 * Builds and refreshes a per-player sidebar scoreboard whose lines come from a configured list of
 * text templates, with placeholders filled by the online-player count, the player's kills, deaths,
 * kill/death ratio and rank, and the current map name. sendScoreboard prepares a scoreboard and
 * sidebar objective, then on a later tick creates one team per template line, splits the filled
 * text into team prefix and suffix, and records the lines that need live refreshing. A repeating
 * task started by updateScoreboard runs every 20 ticks. It sends the board to players missing from
 * sended and rewrites only the recorded lines for everyone else. The static maps and the sended
 * list are shared by both paths. The static initializers must fill the constants and strings
 * tables before any method reads them.
 */
package de.melrenor.buildffa.manager;

import de.melrenor.buildffa.main.Main;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class ScoreBoardManager {

	/**
	 * Plugin instance that supplies the config, the scheduler and the stats lookup used by both
	 * scheduled tasks.
	 */
	Main main;
	
	/**
	 * UUIDs of players whose board has been fully built; the player is added at the end of the
	 * build task and removed at the start of sendScoreboard.
	 */
	public static ArrayList<UUID> sended;
	/**
	 * Kill counts per player, reloaded from stats at each build; a missing entry is shown as 0.
	 */
	public static HashMap<UUID, Integer> kills;
	/**
	 * Death counts per player, read only here; a missing entry counts as 0 deaths, which also
	 * leaves the ratio at 0.
	 */
	public static HashMap<UUID, Integer> deaths;
	/**
	 * Rank per player used for a placeholder; a missing entry is shown as 0.
	 */
	public static HashMap<UUID, Integer> rank;
	public static HashMap<UUID, Integer> killstreak;
	/**
	 * Per player, maps a template index to the team that renders it, holding only lines whose
	 * template contains the live-update marker; the repeating task rewrites just these teams.
	 */
	private HashMap<UUID, HashMap<Integer, Team>> updateinglines = new HashMap<>();

	/**
	 * Index table for this class: entries 0 to 10 equal their index, 11 is 26 (alphabet size), 12
	 * is 65 (the code of 'A') and 13 is 11 (size of strings).
	 */
	private static int[] constants;

	/**
	 * Config keys and text tokens for the outer methods; an entry is null if its decoding throws.
	 */
	private static String[] strings;

	static {
		// initIntConstants must run first, because initStringConstants sizes its array from
		// constants[13] and the decode helpers read constants[0], [2] and [8].
		initIntConstants();
		initStringConstants();
		ScoreBoardManager.sended = new ArrayList<>();
		ScoreBoardManager.kills = new HashMap<>();
		ScoreBoardManager.deaths = new HashMap<>();
		ScoreBoardManager.rank = new HashMap<>();
		ScoreBoardManager.killstreak = new HashMap<>();
	}

	/**
	 * Assigning sended and kills through this replaces the shared static collections, so each new
	 * manager clears them before starting the repeating task.
	 */
	public ScoreBoardManager() {
		this.main = Main.getPlugin();
		this.updateinglines = new HashMap<>();
		this.sended = new ArrayList<>();
		this.kills = new HashMap<>();
		updateScoreboard();
	}

	/**
	 * Does nothing when the config flag under strings[9] is false; otherwise schedules a
	 * main-thread task with a first run after 20 ticks and a repeat every 20 ticks, so each call
	 * adds another task.
	 */
	public void updateScoreboard() {
		if (isZero(Main.getPlugin().getConfig().getBoolean(strings[constants[9]]) ? 1 : 0)) {
			return;
		}
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this.main, new Runnable() {
			@Override
			public void run() {
				Player player;
				for (final Iterator<? extends Player> iterator = Bukkit.getOnlinePlayers().iterator(); !isZero(iterator.hasNext() ? 1 : 0); ) {
					player = iterator.next();

					// A player who is not in sended gets a full build and is skipped for this
					// round; the build itself runs on a later tick.
					if (isZero(sended.contains(player.getUniqueId()) ? 1 : 0)) {
						sendScoreboard(player);
						continue;
					} else {
						// Skips players with no current scoreboard, or who dropped out of sended
						// between the checks.
						if (!isNotNull(player) || !isNotNull(player.getScoreboard()) ||
								!isNonZero(sended.contains(player.getUniqueId()) ? 1 : 0)) {
							continue;
						}
					}
					// a scoreboard without placeholder lines registers no updating lines
					if (!updateinglines.containsKey(player.getUniqueId())) {
						continue;
					}
					// The template is read again from the config by its recorded index; if the
					// list has become shorter than that index, get throws
					// IndexOutOfBoundsException.
					for (Integer id : updateinglines.get(player.getUniqueId()).keySet()) {
						Team team = updateinglines.get(player.getUniqueId()).get(id);
						// Inside this task strings and constants are the task's own tables, so
						// strings[0] here is the number format pattern and not the outer config
						// key.
						DecimalFormat f = new DecimalFormat(strings[constants[0]]);
						double kd = 0.0D;
						int deaths = isNonZero(ScoreBoardManager.deaths.containsKey(player.getUniqueId()) ? 1 : 0) ? ScoreBoardManager.deaths.get(player.getUniqueId()) :
						constants[0];
						// The ratio is computed only when deaths is positive, which avoids
						// dividing by zero; for example, 7 kills and 2 deaths give 3.5, formatted
						// by the pattern.
						if (isPositive(deaths)) {
							int playerKills = isNonZero(kills.containsKey(player.getUniqueId()) ? 1 : 0) ? kills.get(player.getUniqueId()) :
							constants[0];
							int playerDeaths = isNonZero(ScoreBoardManager.deaths.containsKey(player.getUniqueId()) ? 1 : 0) ? ScoreBoardManager.deaths.get(player.getUniqueId()) :
							constants[0];
							kd = (double) playerKills / playerDeaths;
						}

						// Replaces the tokens in a fixed order: online count, kills, deaths,
						// formatted ratio, rank, map name (strings[8] when no map is set), then
						// strings[9] by strings[10]; a missing stat becomes 0.
						String text = main.getConfig().getStringList(strings[constants[1]]).get(id).replace(strings[constants[2]],
								String.valueOf(new StringBuilder(String.valueOf(Bukkit.getOnlinePlayers().size()))))
								.replace(strings[constants[3]], String.valueOf(
										new StringBuilder().append(isNonZero(kills.containsKey(player.getUniqueId()) ?
										1 : 0) ? kills.get(player.getUniqueId()) : constants[0]))).replace(strings[constants[4]], String.valueOf(
								new StringBuilder().append(isNonZero(ScoreBoardManager.deaths.containsKey(player.getUniqueId()) ? 1 : 0) ?
										ScoreBoardManager.deaths.get(player.getUniqueId()) : constants[0]))).replace(strings[constants[5]],
								String.valueOf(new StringBuilder().append(f.format(kd)))).replace(strings[constants[6]], String.valueOf(
								new StringBuilder().append(isNonZero(ScoreBoardManager.rank.containsKey(player.getUniqueId()) ?
										1 : 0) ? ScoreBoardManager.rank.get(player.getUniqueId()) : constants[0])))
								.replace(strings[constants[7]], isNull(GameManager.mapname) ? strings[constants[8]] : GameManager.mapname)
								.replace(strings[constants[9]], strings[constants[10]]);

						// The first 16 characters go to the prefix; for a 20-character text the
						// prefix is characters 0 to 15 and the suffix gets the last 4.
						team.setPrefix(text.substring(constants[0], isGreaterThan(text.length(), constants[11]) ? constants[11] : text.length()));

						if (isGreaterThan(text.length(), constants[11])) {
							team.setSuffix(text.substring(constants[11]));
						}
					}
				}
			}

			// These task-local tables shadow the outer ones for all code inside this anonymous
			// Runnable.
			private static int[] constants;
			private static String[] strings;
			static {
				initIntConstants();
				initStringConstants();
			}

			private static void initIntConstants() {
				// Entries 0 to 10 equal their index, 11 is 16 (the prefix/suffix cut point) and 12
				// is 11 (size of strings).
				constants = new int[13];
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
				constants[11] = 16;
				constants[12] = 11;
			}
			private static void initStringConstants() {
				strings = new String[constants[12]];
				strings[constants[0]] = decryptAes("", "");
				strings[constants[1]] = decryptAes("", "");
				strings[constants[2]] = decryptXor("", "");
				strings[constants[3]] = decryptDes("", "");
				strings[constants[4]] = decryptAes("", "");
				strings[constants[5]] = decryptXor("", "");
				strings[constants[6]] = decryptAes("", "");
				strings[constants[7]] = decryptXor("", "");
				strings[constants[8]] = decryptDes("", "");
				strings[constants[9]] = decryptAes("", "");
				strings[constants[10]] = decryptDes("", "");
			}
			private static boolean isZero(final int n) {
				return n == 0;
			}
			private static boolean isGreaterThan(final int n, final int n2) {
				return n > n2;
			}
			private static boolean isNull(final Object o) {
				return o == null;
			}
			private static boolean isNonZero(final int n) {
				return n != 0;
			}
			private static boolean isNotNull(final Object o) {
				return o != null;
			}
			private static boolean isPositive(final int n) {
				return n > 0;
			}
			
			// Hashes the key text, builds a key spec from the digest and initializes the cipher in
			// mode 2 (Cipher.DECRYPT_MODE). It Base64-decodes the input, deciphers it and returns
			// the result as UTF-8. On any exception it prints the stack trace and returns null.
			private static String decryptAes(String s, final String s2) {
				try {
					final MessageDigest instance = MessageDigest.getInstance("");
					final byte[] array = instance.digest(s2.getBytes(StandardCharsets.UTF_8));
					final SecretKeySpec secretKeySpec = new SecretKeySpec(array, "");
					final Cipher instance2 = Cipher.getInstance("");
					instance2.init(constants[2], secretKeySpec);
					return new String(instance2.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
				} catch (Exception ex) {
					ex.printStackTrace();
					return null;
				}
			}
			
			// Same steps as decryptAes, except that the digest is cut or zero-padded to 8 bytes by
			// Arrays.copyOf to form the DES key.
			private static String decryptDes(String s, final String s2) {
				try {
					final MessageDigest instance = MessageDigest.getInstance("");
					final byte[] array = instance.digest(s2.getBytes(StandardCharsets.UTF_8));
					final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(array, constants[8]), "DES");
					final Cipher instance2 = Cipher.getInstance("DES");
					instance2.init(constants[2], secretKeySpec);
					return new String(instance2.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
				} catch (Exception ex) {
					ex.printStackTrace();
					return null;
				}
			}
			
			// Base64-decodes the text, then XORs it with the repeating key
			private static String decryptXor(String s, final String s2) {
				s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
				final StringBuilder sb = new StringBuilder();
				final char[] charArray = s2.toCharArray();
				int n = constants[0];
				final char[] charArray2 = s.toCharArray();

				// The key index n advances with i and wraps by modulo, so a 3-character key is
				// applied at positions 0, 1, 2, 0, 1 and so on.
				for (int length = charArray2.length, i = constants[0]; isLessThan(i, length); ++i, ++n) {
					sb.append((char) (charArray2[i] ^ charArray[n % charArray.length]));
				}
				return String.valueOf(sb);
			}
			private static boolean isLessThan(final int n, final int n2) {
				return n < n2;
			}
		}, 20L, 20L);
	}

	/**
	 * Does nothing when the config flag under strings[0] is false. Removing the player from sended
	 * makes the repeating task treat the player as pending until the scheduled build finishes.
	 */
	public void sendScoreboard(final Player player) {
		if (isZero(Main.getPlugin().getConfig().getBoolean(strings[constants[0]]) ? 1 : 0)) {
			return;
		}
		if (isNonZero(sended.contains(player.getUniqueId()) ? 1 : 0)) {
			sended.remove(player.getUniqueId());
		}
		
		// When the flag under strings[1] is true a fresh scoreboard is always used; otherwise the
		// player's current one is reused if present, or a new one is created.
		final Scoreboard scoreboard = isNonZero(Main.getPlugin().getConfig().getBoolean(strings[constants[1]]) ? 1 : 0) ? Bukkit.getScoreboardManager().getNewScoreboard() :
				isNotNull(player.getScoreboard()) ? player.getScoreboard() : Bukkit.getScoreboardManager().getNewScoreboard();
		
		if (isNull(scoreboard)) {
			Bukkit.getScoreboardManager().getNewScoreboard();
		}
		
		// An existing objective is reused; otherwise a new one is registered with name strings[4]
		// and criterion strings[5].
		final Objective objective = (isNotNull(scoreboard.getObjective(strings[constants[2]])) ?
				scoreboard.getObjective(strings[constants[3]]) :
				scoreboard.registerNewObjective(strings[constants[4]], strings[constants[5]]));

		// The title comes from the config under strings[6], with every strings[7] replaced by
		// strings[8].
		objective.setDisplayName(main.getConfig().getString(strings[constants[6]]).replace(strings[constants[7]], strings[constants[8]]));
		objective.setDisplaySlot(DisplaySlot.SIDEBAR);
		// Drops the cached kills and recorded lines, so the build task reloads the stats and
		// registers live lines again from scratch.
		if (isNonZero(ScoreBoardManager.kills.containsKey(player.getUniqueId()) ? 1 : 0)) {
			ScoreBoardManager.kills.remove(player.getUniqueId());
		}
		if (isNonZero(this.updateinglines.containsKey(player.getUniqueId()) ? 1 : 0)) {
			this.updateinglines.remove(player.getUniqueId());
		}

		// Runs on a later main-thread tick; player, scoreboard and objective are captured from
		// this call.
		Bukkit.getScheduler().runTask(this.main, new Runnable() {
			
			// Task-local tables, filled by the static block below before run can execute.
			private static int[] constants;

			private static String[] strings;

			static {
				initIntConstants();
				initStringConstants();
			}
			
			private static boolean isPositive(final int n) {
				return n > 0;
			}
			
			private static boolean isNonZero(final int n) {
				return n != 0;
			}
			
			@Override
			public void run() {
				// Kills are reloaded from stats by the UUID string before any line text is built.
				ScoreBoardManager.kills.put(player.getUniqueId(), ScoreBoardManager.this.main.getStats().getKills(player.getUniqueId().toString()));
				// One iteration per template; the list size is read from the config again at every
				// loop check.
				for (int i = constants[0]; !isGreaterOrEqual(i, ScoreBoardManager.this.main.getConfig().getStringList(strings[constants[21]]).size()); ++i) {
					// The team name is strings[0] followed by the index, and an existing team of
					// that name is reused, so a rebuild on a reused scoreboard does not fail on
					// duplicate registration.
					final String teamName = String.valueOf(new StringBuilder(strings[constants[0]]).append(i));
					final Team team = scoreboard.getTeam(teamName) != null ? scoreboard.getTeam(teamName) : scoreboard.registerNewTeam(teamName);
					final DecimalFormat f = new DecimalFormat(strings[constants[1]]);
					double kd = 0.0D;
					final int deaths = isNonZero(ScoreBoardManager.deaths.containsKey(player.getUniqueId()) ? 1 : 0) ?
							ScoreBoardManager.deaths.get(player.getUniqueId()) : constants[0];
					// Same guarded ratio as in the repeating task: 0 unless deaths is positive.
					if (isPositive(deaths)) {
						final int playerKills = isNonZero(ScoreBoardManager.kills.containsKey(player.getUniqueId()) ? 1 : 0) ?
								ScoreBoardManager.kills.get(player.getUniqueId()) : constants[0];
						final int playerDeaths = isNonZero(ScoreBoardManager.deaths.containsKey(player.getUniqueId()) ? 1 : 0) ?
								ScoreBoardManager.deaths.get(player.getUniqueId()) : constants[0];
						kd = (double) playerKills / playerDeaths;
					}
					final String text = ScoreBoardManager.this.main.getConfig().getStringList(strings[constants[2]]).get(i)
							.replace(strings[constants[3]], String.valueOf(new StringBuilder(String.valueOf(Bukkit.getOnlinePlayers().size()))))
							.replace(strings[constants[4]], String.valueOf(new StringBuilder().append(isNonZero(ScoreBoardManager.kills.containsKey(player.getUniqueId()) ? 1 : 0) ?
											ScoreBoardManager.kills.get(player.getUniqueId()) : constants[0])))
							.replace(strings[constants[5]], String.valueOf(new StringBuilder().append(isNonZero(ScoreBoardManager.deaths.containsKey(player.getUniqueId()) ? 1 : 0) ?
											ScoreBoardManager.deaths.get(player.getUniqueId()) : constants[0]))).replace(strings[constants[6]],
							String.valueOf(new StringBuilder().append(f.format(kd))))
							.replace(strings[constants[7]], String.valueOf(new StringBuilder().append(isNonZero(ScoreBoardManager.rank.containsKey(player.getUniqueId()) ? 1 : 0) ?
											ScoreBoardManager.rank.get(player.getUniqueId()) : constants[0]))).replace(strings[constants[8]],
							isNull(GameManager.mapname) ? strings[constants[9]] : GameManager.mapname)
							.replace(strings[constants[10]], strings[constants[11]]);
					
					// Same 16-character split as the repeating task; constants[12] is 16 in this
					// table.
					team.setPrefix(text.substring(constants[0], isGreaterThan(text.length(), constants[12]) ? constants[12] : text.length()));
					if (isGreaterThan(text.length(),constants[12])) {
						team.setSuffix(text.substring(constants[12]));
					}
					// Entry numbers start at 1, so the first template gets id 1.
					final int id = i + constants[1];
					final String line;
					final String uIdentifier = (line = team.getPrefix())
							.split(strings[constants[13]])[line.split(strings[constants[14]]).length - constants[1]]
									.substring(constants[0], constants[0]);

					// Ids below 10 get strings[15] plus the digit; from 10 on they get strings[16]
					// plus toAlphabetic(id - 9), so id 10 gives "B" and id 35 gives "AA". This
					// keeps each line's entry distinct.
					team.addEntry(String.valueOf(new StringBuilder(String.valueOf(isLessThan(id, constants[10]) ? String.valueOf(new StringBuilder(strings[constants[15]]).append(id)) : String.valueOf(new StringBuilder(strings[constants[16]]).append(ScoreBoardManager.this.toAlphabetic(id - constants[9]))))).append(uIdentifier)));
					// Scores count down from the list size, so with 5 templates the scores are 5
					// to 1 and the descending sidebar shows the lines in list order.
					final int score = ScoreBoardManager.this.main.getConfig().getStringList(strings[constants[12]]).size() - i;
					objective.getScore(String.valueOf(new StringBuilder(String.valueOf(isLessThan(id, constants[10]) ? String.valueOf(new StringBuilder(strings[constants[17]]).append(id)) : String.valueOf(new StringBuilder(strings[constants[18]]).append(ScoreBoardManager.this.toAlphabetic(id - constants[9]))))).append(uIdentifier))).setScore(
							score);
					// Templates that contain the strings[20] marker are added to updateinglines
					// under index i, extending the player's existing map if there is one.
					if (isNonZero(ScoreBoardManager.this.main.getConfig().getStringList(strings[constants[19]]).get(i)
							.contains(strings[constants[20]]) ? 1 : 0)) {
						HashMap<Integer, Team> hashMap = new HashMap<Integer, Team>();
						if (isNonZero(ScoreBoardManager.this.updateinglines.containsKey(player.getUniqueId()) ?
						1 : 0)) {
							hashMap = ScoreBoardManager.this.updateinglines.get(player.getUniqueId());
						}
						hashMap.put(i, team);
						ScoreBoardManager.this.updateinglines.put(player.getUniqueId(), hashMap);
					}
				}
				// The player is marked as sent only after all lines are built, and then the
				// finished board is shown.
				ScoreBoardManager.sended.add(player.getUniqueId());
				player.setScoreboard(scoreboard);
			}

			private static void initIntConstants() {
				// Entries equal their index except 12 (16, the cut point), 13 to 16 (12 to 15),
				// which remap the string slots, and 22 (the size of strings).
				constants = new int[23];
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
				constants[12] = 16;
				constants[13] = 12;
				constants[14] = 13;
				constants[15] = 14;
				constants[16] = 15;
				constants[17] = 17;
				constants[18] = 18;
				constants[19] = 19;
				constants[20] = 20;
				constants[21] = 21;
				constants[22] = 22;
			}

			// Filling goes through constants, so slots 12 to 16 are reached through remapped
			// indices; all 22 slots are assigned.
			private static void initStringConstants() {
				strings = new String[constants[22]];
				strings[constants[0]] = decryptAes("", "");
				strings[constants[1]] = decryptXor("", "");
				strings[constants[2]] = decryptXor("", "");
				strings[constants[3]] = decryptDes("", "");
				strings[constants[4]] = decryptDes("", "");
				strings[constants[5]] = decryptDes("", "");
				strings[constants[6]] = decryptAes("", "");
				strings[constants[7]] = decryptXor("", "");
				strings[constants[8]] = decryptDes("", "");
				strings[constants[9]] = decryptXor("", "");
				strings[constants[10]] = decryptAes("", "");
				strings[constants[11]] = decryptXor("", "");
				strings[constants[13]] = decryptXor("", "");
				strings[constants[14]] = decryptDes("", "");
				strings[constants[15]] = decryptAes("", "");
				strings[constants[16]] = decryptAes("", "");
				strings[constants[12]] = decryptAes("", "");
				strings[constants[17]] = decryptAes("", "");
				strings[constants[18]] = decryptDes("", "");
				strings[constants[19]] = decryptAes("", "");
				strings[constants[20]] = decryptXor("", "");
				strings[constants[21]] = decryptDes("", "");
			}

			private static boolean isGreaterOrEqual(final int n, final int n2) {
				return n >= n2;
			}

			private static boolean isLessThan(final int n, final int n2) {
				return n < n2;
			}

			private static boolean isNull(final Object o) {
				return o == null;
			}
			
			private static boolean isGreaterThan(final int n, final int n2) {
				return n > n2;
			}
			
			// Same decode as the repeating task's decryptAes: digest key, mode 2 cipher, Base64
			// input, UTF-8 output, null on any exception.
			private static String decryptAes(String s, final String s2) {
				try {
					final MessageDigest instance = MessageDigest.getInstance("");
					final byte[] array = instance.digest(s2.getBytes(StandardCharsets.UTF_8));
					final SecretKeySpec secretKeySpec = new SecretKeySpec(array, "");
					final Cipher instance2 = Cipher.getInstance("");
					instance2.init(constants[2], secretKeySpec);
					return new String(instance2.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
				} catch (Exception ex) {
					ex.printStackTrace();
					return null;
				}
			}
			// DES variant: the digest is cut or padded to 8 bytes for the key; returns null on any
			// exception.
			private static String decryptDes(String s, final String s2) {
				try {
					final MessageDigest instance = MessageDigest.getInstance("");
					final byte[] array = instance.digest(s2.getBytes(StandardCharsets.UTF_8));
					final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(array, constants[8]), "DES");
					final Cipher instance2 = Cipher.getInstance("DES");
					instance2.init(constants[2], secretKeySpec);
					return new String(instance2.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
				} catch (Exception ex) {
					ex.printStackTrace();
					return null;
				}
			}

			// Base64-decodes the text, then XORs it with the repeating key
			private static String decryptXor(String s, final String s2) {
				s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
				final StringBuilder sb = new StringBuilder();
				final char[] charArray = s2.toCharArray();
				int n = constants[0];
				final char[] charArray2 = s.toCharArray();

				// The key repeats by modulo over its length while i walks the decoded text.
				for (int length = charArray2.length, i = constants[0]; isLessThan(i, length); ++i, ++n) {
					sb.append((char) (charArray2[i] ^ charArray[n % charArray.length]));
				}
				return String.valueOf(sb);
			}
		});
	}

	/**
	 * Fills the outer index table, which initStringConstants and toAlphabetic both depend on.
	 */
	private static void initIntConstants() {
		constants = new int[14];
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
		constants[11] = 26;
		constants[12] = 65;
		constants[13] = 11;
	}

	// Converts a number into letters: 0 -> A, 25 -> Z, 26 -> AA, ...
	private String toAlphabetic(final int number) {
		// A negative number gets the strings[10] marker and then encodes -number - 1, so -1
		// becomes the marker followed by "A".
		if (isNegative(number)) {
			return String.valueOf(new StringBuilder(strings[constants[10]]).append(toAlphabetic(-number - constants[1])));
		}
		// For 27: n = 1 and remainder = 1 give 'B', then the recursion on n - 1 = 0 gives "A", so
		// the result is "AB".
		final int n = number / constants[11];
		final int remainder = number % constants[11];
		final char c = (char) (constants[12] + remainder);
		if (isZero(n)) {
			return String.valueOf(new StringBuilder().append(c));
		}
		// Subtracting 1 before recursing makes the leading letters count from A rather than from
		// an empty digit, which is why 26 gives "AA" and not "BA".
		return String.valueOf(new StringBuilder(String.valueOf(toAlphabetic(n - constants[1]))).append(c));
	}
	
	private static boolean isZero(final int n) {
		return n == 0;
	}

	private static boolean isNonZero(final int n) {
		return n != 0;
	}

	private static boolean isNegative(final int n) {
		return n < 0;
	}

	private static boolean isNull(final Object o) {
		return o == null;
	}

	private static boolean isNotNull(final Object o) {
		return o != null;
	}

	private static boolean isLessThan(final int n, final int n2) {
		return n < n2;
	}

	/**
	 * Outer string table: slots 0, 1 and 9 are config flags, 2 to 5 are objective names, 6 to 8
	 * serve the title and 10 is the negative marker for toAlphabetic.
	 */
	private static void initStringConstants() {
		strings = new String[constants[13]];
		strings[constants[0]] = decryptDes("", "");
		strings[constants[1]] = decryptXor("", "");
		strings[constants[2]] = decryptXor("", "");
		strings[constants[3]] = decryptDes("", "");
		strings[constants[4]] = decryptXor("", "");
		strings[constants[5]] = decryptDes("", "");
		strings[constants[6]] = decryptAes("", "");
		strings[constants[7]] = decryptXor("", "");
		strings[constants[8]] = decryptDes("", "");
		strings[constants[9]] = decryptDes("", "");
		strings[constants[10]] = decryptDes("", "");
	}

	/**
	 * Hashes the key text, keeps 8 bytes of the digest as a DES key, deciphers the Base64-decoded
	 * input in mode 2 and returns UTF-8 text, or null after printing any exception.
	 */
	private static String decryptDes(String s, final String s2) {
		try {
			final MessageDigest instance = MessageDigest.getInstance("");
			final byte[] array = instance.digest(s2.getBytes(StandardCharsets.UTF_8));
			final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(array, constants[8]), "DES");
			final Cipher instance2 = Cipher.getInstance("DES");
			instance2.init(constants[2], secretKeySpec);
			return new String(instance2.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	// Base64-decodes the text, then XORs it with the repeating key
	private static String decryptXor(String s, final String s2) {
		s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		final StringBuilder sb = new StringBuilder();
		final char[] charArray = s2.toCharArray();
		int n = constants[0];
		final char[] charArray2 = s.toCharArray();

		// The position i in the decoded text and the key index n advance together; n % length
		// makes the key repeat.
		for (int length = charArray2.length, i = constants[0]; isLessThan(i, length); ++i, ++n) {
			sb.append((char) (charArray2[i] ^ charArray[n % charArray.length]));
		}
		return String.valueOf(sb);
	}

	/**
	 * Same as decryptDes, but the full digest forms the key spec; any exception is printed and
	 * null is returned.
	 */
	private static String decryptAes(String s, final String s2) {
		try {
			final MessageDigest instance = MessageDigest.getInstance("");
			final byte[] array = instance.digest(s2.getBytes(StandardCharsets.UTF_8));

			final SecretKeySpec secretKeySpec2 = new SecretKeySpec(array, "");

			final Cipher instance2 = Cipher.getInstance("");
			instance2.init(constants[2], secretKeySpec2);
			return new String(instance2.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
}
