package de.melrenor.buildffa;

import de.melrenor.buildffa.cmds.Forcemap;
import de.melrenor.buildffa.cmds.InvSort;
import de.melrenor.buildffa.cmds.SaveKit;
import de.melrenor.buildffa.cmds.Top;
import de.melrenor.buildffa.cmds.build_cmd;
import de.melrenor.buildffa.cmds.settopwall_cmd;
import de.melrenor.buildffa.listener.Block;
import de.melrenor.buildffa.listener.Join;
import de.melrenor.buildffa.main.Main;

import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.entity.Player;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads the plug-in into the host stand-in from its plugin.yml, as the start class does, and makes the commands and
 * listeners that Main.registerCommand and registerListener make. Main.onEnable is not called: it stops on the
 * hidden strings before it gets there.
 */
final class TestHost {
    static Main main;

    private TestHost() {
    }

    @SuppressWarnings("unchecked")
    static synchronized Main load() throws Exception {
        if (main == null) {
            Bukkit.setServer(new CraftServer());
            Map<String, Object> description = new Yaml().load(Main.class.getResourceAsStream("/plugin.yml"));
            main = new Main();
            main.init(Bukkit.getServer(), (String) description.get("name"), Files.createTempDirectory("plugin").toFile(),
                    ((Map<String, Object>) description.get("commands")).keySet());
            new settopwall_cmd();
            new build_cmd();
            new SaveKit();
            new InvSort();
            new Top();
            new Forcemap();
            new Join();
            new Block();
        }
        return main;
    }

    static Player player(boolean op) {
        Player player = new Player("Steve", new Location(Bukkit.getWorld("world"), 0, 100, 0));
        player.setOp(op);
        Bukkit.getServer().getOnlinePlayers().add(player);
        return player;
    }

    /** Runs a command as the host runs it: through the executor that the command class registered. */
    static void run(Player player, String label, String... args) {
        PluginCommand command = main.getCommand(label);
        command.getExecutor().onCommand(player, command, label, args);
    }
}
