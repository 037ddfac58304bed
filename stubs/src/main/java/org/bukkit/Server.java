// Minecraft server stand-in, written for this plug-in: it does the host's part alone.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public final class Server {

    public final CommandSender console = new CommandSender("console");
    private final File pluginsFolder;
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final List<Player> players = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        // Replaces any earlier server, which lets a test build a second one; Bukkit's setServer
        // refuses to redefine it.
        Bukkit.server = this;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Player join(String name) {
        // Each player stands at its own spot, so that a teleport shows.
        Player player = new Player(name, new Location("world", players.size() * 100, 64, 0));
        players.add(player);
        return player;
    }

    Player findOnline(Predicate<Player> match) {
        return players.stream().filter(p -> p.isOnline() && match.test(p)).findFirst().orElse(null);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    @SuppressWarnings("unchecked")
    public void load(ClassLoader loader) throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        // Only command names are read; aliases, permissions and usage text, which Bukkit also
        // registers, are ignored.
        for (String command : ((Map<String, Object>) description.get("commands")).keySet()) {
            commands.put(command, new PluginCommand());
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, name));
        plugins.put(name, plugin);
        // No onLoad call comes first, unlike Bukkit.
        plugin.onEnable();
        System.out.println("Enabled " + name);
    }

    // One console line: "<player> <command> [args]", "console <command> [args]", "op <player>" or
    // "quit <player>". The console's main handles "stop".
    public void handle(String line) {
        String[] words = line.trim().split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "console" -> dispatch(console, rest);
            case "op" -> player(rest).op = true;
            case "quit" -> player(rest).online = false;
            default -> dispatch(player(words[0]), rest);
        }
    }

    private Player player(String name) {
        return Objects.requireNonNull(Bukkit.getPlayerExact(name), "no player online named " + name);
    }

    private void dispatch(CommandSender sender, String text) {
        String[] words = text.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public void stop() {
        plugins.forEach((name, plugin) -> {
            // Unlike Bukkit, which also cancels a disabled plug-in's scheduled tasks, the
            // scheduler is left untouched, so timers stop only if onDisable cancels them.
            plugin.onDisable();
            System.out.println("Disabled " + name);
        });
    }

    // Loads every jar in ./plugins, lets the named players join, then ticks 20 times a second.
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        for (String name : args) {
            server.join(name);
        }
        File[] jars = server.pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        }
        // Typed lines run on the ticking thread, so commands and timers never overlap.
        ScheduledExecutorService ticking = Executors.newSingleThreadScheduledExecutor();
        ticking.scheduleAtFixedRate(server.scheduler::tick, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String typed = line;
            try {
                ticking.submit(() -> server.handle(typed)).get();
            } catch (ExecutionException e) {
                System.out.println(e.getCause());
            }
        }
        ticking.submit(server::stop).get();
        ticking.shutdownNow();
    }
}
