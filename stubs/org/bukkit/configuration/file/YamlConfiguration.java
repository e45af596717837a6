// Stand-in for the Bukkit server: a configuration kept in a YAML file, read and written by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    public class Options {
        /**
         * No range check here; Bukkit rejects indents outside 2 to 9.
         */
        public Options indent(int spaces) {
            indent = spaces;
            return this;
        }
    }

    private int indent = 2;

    public YamlConfiguration() { super(new LinkedHashMap<>()); }

    public Options options() { return new Options(); }

    /** Throws for a missing or unreadable file. */
    public void load(File file) throws IOException {
        try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
            Object loaded = new Yaml().load(reader);
            map.clear();
            // A non-map top level stays empty here; Bukkit throws InvalidConfigurationException.
            if (loaded instanceof Map<?, ?> values)
                values.forEach((key, value) -> map.put(String.valueOf(key), value));
        }
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setIndent(indent);
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Bukkit creates missing parent folders first; this stub doesn't.
        Files.writeString(file.toPath(), new Yaml(options).dump(map), StandardCharsets.UTF_8);
    }
}
