/*
 * Reads and writes a player's money as the Argent value under users.<uuid> in Main's
 * userdataconfig, saving the userdata file right after each write.
 */
package fr.alnenia.essentials.utils;

import fr.alnenia.essentials.Main;

import java.io.IOException;
import java.util.UUID;

public class EconManager {
	
	public static void setBalance(UUID uuid, double amount) {
		Main.getInstance().userdataconfig.set("users."+uuid+".Argent", amount);
		try {
			Main.getInstance().userdataconfig.save(Main.getInstance().userdata);
		} catch (IOException e1) {
			Main.getInstance().colorStr("§7["+Main.getInstance().getConfig().getString("server-name").replace("&", "§")+"§7] §cLe fichier n'a pas pu être sauvegardé !");
			e1.printStackTrace();
		}
	}
	
	/**
	 * getDouble yields 0 when no Argent value is stored, so hasAccount is the way to tell a
	 * missing player from an empty balance.
	 */
	public static Double getBalance(UUID uuid) {
		return  Main.getInstance().userdataconfig.getDouble("users."+uuid+".Argent");
	}
	
	public static boolean hasAccount(UUID uuid) {
		return Main.getInstance().userdataconfig.contains("users."+uuid);
	}

}
