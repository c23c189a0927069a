// Stand-in for the Bukkit API's PluginCommand: a plugin.yml command and the executor its plug-in gives it.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginCommand extends Command {

    private final JavaPlugin plugin;
    private CommandExecutor executor;

    public PluginCommand(String name, List<String> aliases, String usage, JavaPlugin plugin) {
        super(name, aliases, usage);
        this.plugin = plugin;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }
}
