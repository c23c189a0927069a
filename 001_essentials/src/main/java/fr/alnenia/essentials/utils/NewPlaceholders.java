package fr.alnenia.essentials.utils;

import me.clip.placeholderapi.PlaceholderHook;

import org.bukkit.entity.Player;

/**
 * PlaceholderAPI hook that answers placeholder requests by identifier.
 */
public class NewPlaceholders extends PlaceholderHook {


	@Override
	public String onPlaceholderRequest(Player p, String identifier) {
		
		if(identifier.equals("player_money")) {
			
			return null;
		}
		return null;
	}

}
