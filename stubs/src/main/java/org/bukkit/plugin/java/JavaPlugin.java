// Stand-in for the Bukkit API's JavaPlugin: the base of a plug-in that the stand-in server loads
// from a jar (or a folder) that holds its plugin.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {

    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private Server server;
    private PluginDescriptionFile description;
    private File file;
    private File dataFolder;
    private FileConfiguration config;
    private boolean enabled;

    /** Called by the stand-in server once it has made the plug-in named by plugin.yml. */
    public final void init(Server server, PluginDescriptionFile description, File file) {
        this.server = server;
        this.description = description;
        this.file = file;
        this.dataFolder = new File(server.getPluginsFolder(), description.getName());
        for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
            Map<String, Object> properties = entry.getValue() == null ? Map.of() : entry.getValue();
            Object aliases = properties.getOrDefault("aliases", List.of());
            List<String> aliasList = new ArrayList<>();
            for (Object alias : aliases instanceof List ? (List<?>) aliases : List.of(aliases)) {
                aliasList.add(String.valueOf(alias));
            }
            String usage = String.valueOf(properties.getOrDefault("usage", ""));
            commands.put(entry.getKey().toLowerCase(), new PluginCommand(entry.getKey(), aliasList, usage));
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final Server getServer() {
        return server;
    }

    public final PluginDescriptionFile getDescription() {
        return description;
    }

    public final String getName() {
        return description.getName();
    }

    /** plugins/<name>/ under the server's working folder. */
    public final File getDataFolder() {
        return dataFolder;
    }

    /** Null for a command that plugin.yml does not declare. */
    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public Collection<PluginCommand> getCommands() {
        return commands.values();
    }

    /** config.yml in the data folder, read at the first call. */
    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    /** Copies the jar's config.yml into the data folder when none is there. */
    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists()) {
            saveResource("config.yml", false);
        }
    }

    /** Copies a resource of the plug-in's jar into the data folder. */
    public void saveResource(String name, boolean replace) {
        File out = new File(dataFolder, name);
        if (out.exists() && !replace) {
            return;
        }
        try {
            byte[] data = Server.readPluginFile(file, name);
            if (data == null) {
                throw new IllegalArgumentException("The embedded resource '" + name + "' cannot be found in " + file);
            }
            out.getParentFile().mkdirs();
            Files.write(out.toPath(), data);
        } catch (IOException e) {
            throw new IllegalStateException("Could not save " + name + " to " + out, e);
        }
    }
}
