/*
 * Locates a configuration file named TMF*.config or tmf*.config in the project's Android
 * application modules and parses it as JSON into an AppConfig. All work happens in the
 * constructor: loadAppConfig calls findConfigFilePath, which records both the file path and the
 * module it came from, and then reads the file. The getters expose the parsed config, that module
 * and the package name, and isValidateConfig checks that every needed part was found.
 */
package com.tencent.tmf.config;

import com.alibaba.fastjson.JSONObject;
import com.android.tools.idea.projectsystem.AndroidProjectRootUtil;
import com.android.tools.idea.projectsystem.NamedIdeaSourceProvider;
import com.android.tools.idea.projectsystem.NamedIdeaSourceProviderImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.tencent.tmf.model.AppConfig;
import com.tencent.tmf.utils.FileUtils;
import com.tencent.tmf.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.android.facet.SourceProviderManager;
import org.jetbrains.annotations.Nullable;

public class JSONFileConfigFetcher {
    /**
     * Null when no file was found or reading failed; final, so the constructor fixes it once.
     */
    private final @Nullable AppConfig myConfig;
    private final Project myProject;

    /**
     * Module whose directory held the chosen config file; stays null when none matched.
     */
    private Module tmfModule;

    private String configFilePath;

    public JSONFileConfigFetcher(Project project) {
        this.myProject = project;
        this.myConfig = loadAppConfig(project);
    }

    @Nullable
    public Module getTMFModule() {
        return tmfModule;
    }

    /**
     * Returns an empty string rather than null when no config was loaded.
     */
    public String getPackageId() {
        if (myConfig == null) {
            return "";
        }
        return myConfig.getPackageName();
    }

    @Nullable
    public AppConfig getAppConfig() {
        return myConfig;
    }

    @Nullable
    private AppConfig loadAppConfig(Project project) {
        // Must run first: it sets configFilePath and tmfModule as side effects.
        findConfigFilePath(project);
        if (StringUtils.isEmpty(configFilePath)) {
            return null;
        }
        try {
            // An IOException while reading is printed and turns into a null config.
            String jsonString = FileUtils.fileRead(new File(configFilePath), "UTF-8");
            return JSONObject.parseObject(jsonString, AppConfig.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True only when a config was parsed, its module is known, and both the app id and package
     * name are non-empty.
     */
    public boolean isValidateConfig() {
        return myConfig != null && tmfModule != null && !StringUtils.isEmpty(myConfig.getAppId()) &&
                !StringUtils.isEmpty(getPackageId());
    }

    /**
     * Candidates for each Android application module are the module directory, then every manifest
     * directory of providers that are NamedIdeaSourceProviderImpl. The break leaves only the path
     * loop, so later modules are still searched and a later match overwrites both the path and the
     * module.
     */
    private void findConfigFilePath(Project project) {
        Module[] modules = ModuleManager.getInstance(project).getModules();
        for (Module module : modules) {
            AndroidFacet androidFacet = AndroidFacet.getInstance(module);
            if (androidFacet != null && androidFacet.getConfiguration().isAppProject()) {
                String modulePath = AndroidProjectRootUtil.getModuleDirPath(module);
                if (modulePath != null) {
                    List<Path> testPaths = new ArrayList<>(5);
                    testPaths.add(Paths.get(modulePath));
                    List<NamedIdeaSourceProvider> providers = SourceProviderManager.getInstance(androidFacet).getCurrentSourceProviders();

                    List<VirtualFile> entries = new ArrayList<>();

                    for (NamedIdeaSourceProvider provider : providers) {
                        if (!(provider instanceof NamedIdeaSourceProviderImpl)) {
                            continue;
                        }

                        for (VirtualFile virtualFile : ((NamedIdeaSourceProviderImpl)provider).getManifestDirectories()) {
                            entries.add(virtualFile);
                        }
                    }
                    List<Path> files = new ArrayList<>();
                    entries.forEach(it -> {
                        File location = VfsUtilCore.virtualToIoFile(it);
                        files.add(location.toPath());
                    });
                    testPaths.addAll(files);

                    for (Path path : testPaths) {
                        // Depth 1 checks the directory and its direct children only. Names must
                        // end in .config and start with TMF or tmf, case-sensitively:
                        // tmf-app.config matches, but Tmf.config does not.
                        try (Stream<Path> configFiles = Files.find(path, 1, (p, fileAttr) -> {
                                String fileName = p.getFileName().toString();
                                return fileName.endsWith(".config") && (fileName.startsWith("TMF") || fileName.startsWith("tmf"));
                            })) {
                            // If several files match, which one comes first depends on the file
                            // system's listing order.
                            Optional<Path> first = configFiles.findFirst();
                            String result = first.map(p -> p.normalize().toString()).orElse(null);
                            if (!StringUtils.isEmpty(result)) {
                                configFilePath = result;
                                tmfModule = module;
                                break;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
