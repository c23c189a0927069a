// Stand-in for the Minecraft server that hosts Bukkit plug-ins: one world named "world", no network,
// no game. Started as `java -jar <this jar> <plug-in jar>...`, it loads and enables the plug-ins,
// then reads console lines from standard input and runs each one between two ticks (20 a second):
//   /<command line>                    run as the console
//   join <p>, quit <p>, op <p>         a player joins, leaves, becomes an operator
//   <p> /<command line>                run as that player (PlayerCommandPreprocessEvent first)
//   <p> <text>                         chat (AsyncPlayerChatEvent, then sent to all in its format)
//   move <p> <x> <y> <z>               the player walks there
//   give <p> <item> [amount]           an item in the player's first free slot
//   hand <p>                           prints the item in the player's hand
//   tab <p> /<partial command line>    prints the completions
//   ping                               fires ServerListPingEvent and prints the MOTD
//   papi <p> <text>                    prints the text with its placeholders set
//   reload                             disables, loads again and enables every plug-in
//   stop                               disables the plug-ins and exits (so does the end of input)
// Every message that a player, the console or a broadcast receives is printed behind its receiver's
// name, as [Bob] or [CONSOLE].
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final World world = new World("world");
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private final List<File> pluginFiles = new ArrayList<>();
    private final List<String> output = Collections.synchronizedList(new ArrayList<>());
    private final PlaceholderAPI placeholderApi = new PlaceholderAPI();
    private long currentTick;
    private boolean running = true;

    /** A server whose plug-ins keep their data under folder/plugins. */
    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
        placeholderApi.init(this, new PluginDescriptionFile(Map.of("name", "PlaceholderAPI", "version", "stand-in",
                "main", PlaceholderAPI.class.getName())), null);
        pluginManager.getPlugins().add(placeholderApi);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        for (String arg : args) {
            server.load(new File(arg));
        }
        server.enablePlugins();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (server.running) {
            long next = System.nanoTime() + 50_000_000L;
            for (String line = lines.poll(); line != null && server.running; line = lines.poll()) {
                server.run(line);
            }
            if (server.running) {
                server.tick();
            }
            Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1_000_000L));
        }
        System.exit(0);
    }

    /** A file of a plug-in jar or folder, or null when it has none. */
    public static byte[] readPluginFile(File plugin, String name) throws IOException {
        if (plugin.isDirectory()) {
            File file = new File(plugin, name);
            return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        }
        try (JarFile jar = new JarFile(plugin)) {
            ZipEntry entry = jar.getEntry(name);
            return entry == null ? null : jar.getInputStream(entry).readAllBytes();
        }
    }

    /** Loads the plug-in of a jar or folder, each in its own class loader, from its plugin.yml. */
    public JavaPlugin load(File file) throws Exception {
        if (!pluginFiles.contains(file)) {
            pluginFiles.add(file);
        }
        byte[] yml = readPluginFile(file, "plugin.yml");
        if (yml == null) {
            throw new IllegalArgumentException(file + " holds no plugin.yml");
        }
        PluginDescriptionFile description = new PluginDescriptionFile(new Yaml().load(new String(yml, StandardCharsets.UTF_8)));
        ClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, Server.class.getClassLoader());
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, file);
        pluginManager.getPlugins().add(plugin);
        return plugin;
    }

    public void enablePlugins() {
        for (JavaPlugin plugin : new ArrayList<>(pluginManager.getPlugins())) {
            pluginManager.enablePlugin(plugin);
        }
    }

    public void disablePlugins() {
        List<JavaPlugin> plugins = new ArrayList<>(pluginManager.getPlugins());
        Collections.reverse(plugins);
        for (JavaPlugin plugin : plugins) {
            pluginManager.disablePlugin(plugin);
        }
    }

    /** As a server's reload: every plug-in is disabled, loaded again from its file, and enabled. */
    public void reload() throws Exception {
        disablePlugins();
        pluginManager.getPlugins().retainAll(List.of(placeholderApi));
        for (File file : new ArrayList<>(pluginFiles)) {
            load(file);
        }
        enablePlugins();
    }

    /** Runs one console line; see the top of this file. */
    public void run(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> join(words[1]);
                case "quit" -> quit(player(words[1]));
                case "op" -> {
                    ops.add(words[1].toLowerCase());
                    print("Made " + words[1] + " a server operator");
                }
                case "move" -> player(words[1]).teleport(new Location(world, Double.parseDouble(words[2]),
                        Double.parseDouble(words[3]), Double.parseDouble(words[4])));
                case "give" -> player(words[1]).getInventory().addItem(
                        new ItemStack(words[2], words.length > 3 ? Integer.parseInt(words[3]) : 1));
                case "hand" -> print(words[1] + " holds " + player(words[1]).getItemInHand());
                case "tab" -> print("Completions: " + tabComplete(player(words[1]), rest(line, 2).substring(1)));
                case "ping" -> {
                    ServerListPingEvent event = new ServerListPingEvent("A Minecraft Server");
                    pluginManager.callEvent(event);
                    print("MOTD: " + event.getMotd());
                }
                case "papi" -> print(PlaceholderAPI.setPlaceholders(player(words[1]), rest(line, 2)));
                case "reload" -> reload();
                case "stop" -> {
                    print("Stopping the server");
                    disablePlugins();
                    running = false;
                }
                default -> {
                    if (line.startsWith("/")) {
                        dispatchCommand(console, line.substring(1));
                    } else if (rest(line, 1).startsWith("/")) {
                        performCommand(player(words[0]), rest(line, 1));
                    } else {
                        chat(player(words[0]), rest(line, 1));
                    }
                }
            }
        } catch (Exception e) {
            print("Cannot run \"" + line + "\": " + e);
        }
    }

    private static String rest(String line, int skippedWords) {
        return line.stripLeading().split(" +", skippedWords + 1)[skippedWords];
    }

    private Player player(String name) {
        Player player = getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    public Player join(String name) {
        if (players.containsKey(name.toLowerCase())) {
            throw new IllegalArgumentException(name + " is already online");
        }
        Player player = new Player(this, name, new Location(world, 0, 64, 0));
        players.put(name.toLowerCase(), player);
        print(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** Fires the quit event, then removes the player. */
    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getName().toLowerCase());
        print(player.getName() + " left the game");
    }

    /** A player's command line, "/" included: the preprocess event first, then the command unless cancelled. */
    public void performCommand(Player player, String line) {
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, line);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            dispatchCommand(player, event.getMessage().substring(1));
        }
    }

    public void chat(Player player, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            String formatted = String.format(event.getFormat(), player.getName(), message);
            for (Player receiver : getOnlinePlayers()) {
                receiver.sendMessage(formatted);
            }
            console.sendMessage(formatted);
        }
    }

    /** The enabled plug-in command of that name or alias, or null. */
    public PluginCommand getPluginCommand(String label) {
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            for (PluginCommand command : plugin.isEnabled() ? plugin.getCommands() : List.<PluginCommand>of()) {
                if (command.getName().equalsIgnoreCase(label)
                        || command.getAliases().stream().anyMatch(label::equalsIgnoreCase)) {
                    return command;
                }
            }
        }
        return null;
    }

    /** Runs a command line without its "/"; a false return, or no executor, sends the usage. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            CommandExecutor executor = command.getExecutor();
            if (executor == null || !executor.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
                for (String usage : command.getUsage().replace("<command>", words[0]).split("\n")) {
                    if (!usage.isEmpty()) {
                        sender.sendMessage(usage);
                    }
                }
            }
        } catch (Throwable e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            e.printStackTrace();
        }
        return true;
    }

    /** The completions of a partial command line without its "/", from the command's executor. */
    public List<String> tabComplete(CommandSender sender, String partialLine) {
        String[] words = partialLine.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null || !(command.getExecutor() instanceof TabCompleter)) {
            return List.of();
        }
        return ((TabCompleter) command.getExecutor()).onTabComplete(sender, command, words[0],
                Arrays.copyOfRange(words, 1, words.length));
    }

    /** One tick: every task that is due runs. */
    public void tick() {
        currentTick++;
        for (BukkitRunnable task : new ArrayList<>(tasks)) {
            try {
                task.tick(currentTick);
            } catch (Throwable e) {
                print("A task of " + task.getPlugin().getName() + " generated an exception: " + e);
                e.printStackTrace();
            }
        }
        tasks.removeIf(BukkitRunnable::isCancelled);
    }

    public void schedule(BukkitRunnable task) {
        tasks.add(task);
    }

    public void cancelTasks(JavaPlugin plugin) {
        for (BukkitRunnable task : tasks) {
            if (task.getPlugin() == plugin) {
                task.cancel();
            }
        }
    }

    public long getCurrentTick() {
        return currentTick;
    }

    /** Prints a line of the server's console; tests read them back with getOutput. */
    public void print(String line) {
        System.out.println(line);
        output.add(line);
    }

    public List<String> getOutput() {
        return output;
    }

    public File getPluginsFolder() {
        return new File(folder, "plugins");
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    /** The online player of that name, else the one with the shortest name that starts with it; any case. */
    public Player getPlayer(String name) {
        Player found = players.get(name.toLowerCase());
        if (found != null) {
            return found;
        }
        for (Player player : players.values()) {
            if (player.getName().toLowerCase().startsWith(name.toLowerCase())
                    && (found == null || player.getName().length() < found.getName().length())) {
                found = player;
            }
        }
        return found;
    }

    public Player getPlayer(UUID uuid) {
        for (Player player : players.values()) {
            if (player.getUniqueId().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    public boolean isOp(String name) {
        return ops.contains(name.toLowerCase());
    }

    /** The one world, "world"; null for any other name. */
    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    /** Sent to every player and to the console. */
    public int broadcastMessage(String message) {
        Collection<Player> receivers = getOnlinePlayers();
        for (Player player : receivers) {
            player.sendMessage(message);
        }
        console.sendMessage(message);
        return receivers.size() + 1;
    }
}
