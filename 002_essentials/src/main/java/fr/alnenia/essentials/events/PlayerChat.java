/*
 * Builds each chat line from the Prefix and Suffix of the player's group in groupsconfig, with &
 * turned into §. With &6[Joueur] and &7*, Bob's salut becomes §6[Joueur] §rBob §7*§7: §fsalut.
 */
package fr.alnenia.essentials.events;

import fr.alnenia.essentials.Main;
import fr.alnenia.essentials.utils.GroupsManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Shows the Prefix and Suffix of the player's group around their name, & shown as §.
 */
public class PlayerChat implements Listener {

	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		
		String group = GroupsManager.getPlayerGroup(e.getPlayer().getUniqueId());
		String prefix = Main.getInstance().groupsconfig.getString("groups." + group + ".Prefix");
		String suffix = Main.getInstance().groupsconfig.getString("groups." + group + ".Suffix");
		
		// %1$s and %2$s are the player-name and message slots of the chat format.
		e.setFormat(prefix.replace("&", "§") + " §r%1$s " + suffix.replace("&", "§") + "§7: §f%2$s");
	}

}
