/*
 * Checks the listeners and the command blocker through the harness. Joining gives the default
 * group and the permissions, quitting saves the position that /tp reads, a ping shows the motd,
 * and blocked commands are hidden from players who are not ops.
 */
package fr.alnenia.essentials;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class EventsTest extends ServerHarness {

	@Test
	void joinGivesTheDefaultRankAndThePermissionsOfGroupAndPlayer() {
		// The new balance of 10.0 from one add of 10 shows that Bob joined with nothing in his
		// account.
		run("join Bob", "/econ add Bob 10");
		assertSaid("CONSOLE", "Nouveau solde de §6Bob§7: §e10.0€");
		// Both permissions are added while Bob is online, and he rejoins so that PlayerJoin
		// attaches them. ds.spawnother, given to neither, stays false.
		run("/perm group joueur add ds.warp.maison", "/perm user Bob add ds.kit.cd", "quit Bob", "join Bob");
		assertTrue(player("Bob").hasPermission("ds.warp.maison"));
		assertTrue(player("Bob").hasPermission("ds.kit.cd"));
		assertFalse(player("Bob").hasPermission("ds.spawnother"));
	}

	@Test
	void joinKeepsTheGroupAPlayerHas() {
		run("/perm group create vip", "join Bob", "/perm user Bob group set vip", "quit Bob", "join Bob", "/perm user Bob group");
		assertSaid("CONSOLE", "§6Bob §7appartient au groupe §evip");
	}

	@Test
	void quitSavesThePositionThatTpReads() {
		// After Bob quits, /tp Bob takes Alice to his saved 10 70 -5, the same Z that is read back
		// from QuitPosition.yml.
		run("join Bob", "move Bob 10 70 -5", "quit Bob", "join Alice", "Alice /tp Bob");
		assertAt("Alice", 10, 70, -5);
		assertSaid("Alice", "Teleportation vers la derniere position connue de Bob");
		assertEquals(-5, YamlConfiguration.loadConfiguration(dataFile("files/QuitPosition.yml")).getDouble("Bob.Z"));
		run("Alice /tp Nobody");
		assertSaid("Alice", "§cLe joueur n'ai pas en ligne ou ne s'est jamais connecté sur le serveur !");
	}

	@Test
	void pingShowsTheMotd() {
		run("ping");
		assertTrue(server.getOutput().contains("MOTD: §bBienvenue sur §eServeur §b!"));
	}

	@Test
	void blockedCommandsAreCancelledForPlayersWhoAreNotOps() {
		// Without op, the blocked /plugins gets the plug-in's own line instead of the server's
		// unknown command. With op, the server answers.
		run("join Bob", "Bob /plugins");
		assertSaid("Bob", "§cCommande inconnue...");
		assertFalse(said("Bob", "Unknown command"));
		run("op Bob", "Bob /plugins");
		assertSaid("Bob", "Unknown command");
	}
}
