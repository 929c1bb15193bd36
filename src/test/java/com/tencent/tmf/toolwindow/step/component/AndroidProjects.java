package com.tencent.tmf.toolwindow.step.component;

import com.intellij.openapi.project.Project;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.ide.Host;

/**
 * Test support: a small Android project folder (settings.gradle including :app and :lib, root
 * build.gradle, modules' build.gradle) opened in the stand-in IDE.
 */
public final class AndroidProjects {

    /**
     * @param settingsRepositories true for the layout that declares repositories in settings.gradle
     * @param baseLine             the version written as .tmf.config.json's baseLine, or null for a
     *                             project not yet converted
     */
    public static Path layout(Path dir, boolean settingsRepositories, String baseLine) throws Exception {
        // Repositories are declared in exactly one place: settings.gradle when
        // settingsRepositories is true, otherwise an allprojects block in the root build.gradle.
        String settings = settingsRepositories
                ? "pluginManagement {\n    repositories {\n        gradlePluginPortal()\n        google()\n    }\n}\n"
                + "dependencyResolutionManagement {\n    repositories {\n        google()\n        mavenCentral()\n    }\n}\n"
                : "";
        write(dir.resolve("settings.gradle"), settings + "rootProject.name = 'Demo'\ninclude ':app', ':lib'\n");
        write(dir.resolve("build.gradle"), "buildscript {\n    repositories {\n        google()\n    }\n"
                + "    dependencies {\n        classpath 'com.android.tools.build:gradle:4.2.2'\n    }\n}\n"
                + (settingsRepositories ? "" : "\nallprojects {\n    repositories {\n        google()\n    }\n}\n"));
        if (baseLine != null) {
            // For example, "2.1.0" gives "tmf-android-baseline-1.0#2.1.0", the form the baseline
            // update writes back.
            write(dir.resolve(".tmf.config.json"), "{\"baseLine\":\"tmf-android-baseline-1.0#" + baseLine + "\"}");
        }
        // Tests call module again later to overwrite these files with TMF dependency lines.
        module(dir, "app", "com.android.application");
        module(dir, "lib", "com.android.library");
        return dir;
    }

    /** Writes the module's build.gradle applying the plugin, with the given dependency lines. */
    public static void module(Path dir, String name, String plugin, String... dependencies) throws Exception {
        // Every module gets appcompat 1.3.0, followed by each given coordinate as its own
        // implementation line.
        StringBuilder sb = new StringBuilder("plugins {\n    id '" + plugin + "'\n}\n\nandroid {\n    compileSdkVersion 30\n}\n\n"
                + "dependencies {\n    implementation 'androidx.appcompat:appcompat:1.3.0'\n");
        for (String dependency : dependencies) {
            sb.append("    implementation '").append(dependency).append("'\n");
        }
        write(dir.resolve(name).resolve("build.gradle"), sb.append("}\n").toString());
    }

    public static Project open(Path dir) {
        // The IDE config lives inside the project folder under ide-config, so it is removed with
        // the temporary folder.
        Host.init(dir.resolve("ide-config"));
        return Host.openProject(dir, false);
    }

    public static String read(Project project, String file) throws Exception {
        return new String(Files.readAllBytes(Path.of(project.getBasePath(), file)), StandardCharsets.UTF_8);
    }

    private static void write(Path file, String text) throws Exception {
        Files.createDirectories(file.getParent());
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
    }
}
