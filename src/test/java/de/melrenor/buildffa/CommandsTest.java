/*
 * Runs the command executors end to end. TestHost loads the plug-in once and constructs the six
 * command classes; player adds an online player, with player(true) making an operator; run calls
 * the executor that a command class set. Events are fired through the plugin manager to see
 * whether the plug-in's listeners cancel them. The tests share static state, such as
 * build_cmd.buildmode, the config and StatsWandManager.top10Inv, and each one makes its own new
 * players.
 */
package de.melrenor.buildffa;

import static de.melrenor.buildffa.TestHost.player;
import static de.melrenor.buildffa.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.melrenor.buildffa.cmds.build_cmd;
import de.melrenor.buildffa.main.Main;
import de.melrenor.buildffa.manager.StatsWandManager;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CommandsTest {
    static Main main;

    /**
     * TestHost.load returns the already loaded Main on any later call, so the plug-in is set up
     * only once.
     */
    @BeforeAll
    static void load() throws Exception {
        main = TestHost.load();
    }

    /**
     * Fires the event through the plugin manager so that registered listeners see it, then reads
     * back whether any of them cancelled it.
     */
    private static boolean cancelled(Event event) {
        Bukkit.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    @Test
    void buildModeLetsTheBuilderBreakCraftAndDrop() {
        Player builder = player(true);
        org.bukkit.block.Block block = builder.getLocation().getBlock();
        // Before build mode even an operator has breaking and dropping cancelled; this is what
        // makes the later assertFalse results show that the toggle changed them.
        assertTrue(cancelled(new BlockBreakEvent(block, builder)));
        assertTrue(cancelled(new PlayerDropItemEvent(builder)));

        run(builder, "build");

        assertTrue(build_cmd.buildmode.contains(builder));
        assertEquals(GameMode.CREATIVE, builder.getGameMode());
        assertFalse(cancelled(new BlockBreakEvent(block, builder)));
        assertFalse(cancelled(new PlayerDropItemEvent(builder)));
        assertFalse(cancelled(new CraftItemEvent(builder.getOpenInventory(), 0, ClickType.LEFT)));
    }

    @Test
    void saveKitStoresArmourAndHotbarAndWritesTheConfig() {
        Player admin = player(true);
        admin.getInventory().setItem(3, new ItemStack(Material.BOW));
        run(admin, "savekit");
        // Saving with a bow in slot 3 and then clearing shows that a slot emptied since the last
        // save is not kept: after the second save only slots 0 and 8 are expected.
        admin.getInventory().clear();
        admin.getInventory().setHelmet(new ItemStack(Material.CHEST));
        admin.getInventory().setItem(0, new ItemStack(Material.STICK));
        admin.getInventory().setItem(8, new ItemStack(Material.SANDSTONE, 64));
        // Slot 9 lies past the hotbar, so the arrow must not appear among the saved keys.
        admin.getInventory().setItem(9, new ItemStack(Material.ARROW));

        run(admin, "savekit");

        // Reads the file that saveConfig wrote rather than the in-memory config, so these checks
        // show that the kit reached disk.
        FileConfiguration saved = YamlConfiguration.loadConfiguration(new File(main.getDataFolder(), "config.yml"));
        assertEquals(Material.CHEST, saved.getItemStack("Kit.Armor.Helmet").getType());
        assertNull(saved.get("Kit.Armor.Boots"));
        assertEquals(Set.of("0", "8"), saved.getConfigurationSection("Kit.Items").getKeys(false));
        assertEquals(64, saved.getItemStack("Kit.Items.8").getAmount());
    }

    @Test
    void topOpensTheTopTenInventory() {
        // The test's own inventory; assertSame then checks that the command opens this very
        // object.
        StatsWandManager.top10Inv = Bukkit.createInventory(null, 27, "Top 10");
        Player player = player(false);

        run(player, "top");

        assertSame(StatsWandManager.top10Inv, player.getOpenInventory().getTopInventory());
    }

    @Test
    void adminCommandsRefuseWithoutPermission() {
        Player guest = player(false);
        guest.getInventory().setItem(0, new ItemStack(Material.BOW));
        run(guest, "build");
        run(guest, "savekit");
        // Each refused command sends one message, so four are expected. The build list, the game
        // mode and the saved slot 0 show that none of the commands took effect.
        run(guest, "settopwall", "1");
        run(guest, "forcemap", "arena");

        assertFalse(build_cmd.buildmode.contains(guest));
        assertEquals(GameMode.SURVIVAL, guest.getGameMode());
        ItemStack kit = main.getConfig().getItemStack("Kit.Items.0");
        // Slot 0 may hold another test's kit item, so the only check is that the guest's bow was
        // not saved.
        assertTrue(kit == null || kit.getType() != Material.BOW);
        assertEquals(4, guest.getMessages().size());
    }

    @Test
    void wrongArgumentsGetTheUsageMessage() {
        Player admin = player(true);
        // A missing rank, 0, 11 and a non-number each give the settopwall usage message, and
        // forcemap with no argument gives its own, which makes one message per call.
        run(admin, "settopwall");
        run(admin, "settopwall", "0");
        run(admin, "settopwall", "11");
        run(admin, "settopwall", "ten");
        run(admin, "forcemap");

        assertEquals(5, admin.getMessages().size());
    }

    @Test
    void theConsoleGetsNoCastErrorFromTheCommands() {
        // Each executor must answer the console with true instead of casting it to Player.
        // forcemap has no player check and ends at its permission or usage message.
        for (String label : List.of("build", "savekit", "settopwall", "top", "invsort", "forcemap")) {
            PluginCommand command = main.getCommand(label);
            assertTrue(command.getExecutor().onCommand(Bukkit.getConsoleSender(), command, label, new String[0]));
        }
    }
}
