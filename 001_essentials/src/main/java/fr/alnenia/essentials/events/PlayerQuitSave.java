/*
 * When a player quits, writes their world name and X, Y and Z into quitconfig under keys that
 * start with the player's name, such as Bob.World and Bob.Z. It then saves quitconfig to Main's
 * quitPos file at once, so the position is on disk before the next read.
 */
package fr.alnenia.essentials.events;

import fr.alnenia.essentials.Main;

import java.io.IOException;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Keeps the last position of each player under their name, where /tp reads it back once they are offline.
 */
public class PlayerQuitSave implements Listener {

	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		
		Player p = e.getPlayer();
		
		Main.getInstance().quitconfig.set(p.getName() + ".World", p.getWorld().getName());
		Main.getInstance().quitconfig.set(p.getName() + ".X", p.getLocation().getX());
		Main.getInstance().quitconfig.set(p.getName() + ".Y", p.getLocation().getY());
		Main.getInstance().quitconfig.set(p.getName() + ".Z", p.getLocation().getZ());
		
		try {
			Main.getInstance().quitconfig.save(Main.getInstance().quitPos);
		} catch (IOException e1) {
			// A failed save is only reported and its stack trace printed, and the values stay set
			// in quitconfig in memory.
			Main.getInstance().colorStr("§7["+Main.getInstance().getConfig().getString("server-name").replace("&", "§")+"§7] §cLe fichier n'a pas pu être sauvegardé !");
			e1.printStackTrace();
		}
	}

}
