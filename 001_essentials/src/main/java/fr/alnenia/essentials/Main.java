/*
 * Bootstraps the plugin on a Bukkit server. onEnable loads seven YAML data files, registers
 * listeners and command executors, and enables other plugins if present. It also checks a remote
 * version string, counts groups and user records, and starts a repeating broadcast task. Other
 * classes reach the loaded configurations and the shared maps through the static getInstance
 * accessor, so onEnable has to run before any of them uses that state.
 */
package fr.alnenia.essentials;

import fr.alnenia.essentials.commands.Commands;
import fr.alnenia.essentials.events.PlayerJoin;
import fr.alnenia.essentials.events.PlayerPing;
import fr.alnenia.essentials.events.PlayerQuitSave;
import fr.alnenia.essentials.utils.GroupsManager;
import fr.alnenia.essentials.utils.NewPlaceholders;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Plugin entry point. Holds the File handles, loaded YamlConfiguration objects and in-memory maps
 * that other classes read through getInstance().
 */
public class Main extends JavaPlugin {

    /**
     * Each File is assigned in setupFiles under the plugin data folder, in either the "files" or
     * the "data" subfolder. Each stays null until setupFiles runs.
     */
    public File quitPos;
    public File spawn;
    public File warps;
    public File homes;
    public File userdata;
    public File groups;
    public File kits;
    /**
     * Each configuration is loaded from the File of the same theme in setupFiles. Nothing in this
     * class saves them back to disk.
     */
    public YamlConfiguration quitconfig;
    public YamlConfiguration spawnconfig;
    public YamlConfiguration warpsconfig;
    public YamlConfiguration homesconfig;
    public YamlConfiguration userdataconfig;
    public YamlConfiguration groupsconfig;
    public YamlConfiguration kitsconfig;
    public File configgeneral;
    public YamlConfiguration configgeneralconfig;
    /**
     * Set as the first step of onEnable. Before that, getInstance() returns null.
     */
    private static Main instance;
    public List<String> warpslist = null;
    /**
     * Compared by exact string equality with the first line fetched from the update URL. Any
     * difference, older or newer, counts as out of date.
     */
    public String versionthis = "1.0.3-Snapshot";
    /**
     * These maps start empty and nothing in this class writes to them. bal and perms are keyed by
     * player UUID, holding a balance and a PermissionAttachment respectively.
     */
    public HashMap<String, String> messagemap = new HashMap<>();
    public HashMap<UUID, Double> bal = new HashMap<>();
    public HashMap<UUID, PermissionAttachment> perms = new HashMap<UUID, PermissionAttachment>();

    // TPA
    public HashMap<Player, Player> tpamap = new HashMap<>();
    /**
     * Both maps are keyed and valued by Player objects rather than UUIDs, start empty and are not
     * filled in this class.
     */
    public HashMap<Player, Player> tpaheremap = new HashMap<>();

    /**
     * Set to true in onEnable before versionChecker runs, so a failed request leaves it true. Only
     * a successful fetch of a different string sets it false.
     */
    public boolean updated;

    /**
     * Fetches the first line of the response from the "update-url" config entry and compares it
     * with versionthis. It logs the result to the console and records it in updated.
     */
    public void versionChecker() {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(getConfig().getString("update-url")).openConnection();
            con.setDoOutput(true);
            con.setRequestMethod("GET");
            // Only the first line of the body is read. An empty response makes version null, and
            // the equals call below would then throw.
            String version = new BufferedReader(new InputStreamReader(con.getInputStream())).readLine();
            con.disconnect();
            // For example, a remote "1.0.4" against "1.0.3-Snapshot" is unequal, so updated
            // becomes false.
            if (!version.equals(versionthis)) {
                colorStr("&3[&bDynaSsentials&3] &cLe plugin n'est pas a jour !");
                colorStr("&ehttps://www.spigotmc.org/resources/dynassentials-le-plugin-de-base-essentiel-100-fran%C3%A7ais.72717/");
                updated = false;
            } else {
                colorStr("&3[&bDynaSsentials&3] &aLe plugin est a jour !");
                updated = true;
            }
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes a separate request to the same URL and returns its first line, or null on IOException.
     * onEnable concatenates the result directly, so a failure prints the text "null".
     */
    public String getLatestVersion() {
        String version = null;
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(getConfig().getString("update-url")).openConnection();
            con.setDoOutput(true);
            con.setRequestMethod("GET");
            version = new BufferedReader(new InputStreamReader(con.getInputStream())).readLine();
            con.disconnect();
            return version;
        }catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Starts a repeating task when automatic-message.enabled is true. The task broadcasts the
     * configured messages in order, wrapping back to the first, each prefixed by the server name.
     */
    @SuppressWarnings("unchecked")
    public void autoMessages() {
        if(getConfig().getBoolean("automatic-message.enabled")) {
            new BukkitRunnable() {

                // The prefix and message list are captured once when the task is created. Edits to
                // server-name or the messages list after startup are not seen, but interval-time
                // is re-read after every broadcast.
                String prefixservername = "§7[" + Main.getInstance().getConfig().getString("server-name").replace("&", "§") + "§7]";
                List<String> messageslist = (List<String>) Main.getInstance().getConfig().getList("automatic-message.messages");
                int number = 0;
                // Countdown in ticks: interval-time is in seconds and the server runs 20 ticks per
                // second. An interval of 30 gives 600.
                int i = (Main.getInstance().getConfig().getInt("automatic-message.interval-time") * 20);

                @Override
                public void run() {
                    // The message is read before number advances, so each broadcast sends the
                    // entry that was current during the countdown. The first broadcast is index 0.
                    String msg = messageslist.get(number);
                    // The counter reaches zero once per interval. It is then reset from config and
                    // the index moves forward.
                    if(i == 0) {
                        i = (Main.getInstance().getConfig().getInt("automatic-message.interval-time") * 20);
                        // Wraps after the last entry. With three messages, number goes 0, 1, 2, 0,
                        // and the broadcasts go index 0, 1, 2, 0.
                        if(number >= messageslist.size()-1) {
                            number = 0;
                        } else {
                            number = number + 1;
                        }
                        // Every "&" in the message becomes "§", including ones not followed by a
                        // colour code.
                        Bukkit.getServer().broadcastMessage(prefixservername + " " + msg.replace("&", "§"));
                    }
                    // Decremented after the check, so a reset to 600 is followed immediately by a
                    // drop to 599.
                    i--;
                }
            }.runTaskTimer(Main.getInstance(), 1, 0);
        }
    }

    /**
     * Prints a three-line ASCII separator to standard output, between groups of startup and
     * shutdown log lines.
     */
    private void divider() {
        System.out.println("  .-.-.   .-.-.   .-.-.   .-.-.   .-.-.   .-.-.   .-.-.   .-.-");
        System.out.println(" / / \\ \\ / / \\ \\ / / \\ \\ / / \\ \\ / / \\ \\ / / \\ \\ / / \\ \\ / / \\");
        System.out.println("`-'   `-`-'   `-`-'   `-`-'   `-`-'   `-`-'   `-`-'   `-`-'");
    }

    /**
     * Sends to the console with '&' colour codes translated. Only an '&' followed by a valid code
     * character is converted, unlike the plain replace calls used elsewhere.
     */
    public void colorStr(String message) {
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', message));
    }

    /**
     * Startup order matters. The config must exist before getConfig reads it, and setupFiles must
     * load groupsconfig and userdataconfig before setupGroups and setupBalances read them.
     */
    @Override
    public void onEnable() {
        // Instance
        instance = this;

        // Config
        this.saveDefaultConfig();

        // Initialize console startup
        divider();
        // Default before the check, so a network failure does not warn operators.
        updated = true;
        colorStr("&3[&bDynaSsentials&3] &5Le plugin est operationnel !");
        colorStr("&3[&bDynaSsentials&3] &5Developper par ExampleDev !");
        // Files first, so listeners and executors registered next can rely on the loaded
        // configurations.
        setupFiles();
        setupEvents();
        setupCommands();
        setupExtension();
        colorStr("&3[&bDynaSsentials&3] &5Recuperation du fichier de configuration...");
        colorStr("&3[&bDynaSsentials&3] &5Version du plugin : &e" + versionthis);
        // This and the next line each make their own HTTP request during startup.
        versionChecker();
        colorStr("&3[&bDynaSsentials&3] &5Derniere version disponible : &e" + getLatestVersion());
        colorStr("&3[&bDynaSsentials&3] &5Nom de serveur trouve : &e" + getConfig().getString("server-name").replace("&", "§"));
        colorStr("&3[&bDynaSsentials&3] &5N'oubliez pas de configurer le plugin dans le fichier prevu a cet effet !");
        divider();
        colorStr("&3[&bDynaSsentials&3] &5Chargement des datas des groupes...");
        // setupGroups creates the default-rank group if it is missing, then counts the groups.
        setupGroups();
        colorStr("&3[&bDynaSsentials&3] &5Chargement des datas des joueurs...");
        setupBalances();
        divider();
        // Started last, after the config and all files are loaded.
        autoMessages();

        // This loop only finds players when the plugin is enabled while players are online, such
        // as on a reload. Each operator triggers a further getLatestVersion request.
        for(Player p : Bukkit.getOnlinePlayers()) {
            if(p.isOp() && !updated) {
                p.sendMessage("§7[§bDynaSsentials§7] §cLe plugin n'est pas a jour ! §7Telecharger la nouvelle version §b§l" + getLatestVersion() + "§r§7: §ehttps://www.spigotmc.org/resources/dynassentials-le-plugin-de-base-essentiel-100-fran\u00e7ais.72717/");
            }
        }

        // Each of the three named plugins is disabled if it is loaded. Only then are the console
        // messages explaining the conflict printed.
        if(Bukkit.getPluginManager().getPlugin("Essentials") != null) {
            Bukkit.getPluginManager().disablePlugin(Bukkit.getPluginManager().getPlugin("Essentials"));
            colorStr("&3[&bDynaSsentials&3] &cLe plugin Essentials a ete trouve :/");
            colorStr("&3[&bDynaSsentials&3] &cAfin d'eviter toutes correlations nous vous conseillons de desactiver Essentials ou DynaSsentials");
            divider();
        }
        if(Bukkit.getPluginManager().getPlugin("GroupManager") != null) {
            Bukkit.getPluginManager().disablePlugin(Bukkit.getPluginManager().getPlugin("GroupManager"));
            colorStr("&3[&bDynaSsentials&3] &cLe plugin GroupManager a ete trouve :/");
            colorStr("&3[&bDynaSsentials&3] &cAfin d'eviter toutes correlations nous vous conseillons de desactiver GroupManager ou DynaSsentials");
            divider();
        }
        if(Bukkit.getPluginManager().getPlugin("PermissionEx") != null) {
            Bukkit.getPluginManager().disablePlugin(Bukkit.getPluginManager().getPlugin("PermissionEx"));
            colorStr("&3[&bDynaSsentials&3] &cLe plugin PermissionEx a ete trouve :/");
            colorStr("&3[&bDynaSsentials&3] &cAfin d'eviter toutes correlations nous vous conseillons de desactiver PermissionEx ou DynaSsentials");
            divider();
        }

    }

    /**
     * Only logs and prints the divider. No configuration is written here despite the save message.
     */
    @Override
    public void onDisable() {
        colorStr("&3[&bDynaSsentials&3] &5Sauvegarde des datas des joueurs...");
        colorStr("&3[&bDynaSsentials&3] &cLe plugin n'est plus operationnel !");
        divider();
    }

    /**
     * Ensures the group named by default-rank exists through GroupsManager. It then logs how many
     * top-level keys sit under the "groups" section of groupsconfig.
     */
    public void setupGroups() {
        if(!GroupsManager.groupExist(getConfig().getString("default-rank"))) {
            GroupsManager.createGroup(getConfig().getString("default-rank"));
        }
        int datas = 0;
        // getKeys(false) returns only direct children, so each group counts once whatever its
        // nested settings.
        for(String s : groupsconfig.getConfigurationSection("groups").getKeys(false)) {
            datas++;
        }
        colorStr("&3[&bDynaSsentials&3] &e" + datas + "§5 groupes trouves !");
    }

    /**
     * Logs how many user records exist as direct children of "users" in userdataconfig. A missing
     * section gives a separate message instead of a count of zero.
     */
    public void setupBalances() {
        if(userdataconfig.getConfigurationSection("users") != null) {
            int datas = 0;
            for(String s : userdataconfig.getConfigurationSection("users").getKeys(false)) {
                datas++;
            }
            colorStr("&3[&bDynaSsentials&3] &e" + datas + "§5 datas de joueurs trouvees !");
        }
        else {
            colorStr("&3[&bDynaSsentials&3] &cAucune data de joueurs trouve !");
        }
    }

    /**
     * Enables each plugin in a fixed list of names that is already loaded. It then counts and
     * lists those that report as enabled, which also includes any enabled earlier by the server.
     */
    public void setupExtension() {
        colorStr("&3[&bDynaSsentials&3] &5Mise a jour des dependances...");
        divider();

        // getPlugin returns null for a plugin that is not installed. Each enable is therefore
        // guarded, and absent plugins are skipped.
        if(Bukkit.getPluginManager().getPlugin("DynaImages") != null) {
            Bukkit.getPluginManager().enablePlugin(Bukkit.getPluginManager().getPlugin("DynaImages"));
        }
        if(Bukkit.getPluginManager().getPlugin("DynaMaintenance") != null) {
            Bukkit.getPluginManager().enablePlugin(Bukkit.getPluginManager().getPlugin("DynaMaintenance"));
        }
        if(Bukkit.getPluginManager().getPlugin("DynaStaff") != null) {
            Bukkit.getPluginManager().enablePlugin(Bukkit.getPluginManager().getPlugin("DynaStaff"));
        }
        if(Bukkit.getPluginManager().getPlugin("WorldGuard") != null) {
            Bukkit.getPluginManager().enablePlugin(Bukkit.getPluginManager().getPlugin("WorldGuard"));
        }
        if(Bukkit.getPluginManager().getPlugin("WorldEdit") != null) {
            Bukkit.getPluginManager().enablePlugin(Bukkit.getPluginManager().getPlugin("WorldEdit"));
        }
        if(Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            Bukkit.getPluginManager().enablePlugin(Bukkit.getPluginManager().getPlugin("PlaceholderAPI"));
            // Registers this plugin's placeholders under the "dynassentials" identifier. This
            // happens only when PlaceholderAPI is present.
            PlaceholderAPI.registerPlaceholderHook("dynassentials", new NewPlaceholders());
        }
        if(Bukkit.getPluginManager().getPlugin("DynaFactionCore") != null) {
            Bukkit.getPluginManager().enablePlugin(Bukkit.getPluginManager().getPlugin("DynaFactionCore"));
        }
        if(Bukkit.getPluginManager().getPlugin("DynaFactionPlus") != null) {
            Bukkit.getPluginManager().enablePlugin(Bukkit.getPluginManager().getPlugin("DynaFactionPlus"));
        }
        if(Bukkit.getPluginManager().getPlugin("dynmap") != null) {
            Bukkit.getPluginManager().enablePlugin(Bukkit.getPluginManager().getPlugin("dynmap"));
        }
        if(Bukkit.getPluginManager().getPlugin("Vault") != null) {
            Bukkit.getPluginManager().enablePlugin(Bukkit.getPluginManager().getPlugin("Vault"));
        }
        if(Bukkit.getPluginManager().getPlugin("DynaTeleporter") != null) {
            Bukkit.getPluginManager().enablePlugin(Bukkit.getPluginManager().getPlugin("DynaTeleporter"));
        }
        if(Bukkit.getPluginManager().getPlugin("CoreInspect") != null) {
            Bukkit.getPluginManager().enablePlugin(Bukkit.getPluginManager().getPlugin("CoreInspect"));
        }

        // The count and the list grow together, so i always equals listplugin.size().
        int i = 0;
        List<String> listplugin = new ArrayList<>();
        if(Bukkit.getPluginManager().isPluginEnabled("DynaImages")) {
            i++;
            listplugin.add("DynaImages");
        }
        if(Bukkit.getPluginManager().isPluginEnabled("DynaMaintenance")) {
            i++;
            listplugin.add("DynaMaintenance");
        }
        if(Bukkit.getPluginManager().isPluginEnabled("DynaStaff")) {
            i++;
            listplugin.add("DynaStaff");
        }
        if(Bukkit.getPluginManager().isPluginEnabled("WorldGuard")) {
            i++;
            listplugin.add("WorldGuard");
        }
        if(Bukkit.getPluginManager().isPluginEnabled("WorldEdit")) {
            i++;
            listplugin.add("WorldEdit");
        }
        if(Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            i++;
            listplugin.add("PlaceholderAPI");
        }
        if(Bukkit.getPluginManager().isPluginEnabled("DynaFactionPlus")) {
            i++;
            listplugin.add("DynaFactionPlus");
        }
        if(Bukkit.getPluginManager().isPluginEnabled("DynaFactionCore")) {
            i++;
            listplugin.add("DynaFactionCore");
        }
        if(Bukkit.getPluginManager().isPluginEnabled("dynmap")) {
            i++;
            // The name is looked up in lowercase but reported with different capitalisation.
            listplugin.add("DynMap");
        }
        if(Bukkit.getPluginManager().isPluginEnabled("Vault")) {
            i++;
            listplugin.add("Vault");
        }
        if(Bukkit.getPluginManager().isPluginEnabled("DynaTeleporter")) {
            i++;
            listplugin.add("DynaTeleporter");
        }
        if(Bukkit.getPluginManager().isPluginEnabled("CoreInspect")) {
            i++;
            listplugin.add("CoreInspect");
        }
        divider();
        colorStr("&3[&bDynaSsentials&3] §e" + i + " §5dependances trouvees !");
        colorStr("&3[&bDynaSsentials&3] §e" + listplugin);
    }

    /**
     * Builds the File handles and loads each into a YamlConfiguration. loadConfiguration yields an
     * empty configuration for a file that does not exist yet, so nothing is created on disk here.
     */
    public void setupFiles() {
        colorStr("&3[&bDynaSsentials&3] &5Mise a jour des fichiers...");
        int n = 0;

        // The folder is joined with the separator by string concatenation. The file name is then
        // resolved as a child of that path.
        quitPos = new File(getDataFolder() + File.separator + "files", "QuitPosition.yml");
        n++;
        groups = new File(getDataFolder() + File.separator + "data", "Groups.yml");
        n++;
        spawn = new File(getDataFolder() + File.separator + "files", "Spawn.yml");
        n++;
        warps = new File(getDataFolder() + File.separator + "files", "Warps.yml");
        n++;
        homes = new File(getDataFolder() + File.separator + "files", "Home.yml");
        n++;
        kits = new File(getDataFolder() + File.separator + "files", "Kits.yml");
        n++;
        userdata = new File(getDataFolder() + File.separator + "data", "UserData.yml");
        n++;

        quitconfig = YamlConfiguration.loadConfiguration(quitPos);
        groupsconfig = YamlConfiguration.loadConfiguration(groups);
        spawnconfig = YamlConfiguration.loadConfiguration(spawn);
        warpsconfig = YamlConfiguration.loadConfiguration(warps);
        homesconfig = YamlConfiguration.loadConfiguration(homes);
        userdataconfig = YamlConfiguration.loadConfiguration(userdata);
        kitsconfig = YamlConfiguration.loadConfiguration(kits);
        // n counts the File objects built above, so it reports 7 on every run whether or not the
        // files exist.
        colorStr("&3[&bDynaSsentials&3] §e" + n + " §5fichiers trouves !");
    }

    /**
     * A Commands instance is registered as a listener here, separate from the instances used as
     * command executors.
     */
    public void setupEvents() {
        getServer().getPluginManager().registerEvents(new PlayerQuitSave(), this);
        getServer().getPluginManager().registerEvents(new PlayerPing(), this);
        getServer().getPluginManager().registerEvents(new PlayerJoin(), this);
        getServer().getPluginManager().registerEvents(new Commands(), this);
    }

    /**
     * Binds each command name to a new Commands executor. getCommand returns null for a name
     * missing from the plugin descriptor, so every name here must be declared there or this method
     * throws.
     */
    public void setupCommands() {
        colorStr("&3[&bDynaSsentials&3] &5Mise a jour des commandes...");
        int c = 0;
        // Each command gets its own Commands instance, so any instance fields in that class are
        // not shared between commands.
        getCommand("gmc").setExecutor(new Commands());
        c++;
        getCommand("gms").setExecutor(new Commands());
        c++;
        getCommand("gma").setExecutor(new Commands());
        c++;
        getCommand("gmsp").setExecutor(new Commands());
        c++;
        getCommand("gamemode").setExecutor(new Commands());
        c++;
        getCommand("tpa").setExecutor(new Commands());
        c++;
        getCommand("tpahere").setExecutor(new Commands());
        c++;
        getCommand("teleportyes").setExecutor(new Commands());
        c++;
        getCommand("teleportno").setExecutor(new Commands());
        c++;
        getCommand("teleporthereyes").setExecutor(new Commands());
        c++;
        getCommand("teleporthereno").setExecutor(new Commands());
        c++;
        getCommand("tp").setExecutor(new Commands());
        c++;
        getCommand("tphere").setExecutor(new Commands());
        c++;
        getCommand("back").setExecutor(new Commands());
        c++;
        getCommand("tpc").setExecutor(new Commands());
        c++;
        getCommand("kick").setExecutor(new Commands());
        c++;
        getCommand("clear").setExecutor(new Commands());
        c++;
        getCommand("uuid").setExecutor(new Commands());
        c++;
        getCommand("dynassentials").setExecutor(new Commands());
        c++;
        getCommand("econ").setExecutor(new Commands());
        c++;
        getCommand("money").setExecutor(new Commands());
        c++;
        getCommand("rename").setExecutor(new Commands());
        c++;
        getCommand("setlore").setExecutor(new Commands());
        c++;
        getCommand("addlore").setExecutor(new Commands());
        c++;
        getCommand("kits").setExecutor(new Commands());
        c++;
        getCommand("kit").setExecutor(new Commands());
        c++;
        getCommand("craft").setExecutor(new Commands());
        c++;
        getCommand("anvil").setExecutor(new Commands());
        c++;
        getCommand("brewing").setExecutor(new Commands());
        c++;
        getCommand("stonecutter").setExecutor(new Commands());
        c++;
        getCommand("loom").setExecutor(new Commands());
        c++;
        getCommand("grindstone").setExecutor(new Commands());
        c++;
        getCommand("cartography").setExecutor(new Commands());
        c++;
        getCommand("msg").setExecutor(new Commands());
        c++;
        getCommand("r").setExecutor(new Commands());
        c++;
        getCommand("spawn").setExecutor(new Commands());
        c++;
        getCommand("setspawn").setExecutor(new Commands());
        c++;
        getCommand("perm").setExecutor(new Commands());
        c++;
        getCommand("warp").setExecutor(new Commands());
        c++;
        getCommand("warps").setExecutor(new Commands());
        c++;
        getCommand("delwarp").setExecutor(new Commands());
        c++;
        getCommand("setwarp").setExecutor(new Commands());
        c++;
        getCommand("sethome").setExecutor(new Commands());
        c++;
        getCommand("delhome").setExecutor(new Commands());
        c++;
        getCommand("home").setExecutor(new Commands());
        c++;
        getCommand("homes").setExecutor(new Commands());
        c++;
        // c is incremented once per registration, so it reports 46.
        colorStr("&3[&bDynaSsentials&3] §e" + c + " §5commandes trouvees !");
    }

    /**
     * Returns the instance stored by onEnable. Callers that run before enabling receive null.
     */
    public static Main getInstance() {
        return instance;
    }

}
