/*
 * Wraps one Bukkit ItemStack and changes it through chained calls, each of which reads the item's
 * meta, edits it, writes it back and returns the same builder. create() hands back that very
 * stack, so builder calls made after it still change the returned item. A static block first fills
 * a small int table and then a two-entry string table through the private decrypt helpers. The
 * List form of setLore uses that string pair to rewrite each lore line.
 */
package de.melrenor.buildffa.main;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemBuilder {	
	/**
	 * The single stack that every setter edits in place; it is set once by a constructor and never
	 * replaced.
	 */
	private ItemStack item;
	
	/**
	 * Entries 1 and 2 come from string lengths, so they are 1 and 2; entry 3 is the DES key length
	 * used by decryptDes.
	 */
	private static void initConstants(){
		constants = new int[4];
		
		constants[0] = 0;
	      
	    constants[1] = " ".length();
	    
	    constants[2] = "  ".length();
	    
	    constants[3] = 8;
	}
	
	private static String[] replacements;
	
	private static void initStrings(){
		// constants[2] is 2, so the table holds a search string at index 0 and its replacement at
		// index 1.
		replacements = new String[constants[2]];
		
		replacements[constants[0]] = decryptBlowfish("", "nbceZ");
		
		replacements[constants[1]] = decryptDes("", "");
	}
	
	private static int[] constants;
	
	static{
		// Must run before initStrings, because initStrings and decryptDes both index the constants
		// table.
		initConstants();
		initStrings();
	}
	
	public ItemBuilder(Material type){
		item = new ItemStack(type);
	}
	
	public ItemBuilder(Material type, int amount){
		item = new ItemStack(type, amount);
	}
	
	public ItemBuilder(Material type, int amount, int durability){
		// The durability is narrowed to short, so values outside -32768..32767 wrap around.
		item = new ItemStack(type, amount, (short)durability);
	}
	
	/**
	 * Lines passed here are set exactly as given, without the replacement that the List overload
	 * applies.
	 */
	public ItemBuilder setLore(String... lore){
		ItemMeta im = item.getItemMeta();
		
		im.setLore(Arrays.asList(lore));
		
		item.setItemMeta(im);
		
		return this;
	}
	
	public ItemBuilder setName(String name){
		ItemMeta im = item.getItemMeta();
		
		im.setDisplayName(name);
		
		item.setItemMeta(im);
		
		return this;
	}
	
	public ItemBuilder setSkullOwner(String name){
		// The cast throws ClassCastException unless the item's meta is a SkullMeta.
		SkullMeta im = (SkullMeta)item.getItemMeta();
		
		im.setOwner(name);
		
		item.setItemMeta(im);
		
		return this;
	}
	
	public ItemBuilder setColor(int r, int g, int b){
		// The cast needs leather armour meta, and Color.fromRGB expects each channel in 0..255.
		LeatherArmorMeta im = (LeatherArmorMeta)item.getItemMeta();
		
		im.setColor(Color.fromRGB(r, g, b));
		
		item.setItemMeta(im);
		
		return this;
	}
	
	public ItemBuilder addEnchantment(Enchantment enchantment, int level){
		// The unsafe variant accepts levels above the enchantment's normal maximum and items it
		// would not normally fit.
		item.addUnsafeEnchantment(enchantment, level);
		
		return this;
	}
	
	public ItemStack create(){
		// Returns the builder's own stack, so changing the result also changes what later builder
		// calls see.
		return item;
	}
	
	public ItemBuilder setLore(List<String> lore){
		ItemMeta im = item.getItemMeta();
		
		// A fresh list is built, so the caller's list is left unchanged.
		List<String> newlore = new ArrayList<String>();
		
		// each line gets the first replacement string swapped for the second
		for(String line : lore){
			newlore.add(line.replace(replacements[constants[0]], replacements[constants[1]]));
		}
		
		im.setLore(newlore);
		
		item.setItemMeta(im);
		
		return this;
	}
	
	/**
	 * Hashes the password and uses the digest bytes as the Blowfish key, then Base64-decodes the
	 * input and decrypts it as UTF-8; any exception is printed and null is returned, so a
	 * replacements entry can end up null.
	 */
	private static String decryptBlowfish(String sToDecrypt, String password){
        try {
        	byte[] key = MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8));
        	SecretKeySpec secretKeySpec = new SecretKeySpec(key, "Blowfish");
        	Cipher cipher = Cipher.getInstance("Blowfish");
        	cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        	return new String(cipher.doFinal(Base64.getDecoder().decode(sToDecrypt.getBytes(StandardCharsets.UTF_8))),StandardCharsets.UTF_8);
        	
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
	
	/**
	 * Arrays.copyOf below cuts a longer digest to constants[3] bytes or zero-pads a shorter one;
	 * failures print and yield null as in decryptBlowfish.
	 */
	private static String decryptDes(String sToDecrypt, String password){
        try {
        	byte[] key = MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8));
        	// DES needs an 8 byte key
        	key = Arrays.copyOf(key, constants[3]);
        	SecretKeySpec secretKeySpec = new SecretKeySpec(key, "DES");
        	Cipher cipher = Cipher.getInstance("DES");
        	cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        	return new String(cipher.doFinal(Base64.getDecoder().decode(sToDecrypt.getBytes(StandardCharsets.UTF_8))),StandardCharsets.UTF_8);
        	
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
