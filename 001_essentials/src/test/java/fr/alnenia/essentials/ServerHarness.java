package fr.alnenia.essentials;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * This module's plug-in (target/classes, from its plugin.yml) enabled on the stand-in server in a new
 * folder, its update-url pointed at a closed port of this machine. 002 runs these tests on its own.
 */
public abstract class ServerHarness {

	@TempDir
	protected Path folder;
	protected Server server;

	@BeforeEach
	void start() throws Exception {
		start(new File[0]);
	}

	/** A new server that loads the given plug-in folders, then this one, and enables them. */
	protected void start(File... others) throws Exception {
		server = new Server(folder.toFile());
		File config = dataFile("config.yml");
		if (!config.exists()) {
			config.getParentFile().mkdirs();
			Files.copy(new File("target/classes/config.yml").toPath(), config.toPath());
			setting("update-url", "http://127.0.0.1:1/");
		}
		for (File other : others) {
			server.load(other);
		}
		server.load(new File("target/classes"));
		server.enablePlugins();
	}

	@AfterEach
	void stop() {
		server.run("stop");
	}

	protected File dataFile(String name) {
		return new File(folder.toFile(), "plugins/DynaSsentials/" + name);
	}

	/** Changes a top-level or nested setting line of config.yml; a reload reads it. */
	protected void setting(String key, String value) throws IOException {
		Path config = dataFile("config.yml").toPath();
		Files.writeString(config, Files.readString(config).replaceFirst("(?m)^(\\s*)" + key + ":.*$", "$1" + key + ": " + value));
	}

	/** Runs console lines, as typed at the stand-in's console. */
	protected void run(String... lines) {
		for (String line : lines) {
			server.run(line);
		}
	}

	protected void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			server.tick();
		}
	}

	protected Player player(String name) {
		return server.getPlayer(name);
	}

	protected boolean said(String who, String text) {
		return server.getOutput().stream().anyMatch(line -> line.startsWith("[" + who + "] ") && line.contains(text));
	}

	protected void assertSaid(String who, String text) {
		if (!said(who, text)) {
			fail(who + " was not told \"" + text + "\"; the console showed:\n" + String.join("\n", server.getOutput()));
		}
	}

	protected void assertAt(String name, double x, double y, double z) {
		Player p = player(name);
		assertTrue(p.getLocation().getX() == x && p.getLocation().getY() == y && p.getLocation().getZ() == z,
				name + " is at " + p.getLocation());
	}

	/** Forgets what the console showed so far. */
	protected void clear() {
		server.getOutput().clear();
	}
}
