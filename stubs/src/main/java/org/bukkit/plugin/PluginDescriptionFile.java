// Stand-in for the Bukkit API's PluginDescriptionFile: what a plug-in's plugin.yml says.
package org.bukkit.plugin;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginDescriptionFile {

    private final Map<?, ?> yaml;

    public PluginDescriptionFile(Map<?, ?> yaml) {
        this.yaml = yaml;
    }

    public String getName() {
        return String.valueOf(yaml.get("name"));
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMain() {
        return String.valueOf(yaml.get("main"));
    }

    /** Each command's name and its properties (aliases, usage); a command without any maps to null. */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Object commands = yaml.get("commands");
        return commands instanceof Map ? (Map<String, Map<String, Object>>) commands : new LinkedHashMap<>();
    }
}
