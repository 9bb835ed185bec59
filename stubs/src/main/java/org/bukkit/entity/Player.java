// Host stand-in (stubs/): an online player; keeps what the plug-in sets.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.inventory.ItemStack;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.util.Vector;

public class Player extends HumanEntity implements OfflinePlayer, ProjectileSource {
    private String displayName;
    private int foodLevel = 20;
    private int level;
    private Vector velocity = new Vector(0, 0, 0);
    private Scoreboard scoreboard;

    public Player(String name, Location location) {
        super(name, location);
        this.displayName = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean performCommand(String commandLine) {
        return Bukkit.getServer().dispatchCommand(this, commandLine);
    }

    public void kickPlayer(String message) {
        sendMessage(message);
        Bukkit.getServer().getOnlinePlayers().remove(this);
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void updateInventory() {
    }

    public ItemStack getItemInHand() {
        // Slot 0 always stands for the hand here; Bukkit uses the selected hotbar slot.
        return getInventory().getItem(0);
    }

    public void setItemInHand(ItemStack item) {
        getInventory().setItem(0, item);
    }

    public Vector getVelocity() {
        return velocity;
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        public void respawn() {
            // Only health is reset here; Bukkit respawns a dead player at a spawn point and fires
            // a respawn event.
            setHealth(20);
        }
    }
}
