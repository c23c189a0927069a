/*
 * Tests the jobs beyond 001's: the managers made at enable, the group chat format, commands
 * switched off in the config, and group permissions reaching players who are online.
 */
package fr.alnenia.essentials;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.alnenia.essentials.utils.ConfigManager;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** What 1.0.5 does beside 001's jobs, whose tests run here too. */
class Main002Test extends ServerHarness {

	@Test
	void enableMakesTheConfigManagerAndTheNpcManager() {
		assertNotNull(Main.getInstance().npcManager);
		assertEquals("joueur", ConfigManager.getInstance().getNewConfig("config.yml").getString("default-rank"));
		// Once config.yml is deleted, getNewConfig writes the bundled copy back before reading it.
		assertTrue(dataFile("config.yml").delete());
		assertTrue(ConfigManager.getInstance().getNewConfig("config.yml").getBoolean("commands.warp"));
		assertTrue(dataFile("config.yml").exists());
	}

	@Test
	void chatShowsTheGroupPrefixAndSuffix() {
		run("join Bob", "/perm group joueur prefix &6[Joueur]", "/perm group joueur suffix &7*", "Bob salut");
		assertSaid("Bob", "§6[Joueur] §rBob §7*§7: §fsalut");
	}

	@Test
	void aCommandSwitchedOffGetsNoExecutor() throws Exception {
		// With warps set to false the command gets no executor, so the server answers with its
		// usage /warps instead of a list.
		setting("warps", "false");
		run("reload", "join Bob", "Bob /setwarp w", "Bob /warps");
		assertSaid("Bob", "/warps");
		assertFalse(said("Bob", "Warps:"));
	}

	@Test
	void groupPermissionsReachOnlineMembersAtOnce() throws Exception {
		run("/perm group joueur add fly");
		assertTrue(Files.readString(dataFile("data/Groups.yml").toPath()).contains("- fly"));
		// Bob joins before ds.warp.w is added to his group, yet has it at once, and loses it when
		// it is removed, with no rejoin.
		run("join Bob", "/perm group joueur add ds.warp.w");
		assertTrue(player("Bob").hasPermission("ds.warp.w"));
		run("/perm group joueur remove ds.warp.w");
		assertFalse(player("Bob").hasPermission("ds.warp.w"));
	}
}
