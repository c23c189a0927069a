// Stand-in for the Bukkit API's PluginCommand: a plugin.yml command and the executor its plug-in gives it.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {

    private CommandExecutor executor;

    public PluginCommand(String name, List<String> aliases, String usage) {
        super(name, aliases, usage);
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }
}
