/*
 * Creates a new project from the settings in a TMFNewProjectModel through one shared instance.
 * createProject reads and logs the six settings, and stops with an error log if any is empty. It
 * then reads the component dependency JSON from the config file location into a string and builds
 * the destination folder path from the project location and name.
 */
package com.tencent.tmf.installer;

import com.intellij.openapi.util.io.FileUtil;
import com.tencent.tmf.model.TMFNewProjectModel;
import com.tencent.tmf.utils.StringUtils;
import com.tencent.tmf.utils.TmfLog;

import java.io.File;
import java.nio.file.Paths;

public class InsideProjectCreator {

    /**
     * Created lazily by getInstance and never reset.
     */
    private static InsideProjectCreator INSTANCE = null;

    private InsideProjectCreator() {

    }

    public static InsideProjectCreator getInstance() {
        if (INSTANCE == null) {
            synchronized (InsideProjectCreator.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (INSTANCE == null) {
                    INSTANCE = new InsideProjectCreator();
                }
            }
        }
        return INSTANCE;
    }

    public void createProject(TMFNewProjectModel model) {
        String configFileLocation = model.getConfigFileLocation().get();
        String baseLineVersion = model.getBaselineVersion().get();
        String selectedComponent = model.getSelectedComponents().get();
        String packageName = model.getPackageName().get();
        String projectName = model.getProjectName().get();
        String projectLocation = model.getProjectLocation().get();

        TmfLog.yellow("configFileLocation:" + configFileLocation);
        TmfLog.yellow("baseLineVersion:" + baseLineVersion);
        TmfLog.yellow("selectedComponent:" + selectedComponent);
        TmfLog.yellow("packageName:" + packageName);
        TmfLog.yellow("projectName:" + projectName);
        TmfLog.yellow("projectLocation:" + projectLocation);
        //check params
        if (StringUtils.isEmpty(configFileLocation) || StringUtils.isEmpty(baseLineVersion) || StringUtils.isEmpty(selectedComponent)
                || StringUtils.isEmpty(packageName) || StringUtils.isEmpty(projectName) || StringUtils.isEmpty(projectLocation)) {
            TmfLog.red("error, params is missing");

            return;
        }
        //读取  组件依赖json文件
        String absolutePath = FileUtil.toSystemIndependentName(model.getConfigFileLocation().get());
        String jsonContent = StringUtils.file2String(absolutePath);
        // For example, location /work and name Demo give /work/Demo on Unix-like systems.
        String destProjectFileLocation = Paths.get(projectLocation, projectName).toString();
        File createProjectFile = new File(destProjectFileLocation);
    }
}
