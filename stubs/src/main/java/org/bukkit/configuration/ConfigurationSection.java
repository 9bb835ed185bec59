// Host stand-in (stubs/): nested values under dotted paths, falling back to the root's defaults.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public class ConfigurationSection {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final ConfigurationSection root;
    private final String path;

    protected ConfigurationSection() {
        this.root = this;
        this.path = "";
    }

    private ConfigurationSection(ConfigurationSection root, String path) {
        this.root = root;
        this.path = path;
    }

    private String fullPath(String key) {
        return path.isEmpty() ? key : path + "." + key;
    }

    private ConfigurationSection defaults() {
        return root instanceof FileConfiguration ? ((FileConfiguration) root).getDefaults() : null;
    }

    protected Object getOwn(String key) {
        int dot = key.indexOf('.');
        if (dot < 0) {
            return values.get(key);
        }
        Object child = values.get(key.substring(0, dot));
        return child instanceof ConfigurationSection ? ((ConfigurationSection) child).getOwn(key.substring(dot + 1)) : null;
    }

    public Object get(String key) {
        Object own = getOwn(key);
        if (own != null || defaults() == null) {
            return own;
        }
        return defaults().getOwn(fullPath(key));
    }

    @SuppressWarnings("unchecked")
    public void set(String key, Object value) {
        int dot = key.indexOf('.');
        if (dot >= 0) {
            String first = key.substring(0, dot);
            Object child = values.get(first);
            if (!(child instanceof ConfigurationSection)) {
                child = new ConfigurationSection(root, fullPath(first));
                values.put(first, child);
            }
            ((ConfigurationSection) child).set(key.substring(dot + 1), value);
        } else if (value == null) {
            values.remove(key);
        } else if (value instanceof Map) {
            ConfigurationSection child = new ConfigurationSection(root, fullPath(key));
            ((Map<Object, Object>) value).forEach((k, v) -> child.set(String.valueOf(k), v));
            values.put(key, child);
        } else {
            values.put(key, value);
        }
    }

    public void addDefault(String key, Object value) {
        ((FileConfiguration) root).defaultSection().set(fullPath(key), value);
    }

    public boolean contains(String key) {
        return get(key) != null;
    }

    public ConfigurationSection getConfigurationSection(String key) {
        Object value = get(key);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    /** Own keys, and the defaults' keys too where the root copies defaults. */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        values.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof ConfigurationSection) {
                ((ConfigurationSection) value).getKeys(true).forEach(sub -> keys.add(key + "." + sub));
            }
        });
        if (defaults() != null && ((FileConfiguration) root).options().copyDefaults()) {
            Object section = path.isEmpty() ? defaults() : defaults().getOwn(path);
            if (section instanceof ConfigurationSection) {
                keys.addAll(((ConfigurationSection) section).getKeys(deep));
            }
        }
        return keys;
    }

    /** The values, sections turned into maps, as YAML writes them. */
    public Map<String, Object> getValues() {
        Map<String, Object> map = new LinkedHashMap<>();
        // Sections become nested maps and defaults are left out here, unlike Bukkit's
        // getValues(boolean), which returns sections as sections and adds copied defaults.
        values.forEach((key, value) -> map.put(key, value instanceof ConfigurationSection
                ? ((ConfigurationSection) value).getValues() : value));
        return map;
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public int getInt(String key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public double getDouble(String key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(get(key));
    }

    public List<String> getStringList(String key) {
        List<String> list = new ArrayList<>();
        Object value = get(key);
        if (value instanceof List) {
            for (Object element : (List<?>) value) {
                // Every element is turned into a string here; Bukkit keeps only strings and
                // primitive wrappers and skips other elements.
                list.add(String.valueOf(element));
            }
        }
        return list;
    }

    public ItemStack getItemStack(String key) {
        Object value = get(key);
        return value instanceof ItemStack ? (ItemStack) value : null;
    }
}
