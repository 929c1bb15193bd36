// Stand-in for the IDE host (IntelliJ platform): the project's modules, read from the include lines of settings.gradle(.kts). Written from the plug-in's calls.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModuleManager {
    private static final Map<Project, ModuleManager> MANAGERS = new WeakHashMap<>();
    private static final Pattern QUOTED = Pattern.compile("[\"']:?([^\"']+)[\"']");
    private final Project project;
    private final Map<String, Module> modules = new LinkedHashMap<>();

    private ModuleManager(Project project) {
        this.project = project;
    }

    public static synchronized ModuleManager getInstance(Project project) {
        return MANAGERS.computeIfAbsent(project, ModuleManager::new);
    }

    /** Modules of the include lines; each keeps its identity while still included. */
    public synchronized Module[] getModules() {
        // Unlike IntelliJ, which returns modules from its loaded project model, this stub rereads
        // settings.gradle and settings.gradle.kts on each call; an include of ':lib:core' gives
        // module lib:core in folder lib/core.
        File base = new File(project.getBasePath());
        Map<String, Module> found = new LinkedHashMap<>();
        for (String settings : new String[]{"settings.gradle", "settings.gradle.kts"}) {
            File file = new File(base, settings);
            if (!file.isFile()) {
                continue;
            }
            try {
                for (String line : Files.readAllLines(file.toPath())) {
                    if (!line.trim().startsWith("include")) {
                        continue;
                    }
                    Matcher m = QUOTED.matcher(line);
                    while (m.find()) {
                        String name = m.group(1);
                        Module module = modules.get(name);
                        found.put(name, module != null ? module : new Module(project, name, new File(base, name.replace(':', '/'))));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        modules.clear();
        modules.putAll(found);
        return found.values().toArray(new Module[0]);
    }
}
