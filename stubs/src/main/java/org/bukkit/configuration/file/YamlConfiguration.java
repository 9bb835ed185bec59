// Host stand-in (stubs/): reads and writes a configuration as YAML through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private static final String TYPE_KEY = "==";

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        // A null file gives an empty configuration here, whereas Bukkit throws on null.
        if (file != null && file.isFile()) {
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                config.load(reader);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(InputStream stream) {
        YamlConfiguration config = new YamlConfiguration();
        config.load(new InputStreamReader(stream, StandardCharsets.UTF_8));
        return config;
    }

    private void load(Reader reader) {
        Object root = new Yaml().load(reader);
        if (root instanceof Map) {
            ((Map<?, ?>) root).forEach((key, value) -> set(String.valueOf(key), fromYaml(value)));
        }
    }

    /** Maps that carry a type key become the objects they were written from. */
    private static Object fromYaml(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        ((Map<?, ?>) value).forEach((key, child) -> map.put(String.valueOf(key), fromYaml(child)));
        if (!map.containsKey(TYPE_KEY)) {
            return map;
        }
        try {
            // Only a class name with a static deserialize(Map) is tried here; Bukkit also resolves
            // registered aliases and accepts valueOf or a Map constructor.
            return Class.forName((String) map.get(TYPE_KEY)).getMethod("deserialize", Map.class).invoke(null, map);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot read " + map.get(TYPE_KEY), e);
        }
    }

    private static Object toYaml(Object value) {
        if (value instanceof Map) {
            Map<Object, Object> map = new LinkedHashMap<>();
            ((Map<?, ?>) value).forEach((key, child) -> map.put(key, toYaml(child)));
            return map;
        }
        if (value instanceof ConfigurationSerializable) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put(TYPE_KEY, value.getClass().getName());
            map.putAll(((ConfigurationSerializable) value).serialize());
            return map;
        }
        return value;
    }

    @Override
    public String saveToString() {
        if (options().copyDefaults() && getDefaults() != null) {
            // Missing defaults are set into this configuration itself here, so they stay after
            // saving; Bukkit only adds them to the values it dumps.
            for (String key : getDefaults().getKeys(true)) {
                Object value = getDefaults().get(key);
                if (!(value instanceof ConfigurationSection) && getOwn(key) == null) {
                    set(key, value);
                }
            }
        }
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        String header = options().header() == null ? ""
                : List.of(options().header().split("\n")).stream().map(line -> "# " + line + "\n").collect(Collectors.joining());
        Map<?, ?> values = (Map<?, ?>) toYaml(getValues());
        return header + (values.isEmpty() ? "" : new Yaml(dumper).dump(values));
    }
}
