/*
 * Bukkit plugin entry point that, once enabled, stores itself as a static singleton and writes the
 * default config. It then binds YAML data files, registers listeners and command executors, and
 * enables a fixed list of companion plugins. It also checks a remote version string, logs counts
 * to the console and starts a timed broadcast. Other classes reach the shared maps and YAML
 * configurations through getInstance, so onEnable sets the instance before it builds any listener,
 * executor or manager. setupFiles must run before setupGroups and setupBalances, which read the
 * configurations it loads. Most console output goes through colorStr, which turns & codes into
 * colours.
 */
package fr.alnenia.essentials;

import fr.alnenia.essentials.commands.Commands;
import fr.alnenia.essentials.events.PlayerChat;
import fr.alnenia.essentials.events.PlayerJoin;
import fr.alnenia.essentials.events.PlayerPing;
import fr.alnenia.essentials.events.PlayerQuitSave;
import fr.alnenia.essentials.npc.NPCManager;
import fr.alnenia.essentials.utils.ConfigManager;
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
 * The server builds one instance and calls onEnable and onDisable on it; most fields stay null
 * until onEnable reaches the step that fills them.
 */
public class Main extends JavaPlugin
{
    //File, retrieve data in file
    public File quitPos;
    /**
     * File handles set by setupFiles, under the plugin data folder in a files or data subfolder;
     * the static config points at config.yml directly in the data folder.
     */
    public File spawn;
    public File warps;
    public File homes;
    public File userdata;
    public File groups;
    public File kits;
    public static File config;

    //FileConfiguration, obtain value from file
    public YamlConfiguration quitconfig;
    /**
     * Parsed contents of the matching File fields, loaded once in setupFiles; a YamlConfiguration
     * changed in memory reaches disk only when some code calls save on it.
     */
    public YamlConfiguration spawnconfig;
    public YamlConfiguration warpsconfig;
    public YamlConfiguration homesconfig;
    public YamlConfiguration userdataconfig;
    public YamlConfiguration groupsconfig;
    public YamlConfiguration kitsconfig;
    public File configgeneral;

    //Others
    public List<String> warpslist = null;
    /**
     * Built near the end of onEnable, after the auto-message timer starts, so it is still null
     * during every earlier setup step.
     */
    public NPCManager npcManager;

    public YamlConfiguration configgeneralconfig;

	//static, return instance of class
	private static Main instance;

    // Init version of plugin
	public String versionthis = "1.0.5-Snapshot";

	//Check version, if is up to date or not
	public void versionChecker() {
		// Reads update-url from config.yml and takes only the first line of the reply as the
		// latest version; only an exact string match with versionthis counts as up to date.
		// Example: a reply of 1.0.6 against 1.0.5-Snapshot logs the out-of-date notice and sets
		// updated to false. On an IOException only the stack trace is printed, and updated keeps
		// its earlier value, which onEnable sets to true beforehand.
		try {
			final URL url = new URL(this.getConfig().getString("update-url"));
			final HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoOutput(true);
			con.setRequestMethod("GET");
			final BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
			final String version = reader.readLine();
			con.disconnect();
			if (!version.equals(versionthis)) {
				this.colorStr("&3[&bDynaSsentials&3] &cLe plugin n'est pas a jour !");
				this.colorStr("&ehttps://www.spigotmc.org/resources/dynassentials-le-plugin-de-base-essentiel-100-fran%C3%A7ais.72717/");
				this.updated = false;
			}else {
				this.colorStr("&3[&bDynaSsentials&3] &aLe plugin est a jour !");
				this.updated = true;
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends its own GET to the same URL instead of reusing versionChecker's result, so each call
	 * is a new network request. onEnable calls it once for the log and once more for each op it
	 * warns. Returns the first line of the reply, or null when the request throws an IOException.
	 */
	public String getLatestVersion() {
		try {
			final URL url = new URL(this.getConfig().getString("update-url"));
			final HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoOutput(true);
			con.setRequestMethod("GET");
			final BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
			final String version = reader.readLine();
			con.disconnect();
			return version;
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	//Bool
	public boolean updated;

	//Automatic Message
	public void autoMessages() {
		// Does nothing unless automatic-message.enabled is true. The task captures the prefix and
		// the message list once, so later edits to them are not picked up; the interval, by
		// contrast, is read again from config after each broadcast.
		if (!getConfig().getBoolean("automatic-message.enabled")) return;
		new BukkitRunnable() {
			// Section-sign codes give grey square brackets around the server name, whose & codes
			// are also turned into section-sign codes.
			String prefixservername = "\u00A77\u005B" + getInstance().getConfig().getString("server-name").replace("&", "\u00A7") + "\u00A77\u005D";
			List<String> messageslist = (List<String>) getInstance().getConfig().getList("automatic-message.messages");
			int number = 0;
			// Seconds times 20 gives server ticks; an interval-time of 30 gives 600.
			int i = getInstance().getConfig().getInt("automatic-message.interval-time")*20;
			public void run() {
				// Read on every run, before the countdown check, so the list must hold at least
				// one entry. The message sent is the entry at number before number advances.
				final String msg = this.messageslist.get(this.number);
				if (this.i == 0) {
					this.i = getInstance().getConfig().getInt("automatic-message.interval-time")*20;
					// Wraps number back to 0 after the last index: with three messages the
					// broadcasts go 0, 1, 2, 0.
					if (this.number >= this.messageslist.size() - 1) {
						this.number = 0;
					}else {
						++this.number;
					}
					Bukkit.getServer().broadcastMessage(this.prefixservername + " " + msg.replace("&", "\u00A7"));
				}
				// Also runs on the reset pass, so i ends that run one below the interval. With 600
				// the first broadcast falls on run 601 and the next ones 600 runs apart.
				--this.i;
			}
		}.runTaskTimer(getInstance(), 1L, 0L);
	}

    /**
     * Created in the constructor, so it is non-null even before onEnable runs.
     */
    public HashMap<String, String> messagemap;
    /**
     * Prints straight to standard output rather than through the console sender, so no colour
     * codes apply to these lines.
     */
    private void divider() {
        System.out.println("  .-.-.   .-.-.   .-.-.   .-.-.   .-.-.   .-.-.   .-.-.   .-.-");
        System.out.println(" / / \\ \\ / / \\ \\ / / \\ \\ / / \\ \\ / / \\ \\ / / \\ \\ / / \\ \\ / / \\");
        System.out.println("`-'   `-`-'   `-`-'   `-`-'   `-`-'   `-`-'   `-`-'   `-`-'");
    }

    public Main() {
        this.messagemap = new HashMap<>();
    }

    /**
     * translateAlternateColorCodes swaps & for the section sign where a valid code character
     * follows, so &5 at the start of a string reaches the console as purple text.
     */
    public void colorStr(final String message) {
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', message));
    }

    //Other Datas
    public HashMap<UUID, Double> bal = new HashMap<>();
    /**
     * Shared maps filled by other classes: bal and perms are keyed by player UUID, while tpamap
     * and tpaheremap pair one Player with another. Each enable starts them empty, as nothing here
     * loads them from the YAML files.
     */
    public HashMap<UUID, PermissionAttachment> perms = new HashMap<>();
    public HashMap<Player, Player> tpamap = new HashMap<>();
    public HashMap<Player, Player> tpaheremap = new HashMap<>();

    @Override
    public void onEnable()
    {
		// Set first so that the listeners, executors and managers built below can reach this
		// instance through getInstance.
		Main.instance = this;

		//Initialise Datas
        this.divider();
        // Starts as up to date, so a failed version request leaves the op warnings off.
        this.updated = true;
        // Writes the bundled config.yml only when none exists, and does so before any getConfig
        // read below.
        this.saveDefaultConfig();

		//Colored msg for initialisation
        this.colorStr("&3[&bDynaSsentials&3] &5Le plugin est operationnel !");
        this.colorStr("&3[&bDynaSsentials&3] &5Developper par ExampleDev !");

		//Files return data
        this.setupFiles();

		//Events
        this.setupEvents();

        this.setupCommands();

        this.setupExtension();

        this.colorStr("&3[&bDynaSsentials&3] &5Recuperation du fichier de configuration...");
        new ConfigManager(this);
        ConfigManager.getInstance().getNewConfig("config.yml");
        this.colorStr("&3[&bDynaSsentials&3] &5Version du plugin : &e" + versionthis);
		this.versionChecker();
        // Sends a second request, separate from the one versionChecker just made.
        this.colorStr("&3[&bDynaSsentials&3] &5Derniere version disponible : &e" + this.getLatestVersion());
        // The server name gets the same & to section-sign swap as the broadcast prefix before
        // colorStr handles the rest.
        this.colorStr("&3[&bDynaSsentials&3] &5Nom de serveur trouve : &e" + this.getConfig().getString("server-name").replace("&", "\u00A7"));
        this.colorStr("&3[&bDynaSsentials&3] &5N'oubliez pas de configurer le plugin dans le fichier prevu a cet effet !");
        this.divider();
        this.colorStr("&3[&bDynaSsentials&3] &5Chargement des datas des groupes...");
        // Must follow setupFiles, which loads the groupsconfig and userdataconfig read by these
        // two steps.
        this.setupGroups();
        this.colorStr("&3[&bDynaSsentials&3] &5Chargement des datas des joueurs...");
        this.setupBalances();
        this.divider();
		
        this.autoMessages();
        this.npcManager = new NPCManager();

		// Only ops already online at enable time get the out-of-date message, and it costs one
		// more getLatestVersion request per op.
		for (final Player p : Bukkit.getOnlinePlayers()) {
			if (p.isOp()) {
				if (!this.updated) {
					p.sendMessage("\u00A77\u005B\u00A7bDynaSsentials\u00A77\u005D \u00A7cLe plugin n'est pas a jour ! \u00A77Telecharger la nouvelle version \u00A7b\u00A7l" + this.getLatestVersion() + "\u00A7r\u00A77: \u00A7ehttps://www.spigotmc.org/resources/dynassentials-le-plugin-de-base-essentiel-100-fran\u00E7ais.72717/");
				}
			}
		}

		//Disabler manager
        if (Bukkit.getPluginManager().getPlugin("Essentials") != null) {
            Bukkit.getPluginManager().disablePlugin(Bukkit.getPluginManager().getPlugin("Essentials"));
            this.colorStr("&3[&bDynaSsentials&3] &cLe plugin Essentials a ete trouve :/");
            this.colorStr("&3[&bDynaSsentials&3] &cAfin d'eviter toutes correlations nous vous conseillons de desactiver Essentials ou DynaSsentials");
            this.divider();
        }
        if (Bukkit.getPluginManager().getPlugin("GroupManager") != null) {
            Bukkit.getPluginManager().disablePlugin(Bukkit.getPluginManager().getPlugin("GroupManager"));
            this.colorStr("&3[&bDynaSsentials&3] &cLe plugin GroupManager a ete trouve :/");
            this.colorStr("&3[&bDynaSsentials&3] &cAfin d'eviter toutes correlations nous vous conseillons de desactiver GroupManager ou DynaSsentials");
            this.divider();
        }
        if (Bukkit.getPluginManager().getPlugin("PermissionEx") != null) {
            Bukkit.getPluginManager().disablePlugin(Bukkit.getPluginManager().getPlugin("PermissionEx"));
            this.colorStr("&3[&bDynaSsentials&3] &cLe plugin PermissionEx a ete trouve :/");
            this.colorStr("&3[&bDynaSsentials&3] &cAfin d'eviter toutes correlations nous vous conseillons de desactiver PermissionEx ou DynaSsentials");
            this.divider();
        }
    }

    @Override
    public void onDisable() {
        // saveDefaultConfig leaves an existing config.yml as it is, and no other file is written
        // in this method.
        this.saveDefaultConfig();
        this.colorStr("&3[&bDynaSsentials&3] &5Sauvegarde des datas des joueurs...");
        this.colorStr("&3[&bDynaSsentials&3] &cLe plugin n'est plus operationnel !");
        this.divider();
    }

    /**
     * Creates the default-rank group through GroupsManager when it is missing, then counts the
     * direct keys under groups in groupsconfig for the log; an empty section logs 0.
     */
    public void setupGroups() {
        int i = 0;
        if (!GroupsManager.groupExist(this.getConfig().getString("default-rank"))) GroupsManager.createGroup(this.getConfig().getString("default-rank"));
        for (final String s : this.groupsconfig.getConfigurationSection("groups").getKeys(false)) ++i;
        this.colorStr("&3[&bDynaSsentials&3] &e" + i + "\u00A75 groupes trouves !");
    }

    /**
     * Counts the top-level entries under users in the user data file; when that section is absent,
     * a no-data message is logged instead of a count.
     */
    public void setupBalances() {
        int i = 0;
        if (this.userdataconfig.getConfigurationSection("users") == null) {
            this.colorStr("&3[&bDynaSsentials&3] &cAucune data de joueurs trouve !");
        } else {
            for (final String s : this.userdataconfig.getConfigurationSection("users").getKeys(false)) {
                ++i;
            }
            this.colorStr("&3[&bDynaSsentials&3] &e" + i + "\u00A75 datas de joueurs trouvees !");
        }
    }

    /**
     * Works in two passes: it first asks the plugin manager to enable each named plugin that is
     * installed, then counts those now enabled and logs the count and the names. PlaceholderAPI
     * also gets the dynassentials placeholder hook, backed by NewPlaceholders, but only when it is
     * installed.
     */
    public void setupExtension() {
        this.colorStr("&3[&bDynaSsentials&3] &5Mise a jour des dependances...");
        this.divider();
        if (Bukkit.getPluginManager().getPlugin("DynaImages") != null) {
            Bukkit.getPluginManager().enablePlugin(Bukkit.getPluginManager().getPlugin("DynaImages"));
        }
        if (Bukkit.getPluginManager().getPlugin("DynaMaintenance") != null) {
            Bukkit.getPluginManager().enablePlugin(Bukkit.getPluginManager().getPlugin("DynaMaintenance"));
        }
        if (Bukkit.getPluginManager().getPlugin("DynaStaff") != null) {
            Bukkit.getPluginManager().enablePlugin(Bukkit.getPluginManager().getPlugin("DynaStaff"));
        }
        if (Bukkit.getPluginManager().getPlugin("WorldGuard") != null) {
            Bukkit.getPluginManager().enablePlugin(Bukkit.getPluginManager().getPlugin("WorldGuard"));
        }
        if (Bukkit.getPluginManager().getPlugin("WorldEdit") != null) {
            Bukkit.getPluginManager().enablePlugin(Bukkit.getPluginManager().getPlugin("WorldEdit"));
        }
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            Bukkit.getPluginManager().enablePlugin(Bukkit.getPluginManager().getPlugin("PlaceholderAPI"));
            PlaceholderAPI.registerPlaceholderHook("dynassentials", new NewPlaceholders());
        }
        if (Bukkit.getPluginManager().getPlugin("DynaFactionCore") != null) {
            Bukkit.getPluginManager().enablePlugin(Bukkit.getPluginManager().getPlugin("DynaFactionCore"));
        }
        if (Bukkit.getPluginManager().getPlugin("DynaFactionPlus") != null) {
            Bukkit.getPluginManager().enablePlugin(Bukkit.getPluginManager().getPlugin("DynaFactionPlus"));
        }
        if (Bukkit.getPluginManager().getPlugin("dynmap") != null) {
            Bukkit.getPluginManager().enablePlugin(Bukkit.getPluginManager().getPlugin("dynmap"));
        }
        if (Bukkit.getPluginManager().getPlugin("Vault") != null) {
            Bukkit.getPluginManager().enablePlugin(Bukkit.getPluginManager().getPlugin("Vault"));
        }
        if (Bukkit.getPluginManager().getPlugin("DynaTeleporter") != null) {
            Bukkit.getPluginManager().enablePlugin(Bukkit.getPluginManager().getPlugin("DynaTeleporter"));
        }
        if (Bukkit.getPluginManager().getPlugin("CoreInspect") != null) {
            Bukkit.getPluginManager().enablePlugin(Bukkit.getPluginManager().getPlugin("CoreInspect"));
        }
        // Without ProtocolLib only a warning about the MOTD feature is logged, and nothing else in
        // this method is skipped.
        if (Bukkit.getPluginManager().getPlugin("ProtocolLib") != null) {
            Bukkit.getPluginManager().enablePlugin(Bukkit.getPluginManager().getPlugin("ProtocolLib"));
        } else this.colorStr("&3[&bDynaSsentials&3] \u00A7cLa fonction MOTD de ce plugin necessite ProtocolLib !");
        int i = 0;
        final List<String> listplugin = new ArrayList<String>();
        if (Bukkit.getPluginManager().isPluginEnabled("DynaImages")) {
            ++i;
            listplugin.add("DynaImages");
        }
        if (Bukkit.getPluginManager().isPluginEnabled("DynaMaintenance")) {
            ++i;
            listplugin.add("DynaMaintenance");
        }
        if (Bukkit.getPluginManager().isPluginEnabled("DynaStaff")) {
            ++i;
            listplugin.add("DynaStaff");
        }
        if (Bukkit.getPluginManager().isPluginEnabled("WorldGuard")) {
            ++i;
            listplugin.add("WorldGuard");
        }
        if (Bukkit.getPluginManager().isPluginEnabled("WorldEdit")) {
            ++i;
            listplugin.add("WorldEdit");
        }
        if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            ++i;
            listplugin.add("PlaceholderAPI");
        }
        if (Bukkit.getPluginManager().isPluginEnabled("DynaFactionPlus")) {
            ++i;
            listplugin.add("DynaFactionPlus");
        }
        if (Bukkit.getPluginManager().isPluginEnabled("DynaFactionCore")) {
            ++i;
            listplugin.add("DynaFactionCore");
        }
        // Looked up as dynmap but listed as DynMap in the log.
        if (Bukkit.getPluginManager().isPluginEnabled("dynmap")) {
            ++i;
            listplugin.add("DynMap");
        }
        if (Bukkit.getPluginManager().isPluginEnabled("Vault")) {
            ++i;
            listplugin.add("Vault");
        }
        if (Bukkit.getPluginManager().isPluginEnabled("DynaTeleporter")) {
            ++i;
            listplugin.add("DynaTeleporter");
        }
        if (Bukkit.getPluginManager().isPluginEnabled("CoreInspect")) {
            ++i;
            listplugin.add("CoreInspect");
        }
        if (Bukkit.getPluginManager().isPluginEnabled("ProtocolLib")) {
            ++i;
            listplugin.add("ProtocolLib");
        }
        this.divider();
        this.colorStr("&3[&bDynaSsentials&3] \u00A7e" + i + " \u00A75dependances trouvees !");
        // The list prints through its toString, for example [Vault, ProtocolLib].
        this.colorStr("&3[&bDynaSsentials&3] \u00A7e" + listplugin);
    }

    /**
     * Seven YAML files are loaded, five under a files subfolder and two under data. The counter
     * goes up once per File built, eight in all counting config.yml, which is not loaded here, so
     * the log always reports 8. Nothing is created on disk here.
     */
    public void setupFiles() {
        this.colorStr("&3[&bDynaSsentials&3] &5Mise a jour des fichiers...");
        int i = 0;
        this.quitPos = new File(this.getDataFolder() + File.separator + "files", "QuitPosition.yml");
        ++i;
        this.groups = new File(this.getDataFolder() + File.separator + "data", "Groups.yml");
        ++i;
        this.spawn = new File(this.getDataFolder() + File.separator + "files", "Spawn.yml");
        ++i;
        this.warps = new File(this.getDataFolder() + File.separator + "files", "Warps.yml");
        ++i;
        this.homes = new File(this.getDataFolder() + File.separator + "files", "Home.yml");
        ++i;
        this.kits = new File(this.getDataFolder() + File.separator + "files", "Kits.yml");
        ++i;
        this.userdata = new File(this.getDataFolder() + File.separator + "data", "UserData.yml");
        ++i;
        Main.config = new File(this.getDataFolder(), "config.yml");
        ++i;
        this.quitconfig = YamlConfiguration.loadConfiguration(this.quitPos);
        this.groupsconfig = YamlConfiguration.loadConfiguration(this.groups);
        this.spawnconfig = YamlConfiguration.loadConfiguration(this.spawn);
        this.warpsconfig = YamlConfiguration.loadConfiguration(this.warps);
        this.homesconfig = YamlConfiguration.loadConfiguration(this.homes);
        this.userdataconfig = YamlConfiguration.loadConfiguration(this.userdata);
        this.kitsconfig = YamlConfiguration.loadConfiguration(this.kits);
        this.colorStr("&3[&bDynaSsentials&3] \u00A7e" + i + " \u00A75fichiers trouves !");
    }

    /**
     * Commands is registered as a listener as well as an executor. Every registration here and in
     * setupCommands builds a new Commands object, so instance fields of Commands are not shared
     * between them.
     */
    public void setupEvents() {
        this.getServer().getPluginManager().registerEvents(new PlayerQuitSave(), this);
        this.getServer().getPluginManager().registerEvents(new PlayerPing(), this);
        this.getServer().getPluginManager().registerEvents(new PlayerJoin(), this);
        this.getServer().getPluginManager().registerEvents(new PlayerChat(), this);
        this.getServer().getPluginManager().registerEvents(new Commands(), this);
    }

    /**
     * A command with a commands.<name> switch gets an executor only when that switch is true;
     * otherwise it gets none here. The counter goes up after every line whatever the switch, so
     * the logged count is 46.
     */
    public void setupCommands() {
        this.colorStr("&3[&bDynaSsentials&3] &5Mise a jour des commandes...");
        int c = 0;
        if (this.getConfig().getBoolean("commands.gmc")) this.getCommand("gmc").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.gms")) this.getCommand("gms").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.gma")) this.getCommand("gma").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.gmsp")) this.getCommand("gmsp").setExecutor(new Commands());
        ++c;
        // gamemode, the teleport answer commands, dynassentials, econ, money, msg and r are always
        // registered, with no config switch.
        this.getCommand("gamemode").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.tpa")) this.getCommand("tpa").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.tpahere")) this.getCommand("tpahere").setExecutor(new Commands());
        ++c;
        this.getCommand("teleportyes").setExecutor(new Commands());
        ++c;
        this.getCommand("teleportno").setExecutor(new Commands());
        ++c;
        this.getCommand("teleporthereyes").setExecutor(new Commands());
        ++c;
        this.getCommand("teleporthereno").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.tp")) this.getCommand("tp").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.tphere")) this.getCommand("tphere").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.back")) this.getCommand("back").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.tpc")) this.getCommand("tpc").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.kick")) this.getCommand("kick").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.clear")) this.getCommand("clear").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.uuid")) this.getCommand("uuid").setExecutor(new Commands());
        ++c;
        this.getCommand("dynassentials").setExecutor(new Commands());
        ++c;
        this.getCommand("econ").setExecutor(new Commands());
        ++c;
        this.getCommand("money").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.rename")) this.getCommand("rename").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.setlore")) this.getCommand("setlore").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.addlore")) this.getCommand("addlore").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.kits")) this.getCommand("kits").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.kit")) this.getCommand("kit").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.craft")) this.getCommand("craft").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.anvil")) this.getCommand("anvil").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.brewing")) this.getCommand("brewing").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.stonecutter")) this.getCommand("stonecutter").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.loom")) this.getCommand("loom").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.grindstone")) this.getCommand("grindstone").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.cartography"))
            this.getCommand("cartography").setExecutor(new Commands());
        ++c;
        this.getCommand("msg").setExecutor(new Commands());
        ++c;
        this.getCommand("r").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.spawn")) this.getCommand("spawn").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.setspawn")) this.getCommand("setspawn").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.perm")) this.getCommand("perm").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.warp")) this.getCommand("warp").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.warps")) this.getCommand("warps").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.delwarp")) this.getCommand("delwarp").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.setwarp")) this.getCommand("setwarp").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.sethome")) this.getCommand("sethome").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.delhome")) this.getCommand("delhome").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.home")) this.getCommand("home").setExecutor(new Commands());
        ++c;
        if (this.getConfig().getBoolean("commands.homes")) this.getCommand("homes").setExecutor(new Commands());
        ++c;
        this.colorStr("&3[&bDynaSsentials&3] \u00A7e" + c + " \u00A75commandes trouvees !");
    }

	//Return instance of class
	public static Main getInstance() {
		// Null until onEnable runs; after that, every call returns the enabled instance.
		return Main.instance;
	}

}
