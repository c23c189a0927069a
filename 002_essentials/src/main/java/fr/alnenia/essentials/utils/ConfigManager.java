package fr.alnenia.essentials.utils;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Reads the files of the plugin folder; the last one made is the instance that getInstance returns.
 */
public class ConfigManager {

	private static ConfigManager instance;
	private final JavaPlugin plugin;

	public ConfigManager(JavaPlugin plugin) {
		this.plugin = plugin;
		instance = this;
	}

	public static ConfigManager getInstance() {
		return instance;
	}

	/**
	 * Writes the bundled resource of that name into the plugin folder first when the file is missing.
	 */
	public YamlConfiguration getNewConfig(String name) {
		File file = new File(plugin.getDataFolder(), name);
		if(!file.exists()) {
			plugin.saveResource(name, false);
		}
		return YamlConfiguration.loadConfiguration(file);
	}

}
