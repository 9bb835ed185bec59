/*
 * Holds nine item strings per player under fixed keys and keeps one live instance per Player in a
 * static map; building a new instance replaces the earlier one. The constructor also writes the
 * nine strings through Main's MySQL helper. It asks the stats object whether a row exists for the
 * player's UUID and sends one of two statements, each assembled by interleaving decoded key
 * fragments, the plugin prefix, the UUID and the item strings. A static block fills an index table
 * and then decodes the 33-entry key table with three helpers. The first nine keys name the map
 * slots and the rest are statement pieces.
 */
package de.melrenor.buildffa.manager;

import de.melrenor.buildffa.main.Main;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class InvPlayer {
	/**
	 * Set in the constructor and returned unchanged by getPlayer.
	 */
	private Player player;
	
	/**
	 * Maps keys[0]..keys[8] to item1..item9; getItems returns this map itself, so callers edit it
	 * directly.
	 */
	private HashMap<String, String> items = new HashMap<String, String>();
	
	/**
	 * Holds one instance per Player; the only removal in this class happens in the constructor,
	 * just before the new instance is put.
	 */
	private static HashMap<Player, InvPlayer> playerInstances = new HashMap<Player, InvPlayer>();
	
	/**
	 * Entries 1 to 3 come from string lengths, and the rest are set to their own index, so
	 * constants[i] equals i for every i in 0..33.
	 */
	private static void initConstants(){
		constants = new int[34];
		
		constants[0] = 0;
	      
	    constants[1] = " ".length();
	    
	    constants[2] = "  ".length();
	    
	    constants[3] = "   ".length();
	    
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
	    
	    constants[26] = 26;
	    
	    constants[27] = 27;
	    
	    constants[28] = 28;
	    
	    constants[29] = 29;
	    
	    constants[30] = 30;
	    
	    constants[31] = 31;
	    
	    constants[32] = 32;
	    
	    constants[33] = 33;
	}
	
	private static int[] constants;
	
	/**
	 * Used with a ternary that turns a boolean into 1 or 0, so it returns true exactly when that
	 * boolean was true.
	 */
	private static boolean isNonZero(int a){
		return a != 0;
	}
	
	static{
		// Order matters: initKeys and all three decoders index constants, so initConstants must
		// run first.
		initConstants();
		initKeys();
	}
	
	public HashMap<String, String> getItems() {
		return items;
	}

	private static String[] keys;
	
	private static void initKeys(){
		// constants[33] is 33, giving slots 0 to 32, which is every index filled below.
		keys = new String[constants[33]];
		
		keys[constants[0]] = decodeXor("", "");
		
		keys[constants[1]] = decodeXor("", "");
	    
	    keys[constants[2]] = decryptDes("", "");
	    
	    keys[constants[3]] = decodeXor("", "");
	    
	    keys[constants[4]] = decryptDes("", "");
	    
	    keys[constants[5]] = decryptBlowfish("", "");
	    
	    keys[constants[6]] = decryptBlowfish("", "");
	    
	    keys[constants[7]] = decryptDes("", "");
	    
	    keys[constants[8]] = decodeXor("", "");
	    
	    keys[constants[9]] = decryptDes("", "");
	    
	    keys[constants[10]] = decryptDes("", "");
		
		keys[constants[11]] = decodeXor("", "");
		
		keys[constants[12]] = decodeXor("", "");
	    
	    keys[constants[13]] = decryptDes("", "");
	    
	    keys[constants[14]] = decodeXor("", "");

	    keys[constants[15]] = decryptBlowfish("", "");
	    
	    keys[constants[16]] = decryptDes("", "");
	    
	    keys[constants[17]] = decryptDes("", "");
	    
	    keys[constants[18]] = decryptDes("", "");
	    
	    keys[constants[19]] = decryptDes("", "");
	    
	    keys[constants[20]] = decryptBlowfish("", "");
	    
	    keys[constants[21]] = decodeXor("", "");

	    keys[constants[22]] = decryptBlowfish("", "");
	    
	    keys[constants[23]] = decryptDes("", "");
	    
	    keys[constants[24]] = decryptDes("", "");
	    
	    keys[constants[25]] = decryptDes("", "");
	    
	    keys[constants[26]] = decodeXor("", "");
	    
	    keys[constants[27]] = decryptDes("", "");
	    
	    keys[constants[28]] = decodeXor("", "");
	    
	    keys[constants[29]] = decryptDes("", "");
	    
	    keys[constants[30]] = decryptDes("", "");
	    
	    keys[constants[31]] = decryptDes("", "");
	    
	    keys[constants[32]] = decryptDes("", "");
	}
	
	/**
	 * Digests the password, uses the digest as the key, Base64-decodes the input and decrypts it;
	 * any exception is printed and null is returned, leaving that keys entry null.
	 */
	private static String decryptBlowfish(String sToDecrypt, String password){
        try {
        	byte[] key = MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8));
        	SecretKeySpec secretKeySpec = new SecretKeySpec(key, "");
        	Cipher cipher = Cipher.getInstance("");
        	cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        	return new String(cipher.doFinal(Base64.getDecoder().decode(sToDecrypt.getBytes(StandardCharsets.UTF_8))),StandardCharsets.UTF_8);
        	
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
	
	/**
	 * The digest is cut or zero-padded to constants[8], which is 8 bytes; failures print and
	 * return null.
	 */
	private static String decryptDes(String sToDecrypt, String password){
        try {
        	byte[] key = MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8));
        	// DES needs an 8 byte key
        	key = Arrays.copyOf(key, constants[8]);
        	SecretKeySpec secretKeySpec = new SecretKeySpec(key, "DES");
        	Cipher cipher = Cipher.getInstance("DES");
        	cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        	return new String(cipher.doFinal(Base64.getDecoder().decode(sToDecrypt.getBytes(StandardCharsets.UTF_8))),StandardCharsets.UTF_8);
        	
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
	
	// Base64-decodes the input and XORs each char with the repeating key
	private static String decodeXor(String encrypted, String key){
		// The decoded bytes are read as UTF-8, so the XOR below works on chars, not raw bytes.
		encrypted = new String(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)),StandardCharsets.UTF_8);
		
		StringBuilder string = new StringBuilder();
		char[] charkey = key.toCharArray();
		 
		// t counts processed characters, so the key index cycles; with a 3-char key, characters 0
		// to 4 use key chars 0, 1, 2, 0, 1.
		int t = constants[0];
		
		for (char c : encrypted.toCharArray()) {
		    char o;
		    char ca = charkey[t % charkey.length];
		    
		    // XOR is its own inverse, so the same key both encodes and decodes a character.
		    o = (char)(c ^ ca);
		    
		    string.append(o);
		    t += constants[1];
		} 
		return String.valueOf(string);
    }
	
	public InvPlayer(Player p, 
			     String item1, String item2, String item3, 
			     String item4, String item5, String item6, 
			     String item7, String item8, String item9 ){
		// The put further down would replace the entry anyway; here the old mapping is dropped
		// first.
		if(isNonZero(playerInstances.containsKey(p) ? 1 : 0)){
			playerInstances.remove(p);
		}
		
		player = p;
		
		// Items are stored in argument order under keys 0 to 8; if two keys were equal, the later
		// item would overwrite the earlier one.
		items.put(keys[constants[0]], item1);
		items.put(keys[constants[1]], item2);
		items.put(keys[constants[2]], item3);
		items.put(keys[constants[3]], item4);
		items.put(keys[constants[4]], item5);
		items.put(keys[constants[5]], item6);
		items.put(keys[constants[6]], item7);
		items.put(keys[constants[7]], item8);
		items.put(keys[constants[8]], item9);
		
		// The instance is registered before the database write, so get() finds it even if the
		// update throws.
		playerInstances.put(p, this);
		
		// An existing row gets the statement built from keys 9 to 20, with the UUID after the
		// items; otherwise keys 21 to 32 build one with the UUID before the items. Item strings
		// are concatenated into the text as given.
		if(isNonZero(Main.getPlugin().getStats().existUUIDInv(p.getUniqueId().toString()) ? 1 : 0)){
			Main.getPlugin().getMySQL().update(
					keys[constants[9]] + Main.pluginprefix + keys[constants[10]] + item1
					+ keys[constants[11]] + item2 + keys[constants[12]] + item3 + keys[constants[13]]
					+ item4 + keys[constants[14]] + item5 + keys[constants[15]] + item6 + keys[constants[16]]
					+ item7 + keys[constants[17]] + item8 + keys[constants[18]] + item9 + keys[constants[19]]
					+ p.getUniqueId().toString() + keys[constants[20]]);
		}else{
			Main.getPlugin().getMySQL().update(
					keys[constants[21]] + Main.pluginprefix + keys[constants[22]] + p.getUniqueId().toString() + keys[constants[23]] + item1
				  + keys[constants[24]] + item2 + keys[constants[25]] + item3 + keys[constants[26]]
				  + item4 + keys[constants[27]] + item5 + keys[constants[28]] + item6 + keys[constants[29]]
				  + item7 + keys[constants[30]] + item8 + keys[constants[31]] + item9 + keys[constants[32]]);
		}
	}
	
	public static InvPlayer get(Player p){
		// HashMap.get returns null for a player with no registered instance.
		return playerInstances.get(p);
	}
	
	public Player getPlayer(){
		return player;
	}
}
