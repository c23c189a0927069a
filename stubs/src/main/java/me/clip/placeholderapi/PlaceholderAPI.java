// Stand-in for PlaceholderAPI, which no registry serves: the stand-in server installs it as the
// plug-in named PlaceholderAPI, and setPlaceholders replaces each %identifier_params% whose hook
// answers.
package me.clip.placeholderapi;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPI extends JavaPlugin {

    private static final Map<String, PlaceholderHook> HOOKS = new HashMap<>();
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]+)%");

    public static boolean registerPlaceholderHook(String identifier, PlaceholderHook hook) {
        HOOKS.put(identifier.toLowerCase(), hook);
        // This stub always returns true and lets a later hook replace an earlier one, whereas
        // PlaceholderAPI returns false for an identifier already registered.
        return true;
    }

    public static String setPlaceholders(Player player, String text) {
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuilder out = new StringBuilder();
        while (matcher.find()) {
            PlaceholderHook hook = HOOKS.get(matcher.group(1).toLowerCase());
            String value = hook == null ? null : hook.onPlaceholderRequest(player, matcher.group(2));
            matcher.appendReplacement(out, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        matcher.appendTail(out);
        return out.toString();
    }
}
