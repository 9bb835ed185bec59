// Host stand-in (stubs/): starts the stand-in server with one plug-in jar, as a server loads a plug-in:
// reads its plugin.yml, makes its main class, enables it, runs the scheduled tasks each tick,
// and on "stop" or end of input disables it and exits.
package org.bukkit.craftbukkit.v1_16_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Start {
    private Start() {
    }

    public static void main(String[] args) throws Exception {
        CraftServer server = new CraftServer();
        Bukkit.setServer(server);
        // Only the one jar named by the first argument is loaded, whereas a real server loads
        // every jar in its plugins folder.
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Start.class.getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        System.out.println("[Server] Loading " + name + " v" + description.get("version"));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        Map<?, ?> commands = (Map<?, ?>) description.get("commands");
        plugin.init(server, name, new File("plugins", name),
                commands == null ? Collections.emptySet() : commands.keySet().stream().map(String::valueOf).toList());
        System.out.println("[Server] Enabling " + name);
        server.getPluginManager().enablePlugin(plugin);

        BlockingQueue<String> console = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    console.add(line.trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            console.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        // Console lines other than stop are never dispatched as commands here, unlike a real
        // server; the scheduler ticks after each line or each 50 ms wait.
        for (String line; !"stop".equals(line = console.poll(50, TimeUnit.MILLISECONDS)); ) {
            if (line != null && !line.isEmpty()) {
                System.out.println("[Server] Unknown command. This stand-in only knows \"stop\".");
            }
            server.getScheduler().tick();
        }
        System.out.println("[Server] Stopping the server");
        server.getPluginManager().disablePlugin(plugin);
        System.exit(0);
    }
}
