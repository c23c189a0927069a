// Stand-in for the Bukkit API's TabExecutor: an executor that also completes.
package org.bukkit.command;

public interface TabExecutor extends TabCompleter, CommandExecutor {
}
