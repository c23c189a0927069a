/*
 * Checks what enabling, reloading and stopping the plug-in do. These are the data files and the
 * default group, the update check against a local HTTP server, the timed broadcast of automatic
 * messages, the handling of other plug-ins found by name, and the stop message.
 */
package fr.alnenia.essentials;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

class StartTest extends ServerHarness {

	/** A plug-in that does nothing, installed under another name. */
	public static class Other extends JavaPlugin {
	}

	@Test
	void enableSetsUpFilesGroupsAndCommands() {
		// The default group joueur is written with an empty prefix.
		assertEquals("", YamlConfiguration.loadConfiguration(dataFile("data/Groups.yml")).getString("groups.joueur.Prefix"));
		assertSaid("CONSOLE", "fichiers trouves !");
		assertSaid("CONSOLE", "commandes trouvees !");
		assertSaid("CONSOLE", "§e1§5 groupes trouves !");
		run("join Bob", "Bob /setwarp maison", "Bob /warps");
		assertSaid("Bob", "Warps: §emaison");
	}

	@Test
	void updateCheckComparesTheServedVersionAndWarnsOps() throws Exception {
		// The one-element array lets the handler lambda read the version that the test changes
		// later.
		String[] served = {Main.getInstance().versionthis};
		// Port 0 lets the system choose a free port, which is then read back for update-url.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path gets the served version followed by a newline.
		http.createContext("/", exchange -> {
			byte[] body = (served[0] + "\n").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		try {
			setting("update-url", "http://127.0.0.1:" + http.getAddress().getPort() + "/version");
			// Bob is op before the reload, so he can also receive the outdated warning.
			run("join Bob", "op Bob", "reload");
			assertSaid("CONSOLE", "Le plugin est a jour !");
			// 9.9.9 differs from this plug-in's version, so the next reload reports it outdated
			// and names the new version.
			served[0] = "9.9.9";
			clear();
			run("reload");
			assertSaid("CONSOLE", "Le plugin n'est pas a jour !");
			assertSaid("Bob", "Le plugin n'est pas a jour ! §7Telecharger la nouvelle version §b§l9.9.9");
		} finally {
			http.stop(0);
		}
	}

	@Test
	void unreachableUpdateServerCountsAsUpToDate() {
		// The harness points update-url at port 1, where nothing answers, and no outdated line
		// follows.
		run("join Bob", "op Bob", "reload");
		assertFalse(said("Bob", "n'est pas a jour"));
		assertFalse(said("CONSOLE", "n'est pas a jour"));
	}

	@Test
	void automaticMessagesAreBroadcastInTurn() throws Exception {
		// With interval-time 1, no message is shown after 20 ticks, the first comes on tick 21,
		// and the next one 20 ticks later.
		setting("interval-time", "1");
		run("join Bob", "reload");
		tick(20);
		assertFalse(said("Bob", "Bienvenue sur le serveur"));
		tick(1);
		assertSaid("Bob", "§7[§bServeur§7] §eBienvenue sur le serveur !");
		assertSaid("CONSOLE", "§7[§bServeur§7] §eBienvenue sur le serveur !");
		tick(20);
		assertSaid("Bob", "§7[§bServeur§7] §eRejoignez notre discord !");
	}

	@Test
	void installedDependenciesAreEnabledAndConflictingOnesDisabled() throws Exception {
		// The harness's server is stopped first, and a new one loads the two empty plug-ins before
		// this one. Vault stays enabled and Essentials is disabled.
		server.run("stop");
		start(otherPlugin("Vault"), otherPlugin("Essentials"));
		assertTrue(Bukkit.getPluginManager().isPluginEnabled("Vault"));
		assertFalse(Bukkit.getPluginManager().isPluginEnabled("Essentials"));
		assertSaid("CONSOLE", "§e2 §5dependances trouvees !");
		assertSaid("CONSOLE", "[PlaceholderAPI, Vault]");
		assertSaid("CONSOLE", "§cLe plugin Essentials a ete trouve :/");
	}

	private File otherPlugin(String name) throws Exception {
		Path dir = Files.createDirectories(folder.resolve("jars/" + name));
		// The plugin.yml names Other as the main class, so the plug-in loads and enables but does
		// nothing.
		Files.writeString(dir.resolve("plugin.yml"), "name: " + name + "\nversion: 1\nmain: " + Other.class.getName() + "\n");
		return dir.toFile();
	}

	@Test
	void disableSaysThePluginStops() {
		run("stop");
		assertSaid("CONSOLE", "§cLe plugin n'est plus operationnel !");
	}
}
