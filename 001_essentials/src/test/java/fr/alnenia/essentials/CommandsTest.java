/*
 * Drives the plug-in's commands through the harness as console lines such as "join Bob", "move Bob
 * 1 2 3" or "Bob /tp Alice". Results are checked by player positions, game modes, held items and
 * the lines each sender was told. Each test gets a new server in a new folder, and players join
 * without op, so a test runs "op" wherever it needs the immediate or other-player forms of a
 * command.
 */
package fr.alnenia.essentials;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.GameMode;
import org.junit.jupiter.api.Test;

class CommandsTest extends ServerHarness {

	/**
	 * Looks for an exact line in the whole console output, unlike assertSaid, which matches part
	 * of a line told to one sender. On failure the message lists every line shown.
	 */
	private void assertShown(String line) {
		assertTrue(server.getOutput().contains(line), "the console did not show: " + line + "\n" + String.join("\n", server.getOutput()));
	}

	@Test
	void pluginCommandReloadsHelpsAndRefusesOtherArgumentCounts() {
		// /ds, /dynas and /dssentials reach the same command: reload and help are answered, and a
		// call with no argument gets the error line.
		run("/ds reload", "/dynas help", "/dssentials");
		assertSaid("CONSOLE", "§aConfiguration reload !");
		assertSaid("CONSOLE", "§7[§bDynaSsentials§7] §etp §7/tp <player> (player)");
		assertSaid("CONSOLE", "§7[§bDynaSsentials§7] §cErreur !");
	}

	@Test
	void teleports() {
		// Players join at 0 64 0, and /tp with one name moves the sender to that player, so Bob
		// lands on Alice at 5 65 5.
		run("join Bob", "join Alice", "move Alice 5 65 5", "Bob /tp Alice");
		assertAt("Bob", 5, 65, 5);
		// With two names the first is moved to the second, so Alice goes to Bob at 1 2 3.
		run("move Bob 1 2 3", "Bob /tp Alice Bob");
		assertAt("Alice", 1, 2, 3);
		// /tphere pulls Alice back to Bob, who is still at 1 2 3, although she had moved to 0 0 0.
		run("move Alice 0 0 0", "Bob /tphere Alice");
		assertAt("Alice", 1, 2, 3);
		run("Bob /tpc 7 8 9");
		assertAt("Bob", 7, 8, 9);
		// /back returns Bob to 1 2 3, where he stood just before /tpc, and not to the earlier /tp
		// spot.
		run("Bob /back");
		assertAt("Bob", 1, 2, 3);
		run("Bob /tp Alice Nobody");
		assertSaid("Bob", "Un de ces deux joueurs n'est pas en ligne");
	}

	@Test
	void tpcOfAnotherPlayerNeedsItsPermission() {
		// Without op, /tpc on another player is refused and Alice stays at the join point. After
		// op, the same line moves her at once.
		run("join Bob", "join Alice", "Bob /tpc Alice 4 5 6");
		assertSaid("Bob", "§cVous n'avez pas la permission d'utiliser cette commande !");
		assertAt("Alice", 0, 64, 0);
		run("op Bob", "Bob /tpc Alice 4 5 6");
		assertAt("Alice", 4, 5, 6);
	}

	@Test
	void gameModes() {
		// Modes are taken as letters, words or numbers, with 1 as creative, matching the pairs in
		// the tab list of tabCompletion.
		run("join Bob", "join Alice", "Bob /gm c");
		assertEquals(GameMode.CREATIVE, player("Bob").getGameMode());
		run("Bob /gamemode adventure Alice");
		assertEquals(GameMode.ADVENTURE, player("Alice").getGameMode());
		run("Bob /gmsp");
		assertEquals(GameMode.SPECTATOR, player("Bob").getGameMode());
		run("Bob /gms");
		assertEquals(GameMode.SURVIVAL, player("Bob").getGameMode());
		// /gmc from the console applies to the named player Alice, while Bob keeps adventure.
		run("Bob /gma", "/gmc Alice");
		assertEquals(GameMode.ADVENTURE, player("Bob").getGameMode());
		assertEquals(GameMode.CREATIVE, player("Alice").getGameMode());
		// The console naming an offline player is told that the player is not online.
		run("/gm 1 Nobody");
		assertSaid("CONSOLE", "Le joueur n'est pas en ligne");
	}

	@Test
	void clearEmptiesTheInventory() {
		// hand reports AIR x0 for an empty hand, and /clear with a name empties that player's
		// inventory and tells the sender.
		run("join Bob", "join Alice", "give Bob stone", "give Alice dirt", "Bob /clear", "Bob /clear Alice", "hand Bob", "hand Alice");
		assertShown("Bob holds AIR x0");
		assertShown("Alice holds AIR x0");
		assertSaid("Bob", "Nettoyage en cours de l'inventaire de Alice");
	}

	@Test
	void spawnIsAtOnceForOpsAndAfterTheCooldownForOthers() {
		// Before /setspawn, any /spawn only reports that the spawn is missing.
		run("join Alice", "Alice /spawn");
		assertSaid("Alice", "§cLe spawn n'a pas été défini ! §7/setspawn");
		// Bob is op, so /spawn takes him to 1 70 1 with no delay.
		run("join Bob", "op Bob", "move Bob 1 70 1", "Bob /setspawn", "move Bob 9 9 9", "Bob /spawn");
		assertAt("Bob", 1, 70, 1);
		run("Alice /spawn");
		assertSaid("Alice", "Teleportation au spawn dans 3 secondes");
		// Alice is not op. After 60 ticks, which is 3 seconds at 20 ticks a second, she has not
		// moved, and the 61st tick brings her to the spawn.
		tick(60);
		assertAt("Alice", 0, 64, 0);
		tick(1);
		assertAt("Alice", 1, 70, 1);
	}

	@Test
	void cooldownTeleportIsCancelledWhenThePlayerMoves() {
		// Alice moves from 2 2 2 to 3 2 2 before the delay ends, so after 61 ticks she is still
		// where she moved and is told the teleport is cancelled.
		run("join Bob", "op Bob", "Bob /setspawn", "join Alice", "move Alice 2 2 2", "Alice /spawn", "move Alice 3 2 2");
		tick(61);
		assertAt("Alice", 3, 2, 2);
		assertSaid("Alice", "§cTeleportation annulée car vous bougez !");
	}

	@Test
	void spawnOfAnotherPlayerNeedsItsPermission() {
		// Carl, who is not op, cannot send Alice to spawn. Bob, who is op, can, and she arrives
		// with no ticks run.
		run("join Bob", "op Bob", "move Bob 1 70 1", "Bob /setspawn", "join Alice", "join Carl", "Carl /spawn Alice");
		assertSaid("Carl", "§cVous n'avez pas la permission d'utiliser cette commande !");
		run("Bob /spawn Alice");
		assertAt("Alice", 1, 70, 1);
	}

	@Test
	void warps() {
		// The op's /warp lands at once. The warp w is then listed by /warps, and /warp w Alice
		// sends her there too.
		run("join Bob", "op Bob", "move Bob 3 4 5", "Bob /setwarp w", "move Bob 0 0 0", "Bob /warp w");
		assertAt("Bob", 3, 4, 5);
		run("Bob /warps", "join Alice", "Bob /warp w Alice");
		assertSaid("Bob", "Warps: §ew");
		assertAt("Alice", 3, 4, 5);
		// After /delwarp, /warps reports that no warp is defined and /warp w says the warp does
		// not exist.
		run("Bob /delwarp w", "Bob /warps", "Bob /warp w");
		assertSaid("Bob", "§cAucun warps n'a été défini !");
		assertSaid("Bob", "§cCe warp n'existe pas ! §7/warps");
	}

	@Test
	void warpPermissions() {
		// The first refusal is for her own /warp w, which lacks ds.warp.w. The second is for
		// sending Bob, which needs another permission.
		run("join Bob", "op Bob", "move Bob 3 4 5", "Bob /setwarp w", "join Alice", "Alice /warp w", "Alice /warp w Bob");
		assertSaid("Alice", "§cVous n'avez pas la permission de vous teleporter a ce warp !");
		assertSaid("Alice", "§cVous n'avez pas la permission d'utiliser cette commande !");
		// The permission is added while Alice is online, then she rejoins so that PlayerJoin
		// attaches it. Her warp then waits the same 61 ticks as /spawn.
		run("/perm user Alice add ds.warp.w", "quit Alice", "join Alice", "Alice /warp w");
		tick(60);
		assertAt("Alice", 0, 64, 0);
		tick(1);
		assertAt("Alice", 3, 4, 5);
	}

	@Test
	void homes() {
		// Bob is op, so /home lands at once, and /homes lists h.
		run("join Bob", "op Bob", "move Bob 1 1 1", "Bob /sethome h", "move Bob 0 0 0", "Bob /home h", "Bob /homes");
		assertAt("Bob", 1, 1, 1);
		assertSaid("Bob", "Vos homes: §eh");
		// After /delhome, /home h reports that the home does not exist.
		run("Bob /delhome h", "Bob /home h");
		assertSaid("Bob", "§cCe home n'existe pas");
		// Alice is not op, so her home is only checked after 61 ticks.
		run("join Alice", "move Alice 2 2 2", "Alice /sethome a", "move Alice 5 5 5", "Alice /home a");
		tick(61);
		assertAt("Alice", 2, 2, 2);
	}

	@Test
	void itemInHandIsRenamedAndGivenLore() {
		// & codes become § in the name and lore. /setlore replaces every line and /addlore appends
		// one, so the lore reads [§7Ancienne, Lame] and then just [Neuve].
		run("join Bob", "give Bob diamond_sword", "Bob /rename &6Epee", "Bob /setlore &7Ancienne", "Bob /addlore Lame", "hand Bob");
		assertShown("Bob holds diamond_sword x1 name=§6Epee lore=[§7Ancienne, Lame]");
		run("Bob /setlore Neuve", "hand Bob");
		assertShown("Bob holds diamond_sword x1 name=§6Epee lore=[Neuve]");
		// Alice holds nothing, and these three commands must answer her without an internal error.
		run("join Alice", "Alice /rename Epee", "Alice /setlore Belle", "Alice /addlore Belle");
		assertFalse(said("Alice", "internal error"));
	}

	@Test
	void privateMessagesAndRepliesBothWaysWithTheConsole() {
		// /r answers whoever last wrote to the sender, so Alice's reply goes to Bob. Each
		// receiver's line names the sender, then Vous.
		run("join Bob", "join Alice", "Bob /msg Alice salut", "Alice /r coucou");
		assertSaid("Alice", "§7[§cBob §7→ §eVous§7] §fsalut");
		assertSaid("Bob", "§7[§cAlice §7→ §eVous§7] §fcoucou");
		// A /msg with a message must not bring back the usage line.
		assertFalse(said("Bob", "/msg <player> <message>"));
		// The console can write and be answered. Bob's /r goes back to CONSOLE, and the console's
		// /reply reaches Bob, the last to write to it.
		run("/msg Bob console", "Bob /r oui", "/reply encore");
		assertSaid("Bob", "§7[§cCONSOLE §7→ §eVous§7] §fconsole");
		assertSaid("CONSOLE", "§7[§cBob §7→ §eVous§7] §foui");
		assertSaid("Bob", "§7[§cCONSOLE §7→ §eVous§7] §fencore");
		// /rep and /send are further spellings. Carl has received no message, so he has no one to
		// reply to.
		run("join Carl", "Carl /rep hein", "Carl /send Nobody hey");
		assertSaid("Carl", "§cVous n'avez personne a qui répondre !");
		assertSaid("Carl", "§cLe joueur n'est pas en ligne !");
	}

	@Test
	void uuidOfAPlayer() {
		run("join Bob", "/uuid Bob");
		assertSaid("CONSOLE", "§7UUID de Bob§7: " + player("Bob").getUniqueId());
	}

	@Test
	void economy() {
		// 100 - 30 + 5 gives 75, shown as 75.0€ both by /money Bob from the console and by Bob's
		// own /money.
		run("join Bob", "/econ set Bob 100", "/econ remove Bob 30", "/econ add Bob 5", "/money Bob", "Bob /money");
		assertSaid("CONSOLE", "§7Solde de §6Bob§7: §e75.0€");
		assertSaid("Bob", "§7Votre solde: §e75.0€");
		// beaucoup is no number, and give is no sub-command, so the usage line is shown. Nobody is
		// offline for both /econ add and /money, hence two offline lines.
		run("/econ add Bob beaucoup", "/econ give Bob 5", "/econ add Nobody 5", "/money Nobody");
		assertEquals(2, server.getOutput().stream().filter(line -> line.endsWith("§cCe joueur n'est pas en ligne !")).count());
		assertSaid("CONSOLE", "§cLe montant indiqué est invalide !");
		assertSaid("CONSOLE", "Usage : §7/econ <set/add/remove> <player> <amount>");
		// After the output is cleared, /money Bob still shows 75.0, so none of the refused lines
		// changed the balance.
		clear();
		run("/money Bob");
		assertSaid("CONSOLE", "§7Solde de §6Bob§7: §e75.0€");
	}

	@Test
	void groupsAndUserPermissions() {
		// Removing a permission Bob never had is still reported as removed.
		run("join Bob", "/perm user Bob remove own");
		assertSaid("CONSOLE", "§7La permission §eown §7vient d'être §csupprimée §7pour le joueur §6Bob§7!");
		// vip gets fly and nv, then loses nv, so its list shows only fly. The prefix &6[VIP] is
		// echoed as §6[VIP] after §r.
		run("/perm group create vip", "/perm group vip add fly", "/perm group vip add nv", "/perm group vip remove nv",
				"/perm group vip list", "/perm group vip prefix &6[VIP]", "/perm groups", "/perm user Bob group set vip",
				"/perm user Bob group", "/perm user Bob add own", "/perm user Bob list");
		assertSaid("CONSOLE", "Le groupe §6vip §7possède les permissions: §efly");
		assertSaid("CONSOLE", "§7Le prefix §r§6[VIP] §7vient d'être §aajouté §7au groupe §6vip§7!");
		assertSaid("CONSOLE", "§7Groupes: §ejoueur, vip");
		assertSaid("CONSOLE", "§6Bob §7appartient au groupe §evip");
		assertSaid("CONSOLE", "§6Bob §7possède les permissions: §eown");
		// After vip is deleted, only the default group joueur is left.
		run("/perm user Bob remove own", "/perm group delete vip", "/perm groups");
		assertSaid("CONSOLE", "§7Groupes: §ejoueur");
	}

	@Test
	void permRefusesUnknownGroupsAndOfflinePlayers() {
		// nope is refused for list, add and group set, giving three lines. joueur already exists,
		// and Ghost never joined. Bob keeps joueur after the refused set.
		run("/perm group nope list", "/perm group nope add x", "/perm group create joueur", "/perm user Ghost list",
				"join Bob", "/perm user Bob group set nope", "/perm user Bob group");
		assertEquals(3, server.getOutput().stream().filter(line -> line.endsWith("§cCe groupe n'existe pas !")).count());
		assertSaid("CONSOLE", "§cCe groupe existe deja !");
		assertSaid("CONSOLE", "§cCe joueur n'est pas en ligne !");
		assertSaid("CONSOLE", "§6Bob §7appartient au groupe §ejoueur");
	}

	@Test
	void workBenchesOpenTheirInventory() {
		// Each command opens an inventory of its own type, and the server prints that type when it
		// opens.
		run("join Bob", "Bob /craft", "Bob /anvil", "Bob /loom", "Bob /stonecutter", "Bob /grindstone", "Bob /cartography", "Bob /brewing");
		for (String type : new String[] {"WORKBENCH", "ANVIL", "LOOM", "STONECUTTER", "GRINDSTONE", "CARTOGRAPHY", "BREWING"}) {
			assertShown("[Bob] (inventory opened: " + type + ")");
		}
	}

	@Test
	void acceptedTeleportRequestsWaitForTheCooldown() {
		// /tpa asks Alice to let Bob come to her. She gets a clickable [Accepter] that runs
		// /teleportyes, next to /teleportno.
		run("join Bob", "join Alice", "move Alice 5 5 5", "Bob /tpa Alice");
		assertSaid("Alice", "[Accepter]");
		assertSaid("Alice", "[click: /teleportyes] [click: /teleportno]");
		// Accepting starts the same delay as /spawn: Bob is still at 0 64 0 after 60 ticks and
		// reaches Alice on the 61st.
		run("Alice /teleportyes");
		tick(60);
		assertAt("Bob", 0, 64, 0);
		tick(1);
		assertAt("Bob", 5, 5, 5);
		// /tpahere asks Bob to go to Alice, and his /teleporthereyes moves him to 5 5 5 after the
		// delay.
		run("move Bob 1 1 1", "Alice /tpahere Bob");
		assertSaid("Bob", "[click: /teleporthereyes] [click: /teleporthereno]");
		run("Bob /teleporthereyes");
		tick(61);
		assertAt("Bob", 5, 5, 5);
	}

	@Test
	void refusedOrMovedTeleportRequestsDoNotTeleport() {
		// The refusal uses up the request, so the later /teleportyes is told that there is none.
		run("join Bob", "join Alice", "move Alice 5 5 5", "Bob /tpa Alice", "Alice /teleportno", "Alice /teleportyes");
		assertSaid("Bob", "§6Alice §7vient de refuser votre demande de teleportation !");
		assertSaid("Alice", "§cVous n'avez aucune demande de teleportation en cours !");
		run("Alice /tpahere Bob", "Bob /teleporthereno");
		assertSaid("Alice", "§6Bob §7vient de refuser votre demande de teleportation !");
		// Bob moves after the request is accepted, so the teleport is cancelled and he stays at 1
		// 64 0.
		run("Bob /tpa Alice", "Alice /teleportyes", "move Bob 1 64 0");
		tick(61);
		assertAt("Bob", 1, 64, 0);
		assertSaid("Bob", "§cTeleportation annulée car vous bougez !");
	}

	@Test
	void kickRemovesThePlayerWithTheKickScreen() {
		// Bo, the start of Bob's name, still kicks him, while Nobody matches no one. The kick
		// screen carries the reason and the configured discord and site lines, and Bob is then
		// offline.
		run("join Bob", "join Alice", "Alice /kick Nobody tu triches", "Alice /kick Bo tu triches");
		assertSaid("Alice", "§cLe joueur n'est pas en ligne !");
		assertSaid("Bob", "§c" + "Alice§f vous a éjécté pour la raison: §7tu triches");
		assertSaid("Bob", "§9● Notre discord: https://discord.gg/votre-invitation\n§6● Notre site: https://www.votre-site.fr");
		assertNull(player("Bob"));
	}

	@Test
	void kitRoundTrip() {
		// The kit is built from Bob's inventory, two entries for diamond and bread. Taking it
		// before a reload only gives the reminder to reload or restart.
		run("join Bob", "op Bob", "give Bob diamond 2", "give Bob bread 5", "Bob /kit create base", "Bob /kits", "Bob /clear", "Bob /kit base");
		assertSaid("Bob", "§7Le kit §ebase §7vient d'être defini avec §e2 §7entrée(s).");
		assertSaid("Bob", "Kits: §ebase");
		assertSaid("Bob", "Auriez vous oubliez de reload/restart votre serveur");
		// After the reload the kit is given, and Bob's emptied hand now shows the two diamonds.
		run("reload", "Bob /kit base", "hand Bob");
		assertSaid("Bob", "§7Vous venez de recevoir le kit §ebase");
		assertShown("Bob holds diamond x2");
		run("Bob /kit delete base", "Bob /kit base");
		assertSaid("Bob", "§cCe kit n'existe pas !");
	}

	@Test
	void kitPermissions() {
		// Alice is not op, so she can neither create a kit nor take base, and her hand stays
		// empty.
		run("join Bob", "op Bob", "give Bob diamond", "Bob /kit create base", "reload", "join Alice", "Alice /kit create autre", "Alice /kit base");
		assertSaid("Alice", "§cVous n'avez pas la permission de creer/supprimer un kit");
		assertSaid("Alice", "§cVous n'avez pas la permission d'avoir le kit §ebase");
		run("hand Alice");
		assertShown("Alice holds AIR x0");
	}

	@Test
	void tabCompletion() {
		run("join Bob", "tab Bob /gm ", "tab Bob /econ ", "tab Bob /perm user Bob ", "tab Bob /perm group ");
		assertShown("Completions: [c, creative, 1, s, survival, 0, a, adventure, 2, sp, spectator, 3]");
		assertShown("Completions: [add, set, remove]");
		assertShown("Completions: [list, group, add, remove]");
		assertShown("Completions: [create, delete]");
	}

	@Test
	void moneyPlaceholder() {
		// papi runs the text for Bob through PlaceholderAPI. The plug-in's hook answers the money
		// placeholder with the balance 42.0, so the raw placeholder must not remain.
		run("join Bob", "/econ set Bob 42", "papi Bob Solde: %dynassentials_player_money%");
		assertShown("Solde: 42.0");
		assertFalse(server.getOutput().contains("Solde: %dynassentials_player_money%"));
	}
}
