// Stand-in for the IDE host (IntelliJ platform): application settings kept in a properties file under the launcher's settings folder. Written from the plug-in's calls.
package com.intellij.ide.util;

import standin.ide.Host;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Unlike IntelliJ, which keeps these values in its own saved application state, this stub rewrites
 * the whole options.properties file on every setValue call and only prints a write failure.
 */
public class PropertiesComponent {
    private static PropertiesComponent instance;
    private final Path file;
    private final Properties properties = new Properties();

    private PropertiesComponent(Path file) {
        this.file = file;
        if (Files.isRegularFile(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized PropertiesComponent getInstance() {
        Path file = Host.configDir().resolve("options.properties");
        if (instance == null || !instance.file.equals(file)) {
            instance = new PropertiesComponent(file);
        }
        return instance;
    }

    public synchronized String getValue(String key) {
        return properties.getProperty(key);
    }

    public synchronized String getValue(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    public synchronized void setValue(String key, String value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
        try {
            Files.createDirectories(file.getParent());
            try (OutputStream out = Files.newOutputStream(file)) {
                properties.store(out, null);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
