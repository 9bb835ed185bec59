// Host stand-in (stubs/): a human with an inventory, a game mode, an open inventory view and the messages it is sent.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity implements CommandSender {
    private final List<String> messages = new ArrayList<>();
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private InventoryView openView;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean op;

    public HumanEntity(String name, Location location) {
        super(location);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        // Messages are only kept in this list; Bukkit sends them to the player's client.
        messages.add(message);
    }

    public List<String> getMessages() {
        return messages;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Every permission follows op status here; Bukkit checks each node, whose defaults can
        // grant it to non-ops.
        return op;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public InventoryView openInventory(Inventory top) {
        closeInventory();
        openView = new InventoryView(top, inventory, this);
        return openView;
    }

    /** The open view; with none open, the player's own inventory, as a server shows it. */
    public InventoryView getOpenInventory() {
        return openView != null ? openView : new InventoryView(inventory, inventory, this);
    }

    public void closeInventory() {
        if (openView != null) {
            InventoryView closed = openView;
            openView = null;
            Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closed));
        }
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }
}
