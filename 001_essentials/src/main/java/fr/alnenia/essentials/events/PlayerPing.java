package fr.alnenia.essentials.events;

import fr.alnenia.essentials.Main;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerListPingEvent;

/**
 * Shows the motd setting in the server list, & colour codes translated.
 */
public class PlayerPing implements Listener {

	@EventHandler
	public void onPing(ServerListPingEvent e) {
		e.setMotd(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("motd")));
	}

}
