package fr.alnenia.essentials.utils;

import me.clip.placeholderapi.PlaceholderHook;

import org.bukkit.entity.Player;

/**
 * PlaceholderAPI hook that answers placeholder requests by identifier; Main registers it where
 * PlaceholderAPI is installed.
 */
public class NewPlaceholders extends PlaceholderHook {


	@Override
	public String onPlaceholderRequest(Player p, String identifier) {
		
		if(identifier.equals("player_money")) {
			
			return String.valueOf(EconManager.getBalance(p.getUniqueId()));
		}
		return null;
	}

}
