// Stand-in for the Bukkit API's YamlConfiguration, over SnakeYAML. Item stacks are written as maps
// tagged "==", and read back as ItemStack objects; arrays are written as lists.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    /** A missing or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.isFile()) {
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                Object root = new Yaml().load(reader);
                if (root instanceof Map) {
                    config.fill((Map<?, ?>) root);
                }
            } catch (Exception e) {
                System.err.println("Cannot load " + file + ": " + e);
            }
        }
        return config;
    }

    @Override
    public void save(File file) throws IOException {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(toYaml(this), writer);
        }
    }

    private static Object toYaml(Object value) {
        if (value instanceof ConfigurationSection) {
            Map<String, Object> map = new LinkedHashMap<>();
            ConfigurationSection section = (ConfigurationSection) value;
            for (String key : section.getKeys(false)) {
                map.put(key, toYaml(section.get(key)));
            }
            return map;
        }
        if (value instanceof ItemStack) {
            return ((ItemStack) value).serialize();
        }
        if (value instanceof Object[]) {
            value = Arrays.asList((Object[]) value);
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List<?>) value) {
                list.add(toYaml(element));
            }
            return list;
        }
        return value;
    }

    private void fill(Map<?, ?> map) {
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            values.put(String.valueOf(entry.getKey()), fromYaml(entry.getValue()));
        }
    }

    private static Object fromYaml(Object value) {
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            // Any map holding this key is read as an ItemStack; Bukkit instead looks up whichever
            // serializable class the tag names.
            if (map.containsKey(ItemStack.TYPE_KEY)) {
                return ItemStack.deserialize(map);
            }
            // Nested maps become separate YamlConfiguration objects, whereas Bukkit makes plain
            // sections that belong to the one root configuration.
            YamlConfiguration section = new YamlConfiguration();
            section.fill(map);
            return section;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List<?>) value) {
                list.add(fromYaml(element));
            }
            return list;
        }
        return value;
    }
}
